/*
 * RecyclerView adapter for a video grid: each item shows a name and an image loaded by GlideUtils.
 * Clicks and long clicks go to one RecycleItemListener, which may be set at any time or left null.
 * The listener receives only the clicked view, not a position or item.
 */
package cn.eltalin.amj.adapter.main;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import cn.eltalin.amj.R;
import cn.eltalin.amj.bean.VodIndexBean;
import cn.eltalin.amj.callback.RecycleItemListener;
import cn.eltalin.amj.utils.GlideUtils;

/**
 * 视频列表：图片和名称，点击交给 RecycleItemListener
 */
public class KeySearchAdapter extends RecyclerView.Adapter<KeySearchAdapter.ViewHolder> {

    private final Context mContext;
    /**
     * Held by reference; callers that change it must notify the adapter themselves.
     */
    private final List<VodIndexBean.DataBean> mList;
    private RecycleItemListener mRecycleItemListener;

    public KeySearchAdapter(Context context, List<VodIndexBean.DataBean> list) {
        mContext = context;
        mList = list;
    }

    public void setRecycleItemListener(RecycleItemListener recycleItemListener) {
        mRecycleItemListener = recycleItemListener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ViewHolder holder = new ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_video, parent, false));
        // Click handlers are attached once per holder, not per bind. The listener field is read at
        // click time, so one set after creation still works.
        holder.itemView.setOnClickListener(v -> {
            if (mRecycleItemListener != null) {
                mRecycleItemListener.onItemClick(v);
            }
        });
        holder.itemView.setOnLongClickListener(v -> {
            if (mRecycleItemListener != null) {
                mRecycleItemListener.onItemLongClick(v);
            }
            // The long click is reported as consumed even when no listener is set, so it never
            // falls through to a normal click.
            return true;
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        VodIndexBean.DataBean item = mList.get(position);
        holder.name.setText(item.getName());
        // Loaded on every bind, so a recycled holder's image is replaced by this item's picture.
        GlideUtils.loadImageView(mContext, item.getPic(), holder.pic);
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    /**
     * Caches the two child views so binding avoids repeated findViewById.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {

        final ImageView pic;
        final TextView name;

        ViewHolder(View itemView) {
            super(itemView);
            pic = itemView.findViewById(R.id.iv_video_pic);
            name = itemView.findViewById(R.id.tv_video_name);
        }
    }
}
