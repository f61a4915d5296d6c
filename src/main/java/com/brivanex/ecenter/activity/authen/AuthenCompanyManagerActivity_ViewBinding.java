/*
 * Connects AuthenCompanyManagerActivity's form to its layout. It binds four text inputs, a
 * code-type selector, and three picture groups named card, cardback and man, plus a save button
 * and two example links. Each picture group has a clickable layout, three images and two text
 * views. Clicks pass through debounced listeners to the activity's methods. unbind clears every
 * field and listener and may run only once per binding.
 */
package com.brivanex.ecenter.activity.authen;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.brivanex.ecenter.R;
import com.brivanex.ecenter.custview.MyScrollView;

public class AuthenCompanyManagerActivity_ViewBinding implements Unbinder {
  /**
   * Held from construction until unbind. The null check in unbind relies on it being cleared there
   * and nowhere else.
   */
  private AuthenCompanyManagerActivity target;

  /**
   * This and the six click-view fields below are kept only so unbind can remove their listeners.
   * The three from saveBtnClickView on have no activity field at all.
   */
  private View codeTypeClickView;

  private View cardLayoutClickView;

  private View cardbackLayoutClickView;

  private View manLayoutClickView;

  private View saveBtnClickView;

  private View cardExamplesClickView;

  private View manExamplesClickView;

  @UiThread
  public AuthenCompanyManagerActivity_ViewBinding(AuthenCompanyManagerActivity target) {
    // Uses the decor view as the search root, so setContentView must already have run. Otherwise
    // the first required lookup throws.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public AuthenCompanyManagerActivity_ViewBinding(final AuthenCompanyManagerActivity target,
      View source) {
    this.target = target;

    View view;
    target.myScrollView = Utils.findRequiredViewAsType(source, R.id.nestedscrollview, "field 'myScrollView'", MyScrollView.class);
    target.barIbBack = Utils.findRequiredViewAsType(source, R.id.bar_ib_back, "field 'barIbBack'", ImageButton.class);
    target.barTvTitle = Utils.findRequiredViewAsType(source, R.id.bar_tv_title, "field 'barTvTitle'", TextView.class);
    target.titleLine = Utils.findRequiredViewAsType(source, R.id.title_line, "field 'titleLine'", TextView.class);
    // The worker name, code, phone and email fields are EditText views. The activity reads its
    // input from them, and the binding attaches no listener to them.
    target.workerNameTv = Utils.findRequiredViewAsType(source, R.id.authen_worker_name, "field 'workerNameTv'", EditText.class);
    // codeTypeTv is both a field and a click target. A tap calls category instead of editing text.
    // castView reuses the single lookup and throws if the view is not a TextView.
    view = Utils.findRequiredView(source, R.id.authen_code_type, "field 'codeTypeTv' and method 'category'");
    target.codeTypeTv = Utils.castView(view, R.id.authen_code_type, "field 'codeTypeTv'", TextView.class);
    codeTypeClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.category();
      }
    });
    target.workerCodeTv = Utils.findRequiredViewAsType(source, R.id.authen_worker_code, "field 'workerCodeTv'", EditText.class);
    target.workerPhoneTv = Utils.findRequiredViewAsType(source, R.id.authen_worker_phone, "field 'workerPhoneTv'", EditText.class);
    target.workerEmailTv = Utils.findRequiredViewAsType(source, R.id.authen_worker_email, "field 'workerEmailTv'", EditText.class);
    // The card, cardback and man groups each follow the same order. First the clickable
    // RelativeLayout is bound with its handler, then its img, add, back, text and text2 children.
    // A layout whose id or type does not match stops the whole binding with an exception.
    view = Utils.findRequiredView(source, R.id.authen_card_layout, "field 'cardLayout' and method 'cardLayout'");
    target.cardLayout = Utils.castView(view, R.id.authen_card_layout, "field 'cardLayout'", RelativeLayout.class);
    cardLayoutClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.cardLayout();
      }
    });
    target.cardImg = Utils.findRequiredViewAsType(source, R.id.authen_card_img, "field 'cardImg'", ImageView.class);
    target.cardAddImg = Utils.findRequiredViewAsType(source, R.id.authen_card_add, "field 'cardAddImg'", ImageView.class);
    target.cardBgImg = Utils.findRequiredViewAsType(source, R.id.authen_card_back, "field 'cardBgImg'", ImageView.class);
    target.cardTv = Utils.findRequiredViewAsType(source, R.id.authen_card_text, "field 'cardTv'", TextView.class);
    target.cardTv2 = Utils.findRequiredViewAsType(source, R.id.authen_card_text2, "field 'cardTv2'", TextView.class);
    // The cardback group reuses the card pattern with its own ids. Clicks reach cardbackLayout,
    // not cardLayout.
    view = Utils.findRequiredView(source, R.id.authen_cardback_layout, "field 'cardbackLayout' and method 'cardbackLayout'");
    target.cardbackLayout = Utils.castView(view, R.id.authen_cardback_layout, "field 'cardbackLayout'", RelativeLayout.class);
    cardbackLayoutClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.cardbackLayout();
      }
    });
    target.cardbackImg = Utils.findRequiredViewAsType(source, R.id.authen_cardback_img, "field 'cardbackImg'", ImageView.class);
    target.cardbackAddImg = Utils.findRequiredViewAsType(source, R.id.authen_cardback_add, "field 'cardbackAddImg'", ImageView.class);
    target.cardbackBgImg = Utils.findRequiredViewAsType(source, R.id.authen_cardback_back, "field 'cardbackBgImg'", ImageView.class);
    target.cardbackTv = Utils.findRequiredViewAsType(source, R.id.authen_cardback_text, "field 'cardbackTv'", TextView.class);
    target.cardbackTv2 = Utils.findRequiredViewAsType(source, R.id.authen_cardback_text2, "field 'cardbackTv2'", TextView.class);
    // Third picture group. A click calls manLayout, and its five child views follow it.
    view = Utils.findRequiredView(source, R.id.authen_man_layout, "field 'manLayout' and method 'manLayout'");
    target.manLayout = Utils.castView(view, R.id.authen_man_layout, "field 'manLayout'", RelativeLayout.class);
    manLayoutClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.manLayout();
      }
    });
    target.manImg = Utils.findRequiredViewAsType(source, R.id.authen_man_img, "field 'manImg'", ImageView.class);
    target.manAddImg = Utils.findRequiredViewAsType(source, R.id.authen_man_add, "field 'manAddImg'", ImageView.class);
    target.manBgImg = Utils.findRequiredViewAsType(source, R.id.authen_man_back, "field 'manBgImg'", ImageView.class);
    target.manTv = Utils.findRequiredViewAsType(source, R.id.authen_man_text, "field 'manTv'", TextView.class);
    target.manTv2 = Utils.findRequiredViewAsType(source, R.id.authen_man_text2, "field 'manTv2'", TextView.class);
    // The save button shares the authen_save_btn id with the invite screen. Here it is resolved
    // inside this activity's own decor view and forwarded to this activity's saveBtn.
    view = Utils.findRequiredView(source, R.id.authen_save_btn, "method 'saveBtn'");
    saveBtnClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.saveBtn();
      }
    });
    // The two example links are click-only, for example authen_card_examples calls
    // showCardExamples. They are debounced like every other handler in this binding.
    view = Utils.findRequiredView(source, R.id.authen_card_examples, "method 'showCardExamples'");
    cardExamplesClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.showCardExamples();
      }
    });
    view = Utils.findRequiredView(source, R.id.authen_man_examples, "method 'showManExamples'");
    manExamplesClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.showManExamples();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    AuthenCompanyManagerActivity target = this.target;
    // A second unbind finds target null and throws, so callers must pair each binding with exactly
    // one unbind.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // All twenty-seven bound fields are nulled, including the input EditTexts. After unbind, any
    // activity code that touches them will see null.
    target.myScrollView = null;
    target.barIbBack = null;
    target.barTvTitle = null;
    target.titleLine = null;
    target.workerNameTv = null;
    target.codeTypeTv = null;
    target.workerCodeTv = null;
    target.workerPhoneTv = null;
    target.workerEmailTv = null;
    target.cardLayout = null;
    target.cardImg = null;
    target.cardAddImg = null;
    target.cardBgImg = null;
    target.cardTv = null;
    target.cardTv2 = null;
    target.cardbackLayout = null;
    target.cardbackImg = null;
    target.cardbackAddImg = null;
    target.cardbackBgImg = null;
    target.cardbackTv = null;
    target.cardbackTv2 = null;
    target.manLayout = null;
    target.manImg = null;
    target.manAddImg = null;
    target.manBgImg = null;
    target.manTv = null;
    target.manTv2 = null;

    // Every listener set in the constructor is removed here, seven in all. Any click view added to
    // the constructor needs a matching pair of lines here, or its listener keeps the activity
    // reachable.
    codeTypeClickView.setOnClickListener(null);
    codeTypeClickView = null;
    cardLayoutClickView.setOnClickListener(null);
    cardLayoutClickView = null;
    cardbackLayoutClickView.setOnClickListener(null);
    cardbackLayoutClickView = null;
    manLayoutClickView.setOnClickListener(null);
    manLayoutClickView = null;
    saveBtnClickView.setOnClickListener(null);
    saveBtnClickView = null;
    cardExamplesClickView.setOnClickListener(null);
    cardExamplesClickView = null;
    manExamplesClickView.setOnClickListener(null);
    manExamplesClickView = null;
  }
}
