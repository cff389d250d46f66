/*
 * Gives every RecyclerView item a 4dp inset on all four sides.
 */
package cn.eltalin.amj.widgets;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import cn.eltalin.amj.utils.DisplayUtil;

/**
 * 列表项四周留 4dp
 */
public class MarginDecoration extends RecyclerView.ItemDecoration {

    private final int margin;

    public MarginDecoration(Context context) {
        // Converted to pixels once, at construction. Two neighbouring items end up 8dp apart
        // because both insets add.
        margin = DisplayUtil.dip2px(context, 4);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.set(margin, margin, margin, margin);
    }
}
