/*
 * List of episodes in one group. It checks a row only when this group is the one playing and the
 * row's position is the playing episode.
 */
package cn.eltalin.amj.adapter.main;

import android.content.Context;
import android.widget.CheckedTextView;

import java.util.List;

import cn.eltalin.amj.bean.VodShowBean;

/**
 * 集列表，标出正在播放的集
 */
public class JiAdapter extends TextListAdapter<VodShowBean.DataBean.ZuBean.JiBean> {

    /**
     * 1 means this group is the one playing; any other value leaves every row unchecked.
     */
    private final int p_playing;
    private final int p_jii;

    /**
     * @param p_playing 1：这一组正在播放
     * @param p_jii 正在播放的集
     */
    public JiAdapter(List<VodShowBean.DataBean.ZuBean.JiBean> list, Context context, int p_playing, int p_jii) {
        super(list, context);
        this.p_playing = p_playing;
        this.p_jii = p_jii;
    }

    @Override
    protected void bind(CheckedTextView view, VodShowBean.DataBean.ZuBean.JiBean item, int position) {
        view.setText(item.getName());
        // Example: p_playing 1 and p_jii 3 check the fourth row; p_playing 0 checks none.
        view.setChecked(p_playing == 1 && position == p_jii);
    }
}
