/*
 * Expandable comment list: each comment is a group and its replies are the children. Data is the
 * list passed in, which appendDatas extends in place, for example for a following page. Group rows
 * carry view tags that let one shared click listener tell a like from a reply and find the
 * comment: tag_first is the action, tag_second the group position. A like also carries the count
 * and icon views so the listener can update them directly.
 */
package cn.eltalin.amj.adapter.main;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import cn.eltalin.amj.R;
import cn.eltalin.amj.bean.PLIndexBean;

/**
 * 评论列表：评论为组，回复为子项。点赞（tag_first 为 0）和回复（1）交给 setOnContentClickListener 的监听，
 * tag_second 为评论的位置，点赞还带着 pl_zan_num 和 pl_zan_icon 两个 view
 */
public class CommentExpandAdapter extends BaseExpandableListAdapter {

    private final Context mContext;
    /**
     * Held by reference, not copied; appendDatas adds to this same list.
     */
    private final List<PLIndexBean.DataBean> mList;
    /**
     * May be set after the adapter is attached; it takes effect on rows bound from then on.
     */
    private View.OnClickListener mOnContentClickListener;

    public CommentExpandAdapter(Context context, List<PLIndexBean.DataBean> list) {
        mContext = context;
        mList = list;
    }

    public CommentExpandAdapter setOnContentClickListener(View.OnClickListener onContentClickListener) {
        mOnContentClickListener = onContentClickListener;
        return this;
    }

    public void appendDatas(List<PLIndexBean.DataBean> list) {
        // Grows the caller's list as well, since the list is shared.
        mList.addAll(list);
        notifyDataSetChanged();
    }

    @Override
    public int getGroupCount() {
        return mList.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        List<PLIndexBean.DataBean> reply = mList.get(groupPosition).getReply();
        // A comment with no reply list counts as having no children, so getChild and getChildView
        // are never asked for its replies.
        return reply == null ? 0 : reply.size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return mList.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return mList.get(groupPosition).getReply().get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Ids are positions and hasStableIds is false, so ids change when items move.
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Rows are recycled: every tag, text and listener below is set on each bind so a
            // reused row never keeps another comment's data.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_comment, parent, false);
        }
        PLIndexBean.DataBean item = mList.get(groupPosition);
        ((TextView) convertView.findViewById(R.id.tv_pl_name)).setText(item.getUnichen());
        ((TextView) convertView.findViewById(R.id.tv_pl_time)).setText(item.getAddtime());
        ((TextView) convertView.findViewById(R.id.tv_pl_content)).setText(item.getContent());
        TextView zanNum = convertView.findViewById(R.id.pl_zan_num);
        zanNum.setText(String.valueOf(item.getZan()));
        View zan = convertView.findViewById(R.id.ll_pl_zan);
        zan.setTag(R.id.tag_first, 0);
        zan.setTag(R.id.tag_second, groupPosition);
        zan.setTag(R.id.pl_zan_num, zanNum);
        ImageView zanIcon = convertView.findViewById(R.id.pl_zan_icon);
        // Reset to the default icon on each bind, because a recycled row may still show a state
        // left by an earlier comment.
        zanIcon.setImageResource(R.mipmap.like_gary);
        zan.setTag(R.id.pl_zan_icon, zanIcon);
        // The listener reads tag_first (0 = like) and tag_second (group position) from the clicked
        // view.
        zan.setOnClickListener(mOnContentClickListener);
        View reply = convertView.findViewById(R.id.tv_pl_reply);
        // 1 marks a reply action for the same shared listener.
        reply.setTag(R.id.tag_first, 1);
        reply.setTag(R.id.tag_second, groupPosition);
        reply.setOnClickListener(mOnContentClickListener);
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // The cast below works because this platform layout's root view is a TextView.
            convertView = LayoutInflater.from(mContext).inflate(android.R.layout.simple_list_item_1, parent, false);
        }
        PLIndexBean.DataBean reply = mList.get(groupPosition).getReply().get(childPosition);
        ((TextView) convertView).setText(reply.getUnichen() + "\uff1a" + reply.getContent() + "  " + reply.getAddtime());
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return false;
    }
}
