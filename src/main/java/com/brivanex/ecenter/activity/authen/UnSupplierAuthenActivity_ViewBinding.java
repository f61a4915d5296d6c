/*
 * Wires an UnSupplierAuthenActivity to its layout with ButterKnife. The constructor looks up each
 * required view, stores it in the activity's fields, and attaches debounced click listeners that
 * call the matching activity methods. Nine clickable views are also kept in this binding's own
 * fields so that unbind can later detach their listeners. unbind may be called only once: it
 * clears every field it set on the activity and every listener it attached, and any later call
 * throws.
 */
package com.brivanex.ecenter.activity.authen;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.brivanex.ecenter.R;
import com.brivanex.ecenter.custview.MyScrollView;

/**
 * Implements Unbinder so the activity can hold one object and release all of its view bindings
 * with a single call.
 */
public class UnSupplierAuthenActivity_ViewBinding implements Unbinder {
  /**
   * The activity being bound; unbind sets this to null, and that null is how a second unbind is
   * detected.
   */
  private UnSupplierAuthenActivity target;

  /**
   * Kept only so unbind can remove the click listener set on this view; each of the following View
   * fields does the same for one clickable view.
   */
  private View view7f0900df;

  private View view7f09006b;

  private View view7f090071;

  private View view7f0900aa;

  private View view7f0900ee;

  private View view7f0900e9;

  private View view7f090069;

  private View view7f0900a8;

  private View view7f0900dc;

  /**
   * Binds against the window's decor view, so the activity's content view must already be set;
   * otherwise the required lookups fail and throw.
   */
  @UiThread
  public UnSupplierAuthenActivity_ViewBinding(UnSupplierAuthenActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * Can also be rooted at any view that contains the layout. Every lookup is required, so a
   * missing id or a view of the wrong type throws IllegalStateException, with the description
   * string naming the field or method involved.
   */
  @UiThread
  public UnSupplierAuthenActivity_ViewBinding(final UnSupplierAuthenActivity target, View source) {
    this.target = target;

    // Holds the uncast view for targets that are both a field and a click target, so one instance
    // can be cast for the activity field, saved for unbind and given a listener.
    View view;
    target.myScrollView = Utils.findRequiredViewAsType(source, R.id.nestedscrollview, "field 'myScrollView'", MyScrollView.class);
    target.barIbBack = Utils.findRequiredViewAsType(source, R.id.bar_ib_back, "field 'barIbBack'", ImageButton.class);
    target.barTvTitle = Utils.findRequiredViewAsType(source, R.id.bar_tv_title, "field 'barTvTitle'", TextView.class);
    target.titleLine = Utils.findRequiredViewAsType(source, R.id.title_line, "field 'titleLine'", TextView.class);
    target.nameEdt = Utils.findRequiredViewAsType(source, R.id.authen_supplier_name, "field 'nameEdt'", EditText.class);
    target.usciEdt = Utils.findRequiredViewAsType(source, R.id.authen_supplier_usci, "field 'usciEdt'", EditText.class);
    target.personEdt = Utils.findRequiredViewAsType(source, R.id.authen_supplier_person, "field 'personEdt'", EditText.class);
    target.personalCodeEdt = Utils.findRequiredViewAsType(source, R.id.authen_supplier_personalCode, "field 'personalCodeEdt'", EditText.class);
    target.workerNumEdt = Utils.findRequiredViewAsType(source, R.id.authen_supplier_workerNum, "field 'workerNumEdt'", EditText.class);
    // findRequiredView first fetches the view as a plain View, and castView then checks that it is
    // a TextView. The description names both the field and the method, so a failure points at
    // either use.
    view = Utils.findRequiredView(source, R.id.authen_supplier_indate, "field 'indateEdt' and method 'indate'");
    target.indateEdt = Utils.castView(view, R.id.authen_supplier_indate, "field 'indateEdt'", TextView.class);
    view7f0900df = view;
    // The anonymous listener captures the final target, so through this view it keeps the activity
    // reachable until unbind removes it; the debouncing base class filters out rapid repeated
    // clicks before indate runs.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.indate();
      }
    });
    target.remarkEdt = Utils.findRequiredViewAsType(source, R.id.authen_supplier_remark, "field 'remarkEdt'", EditText.class);
    // The card, cardback, man and work slots all repeat one pattern: a clickable RelativeLayout
    // that calls the same-named activity method, followed by its image, add icon, background image
    // and caption.
    view = Utils.findRequiredView(source, R.id.authen_card_layout, "field 'cardLayout' and method 'cardLayout'");
    target.cardLayout = Utils.castView(view, R.id.authen_card_layout, "field 'cardLayout'", RelativeLayout.class);
    view7f09006b = view;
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
    view = Utils.findRequiredView(source, R.id.authen_cardback_layout, "field 'cardbackLayout' and method 'cardbackLayout'");
    target.cardbackLayout = Utils.castView(view, R.id.authen_cardback_layout, "field 'cardbackLayout'", RelativeLayout.class);
    view7f090071 = view;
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
    view = Utils.findRequiredView(source, R.id.authen_man_layout, "field 'manLayout' and method 'manLayout'");
    target.manLayout = Utils.castView(view, R.id.authen_man_layout, "field 'manLayout'", RelativeLayout.class);
    view7f0900aa = view;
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
    view = Utils.findRequiredView(source, R.id.authen_work_layout, "field 'workLayout' and method 'workLayout'");
    target.workLayout = Utils.castView(view, R.id.authen_work_layout, "field 'workLayout'", RelativeLayout.class);
    view7f0900ee = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.workLayout();
      }
    });
    target.workImg = Utils.findRequiredViewAsType(source, R.id.authen_work_img, "field 'workImg'", ImageView.class);
    target.workAddImg = Utils.findRequiredViewAsType(source, R.id.authen_work_add, "field 'workAddImg'", ImageView.class);
    target.workBgImg = Utils.findRequiredViewAsType(source, R.id.authen_work_back, "field 'workBgImg'", ImageView.class);
    target.workTv = Utils.findRequiredViewAsType(source, R.id.authen_work_text, "field 'workTv'", TextView.class);
    // These two LinearLayouts get no listeners and are bound only as fields.
    target.infoLayout = Utils.findRequiredViewAsType(source, R.id.authen_info_layout, "field 'infoLayout'", LinearLayout.class);
    target.successLayout = Utils.findRequiredViewAsType(source, R.id.authen_commit_success, "field 'successLayout'", LinearLayout.class);
    // From here on, the views are click targets only. No activity field is set, so each view is
    // referenced only by this binding's field and by its listener.
    view = Utils.findRequiredView(source, R.id.authen_update_btn, "method 'saveBtn'");
    view7f0900e9 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.saveBtn();
      }
    });
    view = Utils.findRequiredView(source, R.id.authen_card_examples, "method 'showCardExamples'");
    view7f090069 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.showCardExamples();
      }
    });
    view = Utils.findRequiredView(source, R.id.authen_man_examples, "method 'showManExamples'");
    view7f0900a8 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.showManExamples();
      }
    });
    view = Utils.findRequiredView(source, R.id.authen_success_btn, "method 'successBtn'");
    view7f0900dc = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.successBtn();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    // Nulling this.target before the other clearing means any repeat call throws at the check
    // above.
    UnSupplierAuthenActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Drops every view reference held by the activity, so code that touches a view after unbind
    // gets a NullPointerException instead of a stale view.
    target.myScrollView = null;
    target.barIbBack = null;
    target.barTvTitle = null;
    target.titleLine = null;
    target.nameEdt = null;
    target.usciEdt = null;
    target.personEdt = null;
    target.personalCodeEdt = null;
    target.workerNumEdt = null;
    target.indateEdt = null;
    target.remarkEdt = null;
    target.cardLayout = null;
    target.cardImg = null;
    target.cardAddImg = null;
    target.cardBgImg = null;
    target.cardTv = null;
    target.cardbackLayout = null;
    target.cardbackImg = null;
    target.cardbackAddImg = null;
    target.cardbackBgImg = null;
    target.cardbackTv = null;
    target.manLayout = null;
    target.manImg = null;
    target.manAddImg = null;
    target.manBgImg = null;
    target.manTv = null;
    target.workLayout = null;
    target.workImg = null;
    target.workAddImg = null;
    target.workBgImg = null;
    target.workTv = null;
    target.infoLayout = null;
    target.successLayout = null;

    // Removing each listener breaks the link from that view back to the activity captured in the
    // anonymous listener; the field is then nulled so this binding no longer holds the view
    // either.
    view7f0900df.setOnClickListener(null);
    view7f0900df = null;
    view7f09006b.setOnClickListener(null);
    view7f09006b = null;
    view7f090071.setOnClickListener(null);
    view7f090071 = null;
    view7f0900aa.setOnClickListener(null);
    view7f0900aa = null;
    view7f0900ee.setOnClickListener(null);
    view7f0900ee = null;
    view7f0900e9.setOnClickListener(null);
    view7f0900e9 = null;
    view7f090069.setOnClickListener(null);
    view7f090069 = null;
    view7f0900a8.setOnClickListener(null);
    view7f0900a8 = null;
    view7f0900dc.setOnClickListener(null);
    view7f0900dc = null;
  }
}
