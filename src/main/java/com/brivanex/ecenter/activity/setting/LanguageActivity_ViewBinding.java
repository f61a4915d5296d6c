/*
 * Assigns LanguageActivity's three radio button fields from a root view with ButterKnife and
 * clears them in unbind. The single-argument constructor uses the window's decor view as that
 * root.
 */
package com.brivanex.ecenter.activity.setting;

import android.view.View;
import android.widget.RadioButton;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.brivanex.ecenter.R;

public class LanguageActivity_ViewBinding implements Unbinder {
  private LanguageActivity target;

  @UiThread
  public LanguageActivity_ViewBinding(LanguageActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public LanguageActivity_ViewBinding(LanguageActivity target, View source) {
    this.target = target;

    // Each lookup throws if its id is absent or the view is not a RadioButton.
    target.zhBtn = Utils.findRequiredViewAsType(source, R.id.language_zh, "field 'zhBtn'", RadioButton.class);
    target.twBtn = Utils.findRequiredViewAsType(source, R.id.language_tw, "field 'twBtn'", RadioButton.class);
    target.enBtn = Utils.findRequiredViewAsType(source, R.id.language_en, "field 'enBtn'", RadioButton.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    LanguageActivity target = this.target;
    // A second unbind finds target already null and throws instead of clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.zhBtn = null;
    target.twBtn = null;
    target.enBtn = null;
  }
}
