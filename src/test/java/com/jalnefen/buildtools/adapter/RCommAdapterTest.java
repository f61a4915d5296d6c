/*
 * Checks RCommAdapter's layout of rows: one view type (1) for each item of the data list plus a
 * single trailing footer (type 2). Data rows are bound through the subclass's setView. The
 * footer's two children change visibility with setLoadState and notifyDataSetChanged. The adapter
 * is expected to read the very list it was given, so clearing or adding to data here changes its
 * count directly.
 */
package com.jalnefen.buildtools.adapter;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class RCommAdapterTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private final FrameLayout parent = new FrameLayout(context);
    /**
     * A mutable copy, because the tests clear it and add to it. Arrays.asList alone cannot change
     * size.
     */
    private final List<String> data = new ArrayList<>(Arrays.asList("a", "b", "c"));

    /**
     * android.R.layout.simple_list_item_1 contains the TextView android.R.id.text1 that setView
     * fills.
     */
    private final RCommAdapter<String> adapter = new RCommAdapter<String>(data, android.R.layout.simple_list_item_1) {
        @Override
        public void setView(RCViewHolder holder, int position, String s) {
            holder.setText(s, android.R.id.text1);
        }
    };

    @Test
    public void dataRowsAreType1_andOneFooterFollows() {
        // 3 data rows + 1 footer = 4.
        assertEquals(4, adapter.getItemCount());
        assertEquals(1, adapter.getItemViewType(0));
        assertEquals(1, adapter.getItemViewType(2));
        // The footer sits at position data.size(), here 3.
        assertEquals(2, adapter.getItemViewType(3));

        data.clear();
        // An empty list still shows the footer, now alone at position 0.
        assertEquals(1, adapter.getItemCount());
        assertEquals(2, adapter.getItemViewType(0));
    }

    @Test
    public void dataRowsAreBoundWithTheirItem() {
        // View type 1 inflates the data layout. Binding position 1 passes item "b" to setView.
        RCommAdapter.RCViewHolder holder = adapter.onCreateViewHolder(parent, 1);
        adapter.onBindViewHolder(holder, 1);
        TextView text = holder.getItemView(android.R.id.text1);
        assertEquals("b", text.getText().toString());
    }

    @Test
    public void footerFollowsLoadState_andNewDataEndsLoading() {
        // View type 2 builds the footer, which the test reads as a LinearLayout with child 0 and a
        // TextView at child 1.
        RCommAdapter.RCViewHolder footer = adapter.onCreateViewHolder(parent, 2);
        adapter.onBindViewHolder(footer, 3);
        // Before any setLoadState, the footer text is hidden but still takes space (INVISIBLE
        // rather than GONE).
        assertEquals(View.INVISIBLE, footerText(footer).getVisibility());

        // In LOADING, both footer children are shown.
        adapter.setLoadState(RCommAdapter.LOADING);
        adapter.onBindViewHolder(footer, 3);
        assertEquals(View.VISIBLE, footerText(footer).getVisibility());
        assertEquals(View.VISIBLE, ((LinearLayout) footer.itemView).getChildAt(0).getVisibility());

        // The next page arrives: callers add rows and call notifyDataSetChanged.
        data.add("d");
        adapter.notifyDataSetChanged();
        // With "d" added, the footer moves to position 4. Rebinding hides the text again without
        // any setLoadState call, so notifyDataSetChanged itself must end the LOADING state.
        adapter.onBindViewHolder(footer, 4);
        assertEquals(View.INVISIBLE, footerText(footer).getVisibility());

        // In LOADING_END, the text is shown and child 0 is removed from the layout (GONE).
        adapter.setLoadState(RCommAdapter.LOADING_END);
        adapter.onBindViewHolder(footer, 4);
        assertEquals(View.VISIBLE, footerText(footer).getVisibility());
        assertEquals(View.GONE, ((LinearLayout) footer.itemView).getChildAt(0).getVisibility());
    }

    /**
     * Child index 1 is the footer's TextView, as the footer checks above assume.
     */
    private static TextView footerText(RCommAdapter.RCViewHolder footer) {
        return (TextView) ((LinearLayout) footer.itemView).getChildAt(1);
    }
}
