/*
 * Drives the home screen: a single-image banner, a pull-to-refresh container, two grids of entry
 * points, read and unread message counters, and a verification-status notice. initView wires the
 * banner, the refresh layout and the scroll listener, and initData creates the RequestTask, fills
 * the fixed "lately" list, builds both grid adapters and writes the notice from the stored
 * "userStatus" key. Remote data comes through RxJava observers registered with addDisposable:
 * userApps fills appList for the mine grid whenever the fragment becomes visible or is refreshed,
 * and loginInfo stores the user profile in key storage and may open a verification screen.
 * Scanning goes through a camera permission check, CaptureActivity and onActivityResult, which
 * routes the decoded text to a web page, the OCR screen or the queryQr login lookup. Many actions
 * branch on "userStatus": "2" shows a pending toast, "1" opens the verification dialog, "3"
 * proceeds, and any other value does nothing.
 */
package com.brivanex.ecenter.fragment;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;

import butterknife.BindView;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.jalnefen.buildtools.adapter.CommAdapter;
import com.jalnefen.buildtools.util.BitmapUtils;
import com.brivanex.ecenter.R;
import com.brivanex.ecenter.activity.authen.AuthenCompanyResultActivity;
import com.brivanex.ecenter.activity.authen.AuthenticationActivity;
import com.brivanex.ecenter.activity.face.FaceCaptureActivity2;
import com.brivanex.ecenter.activity.face.security.FacePrepareActivity;
import com.brivanex.ecenter.activity.login.ScanLoginActivity;
import com.brivanex.ecenter.activity.module.ModuleWebActivity;
import com.brivanex.ecenter.activity.more.SearchActivity;
import com.brivanex.ecenter.activity.ocr.OcrStartActivity;
import com.brivanex.ecenter.activity.user.MessageActivity;
import com.brivanex.ecenter.activity.user.MessageMainActivity;
import com.brivanex.ecenter.qualerex.CallMeetingActivity;
import com.brivanex.ecenter.custview.MyHeader;
import com.brivanex.ecenter.custview.MyScrollView;
import com.brivanex.ecenter.eventbus.EventResult;
import com.brivanex.ecenter.model.AppApiBean;
import com.brivanex.ecenter.net.FaceLoginTask;
import com.brivanex.ecenter.net.NetworkObserver;
import com.brivanex.ecenter.net.RequestTask;
import com.brivanex.ecenter.net.exception.ResultException;
import com.brivanex.ecenter.tools.GlideImageLoader;
import com.scwang.smart.refresh.footer.ClassicsFooter;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshFooter;
import com.scwang.smart.refresh.layout.api.RefreshHeader;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.constant.RefreshState;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnMultiListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;
import com.youth.banner.Banner;
import com.zxing.android.CaptureActivity;

import io.reactivex.observers.DisposableObserver;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import ld.app.dialog.listener.OnBtnClickL;
import ld.app.dialog.widget.NormalDialog;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

/**
 * Home tab fragment whose views are bound by ButterKnife and whose network calls share one
 * RequestTask and the access token read through getKey.
 */
public class HomeFragment extends BaseFragment {
    @BindView(R.id.fragment_myscrollview)
    MyScrollView myScrollView;
    @BindView(R.id.main_top_layout)
    LinearLayout topLayout;
    @BindView(R.id.banner)
    Banner banner;
    @BindView(R.id.main_mine_module)
    GridView mineModule;
    @BindView(R.id.main_lately_module)
    GridView latelyModule;
    @BindView(R.id.home_msg_unread1)
    TextView unReadTv1;
    @BindView(R.id.home_msg_unread)
    TextView unReadTv;
    @BindView(R.id.home_msg_read)
    TextView readTv;
    @BindView(R.id.main_notice_context1)
    TextView noticeContextTv1;
    @BindView(R.id.main_notice_context2)
    TextView noticeContextTv2;
    @BindView(R.id.main_notice_context3)
    ImageView noticeContextImg;
    @BindView(R.id.nestedscrollview)
    SmartRefreshLayout nestedScrollView;
    @BindView(R.id.show)
    TextView showTv;
    /**
     * Adapter for the mine grid; it is built over appList, so refreshing the grid means changing
     * appList and notifying this adapter.
     */
    private CommAdapter<Map> mineAdapter;
    /**
     * Adapter for the lately grid, built over latelyAppBeans; item order here fixes the click
     * positions handled in setModule.
     */
    private CommAdapter<AppApiBean> latelyAdapter;
    private boolean isLogin = false;
    /**
     * Created in initData; queryQr, loginInfo and userApps all dereference it, so they must not
     * run before initData.
     */
    RequestTask requestTask;
    private NormalDialog normalDialog;
    /**
     * Request codes shared by openPermission and onActivityResult; only REQUEST_CODE_STAR_SCAN is
     * checked when a result comes back.
     */
    private static final int REQUEST_CODE_STAR_SCAN = 2000;
    private static final int REQUEST_CODE_STAR_FACE = 2001;
    private static final int REQUEST_CODE_STAR_SEARCH = 2002;
    /**
     * Filled by getLatelyData before setModule binds it; position 0 starts the verification flow
     * and position 1 starts a scan.
     */
    List<AppApiBean> latelyAppBeans = new ArrayList<>();
    List<AppApiBean> mineAppBeans = new ArrayList<>();
    /**
     * Raw maps from the userApps response records; each one must carry "appName", "appIcon" and
     * "appUrl", or binding or clicking throws.
     */
    List<Map> appList = new ArrayList<>();
    /**
     * Last vertical offset reported by MyScrollView, kept so onResume can restore the same top bar
     * background after the fragment returns.
     */
    private int lastY = 0;
    int[] pics = {R.mipmap.index_card02_icon04, R.mipmap.index_card02_icon01, R.mipmap.index_card02_icon02,
            R.mipmap.index_card02_icon03, R.mipmap.index_card02_icon09, R.mipmap.index_card02_icon06,
            R.mipmap.index_card02_icon07, R.mipmap.index_card02_icon05, R.mipmap.index_card02_icon07,
            R.mipmap.index_card02_icon08};

    @Override
    protected void initView() {
        // The banner shows one local drawable and flips pages every 5000 ms, so with a single
        // image the delay has no visible effect.
        Integer[] ints = new Integer[]{R.mipmap.index_banner_01};
        banner.setImageLoader(new GlideImageLoader());
        banner.setImages(Arrays.asList(ints));
        banner.setDelayTime(5000);
        banner.start();
        initSmartRefreshLayout();
        // Any positive offset paints the top bar opaque blue, and an offset of zero or below makes
        // it fully transparent; for example, scrollY 1 gives blue and scrollY 0 or -5 gives
        // transparent.
        myScrollView.setOnScrollListener(new MyScrollView.OnScrollListener() {
            @Override
            public void onScroll(int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                lastY = scrollY;
                if (scrollY > 0) {
                    topLayout.setBackgroundColor(0xff4579E3);
                } else if (scrollY == 0) {
                    topLayout.setBackgroundColor(0x00000000);
                } else if (scrollY < 0) {
                    topLayout.setBackgroundColor(0x00000000);
                }

            }
        });
    }

    /**
     * 初始化数据
     */
    @Override
    protected void initData() {
        // The task must exist before any network method below runs.
        requestTask = new RequestTask();

        // getLatelyData runs before setModule so the lately adapter is created over an already
        // filled list, and setStatusText then reads whatever userStatus is currently stored.
        getMineData();
        getLatelyData();
        setModule();
        setStatusText();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Only the transition to visible triggers a reload; the message is queued, so userApps
        // runs on a later loop pass and not inside this call.
        if (isVisibleToUser) {
            handler.sendEmptyMessage(1009);
        }
    }

    /**
     * The no-argument Handler binds to the looper of the thread that creates the fragment; only
     * message 1009 is handled and it reloads the user's apps.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1009) {
                userApps();
            }
        }
    };

    /**
     * Fades the top bar in from alpha 0 to 1 over 1000 ms; it is called after every loginInfo
     * outcome to bring back the bar hidden during a refresh.
     */
    public void topVisibilyAnim() {
        //渐变显示顶部栏
        AlphaAnimation alphaAnimation = new AlphaAnimation(0f, 1.0f);
        alphaAnimation.setDuration(1000);
        topLayout.startAnimation(alphaAnimation);
        alphaAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Visibility is set only when the fade ends, and clearAnimation detaches the
                // finished animation from the view.
                topLayout.setVisibility(View.VISIBLE);
                topLayout.clearAnimation();

            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
    }

    /**
     * Configures the pull-to-refresh container; pulling the header reloads the profile and app
     * list, while loading more stays disabled.
     */
    public void initSmartRefreshLayout() {
        //header
        nestedScrollView.setRefreshHeader(new MyHeader(getContext()));
        //footer
        nestedScrollView.setRefreshFooter(new ClassicsFooter(getContext()));
        nestedScrollView.setEnableLoadMore(false);
        nestedScrollView.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // The top bar is hidden so it does not cover the refresh header; loginInfo("")
                // reloads quietly without a progress dialog or navigation, and its observer ends
                // the refresh.
                topLayout.setVisibility(View.GONE);
                loginInfo("");
                userApps();
            }
        });

        nestedScrollView.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshlayout) {
                // Ends a load-more after an 8000 ms delay; this runs only if load-more is enabled,
                // which the line above turns off.
                refreshlayout.finishLoadMore(8000);
            }
        });

        nestedScrollView.setOnMultiListener(new OnMultiListener() {
            @Override
            public void onHeaderMoving(RefreshHeader header, boolean isDragging, float percent, int offset, int headerHeight, int extendHeight) {
                // While the finger drags the header, the top bar stays hidden; after release it
                // reappears once the header offset falls below its full height, e.g. headerHeight
                // 100 and offset 40 shows it.
                if (isDragging) {
                    topLayout.setVisibility(View.GONE);
                } else {
                    if (offset < headerHeight) {
                        topLayout.setVisibility(View.VISIBLE);
                    }
                }
            }

            @Override
            public void onHeaderReleased(RefreshHeader header, int headerHeight, int extendHeight) {

            }

            @Override
            public void onHeaderStartAnimator(RefreshHeader header, int headerHeight, int extendHeight) {
                // The bar is hidden again when the header starts its refresh animation, so it
                // stays hidden until topVisibilyAnim restores it.
                topLayout.setVisibility(View.GONE);
            }

            @Override
            public void onHeaderFinish(RefreshHeader header, boolean success) {

            }

            @Override
            public void onFooterMoving(RefreshFooter footer, boolean isDragging, float percent, int offset, int footerHeight, int extendHeight) {

            }

            @Override
            public void onFooterReleased(RefreshFooter footer, int footerHeight, int extendHeight) {

            }

            @Override
            public void onFooterStartAnimator(RefreshFooter footer, int footerHeight, int extendHeight) {

            }

            @Override
            public void onFooterFinish(RefreshFooter footer, boolean success) {

            }

            @Override
            public void onStateChanged(@NonNull RefreshLayout refreshLayout, @NonNull RefreshState oldState, @NonNull RefreshState newState) {

            }

            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {

            }

            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {

            }
        });
    }

    /**
     * Public entry that only rewrites the verification notice from the stored status.
     */
    public void setData() {
        setStatusText();
    }

    /**
     * 搜索点击事件
     */
    @OnClick(R.id.main_search)
    public void search() {
        // Opens search directly without going through the storage permission branch of
        // openPermission.
        startActivity(new Intent(getContext(), SearchActivity.class));
    }

    /**
     * 消息点击事件
     */
    @OnClick(R.id.main_message_main)
    public void message() {
        Intent intent = new Intent(getContext(), MessageMainActivity.class);
        // The type extra is passed as the string "1", not as an int.
        intent.putExtra("type", "1");
        startActivity(intent);
    }


    /**
     * 已读未读跳转点击事件
     */
    @OnClick(R.id.home_msg_unread)
    public void unRead() {
        // Status "2" shows a pending toast, "1" shows the verification dialog, and "3" opens the
        // message list with readStatus 0; any other status does nothing.
        String userStatus = getKey("userStatus");
        if (userStatus.equals("2")) {
            showToast(getResources().getString(R.string.module_main_HomeFragment_shenhezhong));
        } else if (userStatus.equals("1")) {
            showDialog();
        } else if (userStatus.equals("3")) {
            Intent intent1 = new Intent(getContext(), MessageActivity.class);
            intent1.putExtra("readStatus", 0);
            startActivity(intent1);
        }

    }

    @OnClick(R.id.home_msg_read)
    public void read() {
        // Same status rule as unRead, but opens the message list with readStatus 1.
        String userStatus = getKey("userStatus");
        if (userStatus.equals("2")) {
            showToast(getResources().getString(R.string.module_main_HomeFragment_shenhezhong));
        } else if (userStatus.equals("1")) {
            showDialog();
        } else if (userStatus.equals("3")) {
            Intent intent = new Intent(getContext(), MessageActivity.class);
            intent.putExtra("readStatus", 1);
            startActivity(intent);
        }
    }

    /**
     * 通知点击
     */
    @OnClick(R.id.main_notice)
    public void tongzhi() {
    }

    /**
     * 扫描点击事件
     */
    @OnClick(R.id.main_qrcoded)
    public void scan() {
        // Goes through the camera permission check; the scanner opens only when permission is
        // already granted.
        openPermission(REQUEST_CODE_STAR_SCAN);
    }


    /**
     * 设置顶部样式
     */
    @Override
    public void onResume() {
        super.onResume();
        // Repeats the scroll listener's rule with the saved offset, so returning to the tab keeps
        // the bar colour that matches the scroll position.
        if (lastY > 0) {
            topLayout.setBackgroundColor(0xff4579E3);
        } else if (lastY == 0) {
            topLayout.setBackgroundColor(0x00000000);
        } else {
            topLayout.setBackgroundColor(0x00000000);
        }
    }

    public void setStatusText() {
        // A missing or empty status shows the same unverified notice with the red call to action
        // as the final else branch.
        String userStatus = getKey("userStatus");
        if (userStatus == null || userStatus.equals("")) {
            noticeContextTv1.setText(getResources().getString(R.string.module_main_HomeFragment_weile));
            noticeContextTv1.setTextColor(getAppColor(R.color.text_color_666666));
            noticeContextTv2.setText(getResources().getString(R.string.module_main_HomeFragment_authen));
            noticeContextTv2.setTextColor(getAppColor(R.color.text_color_F52B2B));
            noticeContextTv2.setVisibility(View.VISIBLE);
            noticeContextImg.setVisibility(View.VISIBLE);
            return;
        }
        // The status is parsed as a double, so "2" and "2.0" both match; a non-numeric value
        // throws NumberFormatException from this method.
        if (Double.parseDouble(userStatus) == 2) {
            noticeContextTv1.setText(getResources().getString(R.string.module_main_HomeFragment_qingshaohou));
            noticeContextTv1.setTextColor(getAppColor(R.color.text_color_4579E3));
            noticeContextTv2.setVisibility(View.GONE);
            noticeContextImg.setVisibility(View.GONE);
        } else if (Double.parseDouble(userStatus) == 3) {
            noticeContextTv1.setText(getResources().getString(R.string.module_main_HomeFragment_finish));
            noticeContextTv1.setTextColor(getAppColor(R.color.text_color_4579E3));
            noticeContextTv2.setVisibility(View.GONE);
            noticeContextImg.setVisibility(View.GONE);
        } else {
            noticeContextTv1.setText(getResources().getString(R.string.module_main_HomeFragment_weile));
            noticeContextTv1.setTextColor(getAppColor(R.color.text_color_666666));
            noticeContextTv2.setText(getResources().getString(R.string.module_main_HomeFragment_authen));
            noticeContextTv2.setTextColor(getAppColor(R.color.text_color_F52B2B));
            noticeContextTv2.setVisibility(View.VISIBLE);
            noticeContextImg.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 刷新已读未读状态
     */
    public void refushRead(int unRead, int read) {
        // Counts are shown as plain text, and the badge view appears only for a positive unread
        // count; for example, (0, 5) hides it and (3, 5) shows it.
        unReadTv.setText(unRead + "");
        readTv.setText(read + "");
        if (unRead > 0) {
            unReadTv1.setVisibility(View.VISIBLE);
        } else {
            unReadTv1.setVisibility(View.GONE);
        }
    }

    /**
     * 权限检测申请
     *
     * @param requestCode
     */
    private void openPermission(int requestCode) {
        // Each case checks permission first; when it is missing, only the request is made and
        // nothing is launched in that call.
        switch (requestCode) {
            case REQUEST_CODE_STAR_SCAN://打开摄像头
                if (ActivityCompat.checkSelfPermission(getContext(), Manifest.permission.CAMERA)
                        != PackageManager.PERMISSION_GRANTED) {
                    requestPermissions(new String[]{Manifest.permission.CAMERA}, REQUEST_CODE_STAR_SCAN);
                } else {
                    // Started for a result so that onActivityResult receives the decoded text
                    // under REQUEST_CODE_STAR_SCAN.
                    startActivityForResult(new Intent(getContext(), CaptureActivity.class), REQUEST_CODE_STAR_SCAN);
                }
                break;
            case REQUEST_CODE_STAR_FACE://打开摄像头
                if (ActivityCompat.checkSelfPermission(getContext(), Manifest.permission.CAMERA)
                        != PackageManager.PERMISSION_GRANTED) {
                    requestPermissions(new String[]{Manifest.permission.CAMERA}, REQUEST_CODE_STAR_SCAN);
                } else {
                    // The face capture screen is opened with the host activity and this fragment's
                    // simple class name.
                    FaceCaptureActivity2.openFaceCapture(getActivity(), this.getClass().getSimpleName());
                }
                break;
            case REQUEST_CODE_STAR_SEARCH:
                // Both storage permissions are required; if either is missing, both are requested
                // together.
                if (ActivityCompat.checkSelfPermission(getContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        != PackageManager.PERMISSION_GRANTED ||
                        ActivityCompat.checkSelfPermission(getContext(), Manifest.permission.READ_EXTERNAL_STORAGE)
                                != PackageManager.PERMISSION_GRANTED) {
                    requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,
                            Manifest.permission.READ_EXTERNAL_STORAGE}, REQUEST_CODE_STAR_SEARCH);
                } else {
                    startActivity(new Intent(getContext(), SearchActivity.class));
                }
                break;
            default:
                break;

        }
    }

    /**
     * Scanned text and the client name returned by queryQr are kept in fields, so
     * validateLoginUser can later pass them on to ScanLoginActivity.
     */
    String content = "";
    String clientName = "";

    /**
     * QR码回调
     *
     * @param requestCode
     * @param resultCode
     * @param data
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful scan result is handled; cancelled scans and any other request code
        // fall through to the superclass call alone.
        if (requestCode == REQUEST_CODE_STAR_SCAN && resultCode == Activity.RESULT_OK) {
            content = "";
            content = data.getStringExtra("codedContent");
            if (content == null || content.equals("")) {
                showToast(getResources().getString(R.string.module_main_HomeFragment_nocode));
                return;
            }
            // Text starting with "http", which also covers "https", opens directly as a web page
            // with empty appName and type.
            if (content.startsWith("http")) {
                Intent intent = new Intent(getContext(), ModuleWebActivity.class);
                intent.putExtra("url", this.content);
                intent.putExtra("appName", "");
                intent.putExtra("type", "");
                startActivity(intent);
                return;
            }
            // Brace-wrapped text is treated as JSON; only a "type_code" of "FSOCR" leads anywhere,
            // and any other JSON or a parse failure returns without calling queryQr.
            if (content.startsWith("{") && content.endsWith("}")) {
                try {
                    JSONObject jsonObject = new JSONObject(content);
                    //OCR二维码
                    if(jsonObject.has("type_code")) {
                        String typeCode = jsonObject.getString("type_code");
                        if (typeCode.equals("FSOCR")) {
                            String userStatus = getKey("userStatus");
                            // The OCR screen receives the whole scanned JSON and opens only for
                            // status "3".
                            if (userStatus.equals("2")) {
                                showToast(getResources().getString(R.string.module_main_HomeFragment_shenhezhong));
                            } else if (userStatus.equals("1")) {
                                showDialog();
                            } else if (userStatus.equals("3")) {
                                Intent intent1 = new Intent(getContext(), OcrStartActivity.class);
                                intent1.putExtra("json", this.content);
                                startActivity(intent1);
                            }
                            return;
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return;
            }
            // Any remaining text is sent to the server as a login uuid.
            queryQr(content);
        }
    }

    /**
     * 调扫码接口
     */
    public void queryQr(String uuid) {
        // Looks up a scanned uuid with the access token and routes by the returned "securityLevel"
        // prefix.
        Map<String, Object> params = new HashMap<>();
        params.put("uuid", uuid);
        showProgress();
        addDisposable(
                requestTask.queryQr(params, getKey("access_token"))
                        .subscribeWith(new DisposableObserver<Map>() {

                            @Override
                            public void onNext(Map bean) {
                                hideProgress();
                                try {
                                    if (bean != null) {
                                        // A response whose "success" is true must carry
                                        // data.clientName and data.securityLevel; a missing key or
                                        // a wrong type throws, and the catch below only prints it,
                                        // so no toast appears.
                                        if ((Boolean) bean.get("success")) {
                                            Map<String, Object> map = (Map<String, Object>) bean.get("data");
                                            clientName = map.get("clientName").toString();
                                            String securityLevel = map.get("securityLevel").toString();
                                            // A level starting with "B", such as "B2", needs
                                            // status "3" and goes to face preparation; a level
                                            // starting with "A" goes straight to scan login
                                            // whatever the status; any other level shows the
                                            // no-code toast.
                                            if (securityLevel.startsWith("B")) {
                                                String userStatus = getKey("userStatus");
                                                if (userStatus.equals("2")) {
                                                    showToast(getResources().getString(R.string.module_main_HomeFragment_shenhezhong));
                                                } else if (userStatus.equals("1")) {
                                                    showDialog();
                                                } else if (userStatus.equals("3")) {
                                                    Intent intent = new Intent(getContext(), FacePrepareActivity.class);
                                                    intent.putExtra("content", content);
                                                    intent.putExtra("clientName", clientName);
                                                    startActivity(intent);
                                                }
                                            } else if (securityLevel.startsWith("A")) {
                                                Intent intent1 = new Intent(getContext(), ScanLoginActivity.class);
                                                intent1.putExtra("content", content);
                                                intent1.putExtra("clientName", clientName);
                                                startActivity(intent1);
                                            } else {
                                                showToast(getResources().getString(R.string.module_main_HomeFragment_nocode));
                                            }
                                        } else {
                                            // On an unsuccessful response the server's "msg" text
                                            // is shown as is.
                                            showToast(bean.get("msg").toString());

                                        }
                                    } else {
                                        showToast(getResources().getString(R.string.module_main_HomeFragment_nocode));
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }


                            }

                            @Override
                            public void onError(Throwable e) {
                                // A network error only hides the progress dialog and shows nothing
                                // to the user.
                                hideProgress();

                            }

                            @Override
                            public void onComplete() {
                                hideProgress();

                            }
                        })

        );
    }

    /**
     * 获取用户基本信息
     */
    public void loginInfo(String type) {
        // type "1" shows a progress dialog and afterwards navigates to a verification screen; any
        // other value, such as "" from pull-to-refresh, only refreshes the stored profile.
        HashMap<String, Object> paramas = new HashMap<>();
        if (type.equals("1")) {
            showProgress();
        }

        addDisposable(
                requestTask.loginInfo(paramas, getKey("access_token"))
                        .subscribeWith(new DisposableObserver<Map>() {

                            @Override
                            public void onNext(Map bean) {
                                hideProgress();
                                // Every result ends the refresh state and fades the top bar back
                                // in, whether the call came from a refresh or not.
                                nestedScrollView.finishRefresh(true);
                                topVisibilyAnim();
                                if (bean != null) {
                                    try {
                                        if ((Boolean) bean.get("success")) {
                                            Map<String, Object> map = (Map<String, Object>) bean.get("data");
                                            Map<String, Object> user = (Map<String, Object>) map.get("user");
                                            // Numeric fields are cast to Double and stored as
                                            // integer strings, e.g. 3.0 becomes "3", which is the
                                            // form that the equals checks on "userStatus"
                                            // elsewhere expect.
                                            Double isVerified = (Double) user.get("isVerified");
                                            putKey("isVerified", String.valueOf(isVerified.intValue()));
                                            Double isFace = (Double) user.get("isFace");
                                            putKey("isFace", String.valueOf(isFace.intValue()));
                                            // If any field is missing, toString or the cast
                                            // throws, and the remaining puts are skipped while
                                            // keys already written keep their new values.
                                            putKey("realName", user.get("realName").toString());
                                            putKey("corpName", user.get("corpName").toString());
                                            putKey("email", user.get("email").toString());
                                            putKey("phone", user.get("phone").toString());
                                            putKey("usci", user.get("usci").toString());
                                            putKey("hireDate", user.get("hireDate").toString());
                                            putKey("workNo", user.get("workNo").toString());
                                            Double userStatus = (Double) user.get("userStatus");
                                            putKey("userStatus", String.valueOf(userStatus.intValue()));
                                            putKey("avatar", user.get("avatar").toString());
                                            Log.d("avatar=========2222", user.get("avatar").toString());
                                            putKey("vendorCode", user.get("vendorCode").toString());
                                            Double roleType = (Double) user.get("roleType");
                                            putKey("roleType", String.valueOf(roleType.intValue()));
                                            putKey("account", user.get("account").toString());
                                            Double isIm = (Double) user.get("isIm");
                                            putKey("isIm", String.valueOf(isIm.intValue()));
                                            // Runs after "userStatus" has been stored, so the
                                            // notice reflects the fresh status even if a later
                                            // field fails.
                                            setStatusText();
                                            String confirmRemark = user.get("confirmRemark").toString().trim();
                                            putKey("confirmRemark", confirmRemark);
                                            Double cropStatus = (Double) user.get("cropStatus");
                                            putKey("cropStatus", String.valueOf(cropStatus.intValue()));

                                            String infoConfirmRemark = user.get("infoConfirmRemark").toString().trim();
                                            putKey("infoConfirmRemark", infoConfirmRemark);
                                            Double infoStatus = (Double) user.get("infoStatus");
                                            putKey("infoStatus", String.valueOf(infoStatus.intValue()));

                                            // cropStatus -2 opens the company result screen as
                                            // type "1" with confirmRemark; otherwise infoStatus 1
                                            // opens it as type "2" with infoConfirmRemark;
                                            // otherwise the verification screen opens.
                                            if (type.equals("1")) {
                                                if (cropStatus == -2) {
                                                    Intent intent1 = new Intent(getContext(), AuthenCompanyResultActivity.class);
                                                    intent1.putExtra("type", "1");
                                                    intent1.putExtra("confirmRemark", confirmRemark);
                                                    startActivity(intent1);
                                                } else if (infoStatus == 1) {
                                                    Intent intent2 = new Intent(getContext(), AuthenCompanyResultActivity.class);
                                                    intent2.putExtra("type", "2");
                                                    intent2.putExtra("confirmRemark", infoConfirmRemark);
                                                    startActivity(intent2);
                                                } else {
                                                    startActivity(new Intent(getContext(), AuthenticationActivity.class));
                                                }
                                            }
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            }

                            @Override
                            public void onError(Throwable e) {
                                hideProgress();
                                // A failure marks the refresh as unsuccessful but still restores
                                // the top bar.
                                nestedScrollView.finishRefresh(false);
                                topVisibilyAnim();
                            }

                            @Override
                            public void onComplete() {
                                // onComplete follows onNext on a normal finish, so the refresh is
                                // finished and the fade is started a second time.
                                nestedScrollView.finishRefresh(true);
                                topVisibilyAnim();
                            }
                        })

        );
    }

    /**
     * Meeting id, password and create flag reach CallMeetingActivity through its static fields,
     * which are set before startActivity; the intent itself carries only an empty callID.
     */
    public void enterMeetingActivity(int iMeetingID, String strPwd, boolean m_bCreate) {
        Intent intent = new Intent(getContext(), CallMeetingActivity.class);
        CallMeetingActivity.mMeetID = iMeetingID;
        CallMeetingActivity.mMeetPswd = strPwd;
        CallMeetingActivity.mBCreateMeeting = m_bCreate;
        intent.putExtra("callID", "");
        startActivity(intent);
    }


    /**
     * 设置模块
     */
    private void setModule() {
        // Each lately item shows only its name, taken from latelyAppBeans at the bound position.
        latelyAdapter = new CommAdapter<AppApiBean>(latelyAppBeans, R.layout.module_main_home_lately_item) {
            @Override
            public void setView(ViewHolder holder, int position, Context context) {
                TextView name = (TextView) holder.getConverView().findViewById(R.id.home_lately_item_name);
                ImageView more = (ImageView) holder.getConverView().findViewById(R.id.home_lately_item_more);
                name.setText(latelyAppBeans.get(position).getApiName());
            }
        };

        latelyModule.setAdapter(latelyAdapter);


        latelyModule.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int postion, long l) {
                // Clicks are mapped by position, so reordering latelyAppBeans changes which action
                // each tile runs.
                if (postion == 0) {
                    loginInfo("1");
                } else if (postion == 1) {
                    openPermission(REQUEST_CODE_STAR_SCAN);
                } else if (postion == 2) {
                    Intent intent = new Intent(getContext(), OcrStartActivity.class);
                    startActivity(intent);
                }
            }
        });

        // Each mine item shows the map's appName and loads its appIcon URL with memory and disk
        // caching turned off, so the icon is fetched again on every bind.
        mineAdapter = new CommAdapter<Map>(appList, R.layout.module_main_home_mine_item) {
            @Override
            public void setView(ViewHolder holder, int position, Context context) {
                TextView name = (TextView) holder.getConverView().findViewById(R.id.home_mine_item_name);
                ImageView more = (ImageView) holder.getConverView().findViewById(R.id.home_mine_item_more);
                name.setText(appList.get(position).get("appName").toString());
                Glide.with(context)
                        .load(appList.get(position).get("appIcon").toString())
                        .skipMemoryCache(true)
                        .diskCacheStrategy(DiskCacheStrategy.NONE)
                        .into(more);
            }
        };

        mineModule.setAdapter(mineAdapter);


        mineModule.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int postion, long l) {
                // Same status rule as the message counters; only status "3" opens the app.
                String userStatus = getKey("userStatus");
                if (userStatus.equals("2")) {
                    showToast(getResources().getString(R.string.module_main_HomeFragment_shenhezhong));
                } else if (userStatus.equals("1")) {
                    showDialog();
                } else if (userStatus.equals("3")) {
                    Intent intent = new Intent(getContext(), ModuleWebActivity.class);
                    // The access token is appended as a query string, so an appUrl of "/a" with
                    // token T opens "/a?token=T".
                    intent.putExtra("url", appList.get(postion).get("appUrl").toString() + "?token=" + getKey("access_token"));
                    intent.putExtra("appName", appList.get(postion).get("appName").toString());
                    startActivity(intent);
                }
            }
        });
    }

    /**
     * The dialog is created once and reused, and its text, colours and buttons are set again on
     * every show.
     */
    public void showDialog() {
        if (normalDialog == null)
            normalDialog = new NormalDialog(getContext());
        normalDialog.dividerColor(getAppColor(R.color.color_4579E3));
        normalDialog.content(getResources().getString(R.string.module_main_HomeFragment_gotoauthen))
                .style(0)
                .titleTextSize(23)
                .title("")
                .dividerColor(getAppColor(R.color.color_dialog_dividerColor))
                .titleTextColor(getAppColor(R.color.color_dialog_titleTextColor))
                .titleLineColor(getAppColor(R.color.color_dialog_titleLineColor));
        normalDialog.btnNum(2);
        normalDialog.btnText(getResources().getString(R.string.module_main_dialog_cancel), getResources().getString(R.string.module_main_dialog_confirm));
        // The first button only dismisses; the second reloads the profile with type "1", which
        // opens the matching verification screen once the response arrives.
        normalDialog.setOnBtnClickL(new OnBtnClickL() {
                                        @Override
                                        public void onBtnClick() {
                                            normalDialog.dismiss();
                                        }
                                    },
                new OnBtnClickL() {
                    @Override
                    public void onBtnClick() {
                        loginInfo("1");
                        normalDialog.dismiss();
                    }
                });
        // With both cancel options off, only the two buttons can close the dialog.
        normalDialog.setCancelable(false);
        normalDialog.setCanceledOnTouchOutside(false);
        normalDialog.show();
    }

    /**
     * 获取模块数据
     */
    public void getMineData() {
        // Builds eight labelled beans and adds five of them to mineAppBeans in the order of the
        // add calls below; the mine grid itself is fed from appList.
        mineAppBeans.clear();
        AppApiBean appApiBean1 = new AppApiBean();
        appApiBean1.setApiName("采购单");
        AppApiBean appApiBean2 = new AppApiBean();
        appApiBean2.setApiName("送货单");
        AppApiBean appApiBean3 = new AppApiBean();
        appApiBean3.setApiName("对账单");
        AppApiBean appApiBean4 = new AppApiBean();
        appApiBean4.setApiName("询价单");

        AppApiBean appApiBean5 = new AppApiBean();
        appApiBean5.setApiName("发票确认");
        AppApiBean appApiBean6 = new AppApiBean();
        appApiBean6.setApiName("资产活化");
        AppApiBean appApiBean7 = new AppApiBean();
        appApiBean7.setApiName("商城");
        AppApiBean appApiBean8 = new AppApiBean();
        appApiBean8.setApiName("单据签核");

        mineAppBeans.add(appApiBean4);
        mineAppBeans.add(appApiBean1);
        mineAppBeans.add(appApiBean2);
        mineAppBeans.add(appApiBean3);
        mineAppBeans.add(appApiBean8);

    }

    public void getLatelyData() {
        // Rebuilds the lately list with two entries, the verification tile at position 0 and the
        // face-scan tile at position 1, which match the click handling in setModule.
        latelyAppBeans.clear();
        AppApiBean appApiBean1 = new AppApiBean();
        appApiBean1.setApiName(getResources().getString(R.string.module_main_shimingrenzheng));

        AppApiBean appApiBean3 = new AppApiBean();
        appApiBean3.setApiName(getResources().getString(R.string.module_main_HomeFragment_scanface));

        AppApiBean appApiBean5 = new AppApiBean();
        appApiBean5.setApiName("OCR");
        latelyAppBeans.add(appApiBean1);
        latelyAppBeans.add(appApiBean3);
    }


    //人脸识别
    private void validateLoginUser(String imgUrl, String filePath) {
        // Asks the server which user the face image at imgUrl belongs to; code 200 with data equal
        // to the stored "user_id" uploads the local photo and opens scan login with the saved
        // content and clientName.
        FaceLoginTask faceLoginTask = new FaceLoginTask();
        addDisposable(faceLoginTask.getUserId(imgUrl, getKey("access_token"))
                .subscribeWith(new NetworkObserver<Map>(getContext(),true) {
                    @Override
                    public void onSuccess(Map map) {
                        if (map.get("code") != null && (Double) map.get("code") == 200) {
                            if (getKey("user_id").equals(map.get("data"))) {
                                uploadFile(filePath);
                                Intent intent = new Intent(getContext(), ScanLoginActivity.class);
                                intent.putExtra("content", content);
                                intent.putExtra("clientName", clientName);
                                startActivity(intent);
                            } else {
                                // A different user id gives error 107 with the returned id, code
                                // 499 gives 108, and any other code gives 109 with the server
                                // message.
                                showToast("ErrCode=107,人脸识别工号="+map.get("data")+",GSCM=" + getResources().getString(R.string.module_main_HomeFragment_rescan));
                            }
                        } else if (map.get("code") != null && (Double) map.get("code") == 499) {
                            showToast("ErrCode=108,GSCM=" + map.get("msg").toString());
                        } else {
                            showToast("ErrCode=109,GSCM=" + map.get("msg").toString());
                        }
                        // The face capture screen is closed after every success response,
                        // whichever branch ran, and also in onError.
                        FaceCaptureActivity2.closeFaceCapture(this.getClass());
                    }

                    @Override
                    public void onError(ResultException e) {
                        showToast("ErrCode=110,GSCM=" + e.getMessage());
                        FaceCaptureActivity2.closeFaceCapture(this.getClass());
                    }
                })
        );
    }


    /**
     * 上传文件方法
     */
    public void uploadFile(String filePath) {
        // A null path skips the upload entirely.
        if (null == filePath) {
            return;
        }
        FaceLoginTask faceLoginTask = new FaceLoginTask();
        //获取bitmap
        Bitmap bitmap = BitmapUtils.getBitmap(filePath);
        //调接口
        addDisposable(faceLoginTask.uploadFaceImg(bitmap, getKey("access_token"))
                .subscribeWith(new NetworkObserver<Map>(getContext(), false) {


                    @Override
                    public void onSuccess(Map stringResult) {
                        Log.d(TAG, "onSuccess: 上传成功");
                    }

                    @Override
                    public void onError(ResultException e) {
                        Log.d(TAG, "onSuccess: 上传失败" + e.getMessage());
                    }
                })
        );
    }

    private void userApps() {
        // Requests page 1 with 16 items per page, so the mine grid shows at most the first 16
        // apps.
        Map<String, Object> params = new HashMap<>();
        params.put("current", 1);
        params.put("size", 16);
        addDisposable(requestTask.userApps(params, getKey("access_token"))
                .subscribeWith(new NetworkObserver<Map>(getContext(), false) {

                    @Override
                    public void onSuccess(Map map) {
                        // A null body, a non-200 code or a null data map leaves the current list
                        // unchanged.
                        if (map == null) return;
                        if (map.get("code") != null && (Double) map.get("code") == 200) {
                            Map dataMap = (Map) map.get("data");
                            if (dataMap == null) return;
                            try {
                                // The list is cleared before records are added; if "records" is
                                // missing, addAll throws after the clear, so appList is left empty
                                // and the adapter is not notified.
                                if (dataMap.size() > 0) {
                                    appList.clear();
                                    List records = (List) dataMap.get("records");
                                    appList.addAll(records);
                                    mineAdapter.notifyDataSetChanged();
                                }
                            }catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }

                    @Override
                    public void onError(ResultException e) {
                        // Unlike queryQr, errors here are shown to the user through
                        // showExceptionMsg.
                        showExceptionMsg(e);
                    }
                })
        );
    }

    @Override
    public void onStart() {
        super.onStart();
        // The isRegistered check keeps repeated onStart calls from registering twice, which
        // EventBus would reject; unregistering happens only in onDestroy, so the subscription
        // lasts across stop and start.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveMsg(EventResult eventResult) {
    }

    @Override
    protected int setLayout() {
        return R.layout.module_main_fragment_home;
    }
}
