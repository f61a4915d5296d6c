/*
 * Wires OcrStartActivity's annotated fields and click handlers to views under a given root with
 * ButterKnife, and undoes that in unbind. The single-argument constructor uses the window's decor
 * view as the root. The two-argument one looks up each required view by id, assigns it to the
 * target field, and attaches click listeners that call startBtn and startPick. unbind may run only
 * once, because a second call finds target null and throws.
 */
package com.brivanex.ecenter.activity.ocr;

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

public class OcrStartActivity_ViewBinding implements Unbinder {
  private OcrStartActivity target;

  /**
   * Kept so unbind can detach the click listeners after the target's fields are nulled.
   */
  private View startBtnView;
  private View pickBtnView;

  @UiThread
  public OcrStartActivity_ViewBinding(OcrStartActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public OcrStartActivity_ViewBinding(final OcrStartActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType fails with an exception naming the field when the id is missing or
    // the view has another type, so a layout mismatch shows up at bind time.
    target.barIbBack = Utils.findRequiredViewAsType(source, R.id.bar_ib_back, "field 'barIbBack'", ImageButton.class);
    target.barTvTitle = Utils.findRequiredViewAsType(source, R.id.bar_tv_title, "field 'barTvTitle'", TextView.class);
    target.systemTv = Utils.findRequiredViewAsType(source, R.id.start_content_system, "field 'systemTv'", TextView.class);
    target.parentTv = Utils.findRequiredViewAsType(source, R.id.start_content_parent, "field 'parentTv'", TextView.class);
    target.childTv = Utils.findRequiredViewAsType(source, R.id.start_content_child, "field 'childTv'", TextView.class);
    target.idTv = Utils.findRequiredViewAsType(source, R.id.start_content_id, "field 'idTv'", TextView.class);
    view = Utils.findRequiredView(source, R.id.start_bottom_btn, "field 'startBtn' and method 'startBtn'");
    target.startBtn = Utils.castView(view, R.id.start_bottom_btn, "field 'startBtn'", Button.class);
    startBtnView = view;
    // DebouncingOnClickListener drops clicks that follow in quick succession, so a fast double tap
    // does not run the handler twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.startBtn();
      }
    });
    view = Utils.findRequiredView(source, R.id.start_bottom_pick, "field 'pickBtn' and method 'startPick'");
    target.pickBtn = Utils.castView(view, R.id.start_bottom_pick, "field 'pickBtn'", TextView.class);
    pickBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.startPick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    OcrStartActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.barIbBack = null;
    target.barTvTitle = null;
    target.systemTv = null;
    target.parentTv = null;
    target.childTv = null;
    target.idTv = null;
    target.startBtn = null;
    target.pickBtn = null;

    startBtnView.setOnClickListener(null);
    startBtnView = null;
    pickBtnView.setOnClickListener(null);
    pickBtnView = null;
  }
}
