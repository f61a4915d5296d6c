/*
 * Calls a subclass's load-more hook after an upward swipe when the list's last item is fully
 * visible or the list holds fewer than ten items. A touch listener set in the constructor records
 * where each gesture starts and ends and sets a shared flag. The scroll-state callback reads that
 * flag, calls onLoadMore, and then clears it.
 */
package com.jalnefen.buildtools.adapter;

import android.annotation.SuppressLint;
import android.view.MotionEvent;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public abstract class EndlessRecyclerOnScrollListener extends RecyclerView.OnScrollListener {

    private boolean isSlidingUpward = false;
    private float down_y = 0;
    private float up_y = 0;
    private static final int minItemCount = 10;
    private static final int minY = 20;

    /**
     * 向上滑动到最底部（或item总数不足时向上滑动）时触发该方法
     */
    public abstract void onLoadMore();

    @SuppressLint("ClickableViewAccessibility")
    public EndlessRecyclerOnScrollListener(RecyclerView recyclerView) {
        // Returning false leaves touch events unconsumed, so the RecyclerView still scrolls; this
        // replaces any touch listener already set on the view.
        recyclerView.setOnTouchListener((view, event) -> {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN://滑动开始时
                    down_y = event.getY();
                    up_y = 0;
                    break;
                case MotionEvent.ACTION_MOVE://触碰移动时
                    break;
                case MotionEvent.ACTION_UP://滑动结束时
                    up_y = event.getY();
                    // An upward swipe ends at a smaller Y. For example, down at 600 and up at 500
                    // gives 100, which is above 50, so the flag is set; shorter swipes clear it.
                    if ((down_y - up_y) > 50) {
                        isSlidingUpward = true;
                    }else {
                        isSlidingUpward = false;
                    }
                    break;
            }
            return false;
        });
    }


    @Override
    public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
    }

    /**
     * 滑动状态为拖动或闲置时检查是否需要加载更多。
     * @param recyclerView This RecyclerView.
     * @param newState The updated scroll state.
     */
    @Override
    public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);
        // The cast requires the RecyclerView to use a LinearLayoutManager or a subclass of it.
        LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        if (newState == RecyclerView.SCROLL_STATE_DRAGGING || newState == RecyclerView.SCROLL_STATE_IDLE) {
//            recycler view部分item完全显示在屏幕上的最后一个item的角标
            int lastPop = layoutManager.findLastCompletelyVisibleItemPosition();
//            最后一个item的角标
            int total = layoutManager.getItemCount() - 1;
//            adapter/list 加载的item总数
            int size = layoutManager.getItemCount();
            // Clearing the flag after loading stops a later state change from the same swipe from
            // firing again.
            if ((lastPop == total) && isSlidingUpward) {
                onLoadMore();
                isSlidingUpward = false;
            } else if (size < minItemCount && isSlidingUpward) {
                onLoadMore();
                isSlidingUpward = false;
            }
        }
    }
}
