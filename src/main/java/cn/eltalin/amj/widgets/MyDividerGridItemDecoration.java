/*
 * Reserves a strip below each RecyclerView item and paints it as a solid line in the given colour.
 */
package cn.eltalin.amj.widgets;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * 列表项下方的分隔线
 */
public class MyDividerGridItemDecoration extends RecyclerView.ItemDecoration {

    private final int mDividerHeight;
    private final Paint mPaint = new Paint();

    /**
     * @param dividerHeight 线高（px），0 为无
     * @param dividerColor  线的颜色
     */
    public MyDividerGridItemDecoration(int dividerHeight, int dividerColor) {
        mDividerHeight = dividerHeight;
        mPaint.setColor(dividerColor);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Only the bottom gets space, so the first item has no line above it and the last item has
        // one below it.
        outRect.set(0, 0, 0, mDividerHeight);
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            // The line fills the gap that getItemOffsets reserved, from the child's left edge to
            // its right edge. A child with bottom 300 and height 2 fills 300 to 302. Only attached
            // children are drawn.
            c.drawRect(child.getLeft(), child.getBottom(), child.getRight(), child.getBottom() + mDividerHeight, mPaint);
        }
    }
}
