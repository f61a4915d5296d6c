/*
 * A ScrollView that passes each scroll change, with its new and old offsets, to one optional
 * listener.
 */
package com.brivanex.ecenter.custview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ScrollView;

public class MyScrollView extends ScrollView {
    /**
     * Only one listener is kept; each call to setOnScrollListener replaces the last.
     */
    private OnScrollListener listener;
    private int scrollY = 0;
    private View childView;
    private Context context;

    public MyScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
    }

    public MyScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public MyScrollView(Context context) {
        super(context);
        this.context = context;
    }

    public void setOnScrollListener(OnScrollListener onScrollListener) {
        this.listener = onScrollListener;
    }

    /**
     * 滚动时通知监听者
     */
    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // scrollY receives the first argument, l, and is not read elsewhere in this class.
        scrollY = l;//当前的滚动值给scrollY
        // With no listener set, the scroll is handled only by ScrollView itself.
        if (listener != null) {
            listener.onScroll(l, t, oldl, oldt);
        }

    }




    /**
     * 采用接口的方式把当前的滚动值传给监听者
     */
    public interface OnScrollListener {
        /**
         * The arguments are the new horizontal and vertical offsets, then the old ones, as in
         * View.onScrollChanged.
         */
        void onScroll(int l, int t, int oldl, int oldt);
    }


}
