/*
 * Connects UpdatePhoneActivity's annotated fields and click handlers to the views of its layout,
 * and undoes that connection on unbind. The constructor looks up each id in the given source view,
 * and Utils throws when a required view is missing or has the wrong type. It keeps the two
 * clickable views and sends their clicks through DebouncingOnClickListener to getSMSCode1 and
 * next1.
 */
package com.brivanex.ecenter.activity.setting;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.brivanex.ecenter.R;

public class UpdatePhoneActivity_ViewBinding implements Unbinder {
    private UpdatePhoneActivity target;

    private View view7f0901aa;
    private View view7f0901ab;

    @UiThread
    public UpdatePhoneActivity_ViewBinding(UpdatePhoneActivity target) {
        // When only the activity is given, lookups start from the window's decor view, so the
        // activity's content view must already be set.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public UpdatePhoneActivity_ViewBinding(final UpdatePhoneActivity target, View source) {
        this.target = target;

        View view;
        target.oneLayout = Utils.findRequiredViewAsType(source, R.id.change_layout_one, "field 'oneLayout'", LinearLayout.class);
        target.onePhoneEdt = Utils.findRequiredViewAsType(source, R.id.change_one_phone, "field 'onePhoneEdt'", EditText.class);
        target.oneCodeEdt = Utils.findRequiredViewAsType(source, R.id.change_one_code, "field 'oneCodeEdt'", EditText.class);
        view = Utils.findRequiredView(source, R.id.change_one_getcode, "field 'oneGetCode' and method 'getSMSCode1'");
        target.oneGetCode = Utils.castView(view, R.id.change_one_getcode, "field 'oneGetCode'", Button.class);
        view7f0901aa = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.getSMSCode1();
            }
        });
        view = Utils.findRequiredView(source, R.id.change_one_next, "method 'next1'");
        view7f0901ab = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.next1();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        UpdatePhoneActivity target = this.target;
        // A second unbind call throws, because the first call clears target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.oneLayout = null;
        target.onePhoneEdt = null;
        target.oneCodeEdt = null;
        target.oneGetCode = null;

        // Removing the listeners drops the references to the activity that the anonymous listeners
        // held through the views.
        view7f0901aa.setOnClickListener(null);
        view7f0901aa = null;
        view7f0901ab.setOnClickListener(null);
        view7f0901ab = null;
    }
}
