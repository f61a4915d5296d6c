/*
 * Connects OcrEditActivity's annotated fields and click handlers to views in a layout, and
 * disconnects them again. The constructor looks up each id under the given root and stores the
 * views into the activity's fields. It keeps the three clickable views so unbind can remove their
 * listeners. unbind clears every field and listener and may run only once.
 */
package com.brivanex.ecenter.activity.ocr;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.brivanex.ecenter.R;

public class OcrEditActivity_ViewBinding implements Unbinder {
    private OcrEditActivity target;

    private View view7f09044f;
    private View view7f0902c0;
    private View view7f0903c8;

    @UiThread
    public OcrEditActivity_ViewBinding(OcrEditActivity target) {
        // Uses the window's decor view as the root, so the activity's content view must already be
        // set.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public OcrEditActivity_ViewBinding(final OcrEditActivity target, View source) {
        this.target = target;

        // The findRequired calls throw if the id is missing or the view has another type, naming
        // the field in the message.
        target.indexTv = Utils.findRequiredViewAsType(source, R.id.result_item_index, "field 'indexTv'", TextView.class);
        View view;
        // One lookup serves both the imageTv field and its showImage click handler.
        view = Utils.findRequiredView(source, R.id.result_item_image, "field 'imageTv' and method 'showImage'");
        target.imageTv = Utils.castView(view, R.id.result_item_image, "field 'imageTv'", TextView.class);
        view7f09044f = view;
        // DebouncingOnClickListener ignores clicks that arrive in quick succession, so a rapid
        // double tap runs showImage only once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.showImage();
            }
        });
        target.typeEdt = Utils.findRequiredViewAsType(source, R.id.item_result_type, "field 'typeEdt'", EditText.class);
        target.numEdt = Utils.findRequiredViewAsType(source, R.id.item_result_num, "field 'numEdt'", EditText.class);
        view = Utils.findRequiredView(source, R.id.item_result_time1, "field 'timeEdt' and method 'time'");
        target.timeEdt = Utils.castView(view, R.id.item_result_time1, "field 'timeEdt'", TextView.class);
        view7f0902c0 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.time();
            }
        });
        target.money1Edt = Utils.findRequiredViewAsType(source, R.id.item_result_money1, "field 'money1Edt'", EditText.class);
        target.money2Edt = Utils.findRequiredViewAsType(source, R.id.item_result_money2, "field 'money2Edt'", EditText.class);
        target.money3Edt = Utils.findRequiredViewAsType(source, R.id.item_result_money3, "field 'money3Edt'", EditText.class);
        // The save button has no field; it is only wired to editSave.
        view = Utils.findRequiredView(source, R.id.ocr_edit_btn, "method 'editSave'");
        view7f0903c8 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.editSave();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        OcrEditActivity target = this.target;
        // A second unbind throws, because the first one sets target to null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.indexTv = null;
        target.imageTv = null;
        target.typeEdt = null;
        target.numEdt = null;
        target.timeEdt = null;
        target.money1Edt = null;
        target.money2Edt = null;
        target.money3Edt = null;

        // Detaching the listeners stops the views from holding the activity through them.
        view7f09044f.setOnClickListener(null);
        view7f09044f = null;
        view7f0902c0.setOnClickListener(null);
        view7f0902c0 = null;
        view7f0903c8.setOnClickListener(null);
        view7f0903c8 = null;
    }
}
