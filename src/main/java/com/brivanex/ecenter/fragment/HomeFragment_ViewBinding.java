/*
 * Connects HomeFragment's fields to views under the given root by id and wires six clickable views
 * to its search, message, tongzhi, unRead, read and scan methods. The constructor does all lookups
 * and listener setup at once. unbind undoes both, clearing the fragment's fields and detaching
 * each click listener. It may run only once per binding.
 */
package com.brivanex.ecenter.fragment;

import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.brivanex.ecenter.R;
import com.brivanex.ecenter.custview.MyScrollView;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.youth.banner.Banner;

public class HomeFragment_ViewBinding implements Unbinder {
  private HomeFragment target;

  /**
   * The clicked views are kept in these six fields only so unbind can remove their listeners; all
   * are set in the constructor and nulled in unbind.
   */
  private View search;

  private View message;

  private View tongzhi;

  private View unRead;

  private View read;

  private View scan;

  @UiThread
  public HomeFragment_ViewBinding(final HomeFragment target, View source) {
    // Each required lookup throws, naming the field in its message, when the id is absent from the
    // layout or the view is not of the requested type.
    this.target = target;

    target.banner = Utils.findRequiredViewAsType(source, R.id.banner, "field 'banner'", Banner.class);
    target.latelyModule = Utils.findRequiredViewAsType(source, R.id.main_lately_module, "field 'latelyModule'", GridView.class);
    target.mineModule = Utils.findRequiredViewAsType(source, R.id.main_mine_module, "field 'mineModule'", GridView.class);
    target.unReadTv = Utils.findRequiredViewAsType(source, R.id.home_msg_unread, "field 'unReadTv'", TextView.class);
    target.readTv = Utils.findRequiredViewAsType(source, R.id.home_msg_read, "field 'readTv'", TextView.class);
    target.unReadTv1 = Utils.findRequiredViewAsType(source, R.id.home_msg_unread1, "field 'unReadTv1'", TextView.class);
    target.noticeContextTv1 = Utils.findRequiredViewAsType(source, R.id.main_notice_context1, "field 'noticeContextTv1'", TextView.class);
    target.noticeContextTv2 = Utils.findRequiredViewAsType(source, R.id.main_notice_context2, "field 'noticeContextTv2'", TextView.class);
    target.noticeContextImg = Utils.findRequiredViewAsType(source, R.id.main_notice_context3, "field 'noticeContextImg'", ImageView.class);
    target.showTv = Utils.findRequiredViewAsType(source, R.id.show, "field 'showTv'", TextView.class);
    target.topLayout = Utils.findRequiredViewAsType(source, R.id.main_top_layout, "field 'topLayout'", LinearLayout.class);
    // The field named nestedScrollView is bound to a SmartRefreshLayout, not a scroll view.
    target.nestedScrollView = Utils.findRequiredViewAsType(source, R.id.nestedscrollview, "field 'nestedScrollView'", SmartRefreshLayout.class);
    target.myScrollView = Utils.findRequiredViewAsType(source, R.id.fragment_myscrollview, "field 'myScrollView'", MyScrollView.class);
    // One local view variable is reused for each click target and copied into its field before the
    // listener is attached.
    View view;
    view = Utils.findRequiredView(source, R.id.home_fragment_search, "method 'search'");
    search = view;
    // DebouncingOnClickListener drops repeated taps that arrive in quick succession and forwards
    // one to doClick, which calls the fragment method.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.search();
      }
    });
    view = Utils.findRequiredView(source, R.id.fragment_home_message, "method 'message'");
    message = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.message();
      }
    });
    // The tongzhi click target is the fragment_home_tongzhi view.
    view = Utils.findRequiredView(source, R.id.fragment_home_tongzhi, "method 'tongzhi'");
    tongzhi = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.tongzhi();
      }
    });
    // unRead and read are wired to the layouts home_msg_unread_layout and home_msg_read_layout,
    // not to the counter text views bound above.
    view = Utils.findRequiredView(source, R.id.home_msg_unread_layout, "method 'unRead'");
    unRead = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.unRead();
      }
    });
    view = Utils.findRequiredView(source, R.id.home_msg_read_layout, "method 'read'");
    read = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.read();
      }
    });
    view = Utils.findRequiredView(source, R.id.fragment_home_scan, "method 'scan'");
    scan = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.scan();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    HomeFragment target = this.target;
    // Clearing the target before anything else makes a repeated unbind fail fast with
    // IllegalStateException.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the view fields drops the fragment's references to views of the torn-down layout.
    target.banner = null;
    target.latelyModule = null;
    target.mineModule = null;
    target.unReadTv = null;
    target.readTv = null;
    target.unReadTv1 = null;
    target.noticeContextTv1 = null;
    target.noticeContextTv2 = null;
    target.noticeContextImg = null;
    target.showTv = null;
    target.topLayout = null;
    target.nestedScrollView = null;
    target.myScrollView = null;

    // Each listener is detached before its field is cleared, so these views no longer call into
    // the fragment after unbinding.
    search.setOnClickListener(null);
    search = null;
    message.setOnClickListener(null);
    message = null;
    tongzhi.setOnClickListener(null);
    tongzhi = null;
    unRead.setOnClickListener(null);
    unRead = null;
    read.setOnClickListener(null);
    read = null;
    scan.setOnClickListener(null);
    scan = null;
  }
}
