/*
 * Base adapter for ListView and GridView that recycles rows built from one layout. getView
 * inflates only when no convertView is offered and stores a ViewHolder in the row's tag. On every
 * call it passes the holder, position and context to the subclass's setView, which binds data from
 * the list given to the constructor.
 */
package com.jalnefen.buildtools.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * ListView、GridView通用适配器，每项使用同一布局
 *
 * @param <T> 数据类型
 */
public abstract class CommAdapter<T> extends BaseAdapter {

    private final List<T> list;
    private final int layoutId;

    /**
     * @param list     数据，适配器直接使用该列表，修改后调用notifyDataSetChanged
     * @param layoutId 每项的布局
     */
    public CommAdapter(List<T> list, int layoutId) {
        this.list = list;
        this.layoutId = layoutId;
    }

    @Override
    public int getCount() {
        // A null list shows as empty.
        return list == null ? 0 : list.size();
    }

    @Override
    public T getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are just positions, so they do not stay stable when the data changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            // Inflating against the parent with attachToRoot false keeps the layout's own layout
            // parameters.
            convertView = LayoutInflater.from(parent.getContext()).inflate(layoutId, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            // With a single view type, a recycled row was inflated here and always carries a
            // ViewHolder tag.
            holder = (ViewHolder) convertView.getTag();
        }
        // setView runs for new and recycled rows alike, so it must set every field, or values from
        // an earlier row stay visible.
        setView(holder, position, parent.getContext());
        return convertView;
    }

    /**
     * 填充某一项
     *
     * @param holder   该项的视图
     * @param position 位置
     * @param context
     */
    public abstract void setView(ViewHolder holder, int position, Context context);

    public static class ViewHolder {
        private final View converView;

        public ViewHolder(View converView) {
            this.converView = converView;
        }

        public View getConverView() {
            return converView;
        }
    }
}
