/*
 * Connects UpdatePhone2Activity's fields and click handlers to its layout with ButterKnife: the
 * code button calls getSMSCode2 and the next button calls next2. The next button is not stored in
 * any activity field, so only this binding keeps a reference to it for unbind.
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

public class UpdatePhone2Activity_ViewBinding implements Unbinder {
  private UpdatePhone2Activity target;

  /**
   * Held only so unbind can remove the two click listeners.
   */
  private View getCodeView;
  private View nextView;

  @UiThread
  public UpdatePhone2Activity_ViewBinding(UpdatePhone2Activity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public UpdatePhone2Activity_ViewBinding(final UpdatePhone2Activity target, View source) {
    this.target = target;

    View view;
    target.twoLayout = Utils.findRequiredViewAsType(source, R.id.change_layout_two, "field 'twoLayout'", LinearLayout.class);
    target.twoPhoneEdt = Utils.findRequiredViewAsType(source, R.id.change_two_phone, "field 'twoPhoneEdt'", EditText.class);
    target.twoCodeEdt = Utils.findRequiredViewAsType(source, R.id.change_two_code, "field 'twoCodeEdt'", EditText.class);
    view = Utils.findRequiredView(source, R.id.change_two_getcode, "field 'twoGetCode' and method 'getSMSCode2'");
    target.twoGetCode = Utils.castView(view, R.id.change_two_getcode, "field 'twoGetCode'", Button.class);
    getCodeView = view;
    // Debounced, so a quick double tap on the code button does not call getSMSCode2 twice in a
    // row.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.getSMSCode2();
      }
    });
    // change_two_next is required even though no field receives it, so a layout without that id
    // fails here.
    view = Utils.findRequiredView(source, R.id.change_two_next, "method 'next2'");
    nextView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.next2();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    UpdatePhone2Activity target = this.target;
    // Throws on a second unbind, because target is cleared the first time.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.twoLayout = null;
    target.twoPhoneEdt = null;
    target.twoCodeEdt = null;
    target.twoGetCode = null;

    getCodeView.setOnClickListener(null);
    getCodeView = null;
    nextView.setOnClickListener(null);
    nextView = null;
  }
}
