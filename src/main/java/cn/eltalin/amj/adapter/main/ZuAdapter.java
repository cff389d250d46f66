/*
 * Group list that checks exactly one row, the current selection, which starts at the first group.
 */
package cn.eltalin.amj.adapter.main;

import android.content.Context;
import android.widget.CheckedTextView;

import java.util.List;

import cn.eltalin.amj.bean.VodShowBean;

/**
 * 组列表，标出当前选中的组
 */
public class ZuAdapter extends TextListAdapter<VodShowBean.DataBean.ZuBean> {

    /**
     * 0 checks the first row until setCurrentSelect is called; a value past the end checks none.
     */
    private int mCurrentSelect = 0;

    public ZuAdapter(List<VodShowBean.DataBean.ZuBean> list, Context context) {
        super(list, context);
    }

    public void setCurrentSelect(int position) {
        mCurrentSelect = position;
        // Redraws so the old row loses its check and the new one gains it.
        notifyDataSetChanged();
    }

    @Override
    protected void bind(CheckedTextView view, VodShowBean.DataBean.ZuBean item, int position) {
        view.setText(item.getName());
        view.setChecked(position == mCurrentSelect);
    }
}
