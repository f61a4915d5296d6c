/*
 * Hosts one web page in a WebView and bridges it to native features such as scanning, photo and
 * video capture with upload, file download, OCR, chat, calls and meetings. The page calls the
 * "android" JavaScript interface, mostly main(json). Requests are posted to the main-thread
 * handler, which dispatches them on the "fun" field. Results go back to the page by loading
 * "javascript:" URLs, either to fixed functions (getInfoFromApp, finishOcr) or to the function
 * name last stored in callback. Per-page state (jsonString, h5Json, callback, jsonArray,
 * userArray) is filled from page requests and cleared on every back navigation inside the WebView,
 * so one page's contacts and callback are not reused by the previous page.
 */
package com.brivanex.ecenter.activity.module;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import butterknife.BindView;

import com.jalnefen.buildtools.util.BitmapUtils;
import com.jalnefen.buildtools.util.StatusBarUtil;
import com.jalnefen.buildtools.util.Utils;
import com.jalnefen.buildtools.view.dialog.BottomPopupWindow;
import com.hyphenate.EMCallBack;
import com.hyphenate.chat.EMClient;
import com.brivanex.ecenter.R;
import com.brivanex.ecenter.activity.ocr.OcrStartActivity;
import com.brivanex.ecenter.application.ECApplication;
import com.brivanex.ecenter.base.MainBaseActivity;
import com.brivanex.ecenter.chatuidemo.DemoHelper;
import com.brivanex.ecenter.chatuidemo.db.DemoDBManager;
import com.brivanex.ecenter.chatuidemo.ui.ChatActivity;
import com.brivanex.ecenter.qualerex.CallMeetingActivity;
import com.brivanex.ecenter.net.NetworkObserver;
import com.brivanex.ecenter.net.RequestTask;
import com.brivanex.ecenter.net.exception.ResultException;
import com.brivanex.ecenter.tools.MD5Util;
import com.brivanex.ecenter.tools.SoftHideKeyBoardUtil;
import com.brivanex.ecenter.tools.TakePhotoTools;
import com.brivanex.ecenter.tools.SHA1Util;
import com.brivanex.ecenter.videocamere.VideoActivity;
import com.zxing.android.CaptureActivity;

import io.reactivex.observers.DisposableObserver;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import ld.app.dialog.listener.OnBtnClickL;
import ld.app.dialog.widget.NormalDialog;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Screen that loads the "url" extra and serves the page's native requests; the layout comes from
 * setLayoutId, views are bound by field annotations, and initView runs before initData.
 */
public class ModuleWebActivity extends MainBaseActivity {

    private final static String MODULE_URL = "file:///android_asset/testcarema.html";
    private final static String TEST_URL = "http://10.202.128.197:8089/";
    private final static String TEST_URL1 = "http://10.130.2.22:8088";

    @BindView(R.id.root_layout)
    RelativeLayout rootLayout;
    @BindView(R.id.module_main_webview)
    WebView mWebView;
    @BindView(R.id.top_layout)
    RelativeLayout topLayout;
    @BindView(R.id.bar_tv_title)
    TextView titleTv;
    @BindView(R.id.bar_ib_back)
    ImageButton backBtn;
    @BindView(R.id.bar_ib_closed)
    ImageButton closedBtn;
    @BindView(R.id.bar_ib_menu)
    ImageButton rightBtn;
    @BindView(R.id.bar_ib_scan)
    ImageButton scanBtn;

    /**
     * Dimming overlay shown while the contact popup is open; it is hidden by tapping it or after
     * any popup entry is handled.
     */
    @BindView(R.id.back_layotu)
    View backLayout;
    /**
     * Passed to setWaterBg in initView.
     */
    @BindView(R.id.tv_water)
    TextView tvWater;
    /**
     * Page address from the "url" extra. It is loaded once in initData, and its host is compared
     * against every link the page follows.
     */
    private String url = "";
    private String appName = "";
    private String apiName = "";
    private String userId = "";
    /**
     * "type" extra; when it equals "order", showBtn always hides the right button and ignores the
     * page's configuration.
     */
    private String type = "";
    /**
     * Raw configuration JSON from the last showRightButton request, forwarded unchanged to
     * IMObjectActivity when several contacts are offered.
     */
    private String jsonString = "";
    /**
     * Text of the "orderInfo" object from the page configuration, sent as "h5Data" to
     * ChatActivity.
     */
    private String h5Json = "";
    /**
     * Request codes shared by startActivityForResult, openPermission and onActivityResult;
     * REQUEST_CODE_VIDEO also doubles as a handler message code.
     */
    private final static int REQUEST_CODE_SCAN = 5005;
    private final static int REQUEST_CODE_VIDEO = 5004;
    private final static int REQUEST_CODE_PHOTO = 5006;
    private final static int REQUEST_CODE_OCR = 5011;
    /**
     * MESSAGE_TOKEN (and what 0 from the broadcast) makes the handler send the token JSON,
     * MESSAGE_RIGHT applies a button configuration, and MESSAGE_MAIN carries a generic page
     * request.
     */
    private static final int MESSAGE_TOKEN = 5007, MESSAGE_RIGHT = 5008, MESSAGE_MAIN = 5009, MESSAGE_PHONE = 5010;
    /**
     * Created in initData; used by getFileUrl for decryption and by putFile for uploads.
     */
    RequestTask requestTask;
    /**
     * Replaced by a new PopupWindow on each showPopupWindow call; the right button opens one only
     * when none is showing.
     */
    private PopupWindow mPopWindow;

    /**
     * Registered in initView and unregistered in onDestroy; the two calls must stay paired.
     */
    public HtmlReceiver htmlReceiver;
    /**
     * Broadcast action that makes the page receive the token JSON again through getjson.
     */
    public static final String HTML_RECEIVER_CODE = "html_receiver_code";

     /**
      * "functions" list from the page configuration; the values 1 to 4 pick which popup entries
      * are shown, and null or empty shows all four.
      */
     JSONArray jsonArray;
    /**
     * "conversationList" from the page configuration. A single entry lets popup actions target
     * that contact directly; more than one sends the user to IMObjectActivity to choose.
     */
    JSONArray userArray;

    /**
     * Codes for a video or voice call with one contact (REQUEST_CALL_VIDEO, REQUEST_CALL_VOICE) or
     * with a choice among several (the ...2 variants); they are only used as openPermission cases.
     */
    private final static int REQUEST_CALL_VIDEO = 5012;
    private final static int REQUEST_CALL_VIDEO2 = 5014;

    private final static int REQUEST_CALL_VOICE = 5013;
    private final static int REQUEST_CALL_VOICE2 = 5015;

    /**
     * Created lazily by takeCall and reused for later calls.
     */
    NormalDialog normalDialog;
    /**
     * Bottom sheet built once in initSelector that offers camera, gallery or cancel.
     */
    BottomPopupWindow popupWindow;
    /**
     * Set to CAMERA_H5 and IMAGE_H5 when the photo sheet is shown, and reset to 0 by cancel.
     * photo1 only opens the camera while curCamera is CAMERA_H5, and pickPhoto passes curImage as
     * the gallery request code.
     */
    public int curCamera = 0;
    public int curImage = 0;
    /**
     * Request codes under which camera and gallery results come back to onActivityResult.
     */
    public static final int CAMERA_H5 = 500;
    public static final int IMAGE_H5 = 501;
    /**
     * imagePath holds the file path returned by TakePhotoTools.takePhoto; it is read when the
     * CAMERA_H5 result arrives.
     */
    private String imagePath = "", videoPath = "";
    private File curImageFile;
    /**
     * Name of the page's JavaScript function that receives scan and upload results. It is replaced
     * only when a main request carries a "callback" key, and it is cleared on back navigation.
     */
    String callback = "";

    @Override
    protected int setLayoutId() {
        return R.layout.module_main_webview;
    }

    @Override
    protected void initView() {
        // Makes the status bar transparent before the title bar is configured.
        StatusBarUtil.setStatusBarStyle(this, Color.TRANSPARENT, true, false);
        setWaterBg(tvWater);
        // Extras may be missing, so url, appName and type can be null; appName is only the initial
        // title until the page reports its own.
        if (getIntent() != null) {
            url = getIntent().getStringExtra("url");
            appName = getIntent().getStringExtra("appName");
            type = getIntent().getStringExtra("type");

            topLayout.setVisibility(View.VISIBLE);
            titleTv.setText(appName);

            // Three fixed pages hide the close button, which leaves only back navigation.
            if (url!=null&&url.equals("https://www.vendor.example/protocol1.html")){
                closedBtn.setVisibility(View.GONE);
            }
            if (url!=null&&url.equals("https://www.vendor.example/about1.html")){
                closedBtn.setVisibility(View.GONE);
            }
            if (url!=null&&url.equals("https://www.vendor.example/authconfirm.html")){
                closedBtn.setVisibility(View.GONE);
            }
        }

        // With WebView history, the back button clears the page's popup, scan button and stored
        // configuration before going back, so the previous page starts with no callback or
        // contacts. Without history, it finishes the screen.
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mWebView.canGoBack()) {
                    rightBtn.setVisibility(View.GONE);
                    scanBtn.setVisibility(View.GONE);
                    jsonString = "";
                    h5Json = "";
                    callback = "";
                    jsonArray = null;
                    userArray = null;
                    mWebView.goBack();
                }else {
                    finish();
                }
            }
        });
        closedBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ModuleWebActivity.this.finish();
            }
        });
        rightBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Guards against stacking a second popup over one that is already showing.
                if (mPopWindow == null || !mPopWindow.isShowing()) {
                    showPopupWindow();
                }
            }
        });
        // Tapping the overlay only hides the overlay; the popup itself closes through its
        // outside-touch setting.
        backLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                backLayout.setVisibility(View.GONE);
            }
        });

        // The receiver is registered before the page loads, so a broadcast that arrives early
        // still triggers getjson on the main thread.
        IntentFilter myIntentFilter = new IntentFilter();
        myIntentFilter.addAction(HTML_RECEIVER_CODE);
        htmlReceiver = new HtmlReceiver();
        registerReceiver(htmlReceiver, myIntentFilter);

        scanBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Scanning from the title bar goes through the camera permission check; scanCode
                // from the page starts the scanner directly.
                openPermission(REQUEST_CODE_SCAN);
            }
        });

    }


    @Override
    protected void initData() {
        // Created before the page loads so that file requests coming from the page always find a
        // RequestTask.
        requestTask = new RequestTask();
        WebSettings webSettings = mWebView.getSettings();

        //自适应屏幕
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setDefaultTextEncodingName("UTF-8");
        webSettings.setAllowContentAccess(true);
        // Local file access stays on, but file URLs may neither read other files nor reach other
        // origins.
        webSettings.setAllowFileAccess(true);
        webSettings.setAllowFileAccessFromFileURLs(false);
        webSettings.setAllowUniversalAccessFromFileURLs(false);
        // JavaScript must be on for the "android" bridge and for the "javascript:" URLs this
        // screen loads to return results.
        webSettings.setJavaScriptEnabled(true);

        webSettings.setSupportZoom(false);
        // Pages are always fetched from the network and never served from the WebView cache.
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);

        // The marker is appended to the default user agent with no separator, which lets pages
        // detect this app.
        String userAgent = webSettings.getUserAgentString();
        userAgent = userAgent + "minmaxcloud-android";
        webSettings.setUserAgentString(userAgent);

        // The interface is added before loadUrl so that the first page can already call
        // window.android.
        mWebView.addJavascriptInterface(new JsInterface(), "android");
        mWebView.loadUrl(url);
        // The progress indicator stays up until onProgressChanged reports 100.
        showProgress();
        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // Both this callback and onPageFinished copy a non-empty page title into the bar,
                // whichever fires with a title first; empty titles keep the previous text.
                if (newProgress == 100) {
                    hideProgress();
                    String title = view.getTitle();
                    if(!TextUtils.isEmpty(title)) {
                        titleTv.setText(title);
                    }
                }
            }
        });
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                String title = view.getTitle();
                if(!TextUtils.isEmpty(title)) {
                    titleTv.setText(title);
                }
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if(url.startsWith("tel:")) { // 当前为拨号栏连接，自动打开拨号软件
                    try {
                        // call() 会自行加上 "tel:" 前缀，这里只传号码
                        call(url.substring("tel:".length()));
                    } catch (Exception ex) {
                        // 这里其实主要监听是否正在跳转，不管拨号成功不成功，都属处理了该动作，所以直接返回true
                    }
                    // Returning true stops the WebView from trying to load the tel: URL itself,
                    // whether or not dialing started.
                    return true;
                }
                // Hostless links and links to the same host as the loaded page stay in the
                // WebView. For example, with the page on host A, a link to host A loads here,
                // while a link to host B opens in an external viewer through ACTION_VIEW.
                Uri target = Uri.parse(url);
                if (target.getHost() != null && !target.getHost().equals(Uri.parse(ModuleWebActivity.this.url).getHost())) {
                    // 其他站点的页面交给浏览器打开，"android" 接口（令牌、相机、下载）只留给本模块的页面
                    startActivity(new Intent(Intent.ACTION_VIEW, target));
                    return true;
                }
                // Same-host links fall through to the default behaviour and load inside this
                // WebView.
                return super.shouldOverrideUrlLoading(view, url);
            }
        });
        SoftHideKeyBoardUtil.assistActivity(this);
        // The bottom sheet must exist before any getImage request reaches
        // openPermission(REQUEST_CODE_PHOTO), which shows it.
        initSelector();
    }

    /**
     * Every page request ends up here on the main thread. JavascriptInterface methods run on a
     * WebView background thread, while the views and the WebView must be touched only on the main
     * thread.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            // what 0 comes from HtmlReceiver and MESSAGE_TOKEN from getToken; both send the stored
            // credentials to getInfoFromApp.
            if (msg.what == 0  || msg.what ==MESSAGE_TOKEN){
                getjson();
            }else if ( msg.what == MESSAGE_RIGHT){
                // The raw JSON is kept so the popup can forward it to IMObjectActivity.
                jsonString=(String) msg.obj;
                showBtn(jsonString);
            }else if ( msg.what == MESSAGE_MAIN){
                try {
                    String jsonS=(String) msg.obj;
                    // Malformed JSON or a missing "fun" throws, and the catch below drops the
                    // request after printing the stack trace.
                    JSONObject jsonObject=new JSONObject(jsonS);
                    String funString=jsonObject.getString("fun");

                    // "callback" is optional. A request without it leaves the earlier value in
                    // place; for example, getImage with callback "onUp" followed by showScan
                    // without one still delivers the upload to onUp.
                    if (jsonObject.has("callback")){
                        callback =  jsonObject.getString("callback");
                    }
                    if (funString.equals("getToken")){
                        getjson();
                    }else if (funString.equals("showRightButton")){
                        // When it arrives through main, the whole message, including its "fun"
                        // key, is treated as the button configuration.
                        jsonString=(String) msg.obj;
                        showBtn(jsonString);
                    }else if (funString.equals("getFileUrl")){
                        // "encryptedFileUrl" is required; getString throws when it is absent, and
                        // the request is dropped.
                        String encryptedFileUrl = jsonObject.getString("encryptedFileUrl");
                        getFileUrl(encryptedFileUrl);
                    }else  if (funString.equals("getFileUrl2")){
                        // Without "params" nothing happens; missing fileUrl or fileName inside it
                        // default to empty strings, which are still passed on to the download
                        // screen.
                        if (jsonObject.has("params")) {
                            JSONObject params = jsonObject.getJSONObject("params");
                            String fileUrl ="" ;
                            String fileName="" ;

                            if (params.has("fileUrl")){
                                fileUrl = params.getString("fileUrl");
                            }
                            if (params.has("fileName")){
                                fileName = params.getString("fileName");
                            }
                            getFileUrl2(fileName,fileUrl);
                        }
                    }else if (funString.equals("getImage")){
                        // getImage and getVideo go through the permission check first and only
                        // then show the photo sheet or open the recorder.
                        openPermission(REQUEST_CODE_PHOTO);
                    }else if (funString.equals("getVideo")){
                        openPermission(REQUEST_CODE_VIDEO);
                    }else if (funString.equals("showScan")){
                        scanBtn.setVisibility(View.VISIBLE);
                    }else if (funString.equals("hideScan")){
                        scanBtn.setVisibility(View.GONE);
                    }else if (funString.equals("startOcr")){
                        if (jsonObject.has("params")) {
                          // getString also accepts an object value and returns its JSON text,
                          // which startOcr then checks for surrounding braces.
                          String ocrParams  = jsonObject.getString("params");
                            if (ocrParams != null && !ocrParams.equals("")) {
                                startOcr(ocrParams);
                            }else {
                                // An empty "params" string shows the system-error toast instead of
                                // starting OCR.
                                showToast(getResources().getText(R.string.module_main_ModuleWebActivity_systemerror).toString());
                            }
                        }
                    } else if (funString.equals("close")){
                        finish();
                    }
                    } catch (Exception e) {
                    e.printStackTrace();
                }

            } else if ( msg.what == REQUEST_CODE_VIDEO){
                // Posted by JsInterface.takePhoto; it opens the video recorder directly, whereas
                // getVideo reaches it through openPermission.
                takeVideo();
            }

        }
    };

    /**
     * Receives HTML_RECEIVER_CODE broadcasts and hands them to the handler as what 0, which
     * results in getjson running on the main thread.
     */
    public class HtmlReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals(HTML_RECEIVER_CODE)) {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            handler.sendEmptyMessage(0);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }).start();
            }
        }
    }

    /**
     * Methods the page calls as window.android.*. Each of them, except scanCode, only posts a
     * message, and the work happens in the handler on the main thread.
     */
    public class JsInterface {

        @JavascriptInterface
        public void main(String jsonString) {
            Message message=Message.obtain();
            message.obj=jsonString;
            message.what=MESSAGE_MAIN;
            handler.sendMessage(message);

        }
        @JavascriptInterface
        public void scanCode(){
            Intent i = new Intent(ModuleWebActivity.this,CaptureActivity.class);
            startActivityForResult(i, REQUEST_CODE_SCAN);
        }

        @JavascriptInterface
        public void takePhoto(){
            Message message=Message.obtain();
            message.what=REQUEST_CODE_VIDEO;
            handler.sendMessage(message);

        }

        @JavascriptInterface
        public void getToken() {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        handler.sendEmptyMessage(MESSAGE_TOKEN);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }).start();
        }

        @JavascriptInterface
        public void showRightButton(String jsonString) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        Message message=Message.obtain();
                        message.obj=jsonString;
                        message.what=MESSAGE_RIGHT;
                        handler.sendMessage(message);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }).start();
        }

    }

    /**
     * Builds a new popup with four entries (message, voice, video, meeting) and sets their click
     * handlers and visibility from jsonArray. It then anchors the popup under the right button and
     * shows the overlay. Any exception is printed and nothing is shown.
     */
    private void showPopupWindow() {

        try {
            View popView = LayoutInflater.from(this).inflate(R.layout.module_main_popup_window,null);
            mPopWindow = new PopupWindow(popView);

            mPopWindow.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
            mPopWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);

            LinearLayout xiaoxi = popView.findViewById(R.id.popup_window_xiaoxi);
            xiaoxi.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    try {
                        // userArray is set only by showBtn, so a page that never sent a
                        // configuration gets the "get fail" toast.
                        if (userArray != null) {
                            if (userArray.length() == 1) {
                                // Chat is opened only when both the stored "isIm" is "1" and the
                                // contact's isIm is 1; otherwise the contact's phone is shown in
                                // takeCall's notice dialog.
                                String ownIsIm =  getKey("isIm");
                                JSONObject jsonObject = userArray.getJSONObject(0);
                                int contactIsIm = jsonObject.getInt("isIm");
                                if (ownIsIm.equals("1") && contactIsIm == 1) {
                                    login(jsonObject.getString("userId"), jsonObject.getString("realName"), jsonObject.getString("corpName"));
                                } else {
                                    String phone = jsonObject.getString("phone");
                                    takeCall(phone);
                                }
                            } else if (userArray.length() > 1) {
                                Intent intent = new Intent(ModuleWebActivity.this, IMObjectActivity.class);
                                intent.putExtra("jsonString", jsonString);
                                intent.putExtra("way", "0");
                                startActivity(intent);
                            }
                        } else {
                            showToast(getResources().getText(R.string.module_main_ModuleWebActivity_getfail).toString());
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // The popup and overlay close after every click, including failed ones.
                    mPopWindow.dismiss();
                    backLayout.setVisibility(View.GONE);
                }
            });

            LinearLayout yuyin = popView.findViewById(R.id.popup_window_yuyin);
            yuyin.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    try {
                        // One contact goes straight to the single-call permission case and several
                        // go to the selection case; each case then starts the call only if all
                        // required permissions are already granted.
                        if (userArray != null) {
                            if (userArray.length() == 1) {
                                openPermission(REQUEST_CALL_VOICE);
                            } else if (userArray.length() > 1) {
                                openPermission(REQUEST_CALL_VOICE2);
                            }
                        } else {
                            showToast(getResources().getText(R.string.module_main_ModuleWebActivity_getfail).toString());
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    mPopWindow.dismiss();
                    backLayout.setVisibility(View.GONE);
                }
            });

            LinearLayout shipin = popView.findViewById(R.id.popup_window_shipin);
            shipin.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    try {
                        if (userArray != null) {
                            if (userArray.length() == 1) {
                                openPermission(REQUEST_CALL_VIDEO);
                            } else if (userArray.length() > 1) {
                                openPermission(REQUEST_CALL_VIDEO2);
                            }
                        } else {
                            showToast(getResources().getText(R.string.module_main_ModuleWebActivity_getfail).toString());
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    mPopWindow.dismiss();
                    backLayout.setVisibility(View.GONE);
                }
            });

            LinearLayout huiyi = popView.findViewById(R.id.popup_window_huiyi);
            huiyi.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The meeting entry only shows a toast.
                    showToast(getResources().getText(R.string.module_main_zaiweikaigong).toString());
                    mPopWindow.dismiss();
                    backLayout.setVisibility(View.GONE);
                }
            });


            //控制显示的按钮
            if (jsonArray != null&&jsonArray.length()>0) {
                // Each listed number shows its entry; for example, [1,3] shows message and video.
                // Unlisted entries keep the visibility set in the layout, and numbers outside 1 to
                // 4 are ignored.
                for (int i = 0; i < jsonArray.length(); i++) {
                    if (jsonArray.getInt(i) == 1) {
                        xiaoxi.setVisibility(View.VISIBLE);
                    } else if (jsonArray.getInt(i) == 2) {
                        yuyin.setVisibility(View.VISIBLE);
                    } else if (jsonArray.getInt(i) == 3) {
                        shipin.setVisibility(View.VISIBLE);
                    } else if (jsonArray.getInt(i) == 4) {
                        huiyi.setVisibility(View.VISIBLE);
                    }
                }
            }else {
                //控制显示的按钮
                xiaoxi.setVisibility(View.VISIBLE);
                // Without a "functions" list, all four entries are shown.
                yuyin.setVisibility(View.VISIBLE);
                shipin.setVisibility(View.VISIBLE);
                huiyi.setVisibility(View.VISIBLE);
            }



            // Touching outside dismisses the popup; it is placed 115dp to the left of and 2dp
            // below the right button's bottom-left corner.
            mPopWindow.setOutsideTouchable(true);
            mPopWindow.showAsDropDown(rightBtn, Utils.dip2px(this, -115), Utils.dip2px(this, 2));
            backLayout.setVisibility(View.VISIBLE);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 会议
     */
    public void enterMeetingActivity(int id, String pwd, boolean createMeeting,String otherId,String way) {
        // Meeting id, password and create flag are handed over through CallMeetingActivity's
        // static fields rather than the intent, so they must be set before startActivity. The
        // callers here always pass id 0, an empty password and create true.
        Intent intent = new Intent(this, CallMeetingActivity.class);
        CallMeetingActivity.mMeetID = id;
        CallMeetingActivity.mMeetPswd = pwd;
        CallMeetingActivity.mBCreateMeeting = createMeeting;
        intent.putExtra("callID", "");
        intent.putExtra("userId", otherId);
        intent.putExtra("way", way);
        startActivity(intent);
    }

    /**
     * Wires the sheet's three buttons: camera goes to photo1, gallery to pickPhoto, and cancel or
     * dismissing the sheet goes to cancel, which disarms curCamera and curImage.
     */
    private void initSelector() {
        popupWindow = new BottomPopupWindow(this,R.layout.module_main_bottom_window) {
            @Override
            protected void setChildView(View view) {
                Button take_photo = view.findViewById(R.id.btn_take_photo);
                Button pick_photo = view.findViewById(R.id.btn_pick_photo);
                Button cancel = view.findViewById(R.id.btn_cancel);

                take_photo.setOnClickListener(v -> {
                    ModuleWebActivity.this.photo1();
                    dismiss();
                });
                pick_photo.setOnClickListener(v -> {
                    ModuleWebActivity.this.pickPhoto();
                    dismiss();
                });
                cancel.setOnClickListener(v -> {
                    ModuleWebActivity.this.cancel();
                    dismiss();
                });
                alterDialog.setOnCancelListener(dialog -> {
                    ModuleWebActivity.this.cancel();
                });
            }
        };
    }

    /**
     * Reads five stored values, wraps them in a JSON object and calls the page's getInfoFromApp
     * with that JSON inside a single-quoted string literal; for example, it loads
     * javascript:getInfoFromApp('{"access_token":"...","workNo":"..."}'). Key order follows the
     * HashMap and is not fixed.
     */
    private void getjson() {
        String token = getKey("access_token");
        String workNo = getKey("workNo");
        String vendorCode = getKey("vendorCode");
        String roleType = getKey("roleType");
        String account=getKey("account");
        Map<String, Object> map = new HashMap<>();

        map.put("access_token", token);
        map.put("workNo", workNo);
        map.put("vendorCode", vendorCode);
        map.put("roleType", roleType);
        map.put("account", account);
        JSONObject mJsonObject = new JSONObject(map);
        String json_string = mJsonObject.toString();

        // java调用html中的Js函数
        String webUrl1 = "javascript:getInfoFromApp('" + json_string + "')";
        mWebView.loadUrl(webUrl1);
    }

    /**
     * For type "order" it only hides the right button. Otherwise it needs "conversationList",
     * "orderInfo" and "isShow", while "functions" is optional. The fields are assigned in order,
     * so a missing orderInfo still leaves userArray and jsonArray updated but h5Json and the
     * button unchanged.
     */
    private void showBtn(String jsonStr) {

        try{
            if (type != null && type.equals("order")) {
                rightBtn.setVisibility(View.GONE);
            }else {
                JSONObject jsonObject = new JSONObject(jsonStr);
                userArray = jsonObject.getJSONArray("conversationList");

                jsonArray = jsonObject.optJSONArray("functions");
                h5Json = jsonObject.getJSONObject("orderInfo").toString();
                boolean isShow = jsonObject.getBoolean("isShow");
                if (isShow == true) {
                    rightBtn.setVisibility(View.VISIBLE);
                } else {
                    rightBtn.setVisibility(View.GONE);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Sends the encrypted address with the access token to requestTask.decrypt. A successful
     * response's data.fileName and data.fileUrl open DownFileActivity, while an unsuccessful one
     * shows the response's "msg". The progress indicator is hidden in every callback.
     */
    private void getFileUrl(String encryptedFileUrl) {
        Map<String, Object> params = new HashMap<>();
        params.put("encryptedFileUrl", encryptedFileUrl);
        String token = getKey("access_token");
        showProgress();
        addDisposable(requestTask.decrypt(params, token)
                .subscribeWith(new DisposableObserver<Map>() {
                    @Override
                    public void onNext(Map object) {
                        hideProgress();
                        // A null response only hides the progress indicator.
                        if (object == null) return;
                        try {
                            // A missing "success", "data" or field inside it throws, and the catch
                            // prints the stack trace without telling the user.
                            if ((Boolean) object.get("success")) {
                                Map<String, String> data = (Map<String, String>) object.get("data");
                                    String fileName = data.get("fileName").toString();
                                    String fileUrl = data.get("fileUrl").toString();
                                    Intent intent = new Intent(ModuleWebActivity.this,DownFileActivity.class);
                                    intent.putExtra("fileName",fileName);
                                    intent.putExtra("fileUrl",fileUrl);
                                    startActivity(intent);
                            } else {
                                showToast(object.get("msg").toString());
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        hideProgress();
                        showExceptionMsg(e);
                    }

                    @Override
                    public void onComplete() {
                        hideProgress();
                    }
                }));
    }


    /**
     * Unlike getFileUrl, the page supplies the plain name and address, so DownFileActivity opens
     * without a network round trip.
     */
    private void getFileUrl2(String  fileName,String fileUrl) {
        Intent intent = new Intent(ModuleWebActivity.this,DownFileActivity.class);
        intent.putExtra("fileName",fileName);
        intent.putExtra("fileUrl",fileUrl);
        startActivity(intent);
                            }

    private void startOcr(String json) {

        // Only text that looks like a JSON object and has type_code "FSOCR" starts OCR; anything
        // else is ignored without feedback. The OCR result triggers finishOcr() in the page.
        if (json.startsWith("{") && json.endsWith("}")) {

            try{
                JSONObject jsonObject = new JSONObject(json);
                if (jsonObject.has("type_code")) {
                    String type_code =  jsonObject.getString("type_code");
                    if (type_code.equals("FSOCR")) {
                        Intent intent = new Intent(this, OcrStartActivity.class);
                        intent.putExtra("json", json);
                        startActivityForResult(intent, REQUEST_CODE_OCR);
                    }
                }
            }catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    private void loginFire(String otherId,String nickName) {
        if (DemoHelper.getInstance().isLoggedIn()) {
            EMClient.getInstance().chatManager().loadAllConversations();
            EMClient.getInstance().groupManager().loadAllGroups();
            if(otherId.equals(getKey("user_id"))){
                showToast(getResources().getText(R.string.module_main_Cant_chat_with_yourself).toString());
                return;
            }
            Intent intent =new Intent(ModuleWebActivity.this, ChatActivity.class);

            intent.putExtra("userId",otherId);
            intent.putExtra("userName",getKey("realName"));
            intent.putExtra("nickName",nickName);
            intent.putExtra("h5Data",h5Json);
            startActivity(intent);
        }
    }

    /**
     * Closes the local chat database, sets the current user to the stored user_id and logs into
     * the EMClient chat SDK. The account is the user_id, and the password is the SHA-1 hex of
     * user_id's base-32 MD5. On success it reloads groups and conversations, updates the push
     * nickname, fetches the profile and opens ChatActivity.
     */
    public void login(String otherId,String  nickName, String otherCompany) {
        DemoDBManager.getInstance().closeDB();
        DemoHelper.getInstance().setCurrentUserName(getKey("user_id"));

        String account = getKey("user_id");
        String pass = SHA1Util.sha1Hex(MD5Util.str2Base32MD5(getKey("user_id")));
        // 登录环信服务器
        EMClient.getInstance().login(account, pass, new EMCallBack() {
            @Override
            public void onSuccess() {
                EMClient.getInstance().groupManager().loadAllGroups();
                EMClient.getInstance().chatManager().loadAllConversations();
                // 更新当前用户的推送昵称
                boolean updatenick = EMClient.getInstance().pushManager().updatePushNickname(ECApplication.currentUserNick.trim());
                // 异步获取当前用户信息
                DemoHelper.getInstance().getUserProfileManager().asyncGetCurrentUserInfo();
                Intent intent =new Intent(ModuleWebActivity.this, ChatActivity.class);
                // The self-chat check runs only after login has succeeded, so the login still
                // happens when the contact is the current user.
                if (otherId.equals(getKey("user_id"))) {
                    showToast(getResources().getText(R.string.module_main_Cant_chat_with_yourself).toString());
                    return;
                }
                intent.putExtra("userId",otherId);
                intent.putExtra("h5Data",h5Json);
                intent.putExtra("userName",getKey("realName"));
                intent.putExtra("nickName",nickName);
                intent.putExtra("userCompany",getKey("corpName"));
                intent.putExtra("otherCompany",otherCompany);
                startActivity(intent);
            }

            @Override
            public void onProgress(int progress, String status) {
            }

            // 失败回调
            @Override
            public void onError(int code, String message) {
            }
        });
    }

    /**
     * APP权限用于申请
     */
    private void openPermission(int code) {
        // Each case checks the full permission set for its action and runs the action only when
        // every permission is already granted. Otherwise it requests the missing set with request
        // code 0. Because onRequestPermissionsResult does not resume anything, the action runs
        // only when it is triggered again after the grant.
        switch (code) {
            // Scanning needs only the camera.
            case REQUEST_CODE_SCAN:
                //先判断有没有权限 ，没有就在这里进行权限的申请
                if (ContextCompat.checkSelfPermission(ModuleWebActivity.this, Manifest.permission.CAMERA)
                        != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(ModuleWebActivity.this,
                            new String[]{Manifest.permission.CAMERA}, 0);
                } else {
                    //说明已经获取到摄像头权限了
                    Intent i = new Intent(ModuleWebActivity.this,CaptureActivity.class);
                    startActivityForResult(i, REQUEST_CODE_SCAN);
                }
                break;
            // Video needs camera, storage read/write and audio recording.
            case REQUEST_CODE_VIDEO:
                if (ContextCompat.checkSelfPermission(ModuleWebActivity.this, Manifest.permission.CAMERA)
                        == PackageManager.PERMISSION_GRANTED
                        && ActivityCompat.checkSelfPermission(ModuleWebActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
                        && ActivityCompat.checkSelfPermission(ModuleWebActivity.this, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
                        && ActivityCompat.checkSelfPermission(ModuleWebActivity.this, Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED) {

                    takeVideo();
                } else {
                    ActivityCompat.requestPermissions(ModuleWebActivity.this,
                            new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO}, 0);
                    //这个触发下面onRequestPermissionsResult这个回调
                }
                break;
            case REQUEST_CODE_PHOTO:
                if (ContextCompat.checkSelfPermission(ModuleWebActivity.this, Manifest.permission.CAMERA)
                        == PackageManager.PERMISSION_GRANTED
                        && ActivityCompat.checkSelfPermission(ModuleWebActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
                        && ActivityCompat.checkSelfPermission(ModuleWebActivity.this, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {

                    // The sheet is shown before curCamera and curImage are armed, which works
                    // because its buttons are only read on a later tap.
                    popupWindow.show();
                    curCamera = CAMERA_H5;
                    curImage = IMAGE_H5;
                } else {
                    ActivityCompat.requestPermissions(ModuleWebActivity.this,
                            new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE}, 0);
                    //这个触发下面onRequestPermissionsResult这个回调
                }
                break;
            // Single-contact video and voice calls (this case and the next) need the same five
            // permissions and call the first contact's userId with way "4" and "3" respectively; a
            // contact without "userId" is only logged.
            case REQUEST_CALL_VIDEO:
                if (ContextCompat.checkSelfPermission(ModuleWebActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        == PackageManager.PERMISSION_GRANTED
                        && ActivityCompat.checkSelfPermission(ModuleWebActivity.this, Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED
                        && ActivityCompat.checkSelfPermission(ModuleWebActivity.this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED
                        && ActivityCompat.checkSelfPermission(ModuleWebActivity.this, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED
                        && ActivityCompat.checkSelfPermission(ModuleWebActivity.this, Manifest.permission.ACCESS_WIFI_STATE) == PackageManager.PERMISSION_GRANTED) {
                    try {
                        String userId = userArray.getJSONObject(0).getString("userId");
                        enterMeetingActivity(0, "", true, userId, "4");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    ActivityCompat.requestPermissions(ModuleWebActivity.this,
                            new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO,Manifest.permission.CAMERA, Manifest.permission.READ_PHONE_STATE,Manifest.permission.ACCESS_WIFI_STATE}, 0);
                    //这个触发下面onRequestPermissionsResult这个回调
                }

                break;
            case REQUEST_CALL_VOICE:
                if (ContextCompat.checkSelfPermission(ModuleWebActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        == PackageManager.PERMISSION_GRANTED
                        && ActivityCompat.checkSelfPermission(ModuleWebActivity.this, Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED
                        && ActivityCompat.checkSelfPermission(ModuleWebActivity.this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED
                        && ActivityCompat.checkSelfPermission(ModuleWebActivity.this, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED
                        && ActivityCompat.checkSelfPermission(ModuleWebActivity.this, Manifest.permission.ACCESS_WIFI_STATE) == PackageManager.PERMISSION_GRANTED) {
                    try {

                        String userId = userArray.getJSONObject(0).getString("userId");
                        enterMeetingActivity(0, "", true, userId, "3");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                } else {
                    ActivityCompat.requestPermissions(ModuleWebActivity.this,
                            new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO,Manifest.permission.CAMERA, Manifest.permission.READ_PHONE_STATE,Manifest.permission.ACCESS_WIFI_STATE}, 0);
                    //这个触发下面onRequestPermissionsResult这个回调
                }

                break;

            // The multi-contact cases pass the raw configuration to IMObjectActivity with way "2"
            // for video and "1" for voice.
            case REQUEST_CALL_VIDEO2:
                if (ContextCompat.checkSelfPermission(ModuleWebActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        == PackageManager.PERMISSION_GRANTED
                        && ActivityCompat.checkSelfPermission(ModuleWebActivity.this, Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED
                        && ActivityCompat.checkSelfPermission(ModuleWebActivity.this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED
                        && ActivityCompat.checkSelfPermission(ModuleWebActivity.this, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED
                        && ActivityCompat.checkSelfPermission(ModuleWebActivity.this, Manifest.permission.ACCESS_WIFI_STATE) == PackageManager.PERMISSION_GRANTED) {
                    Intent intent = new Intent(ModuleWebActivity.this, IMObjectActivity.class);
                    intent.putExtra("jsonString", jsonString);
                    intent.putExtra("way","2");
                    startActivity(intent);
                } else {
                    ActivityCompat.requestPermissions(ModuleWebActivity.this,
                            new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO,Manifest.permission.CAMERA, Manifest.permission.READ_PHONE_STATE,Manifest.permission.ACCESS_WIFI_STATE}, 0);
                    //这个触发下面onRequestPermissionsResult这个回调
                }

                break;
            case REQUEST_CALL_VOICE2:
                if (ContextCompat.checkSelfPermission(ModuleWebActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        == PackageManager.PERMISSION_GRANTED
                        && ActivityCompat.checkSelfPermission(ModuleWebActivity.this, Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED
                        && ActivityCompat.checkSelfPermission(ModuleWebActivity.this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED
                        && ActivityCompat.checkSelfPermission(ModuleWebActivity.this, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED
                        && ActivityCompat.checkSelfPermission(ModuleWebActivity.this, Manifest.permission.ACCESS_WIFI_STATE) == PackageManager.PERMISSION_GRANTED) {
                    Intent intent = new Intent(ModuleWebActivity.this, IMObjectActivity.class);
                    intent.putExtra("jsonString", jsonString);
                    intent.putExtra("way","1");
                    startActivity(intent);
                } else {
                    ActivityCompat.requestPermissions(ModuleWebActivity.this,
                            new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO,Manifest.permission.CAMERA, Manifest.permission.READ_PHONE_STATE,Manifest.permission.ACCESS_WIFI_STATE}, 0);
                    //这个触发下面onRequestPermissionsResult这个回调
                }

                break;
            default:
                break;
        }
    }

    /**
     * Only delegates to super; grant results are not acted on here, for either the camera or the
     * call permissions.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        //当有权限弹框返回时回调
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Cancelled or failed results are dropped, so a dismissed camera, gallery or scanner
        // leaves the page without a reply.
        if (resultCode != RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case   REQUEST_CODE_VIDEO:
                // VideoActivity returns the recorded file path in "videoPath"; putFile uploads
                // videos unchanged.
                String videoPath = data.getStringExtra("videoPath");
                putFile(REQUEST_CODE_VIDEO, videoPath);
                break;
            case CAMERA_H5:
                // The camera wrote to imagePath chosen in photo1; the file built from that path is
                // what gets uploaded.
                this.curImageFile = BitmapUtils.getBitmapFile(imagePath);
                putFile(CAMERA_H5,curImageFile.getAbsolutePath());
                break;
            case IMAGE_H5:
                // Gallery results carry the chosen image as data's URI, which TakePhotoTools turns
                // into a File.
                if (data == null) {
                    break;
                }
                curImageFile = TakePhotoTools.getFileFromMediaUri(this, data.getData());
                putFile(IMAGE_H5,curImageFile.getAbsolutePath());
                break;
            case REQUEST_CODE_SCAN:
                String codedContent = "";
                if(data != null){
                    // The result's extras must contain "codedContent"; the value is passed as the
                    // only argument to the stored callback.
                    Bundle extras = data.getExtras();
                    codedContent = extras.getString("codedContent");
                    // 扫码内容作为 JS 字符串字面量传入，避免注入
                     mWebView.loadUrl("javascript:" + callback + "(" + JSONObject.quote(codedContent) + ")");
                }
                break;
                case REQUEST_CODE_OCR:
                     // OCR only tells the page it is done; the OCR result itself is not passed
                     // along.
                     mWebView.loadUrl("javascript:" + "finishOcr" + "()");
                break;
     }
    }
    /**
     * Videos upload as they are. For images, a size value of 1024 or more (as returned for unit
     * argument 2) means a compressed copy is built with getBitmapFile3 and uploaded, and that copy
     * is deleted afterwards; for example, 1500 uploads a copy and 800 uploads the original. The
     * original file is never deleted here.
     */
    private void putFile(int code, String imgDir) {
        double filesSize = BitmapUtils.getFileOrFilesSize(imgDir, 2);
        // 仅压缩生成的临时文件在上传后删除
        boolean isCompressed=false;
        // Held in a final array so that the anonymous observer below can delete the uploaded file.
        final File[] lastImgFile;
        if (code==REQUEST_CODE_VIDEO){
            lastImgFile= new File[]{new File(imgDir)};
        }else {
            if (filesSize >= 1024) {
                isCompressed=true;
                lastImgFile= new File[]{  BitmapUtils.getBitmapFile3(imgDir)};
            }else {
                lastImgFile= new File[]{new File(imgDir)};
            }
        }


        final boolean finalIsCompressed = isCompressed;
        // The file becomes a single multipart form part named "file" carrying the file's own name;
        // only the parts are handed to requestTask.putFile together with the access token.
        RequestBody filesBody = RequestBody.create(MediaType.parse("multipart/form-data"), lastImgFile[0]);
        MultipartBody filesMultipartBody = new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("file", lastImgFile[0].getName(), filesBody).build();
        List<MultipartBody.Part> filesParts = filesMultipartBody.parts();

        addDisposable(requestTask.putFile(filesParts,getKey("access_token")).subscribeWith(new NetworkObserver<Map>(this,true) {
            @Override
            public void onSuccess(Map object) {
                hideProgress();
                // On success with non-empty data, the whole response, not only data.link, is
                // serialised and passed as one quoted string to the stored callback. The server's
                // "msg" is toasted for any non-empty response, successful or not.
                if (object!=null&&object.size()>0) {
                    if ((boolean) object.get("success")) {

                        Map data =  (Map)object.get("data");
                        if (data!=null&&data.size()>0){
                            String link =  data.get("link").toString();
                            String json_string = new JSONObject(object).toString();
                            // java调用html中的Js函数
                            String webUrl1 = "javascript:"+callback+"(" + JSONObject.quote(json_string) + ")";
                            mWebView.loadUrl(webUrl1);

                        }

                    }
                    showToast(object.get("msg").toString());
                }
                // The compressed copy is removed after both success and error; an uploaded
                // original stays on disk.
                if (finalIsCompressed){
                    BitmapUtils.recursionDeleteFile(lastImgFile[0]);
                }
            }

            @Override
            public void onError(ResultException e) {
                if (finalIsCompressed){
                    BitmapUtils.recursionDeleteFile(lastImgFile[0]);
                }
                showExceptionMsg(e);
            }
        }));

    }

    /**
     * Shows a one-button notice, not a dial action. The phone is masked as its first three
     * characters, "****" and everything from index 7; for example, 13812345678 becomes
     * 138****5678. An empty or blank phone shows the send-fail text instead. The dialog can only
     * be closed with its button.
     */
    public void takeCall(String phone) {

        if (normalDialog == null) {
            normalDialog = new NormalDialog(this);
        }

        String content = getResources().getText(R.string.module_main_IMObjectActivity_sendfail).toString();
        if (phone != null && !phone.trim().equals("")) {
            content = getResources().getText(R.string.module_main_IMObjectActivity_call) + phone.substring(0, 3) + "****" + phone.substring(7) + "。";
        } else {
            content = getResources().getText(R.string.module_main_IMObjectActivity_sendfail).toString();
        }

        normalDialog.dividerColor(getAppColor(R.color.color_4579E3));
        normalDialog
                .content(content)
                .style(0)
                .titleTextSize(23)
                .title(getResources().getText(R.string.module_main_wenxintishi).toString())
                .dividerColor(getAppColor(R.color.color_4579E3))
                .titleTextColor(getAppColor(R.color.color_4579E3))
                .titleLineColor(getAppColor(R.color.color_4579E3));

        normalDialog.btnNum(1).btnTextColor(getAppColor(R.color.text_color_4579E3));
        normalDialog.btnText(getResources().getText(R.string.module_main_dialog_confirm).toString());
        normalDialog.setOnBtnClickL(new OnBtnClickL() {
            @Override
            public void onBtnClick() {
                normalDialog.dismiss();
            }
        });

        normalDialog.setCancelable(false);
        normalDialog.setCanceledOnTouchOutside(false);
        normalDialog.show();
    }
    /**
     * Without CALL_PHONE it only requests the permission and does not dial; the number is dialed
     * on a later tel: link once the permission has been granted.
     */
    public void call(String phone) {
        int permissionCheck = ActivityCompat.checkSelfPermission(this,
                android.Manifest.permission.CALL_PHONE);
        if (permissionCheck != PackageManager.PERMISSION_GRANTED) {//判断是否已经拥有所要申请的权限
            // 申请拨打电话权限
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.CALL_PHONE}, 0);

        } else {
            // 直接进行打电话操作
            Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phone));
            startActivity(intent);
        }
    }
    /**
     * Disarms the photo flow so that photo1 does nothing until the sheet is shown again.
     */
    public void cancel() {
        curCamera = 0;
        curImage = 0;
    }
    /**
     * Stores the camera output path in imagePath so that onActivityResult can read the same file
     * for CAMERA_H5.
     */
    public void photo1() {
        if (curCamera == CAMERA_H5) {
            imagePath = TakePhotoTools.takePhoto(this, curCamera,"ecenter");
        }
    }

    /**
     * Result comes back as REQUEST_CODE_VIDEO with the "videoPath" extra.
     */
    public void takeVideo() {
        startActivityForResult(new Intent(this, VideoActivity.class),
                REQUEST_CODE_VIDEO);
    }
    public void pickPhoto() {
        // curImage is used as the gallery request code, so the result reaches the IMAGE_H5 case
        // only after the sheet has armed it.
        TakePhotoTools.openGallery(this, curImage);

    }

    //拦截web回退事件，否则点击回退按钮的时候直接退出了webview
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Mirrors the title-bar back button: with history it resets the per-page state and
        // consumes the key; without history the default handling finishes the screen.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (mWebView.canGoBack()) {
                rightBtn.setVisibility(View.GONE);
                scanBtn.setVisibility(View.GONE);
                jsonString = "";
                h5Json = "";
                jsonArray = null;
                userArray = null;
                callback = "";
                mWebView.goBack();//返回上个页面
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {

        // The WebView is detached from the layout before its history and cache are cleared and it
        // is destroyed. The receiver is then unregistered after super.onDestroy.
        if (mWebView != null) {
            rootLayout.removeView(mWebView);
            mWebView.clearHistory();
            mWebView.clearCache(true);
            mWebView.destroy();
        }
        super.onDestroy();
        // 注销广播
        if (htmlReceiver != null)
            unregisterReceiver(htmlReceiver);
    }
}
