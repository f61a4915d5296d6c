package com.brivanex.ecenter.activity.module;

import android.view.View;
import android.widget.Button;
import android.widget.GridView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.brivanex.ecenter.R;

/**
 * Binds the activity's grid view and start button by resource id and routes the button's clicks to
 * startBtn. unbind clears both fields and the click listener.
 */
public class OcrImageShowAcitivty_ViewBinding implements Unbinder {
  private OcrImageShowAcitivty target;

  private View view2131231212;

  @UiThread
  public OcrImageShowAcitivty_ViewBinding(OcrImageShowAcitivty target) {
    // Uses the window's decor view as the root for all view lookups.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public OcrImageShowAcitivty_ViewBinding(final OcrImageShowAcitivty target, View source) {
    this.target = target;

    View view;
    target.gridView = Utils.findRequiredViewAsType(source, R.id.gridView, "field 'gridView'", GridView.class);
    // findRequiredView throws if the id is absent, so the layout must contain the start button.
    view = Utils.findRequiredView(source, R.id.ocr_show_start, "field 'startBtn' and method 'startBtn'");
    target.startBtn = Utils.castView(view, R.id.ocr_show_start, "field 'startBtn'", Button.class);
    view2131231212 = view;
    // The debouncing listener drops rapid repeat taps before calling startBtn.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.startBtn();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    OcrImageShowAcitivty target = this.target;
    // A second unbind fails fast, because target is nulled on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.gridView = null;
    target.startBtn = null;

    view2131231212.setOnClickListener(null);
    view2131231212 = null;
  }
}
