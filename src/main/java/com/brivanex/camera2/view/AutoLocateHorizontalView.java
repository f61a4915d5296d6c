/*
 * Lays out items in one horizontal row with no overscroll glow. A LinearSnapHelper moves the item
 * nearest the centre to the centre when a fling or drag ends. An item decoration pads the left of
 * the first item and the right of the last by half the leftover width, so even the end items can
 * be snapped to the centre.
 */
package com.brivanex.camera2.view;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

/**
 * A horizontal menu strip: when a scroll ends, the item nearest the centre is moved to the
 * centre. The first and last items get room to reach the centre too.
 */
public class AutoLocateHorizontalView extends RecyclerView {

    public AutoLocateHorizontalView(@NonNull Context context) {
        this(context, null);
    }

    public AutoLocateHorizontalView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AutoLocateHorizontalView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        setOverScrollMode(OVER_SCROLL_NEVER);
        new LinearSnapHelper().attachToRecyclerView(this);
        addItemDecoration(new ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent,
                                       @NonNull State state) {
                int position = parent.getChildAdapterPosition(view);
                // A view being removed has no adapter position; it keeps zero offsets.
                if (position == NO_POSITION) {
                    return;
                }
                boolean first = position == 0;
                // In a one-item list that item is both first and last and gets padding on both
                // sides.
                boolean last = position == state.getItemCount() - 1;
                if (!first && !last) {
                    return;
                }
                // Before its first layout a child reports width 0, so it is measured unconstrained
                // to learn its natural width.
                int childWidth = view.getWidth();
                if (childWidth == 0) {
                    view.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                            MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
                    childWidth = view.getMeasuredWidth();
                }
                // With a parent 1080 px wide and a child 200 px wide, side is 440, which puts the
                // child's centre at 540, the parent's centre; a child wider than the parent gets
                // 0.
                int side = Math.max(0, (parent.getWidth() - childWidth) / 2);
                if (first) {
                    outRect.left = side;
                }
                if (last) {
                    outRect.right = side;
                }
            }
        });
    }
}
