/*
 * Drives a real RecyclerView with touch events to check when EndlessRecyclerOnScrollListener calls
 * onLoadMore. The list has 20 rows, each 100 px high, in a view 400 by 1000 px, so ten rows fit on
 * screen. Each case dispatches a down and an up event and then reports the idle scroll state by
 * hand, which is when a load is expected to fire. Three cases are checked: a swipe at the top, a
 * short swipe at the end and a longer swipe at the end, the last followed by a second idle report.
 */
package com.jalnefen.buildtools.adapter;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Load-more of the message, notice and chat-object lists: the next page is asked for when the user
 * swipes up at the end of the list, once per swipe.
 */
@RunWith(RobolectricTestRunner.class)
public class EndlessRecyclerOnScrollListenerTest {

    /**
     * Counts onLoadMore calls. JUnit makes a new instance for each test, so the count starts at 0.
     */
    private int loads;

    @Test
    public void swipeUpAtTheEndLoadsOnce_elsewhereOrShortSwipeDoesNot() {
        // setup() runs the activity through create, start and resume, so the views get a fully
        // started context.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        list.setAdapter(new Rows(20));
        // The listener is given the list itself at construction as well as being added as a scroll
        // listener below.
        EndlessRecyclerOnScrollListener listener = new EndlessRecyclerOnScrollListener(list) {
            @Override
            public void onLoadMore() {
                loads++;
            }
        };
        list.addOnScrollListener(listener);
        // Without a measure and layout pass the list has no child views and no visible positions.
        // After it, rows 0 to 9 are shown.
        layout(list);

        // at the top of the list
        swipe(list, 600, 400);
        listener.onScrollStateChanged(list, RecyclerView.SCROLL_STATE_IDLE);
        assertEquals(0, loads);

        // scrollToPosition only asks for a scroll, so the layout pass that follows is what
        // actually brings rows 10 to 19, and the last row, on screen.
        list.scrollToPosition(19);
        layout(list);
        // A 30 px upward swipe at the end of the list: the test expects this to be too short to
        // load.
        swipe(list, 600, 570);
        listener.onScrollStateChanged(list, RecyclerView.SCROLL_STATE_IDLE);
        assertEquals(0, loads);

        // A 100 px upward swipe at the end: this one should load.
        swipe(list, 600, 500);
        listener.onScrollStateChanged(list, RecyclerView.SCROLL_STATE_IDLE);
        // A second idle report with no new swipe must not load again, which gives once per swipe.
        listener.onScrollStateChanged(list, RecyclerView.SCROLL_STATE_IDLE);
        assertEquals(1, loads);
    }

    /**
     * Fixed 400 by 1000 px bounds, so the row count on screen is always 1000 / 100 = 10.
     */
    private static void layout(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 400, 1000);
    }

    /**
     * A down event and an up event 10 ms apart at x = 200 with no move events in between. The
     * swipe distance is downY - upY, and a positive value means the finger moved up.
     */
    private static void swipe(RecyclerView list, float downY, float upY) {
        list.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 200, downY, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, 200, upY, 0));
    }

    private static class Rows extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private final int count;

        Rows(int count) {
            this.count = count;
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View row = new View(parent.getContext());
            // A fixed row height of 100 px keeps the arithmetic of visible rows exact.
            row.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 100));
            return new RecyclerView.ViewHolder(row) {
            };
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        }

        @Override
        public int getItemCount() {
            return count;
        }
    }
}
