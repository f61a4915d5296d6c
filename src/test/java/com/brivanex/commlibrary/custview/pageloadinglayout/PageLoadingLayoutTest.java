/*
 * Tests PageLoadingLayout through the layout of a real list screen, switching its page state and
 * checking what is visible. The error, empty and no-network pages are inflated only when their
 * state is first set. Later switches reuse those pages and change their visibility. A tap inside
 * each page's layout view calls the listener set through the chained setters. A shown list leaves
 * no current page.
 */
package com.brivanex.commlibrary.custview.pageloadinglayout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.brivanex.ecenter.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/**
 * The list screens (messages, notices, authentication...) wrap their list in a PageLoadingLayout:
 * the list stays hidden until the first answer, an empty or failed answer shows a page whose tap
 * asks again, and a good answer shows the list.
 */
@RunWith(RobolectricTestRunner.class)
public class PageLoadingLayoutTest {

    /**
     * Collects the views the listener is called with; the counts add up over each test's state
     * changes.
     */
    private final List<View> reloads = new ArrayList<>();

    @Test
    public void listHiddenUntilLoaded_errorAndEmptyPagesAskAgainOnTap() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        PageLoadingLayout layout = (PageLoadingLayout) LayoutInflater.from(activity)
                .inflate(R.layout.module_main_fragment_system, null);
        View list = layout.findViewById(R.id.msg_list_refresh);
        // Before any state is set the list is hidden.
        assertEquals(View.GONE, list.getVisibility());
        // No error page exists until the first ERROR state, which shows the pages are inflated on
        // demand.
        assertNull(layout.findViewById(R.id.error_page));

        // setPageState returns the layout, so the listener can be set in the same chain.
        layout.setPageState(PageLoadingLayout.ERROR).setOnLoadingBtnClickListener(new PageLoadingLayout.OnLoadingBtnClickListener() {
            @Override
            public void loadingBtnClick(View view) {
                reloads.add(view);
            }
        });
        View errorPage = layout.findViewById(R.id.error_page);
        assertEquals(View.VISIBLE, errorPage.getVisibility());
        assertEquals("加载失败，点击重试", ((TextView) layout.findViewById(R.id.error_text)).getText().toString());
        // The tap is on error_layout inside the page, which is the view that reaches the listener.
        layout.findViewById(R.id.error_layout).performClick();
        assertEquals(1, reloads.size());

        layout.setPageState(PageLoadingLayout.SUCCESS);
        assertEquals(View.VISIBLE, list.getVisibility());
        // SUCCESS hides the error page without removing it, so it can be shown again.
        assertEquals(View.GONE, errorPage.getVisibility());

        layout.setPageState(PageLoadingLayout.EMPTY);
        assertEquals(View.GONE, list.getVisibility());
        assertEquals(View.VISIBLE, layout.findViewById(R.id.empty_page).getVisibility());
        layout.findViewById(R.id.empty_layout).performClick();
        assertEquals(2, reloads.size());

        // a second failure reuses the error page inflated the first time
        layout.setPageState(PageLoadingLayout.ERROR);
        // Switching from EMPTY to ERROR hides the empty page again.
        assertEquals(View.GONE, layout.findViewById(R.id.empty_page).getVisibility());
        // The same view object is found again, so a second failure inflates nothing new.
        assertEquals(errorPage, layout.findViewById(R.id.error_page));
        assertEquals(View.VISIBLE, errorPage.getVisibility());
        layout.findViewById(R.id.error_layout).performClick();
        assertEquals(3, reloads.size());
    }

    @Test
    public void noNetworkPageTakesItsTextAndAsksAgain_andAShownListHasNoPage() {
        PageLoadingLayout layout = inflate();
        // ERROR first, so NO_NETWORK switches away from an existing page.
        layout.setPageState(PageLoadingLayout.ERROR);
        // The text setter and the listener chain onto the state call, and the listener is kept as
        // a method reference.
        layout.setPageState(PageLoadingLayout.NO_NETWORK).setNoNetworkPageText("offline")
                .setOnLoadingBtnClickListener(reloads::add);
        assertEquals("offline", ((TextView) layout.findViewById(R.id.no_network_text)).getText().toString());
        layout.findViewById(R.id.no_network_layout).performClick();
        assertEquals(1, reloads.size());

        layout.setPageState(PageLoadingLayout.SUCCESS);
        // After SUCCESS no page is current, so the getter returns null.
        assertNull(layout.getCurrentVisibility());
    }

    @Test
    public void customLoadingPageIsShownWhileLoading() {
        // The layout's own loading page is replaced by widget_empty_page, recognised below by its
        // empty_text view.
        PageLoadingLayout layout = inflate().setLoadingPage(R.layout.widget_empty_page);
        layout.setPageState(PageLoadingLayout.LOADING);
        // isShown checks the view and every parent up to the window, so the layout must be
        // attached, which inflate() does.
        assertTrue(layout.findViewById(R.id.empty_text).isShown());
    }

    private static PageLoadingLayout inflate() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        PageLoadingLayout layout = (PageLoadingLayout) LayoutInflater.from(activity)
                .inflate(R.layout.module_main_fragment_system, null);
        // Set as content so the layout is attached to a window; isShown depends on this.
        activity.setContentView(layout);
        return layout;
    }
}
