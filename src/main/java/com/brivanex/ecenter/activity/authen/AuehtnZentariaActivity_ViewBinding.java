/*
 * Finds the layout's views by id, stores them in the activity's fields, and wires the hire-date
 * view and the save button to indate() and saveBtn() through debouncing click listeners. The two
 * clickable views are also kept here so unbind can detach their listeners. unbind clears every
 * field it set and may run only once.
 */
package com.brivanex.ecenter.activity.authen;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.brivanex.ecenter.R;
import com.brivanex.ecenter.custview.MyScrollView;

/**
 * Binds the views and click handlers of AuehtnZentariaActivity; unbind() reverses it.
 */
public class AuehtnZentariaActivity_ViewBinding implements Unbinder {
  private AuehtnZentariaActivity target;

  /**
   * The hire-date view, kept so unbind can remove its click listener.
   */
  private View view2131296400;

  /**
   * The save button, kept for the same reason.
   */
  private View view2131296434;

  @UiThread
  public AuehtnZentariaActivity_ViewBinding(AuehtnZentariaActivity target) {
    // Uses the activity window's decor view as the root for every id lookup.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public AuehtnZentariaActivity_ViewBinding(final AuehtnZentariaActivity target, View source) {
    this.target = target;

    View view;
    // Each required lookup fails with an error naming the field when the view is missing or has
    // the wrong type.
    target.myScrollView = Utils.findRequiredViewAsType(source, R.id.nestedscrollview, "field 'myScrollView'", MyScrollView.class);
    target.barIbBack = Utils.findRequiredViewAsType(source, R.id.bar_ib_back, "field 'barIbBack'", ImageButton.class);
    target.barTvTitle = Utils.findRequiredViewAsType(source, R.id.bar_tv_title, "field 'barTvTitle'", TextView.class);
    target.titleLine = Utils.findRequiredViewAsType(source, R.id.title_line, "field 'titleLine'", TextView.class);
    target.workerNumEdt = Utils.findRequiredViewAsType(source, R.id.authen_zentaria_workernum, "field 'workerNumEdt'", EditText.class);
    target.workerNameEdt = Utils.findRequiredViewAsType(source, R.id.authen_zentaria_name, "field 'workerNameEdt'", EditText.class);
    // This view is both a field and a click target, so it is fetched once untyped, then cast for
    // the field.
    view = Utils.findRequiredView(source, R.id.authen_zentaria_indate, "field 'inDateEdt' and method 'indate'");
    target.inDateEdt = Utils.castView(view, R.id.authen_zentaria_indate, "field 'inDateEdt'", TextView.class);
    view2131296400 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.indate();
      }
    });
    target.successLayout = Utils.findRequiredViewAsType(source, R.id.success_layout, "field 'successLayout'", LinearLayout.class);
    target.zentariaLayout = Utils.findRequiredViewAsType(source, R.id.authen_zentaria_layout, "field 'zentariaLayout'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.authen_save_btn, "field 'saveBtn' and method 'saveBtn'");
    target.saveBtn = Utils.castView(view, R.id.authen_save_btn, "field 'saveBtn'", Button.class);
    view2131296434 = view;
    // Debouncing ignores a second tap that arrives right after the first, so a quick double tap
    // does not run saveBtn twice.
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
    AuehtnZentariaActivity target = this.target;
    // Clearing target first makes a second unbind call throw instead of clearing again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.myScrollView = null;
    target.barIbBack = null;
    target.barTvTitle = null;
    target.titleLine = null;
    target.workerNumEdt = null;
    target.workerNameEdt = null;
    target.inDateEdt = null;
    target.successLayout = null;
    target.zentariaLayout = null;
    target.saveBtn = null;

    // Removing the listeners stops the views from holding the listeners that call back into the
    // activity.
    view2131296400.setOnClickListener(null);
    view2131296400 = null;
    view2131296434.setOnClickListener(null);
    view2131296434 = null;
  }
}
