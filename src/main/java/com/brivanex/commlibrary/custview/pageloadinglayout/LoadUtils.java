/*
 * Static helpers that run findViewById and cast the result to the type the caller assigns it to.
 * The three-argument getWidgetView first finds a page by id under the parent, then finds the
 * widget inside that page. The casts are unchecked, so a wrong type only fails where the result is
 * assigned.
 */
package com.brivanex.commlibrary.custview.pageloadinglayout;

import android.view.View;

/**
 * 获取各个ViewStub对应的页面 id
 */
public class LoadUtils {

    /**
     * findViewById
     *
     * @param parent 父布局
     * @param id     页面Id
     * @param <T>    View
     * @return id 对应的界面
     */
    @SuppressWarnings("unchecked")
    public static <T extends View> T getPageView(View parent, int id) {
        return (T) parent.findViewById(id);
    }

    @SuppressWarnings("unchecked")
    public static <T extends View> T getWidgetView(View parent, int id, int widgetId) {
        // If no view with the page id exists yet, such as a stub that has not been inflated,
        // getPageView returns null and this call throws.
        return (T) getPageView(parent, id).findViewById(widgetId);
    }

    @SuppressWarnings("unchecked")
    public static <T extends View> T getWidgetView(View parentPageView, int widgetId) {
        return (T) parentPageView.findViewById(widgetId);
    }
}
