/*
 * Connects OcrResultActivity to its layout. The constructor assigns the five annotated view fields
 * from the source view and routes clicks on start_bottom_btn to startBtn and on ocr_result_addbtn
 * to addBtn. unbind clears those fields and listeners, and only one call to it is allowed.
 */
package com.brivanex.ecenter.activity.ocr;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.brivanex.commlibrary.custview.pageloadinglayout.PageLoadingLayout;
import com.brivanex.ecenter.R;

public class OcrResultActivity_ViewBinding implements Unbinder {
  private OcrResultActivity target;

  private View startBottomBtn;

  private View ocrResultAddbtn;

  @UiThread
  public OcrResultActivity_ViewBinding(OcrResultActivity target) {
    // Uses the activity window's decor view as the root for every lookup.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public OcrResultActivity_ViewBinding(final OcrResultActivity target, View source) {
    this.target = target;

    // Throws when a view is missing or has the wrong type, and the quoted string names the field
    // in that error.
    target.loadingLayout = Utils.findRequiredViewAsType(source, R.id.result_list_loadingLayout, "field 'loadingLayout'", PageLoadingLayout.class);
    target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.result_list_refresh, "field 'refreshLayout'", SwipeRefreshLayout.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.result_list_recycler, "field 'recyclerView'", RecyclerView.class);
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progress_bar_healthy, "field 'progressBar'", ProgressBar.class);
    target.proTv = Utils.findRequiredViewAsType(source, R.id.result_pro_text, "field 'proTv'", TextView.class);
    View view;
    view = Utils.findRequiredView(source, R.id.start_bottom_btn, "method 'startBtn'");
    startBottomBtn = view;
    // The debouncing listener ignores repeated clicks in quick succession.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.startBtn();
      }
    });
    view = Utils.findRequiredView(source, R.id.ocr_result_addbtn, "method 'addBtn'");
    ocrResultAddbtn = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.addBtn();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    OcrResultActivity target = this.target;
    // Nulling target makes a second unbind call throw here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.loadingLayout = null;
    target.refreshLayout = null;
    target.recyclerView = null;
    target.progressBar = null;
    target.proTv = null;

    // Removing the listeners stops the buttons from calling back into the activity after
    // unbinding.
    startBottomBtn.setOnClickListener(null);
    startBottomBtn = null;
    ocrResultAddbtn.setOnClickListener(null);
    ocrResultAddbtn = null;
  }
}
