/*
 * Connects FacePrepareActivity to its layout. The constructor fills the scroll view, back button,
 * title, divider and start-button fields, and attaches a debounced click listener on the start
 * button that calls saveBtn. unbind sets each of those fields to null, removes the listener, and
 * throws if called a second time. The start button is also kept here so its listener can be
 * removed later.
 */
package com.brivanex.ecenter.activity.face.security;

import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.brivanex.ecenter.R;
import com.brivanex.ecenter.custview.MyScrollView;

public class FacePrepareActivity_ViewBinding implements Unbinder {
    private FacePrepareActivity target;

    private View view7f0900b2;

    @UiThread
    public FacePrepareActivity_ViewBinding(FacePrepareActivity target) {
        // Searches from the window's decor view, so the activity's layout must already be set.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public FacePrepareActivity_ViewBinding(final FacePrepareActivity target, View source) {
        this.target = target;

        View view;
        target.myScrollView = Utils.findRequiredViewAsType(source, R.id.nestedscrollview, "field 'myScrollView'", MyScrollView.class);
        target.barIbBack = Utils.findRequiredViewAsType(source, R.id.bar_ib_back, "field 'barIbBack'", ImageButton.class);
        target.barTvTitle = Utils.findRequiredViewAsType(source, R.id.bar_tv_title, "field 'barTvTitle'", TextView.class);
        target.titleLine = Utils.findRequiredViewAsType(source, R.id.title_line, "field 'titleLine'", TextView.class);
        // One lookup serves both the saveBtn field and its click method, and castView then checks
        // that the view is a Button.
        view = Utils.findRequiredView(source, R.id.authen_save_btn, "field 'saveBtn' and method 'saveBtn'");
        target.saveBtn = Utils.castView(view, R.id.authen_save_btn, "field 'saveBtn'", Button.class);
        view7f0900b2 = view;
        // The debouncing listener drops rapid repeat taps before they reach saveBtn.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.saveBtn();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        FacePrepareActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Clearing target first makes any second unbind reach the exception above.
        this.target = null;

        target.myScrollView = null;
        target.barIbBack = null;
        target.barTvTitle = null;
        target.titleLine = null;
        target.saveBtn = null;

        // The listener is removed because it refers to the activity through target.
        view7f0900b2.setOnClickListener(null);
        view7f0900b2 = null;
    }
}
