/*
 * Binds ten views of ModuleWebActivity, including its top-bar buttons, title, root and top
 * layouts, the WebView, the watermark text and the back area, by looking each one up by id in a
 * source view and casting it to its field's type. unbind nulls every one of these fields and can
 * run only once. No click listeners are wired, so this binding keeps no view references of its
 * own.
 */
package com.brivanex.ecenter.activity.module;

import android.view.View;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.brivanex.ecenter.R;

public class ModuleWebActivity_ViewBinding implements Unbinder {
    /**
     * Non-null between construction and unbind; unbind uses it to detect a repeated call.
     */
    private ModuleWebActivity target;

    @UiThread
    public ModuleWebActivity_ViewBinding(ModuleWebActivity target) {
        // The window's decor view is the search root, so every id below must be present in the
        // activity's layout.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public ModuleWebActivity_ViewBinding(ModuleWebActivity target, View source) {
        this.target = target;

        // Each required lookup fails with an error naming the field if its id is missing or has a
        // different view type.
        target.rightBtn = Utils.findRequiredViewAsType(source, R.id.bar_ib_menu, "field 'rightBtn'", ImageButton.class);
        target.rootLayout = Utils.findRequiredViewAsType(source, R.id.root_layout, "field 'rootLayout'", RelativeLayout.class);
        target.topLayout = Utils.findRequiredViewAsType(source, R.id.top_layout, "field 'topLayout'", RelativeLayout.class);
        target.titleTv = Utils.findRequiredViewAsType(source, R.id.bar_tv_title, "field 'titleTv'", TextView.class);
        target.backBtn = Utils.findRequiredViewAsType(source, R.id.bar_ib_back, "field 'backBtn'", ImageButton.class);
        target.closedBtn = Utils.findRequiredViewAsType(source, R.id.bar_ib_closed, "field 'closedBtn'", ImageButton.class);
        target.mWebView = Utils.findRequiredViewAsType(source, R.id.module_main_webview, "field 'mWebView'", WebView.class);
        // backLayout is looked up as a plain View, so no type check is applied to it, unlike the
        // other fields.
        target.backLayout = Utils.findRequiredView(source, R.id.back_layotu, "field 'backLayout'");
        target.tvWater = Utils.findRequiredViewAsType(source, R.id.tv_water, "field 'tvWater'", TextView.class);
        target.scanBtn = Utils.findRequiredViewAsType(source, R.id.bar_ib_scan, "field 'scanBtn'", ImageButton.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        ModuleWebActivity target = this.target;
        // Throwing on a second call keeps unbind from running twice against fields that were
        // already cleared.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Nulling the fields releases the activity's references to its views once the bindings are
        // gone.
        target.rightBtn = null;
        target.rootLayout = null;
        target.topLayout = null;
        target.titleTv = null;
        target.backBtn = null;
        target.closedBtn = null;
        target.mWebView = null;
        target.backLayout = null;
        target.tvWater = null;
        target.scanBtn = null;
    }
}
