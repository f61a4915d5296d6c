/*
 * RecyclerView adapter that puts one footer row after the data rows and shows a loading state in
 * it. getItemCount adds one slot, getItemViewType marks the last slot as the footer, and the
 * footer view is built in code rather than inflated. Callers switch the footer with setLoadState
 * while loading more pages. A full notifyDataSetChanged resets the footer to LOADING_COMPLETE
 * through the observer registered in the constructor. Subclasses bind only data rows, through
 * setView, using RCViewHolder's cached view lookups.
 */
package com.jalnefen.buildtools.adapter;

import android.util.SparseArray;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

/**
 * RecyclerView通用适配器：数据项使用同一布局，列表末尾有一个加载更多的底部项
 *
 * @param <T> 数据类型
 */
public abstract class RCommAdapter<T> extends RecyclerView.Adapter<RCommAdapter.RCViewHolder> {

    /**
     * 数据项
     */
    public static final int TYPE_ITEM = 1;
    /**
     * 底部加载更多项
     */
    public static final int TYPE_FOOTER = 2;

    /**
     * 正在加载
     */
    public static final int LOADING = 1;
    /**
     * 加载完成，底部项内容不显示
     */
    public static final int LOADING_COMPLETE = 2;
    /**
     * 没有更多数据
     */
    public static final int LOADING_END = 3;

    private final List<T> list;
    private final int layoutId;
    /**
     * Starts as LOADING_COMPLETE, so the footer is blank until a load begins.
     */
    private int loadState = LOADING_COMPLETE;

    /**
     * @param list     数据，适配器直接使用该列表，修改后调用notifyDataSetChanged
     * @param layoutId 数据项的布局
     */
    public RCommAdapter(List<T> list, int layoutId) {
        this.list = list;
        this.layoutId = layoutId;
        // 新数据到来（notifyDataSetChanged）即本次加载结束，底部项随之收起
        registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                loadState = LOADING_COMPLETE;
            }
        });
    }

    @Override
    public int getItemCount() {
        // Example: 10 items give 11 slots, with data at 0 to 9 and the footer at 10. An empty or
        // null list gives 1 slot, holding only the footer.
        return (list == null ? 0 : list.size()) + 1;
    }

    /**
     * @return 数据项为1，最后的底部项为2
     */
    @Override
    public int getItemViewType(int position) {
        // Only the last slot is the footer. Every earlier position maps directly to a list index.
        return position + 1 == getItemCount() ? TYPE_FOOTER : TYPE_ITEM;
    }

    @NonNull
    @Override
    public RCViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == TYPE_FOOTER) {
            return new RCViewHolder(createFooter(parent));
        }
        return new RCViewHolder(LayoutInflater.from(parent.getContext()).inflate(layoutId, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RCViewHolder holder, int position) {
        if (getItemViewType(position) == TYPE_FOOTER) {
            bindFooter(holder);
        } else {
            // The footer always comes after the data, so a data position is also its list index.
            setView(holder, position, list.get(position));
        }
    }

    /**
     * 填充某一数据项
     *
     * @param holder   该项的视图
     * @param position 位置
     * @param t        该位置的数据
     */
    public abstract void setView(RCViewHolder holder, int position, T t);

    /**
     * 设置底部项的加载状态并刷新底部项
     *
     * @param loadState LOADING、LOADING_COMPLETE或LOADING_END
     */
    public void setLoadState(int loadState) {
        this.loadState = loadState;
        // Rebinds only the footer, which is always at getItemCount() - 1.
        notifyItemChanged(getItemCount() - 1);
    }

    private View createFooter(ViewGroup parent) {
        LinearLayout footer = new LinearLayout(parent.getContext());
        footer.setOrientation(LinearLayout.HORIZONTAL);
        footer.setGravity(Gravity.CENTER);
        footer.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        // Converts dp to pixels. Example: 10 dp at density 3.0 gives 30 px. The progress bar below
        // uses 20 dp, or 60 px at that density.
        int padding = (int) (10 * parent.getResources().getDisplayMetrics().density);
        footer.setPadding(padding, padding, padding, padding);
        ProgressBar progressBar = new ProgressBar(parent.getContext());
        int size = (int) (20 * parent.getResources().getDisplayMetrics().density);
        footer.addView(progressBar, new LinearLayout.LayoutParams(size, size));
        TextView textView = new TextView(parent.getContext());
        textView.setPadding(padding, 0, 0, 0);
        footer.addView(textView);
        return footer;
    }

    private void bindFooter(RCViewHolder holder) {
        // 底部项始终保留高度，滑到列表末尾时它能完整显示，从而触发加载更多
        LinearLayout footer = (LinearLayout) holder.itemView;
        // Depends on the child order set up in createFooter: index 0 is the progress bar and index
        // 1 is the text.
        View progressBar = footer.getChildAt(0);
        TextView textView = (TextView) footer.getChildAt(1);
        switch (loadState) {
            case LOADING:
                progressBar.setVisibility(View.VISIBLE);
                textView.setVisibility(View.VISIBLE);
                textView.setText("正在加载...");
                break;
            case LOADING_END:
                progressBar.setVisibility(View.GONE);
                textView.setVisibility(View.VISIBLE);
                textView.setText("没有更多了");
                break;
            default:
                // LOADING_COMPLETE and any unknown value hide the content but keep the footer's
                // space.
                progressBar.setVisibility(View.INVISIBLE);
                textView.setVisibility(View.INVISIBLE);
                break;
        }
    }

    public static class RCViewHolder extends RecyclerView.ViewHolder {
        /**
         * Each holder caches its own lookups. Holders are reused, so each id is searched only once
         * per holder.
         */
        private final SparseArray<View> views = new SparseArray<>();

        public RCViewHolder(@NonNull View itemView) {
            super(itemView);
        }

        /**
         * 取得该项中的控件
         */
        @SuppressWarnings("unchecked")
        public <V extends View> V getItemView(int id) {
            View view = views.get(id);
            if (view == null) {
                view = itemView.findViewById(id);
                views.put(id, view);
            }
            // The cast is unchecked. A wrong type shows up as a ClassCastException where the
            // caller assigns the result.
            return (V) view;
        }

        /**
         * 给某个TextView设置文字
         *
         * @param text 文字
         * @param id   控件id
         */
        public void setText(String text, int id) {
            TextView textView = getItemView(id);
            textView.setText(text);
        }
    }
}
