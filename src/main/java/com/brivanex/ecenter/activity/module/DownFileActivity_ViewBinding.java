/*
 * Connects DownFileActivity's bound fields and its back-button handler to views of its layout, and
 * undoes that on unbind. The constructor finds progressLayout and fileImage by id, throwing if
 * either is missing or of another type, and makes bar_ib_back call target.back() through a
 * debouncing listener; unbind clears the same references and may run only once.
 */
package com.brivanex.ecenter.activity.module;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.brivanex.ecenter.R;

public class DownFileActivity_ViewBinding implements Unbinder {
	private DownFileActivity target;

	/**
	 * Kept so unbind can detach the listener from the back button.
	 */
	private View view7f09010c;

	@UiThread
	public DownFileActivity_ViewBinding(DownFileActivity target) {
		// Searches the window's whole decor view for the bound ids.
		this(target, target.getWindow().getDecorView());
	}

	@UiThread
	public DownFileActivity_ViewBinding(final DownFileActivity target, View source) {
		this.target = target;

		View view;
		target.progressLayout = Utils.findRequiredViewAsType(source, R.id.down_progress_layout, "field 'progressLayout'", LinearLayout.class);
		target.fileImage = Utils.findRequiredViewAsType(source, R.id.down_file_image, "field 'fileImage'", ImageView.class);
		view = Utils.findRequiredView(source, R.id.bar_ib_back, "method 'back'");
		view7f09010c = view;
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
		DownFileActivity target = this.target;
		if (target == null) throw new IllegalStateException("Bindings already cleared.");
		this.target = null;

		target.progressLayout = null;
		target.fileImage = null;

		view7f09010c.setOnClickListener(null);
		view7f09010c = null;
	}
}
