/*
 * Lets an expandable comment list sit inside a scrolling parent by measuring it at the full height
 * of its content.
 */
package cn.eltalin.amj.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ExpandableListView;

/**
 * 在滚动布局中显示全部行的评论列表
 */
public class CommentExpandableListView extends ExpandableListView {

    public CommentExpandableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // An AT_MOST height far beyond any screen, yet still within MeasureSpec's size bits, makes
        // the list measure every row instead of fitting the parent.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
    }
}
