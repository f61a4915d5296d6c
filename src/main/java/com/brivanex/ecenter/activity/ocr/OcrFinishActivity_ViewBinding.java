/*
 * Wires the back button in OcrFinishActivity's layout to its back handler and removes that wiring
 * on unbind. The constructor finds the button under the given root and attaches a debouncing click
 * listener. It keeps the view so unbind can detach the listener. unbind may run only once.
 */
package com.brivanex.ecenter.activity.ocr;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.brivanex.ecenter.R;

public class OcrFinishActivity_ViewBinding implements Unbinder {
    private OcrFinishActivity target;

    private View view7f0903c9;

    @UiThread
    public OcrFinishActivity_ViewBinding(OcrFinishActivity target) {
        // Uses the window's decor view as the root, so the content view must already be set.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public OcrFinishActivity_ViewBinding(final OcrFinishActivity target, View source) {
        this.target = target;

        View view;
        // Throws if the layout has no view with this id.
        view = Utils.findRequiredView(source, R.id.ocr_finish_back, "method 'back'");
        view7f0903c9 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.back();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        OcrFinishActivity target = this.target;
        // A second call throws, because target is cleared on the first.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;


        view7f0903c9.setOnClickListener(null);
        view7f0903c9 = null;
    }
}
