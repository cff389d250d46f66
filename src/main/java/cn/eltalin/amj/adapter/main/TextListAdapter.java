/*
 * Shared base for the plain text lists. It recycles one CheckedTextView per row and hands each
 * item and position to the subclass's bind. By the convention of its subclasses, checked marks the
 * current or selected row and activated marks a row being cached.
 */
package cn.eltalin.amj.adapter.main;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;

import java.util.List;

import cn.eltalin.amj.R;

/**
 * 文字列表（组、集、缓存选集）：每项一个 CheckedTextView，checked 为当前（已选），activated 为正在缓存
 */
abstract class TextListAdapter<T> extends BaseAdapter {

    /**
     * The caller's list, not a copy; changes need notifyDataSetChanged.
     */
    private final List<T> mList;
    private final Context mContext;

    TextListAdapter(List<T> list, Context context) {
        mList = list;
        mContext = context;
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public T getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are simply positions.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_text, parent, false);
        }
        // The cast needs item_text's root view to be a CheckedTextView.
        bind((CheckedTextView) convertView, getItem(position), position);
        return convertView;
    }

    /**
     * Runs on every bind, including recycled rows, so it must set every state it uses.
     */
    protected abstract void bind(CheckedTextView view, T item, int position);
}
