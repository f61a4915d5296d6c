/*
 * Contract for switching a `PageLoadingLayout` between success, empty and error states. The
 * varargs carry parameters for a retry.
 */
package com.brivanex.commlibrary.base;

import com.brivanex.commlibrary.custview.pageloadinglayout.PageLoadingLayout;

public interface BaseView {

    void loadSuccessPage(PageLoadingLayout pageLoadingLayout);

    void loadEmptyPage(PageLoadingLayout pageLoadingLayout,Object... params);

    void loadErrorPage(PageLoadingLayout pageLoadingLayout,Object... params);

}
