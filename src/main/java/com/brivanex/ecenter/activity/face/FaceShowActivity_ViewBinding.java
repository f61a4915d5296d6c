/*
 * Connects FaceShowActivity to its layout. The constructor looks up the photo ImageView, stores it
 * in the activity field, and attaches a debounced click listener that calls reSetFace. unbind
 * clears the field and the listener, and it may run only once per binding.
 */
package com.brivanex.ecenter.activity.face;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.brivanex.ecenter.R;

public class FaceShowActivity_ViewBinding implements Unbinder {
    private FaceShowActivity target;

    private View view7f09025c;

    @UiThread
    public FaceShowActivity_ViewBinding(FaceShowActivity target) {
        // With no explicit root, views are searched from the window's decor view, so the layout
        // must already be set.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public FaceShowActivity_ViewBinding(final FaceShowActivity target, View source) {
        this.target = target;

        View view;
        target.photoImg = Utils.findRequiredViewAsType(source, R.id.face_show_photo, "field 'photoImg'", ImageView.class);
        view = Utils.findRequiredView(source, R.id.face_show_reset, "method 'reSetFace'");
        view7f09025c = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.reSetFace();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        FaceShowActivity target = this.target;
        // A second unbind throws instead of doing nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.photoImg = null;

        view7f09025c.setOnClickListener(null);
        view7f09025c = null;
    }
}
