/*
 * Keeps the content above the soft keyboard by watching the window's visible area. assistActivity
 * attaches a global-layout listener to the first child of the content frame. On each layout pass
 * where the visible height has changed, the child's layout height is cut down to the visible
 * bottom when the keyboard appears open, and the saved height is restored when it closes. The
 * listener holds the only reference to the instance.
 */
package com.brivanex.ecenter.tools;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.widget.FrameLayout;

/**
 * 全屏或透明状态栏时 adjustResize 不起作用，软键盘会盖住输入框（如 WebView 中的表单）。
 * 这里监听可见区域的变化，键盘弹出时把内容高度缩到键盘上沿，收起时恢复。
 */
public class SoftHideKeyBoardUtil {

    private final View mChildOfContent;
    private final FrameLayout.LayoutParams frameLayoutParams;
    /**
     * 键盘未弹出时布局参数中的高度（通常为 MATCH_PARENT）
     */
    private final int originalHeight;
    /**
     * Starts at 0, so the first layout pass always runs the check.
     */
    private int usableHeightPrevious;

    /**
     * 须在 setContentView 之后调用
     */
    public static void assistActivity(Activity activity) {
        new SoftHideKeyBoardUtil(activity);
    }

    private SoftHideKeyBoardUtil(Activity activity) {
        // The content frame must already have a child with FrameLayout.LayoutParams, which is why
        // the call has to come after setContentView.
        FrameLayout content = activity.findViewById(android.R.id.content);
        mChildOfContent = content.getChildAt(0);
        frameLayoutParams = (FrameLayout.LayoutParams) mChildOfContent.getLayoutParams();
        originalHeight = frameLayoutParams.height;
        mChildOfContent.getViewTreeObserver().addOnGlobalLayoutListener(this::possiblyResizeChildOfContent);
    }

    private void possiblyResizeChildOfContent() {
        Rect visible = new Rect();
        mChildOfContent.getWindowVisibleDisplayFrame(visible);
        int usableHeightNow = visible.bottom - visible.top;
        if (usableHeightNow != usableHeightPrevious) {
            int rootHeight = mChildOfContent.getRootView().getHeight();
            int heightDifference = rootHeight - usableHeightNow;
            // Losing more than a quarter of the root height counts as an open keyboard, while
            // smaller losses such as system bars do not. Example: root 2000 px and visible 1200 px
            // give a difference of 800 > 500, so the keyboard is open.
            if (heightDifference > rootHeight / 4) {
                // 键盘弹出：内容底边对齐可见区域底边
                int[] location = new int[2];
                mChildOfContent.getLocationOnScreen(location);
                // Example: visible bottom 1200 and child top at 80 on screen give a height of 1120
                // px.
                frameLayoutParams.height = visible.bottom - location[1];
            } else {
                // 键盘收起
                frameLayoutParams.height = originalHeight;
            }
            mChildOfContent.requestLayout();
            // Saving the height means the layout pass triggered by requestLayout finds no change
            // and does not resize again.
            usableHeightPrevious = usableHeightNow;
        }
    }
}
