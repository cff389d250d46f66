/*
 * Episode picker for caching. Each row's local downType drives two view states: 1 checks the row,
 * 2 activates it, and 0 leaves both off.
 */
package cn.eltalin.amj.adapter.main;

import android.content.Context;
import android.widget.CheckedTextView;

import java.util.List;

import cn.eltalin.amj.bean.VodShowBean;

/**
 * 缓存选集：已选的 checked，正在缓存的 activated
 */
public class JiDownLoadAdapter extends TextListAdapter<VodShowBean.DataBean.ZuBean.JiBean> {

    /**
     * @param zui 这些集所在的组
     */
    public JiDownLoadAdapter(List<VodShowBean.DataBean.ZuBean.JiBean> list, Context context, int zui) {
        super(list, context);
    }

    @Override
    protected void bind(CheckedTextView view, VodShowBean.DataBean.ZuBean.JiBean item, int position) {
        view.setText(item.getName());
        // Both states are set on every bind, so recycled rows never keep an old state.
        view.setChecked(item.getDownType() == 1);
        view.setActivated(item.getDownType() == 2);
    }
}
