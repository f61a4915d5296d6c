/*
 * Renders the personal tab: it reads cached profile values through getKey, shows them in the bound
 * views, and sends taps on to other screens. Taps that need a set-up account check isClick, which
 * setStatusText derives from the cached userStatus; otherwise they call loginInfo("1"), which
 * refetches the profile, writes it back with putKey and opens an authentication screen. The scan
 * and face flows go through openPermission and startActivityForResult, and onActivityResult passes
 * the returned code text or face image to queryQr, initFace or regexFace. The content and
 * clientName fields carry the scanned code and the client name from the scan to the screens opened
 * later.
 */
package com.brivanex.ecenter.fragment;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;

import butterknife.BindView;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.jalnefen.buildtools.util.BitmapUtils;
import com.jalnefen.buildtools.util.StatusBarUtil;
import com.jalnefen.buildtools.util.ValidateUtil;
import com.hyphenate.EMCallBack;
import com.brivanex.ecenter.R;
import com.brivanex.ecenter.activity.MainActivity;
import com.brivanex.ecenter.activity.authen.AuthenCompanyResultActivity;
import com.brivanex.ecenter.activity.authen.AuthenticationActivity;
import com.brivanex.ecenter.activity.face.FaceCaptureActivity2;
import com.brivanex.ecenter.activity.face.FaceDetectExpActivity;
import com.brivanex.ecenter.activity.face.FaceShowActivity;
import com.brivanex.ecenter.activity.face.security.FacePrepareActivity;
import com.brivanex.ecenter.activity.login.LoginActivity;
import com.brivanex.ecenter.activity.login.ScanLoginActivity;
import com.brivanex.ecenter.activity.module.ModuleWebActivity;
import com.brivanex.ecenter.activity.ocr.OcrStartActivity;
import com.brivanex.ecenter.activity.setting.LanguageActivity;
import com.brivanex.ecenter.activity.setting.UpdatePhone2Activity;
import com.brivanex.ecenter.activity.setting.UpdatePhoneActivity;
import com.brivanex.ecenter.activity.updata.DownAPKActivity;
import com.brivanex.ecenter.activity.user.EmailBind2Activity;
import com.brivanex.ecenter.activity.user.EmailBindActivity;
import com.brivanex.ecenter.activity.user.FeedBackActivity;
import com.brivanex.ecenter.activity.user.MessageMainActivity;
import com.brivanex.ecenter.activity.user.PersonalInfoActivity;
import com.brivanex.ecenter.application.ECApplication;
import com.brivanex.ecenter.chatuidemo.DemoHelper;
import com.brivanex.ecenter.custview.MyScrollView;
import com.brivanex.ecenter.eventbus.EventResult;
import com.brivanex.ecenter.net.FaceLoginTask;
import com.brivanex.ecenter.net.NetworkObserver;
import com.brivanex.ecenter.net.RequestTask;
import com.brivanex.ecenter.net.exception.ResultException;
import com.zxing.android.CaptureActivity;

import io.reactivex.disposables.Disposable;
import io.reactivex.observers.DisposableObserver;

import java.util.HashMap;
import java.util.Map;

import ld.app.dialog.listener.OnBtnClickL;
import ld.app.dialog.widget.NormalDialog;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

/**
 * One NormalDialog instance is shared by the exit, authentication, face and update prompts, so
 * each show method resets its content, colours and both button listeners before showing it.
 */
public class PersonalFragment extends BaseFragment {
    /**
     * These codes pick a branch in openPermission; only the scan code is also used as the activity
     * request code, while face capture comes back under 1000.
     */
    private static final int REQUEST_CODE_STAR_SCAN = 2000;
    private static final int REQUEST_CODE_STAR_FACE = 2001;
    private static final int REQUEST_CODE_STAR_UPDATE = 2002;
    @BindView(R.id.myscrollview)
    MyScrollView myScrollView;
    @BindView(R.id.personal_realname)
    TextView realNameTv;

    @BindView(R.id.personal_id)
    TextView idTv;
    @BindView(R.id.personal_companyname)
    TextView companyNameTv;

    @BindView(R.id.top_layout1)
    RelativeLayout topLayout1;
    @BindView(R.id.top_layout2)
    LinearLayout topLayout2;
    @BindView(R.id.top_layout3)
    RelativeLayout topLayout3;
    @BindView(R.id.personal_unauthen)
    TextView unAuthenTv;
    @BindView(R.id.personal_face_status)
    TextView faceStatusTv;
    @BindView(R.id.personal_phone_status)
    TextView phoneStatusTv;
    @BindView(R.id.personal_email_status)
    TextView emailStatusTv;
    @BindView(R.id.top_authen_status)
    TextView topStatusTv;
    @BindView(R.id.personal_authen_status)
    TextView authenStatusTv;

    @BindView(R.id.personal_version_status)
    TextView versionStatusTv;
    @BindView(R.id.personal_photo)
    ImageView personalPhotoImg;

    @BindView(R.id.fragment_scan_image)
    ImageView scanImg;
    @BindView(R.id.fragment_message_image)
    ImageView messageImg;
    @BindView(R.id.fragment_title_text)
    TextView titleTv;
    @BindView(R.id.me_top_layout)
    RelativeLayout titleLayout;
    @BindView(R.id.title_line)
    TextView titleLine;
    @BindView(R.id.home_msg_unread1)
    TextView unReadTv;
    /**
     * True only when setStatusText finds a cached userStatus of 2 or 3; top, faceAuth, bindPhone
     * and bindEmail fall back to loginInfo("1") while it is false.
     */
    private boolean isClick = false;

    /**
     * Created on first use by whichever dialog method runs first, then reused.
     */
    private NormalDialog normalDialog;
    @Override
    protected int setLayout() {
        return R.layout.module_main_fragment_personal;
    }
    /**
     * Copy of the cached "isFace" value, refreshed by setData; faceAuth and setStatusText parse it
     * as a number and compare it with 1.
     */
    String isFace = "";
    RequestTask requestTask;
    /**
     * Chooses where a face image returned under request code 1000 goes: true sends it to initFace,
     * false to regexFace. It starts false and this class only ever sets it to true, in faceAuth
     * and showDialog2.
     */
    private boolean isLogin = false;
    @Override
    protected void initView() {
        // The label is "V" plus getVersion(), the same value getAppVersion compares with the
        // server's version.
        versionStatusTv.setText("V"+getVersion());
        String avatar = getKey("avatar");
        // Memory and disk caching are both turned off, so the avatar is fetched again on each
        // initView; the default mipmap appears when the load fails.
        Glide.with(getContext())
                .load(avatar)
                .skipMemoryCache(true)
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .error(R.mipmap.me_top_avatar_default)
                .into(personalPhotoImg);
        // Every scroll event sets the whole title bar again: any offset above 0 gives a white bar
        // with black icons, dark title text and a visible divider, and offset 0 gives a
        // transparent bar with white icons and no divider.
        myScrollView.setOnScrollListener(new MyScrollView.OnScrollListener() {
            @Override
            public void onScroll(int scrollX, int scrollY, int oldX, int oldY) {

                if (scrollY > 0) {
                    StatusBarUtil.setStatusBarStyle(getActivity(),Color.WHITE,true,true);
                    scanImg.setImageDrawable(getContext().getDrawable(R.mipmap.me_nav_icon_scan_black));
                    messageImg.setImageDrawable(getContext().getDrawable(R.mipmap.me_nav_icon_message_black));
                    // Fully opaque ARGB colour literal (alpha 0xff) used as the title text colour
                    // while scrolled.
                    titleTv.setTextColor(0xff353838);
                    titleLayout.setBackgroundColor(Color.WHITE);
                    titleLine.setVisibility(View.VISIBLE);

                } else {
                    StatusBarUtil.setStatusBarStyle(getActivity(),Color.TRANSPARENT ,true,false);
                    scanImg.setImageDrawable(getContext().getDrawable(R.mipmap.index_nav_icon_scan));
                    messageImg.setImageDrawable(getContext().getDrawable(R.mipmap.index_nav_icon_message));
                    titleTv.setTextColor(Color.WHITE);
                    titleLayout.setBackgroundColor(Color.TRANSPARENT);
                    titleLine.setVisibility(View.GONE);
                }
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    protected void initData() {
        // Each request method below calls requestTask, so it must be created here before setData
        // or any click handler runs.
        requestTask = new RequestTask();
        setData();
    }

    @OnClick(R.id.me_top_layout)
    public void top(){
        if (isClick){
            Intent intent = new Intent(getContext(),PersonalInfoActivity.class);
            startActivity(intent);
        }else {
            loginInfo("1");
        }
    }

    @OnClick(R.id.fragment_scan_image)
    public void scan(){
        // Opens the scanner only when camera permission is already granted; the decoded text comes
        // back in onActivityResult under REQUEST_CODE_STAR_SCAN.
        openPermission(REQUEST_CODE_STAR_SCAN);
    }

    @OnClick(R.id.fragment_message_image)
    public void message(){
        Intent intent = new Intent(getContext(), MessageMainActivity.class);
        startActivity(intent);
    }

    @OnClick(R.id.top_layout3)
    public void workAuth() {
        loginInfo("1");
    }

    @OnClick(R.id.top_layout4)
    public void faceAuth() {
        if (isClick) {
            if (Double.parseDouble(isFace) == 1) {
                Intent intent = new Intent(getContext(), FaceShowActivity.class);
                startActivity(intent);
            }else {
                isLogin = true;
                openPermission(REQUEST_CODE_STAR_FACE);
            }
        } else {
            loginInfo("1");
        }
    }

    @OnClick(R.id.top_layout5)
    public void bindPhone() {
        if (isClick) {
            if (getKey("phone") != null && !getKey("phone").equals("") && getKey("phone").length() == 11) {
                Intent intent = new Intent(getContext(), UpdatePhoneActivity.class);
                startActivity(intent);
            } else {
                Intent intent = new Intent(getContext(), UpdatePhone2Activity.class);
                startActivity(intent);
            }
        } else {
            loginInfo("1");
        }
    }

    @OnClick(R.id.top_layout6)
    public void bindEmail() {
        if (isClick) {

            if (getKey("email") != null && !getKey("email").equals("") && getKey("email").contains("@")) {
                Intent intent = new Intent(getContext(), EmailBind2Activity.class);
                startActivity(intent);
            } else {

                Intent intent = new Intent(getContext(), EmailBindActivity.class);
                startActivity(intent);
            }
        } else {
            loginInfo("1");
        }
    }

    @OnClick(R.id.top_layout7)
    public void yijianfankui(){
        Intent intent = new Intent(getContext(), FeedBackActivity.class);
        startActivity(intent);
    }

    @OnClick(R.id.top_layout8)
    public void changelange(){
        Intent intent = new Intent(getContext(), LanguageActivity.class);
        startActivity(intent);
    }

    @OnClick(R.id.top_layout9)
    public void updateVersion(){
        openPermission(REQUEST_CODE_STAR_UPDATE);
    }
    @OnClick(R.id.top_layout10)
    public void shezhi(){
        // Opens the fixed about page in the in-app web screen, titled with the about string
        // resource.
        Intent intent = new Intent(getContext(), ModuleWebActivity.class);
        intent.putExtra("url", "https://www.company.example/about1.html");
        intent.putExtra("appName",getResources().getString(R.string.module_main_PersonalFragment_about));
        startActivity(intent);
    }

    @OnClick(R.id.me_logout)
    public void personalExit(){
        if (normalDialog == null) {
            normalDialog = new NormalDialog(getContext());
        }
        normalDialog.dividerColor(getAppColor(R.color.color_4579E3));
        normalDialog.content(getResources().getString(R.string.module_main_PersonalFragment_exitsure))
                .style(0)
                .titleTextSize(23)
                .title("")

                .dividerColor(getAppColor(R.color.color_dialog_dividerColor))
                .titleTextColor(getAppColor(R.color.color_dialog_titleTextColor))
                .titleLineColor(getAppColor(R.color.color_dialog_titleLineColor))
        ;
        normalDialog.btnNum(2);
        normalDialog.btnText(getResources().getString(R.string.module_main_dialog_cancel), getResources().getString(R.string.module_main_dialog_confirm))
                .setOnBtnClickL(new OnBtnClickL() {
                                    @Override
                                    public void onBtnClick() {
                                        normalDialog.dismiss();
                                    }
                                },
                        new OnBtnClickL() {
                            @Override
                            public void onBtnClick() {
                               // exitLogin runs asynchronously, so the dialog closes here straight
                               // away, before the server answers.
                               exitLogin();
                                normalDialog.dismiss();
                            }
                        }
                );
        normalDialog.setCancelable(false);
        normalDialog.setCanceledOnTouchOutside(false);
        normalDialog.show();
    }

    // 显示数据
    public void setData() {
        // isFace must be refreshed before setStatusText, because that method reads the field
        // rather than the cached key.
        isFace = getKey("isFace");
        setStatusText();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1000 && resultCode == Activity.RESULT_OK){
            String img=data.getStringExtra("img");
            if (img!=null){
                if(isLogin){
                    initFace(img);
                }else{
                    regexFace(img);
                }
            }
        }else if (requestCode == REQUEST_CODE_STAR_SCAN && resultCode == Activity.RESULT_OK) {
            // Kept in the field so that queryQr, regexFace and validateLoginUser can pass the
            // scanned text to the screens they open.
            content = "";
            content = data.getStringExtra("codedContent");
            if (content!=null&&!content.equals("")) {
                // Routing by shape of the text: anything starting with "http" (including https)
                // opens the web screen; text wrapped in braces is parsed as JSON; anything else is
                // treated as a login uuid and sent to queryQr.
                if (content.startsWith("http")) {
                    Intent intent = new Intent(getContext(), ModuleWebActivity.class);
                    intent.putExtra("url", content);
                    intent.putExtra("appName", "");
                    intent.putExtra("type", "");
                    startActivity(intent);
                } else {
                    if (content.startsWith("{") && content.endsWith("}")) {
                        try {
                            JSONObject obj = new JSONObject(content);
                            if (obj.has("type_code")) {
                                // For a code such as {"type_code":"FSOCR"} the cached userStatus
                                // decides: "2" shows a toast, "1" asks the user to authenticate,
                                // "3" opens OCR with the raw JSON. Other values, or another
                                // type_code, do nothing.
                                if ((obj.getString("type_code").equals("FSOCR"))) {
                                    String status = getKey("userStatus");
                                    if (status.equals("2")) {
                                        showToast(getResources().getString(R.string.module_main_HomeFragment_shenhezhong));
                                    } else if (status.equals("1")) {
                                        showDialog();
                                    } else if (status.equals("3")) {
                                        Intent intent = new Intent(getContext(), OcrStartActivity.class);
                                        intent.putExtra("json", content);
                                        startActivity(intent);
                                    }
                                }
                            }
                        } catch (Exception e) {
                            // Text that only looks like JSON but fails to parse is logged and
                            // ignored, with no message to the user.
                            e.printStackTrace();
                        }
                    } else {
                        queryQr(content);
                    }

                }
            } else {
                // A null or empty scan result gets the nocode toast.
                showToast(getResources().getString(R.string.module_main_HomeFragment_nocode));
            }
        }
    }
    /**
     * Shared between the scan result, queryQr, regexFace and validateLoginUser; each new scan
     * replaces them.
     */
    String content="";
    String clientName ="";
    /**
     * Asks the server what the scanned uuid is. On success the first letter of securityLevel picks
     * the path: "B" (for example "B2") needs a userStatus of 3 and goes through face preparation,
     * "A" opens the scan login confirmation directly, and anything else shows the nocode toast.
     */
    public void queryQr(String uuid) {
        Map<String, Object> params = new HashMap<>();
        params.put("uuid", uuid);
        showProgress();
        addDisposable(requestTask.queryQr(params, getKey("access_token")).subscribeWith(new DisposableObserver<Map>() {
            @Override
            public void onNext(Map response) {
                hideProgress();
                if (response != null) {
                    try {
                        // The cast unboxes a Boolean, so a missing "success" key throws and ends
                        // up in the catch below; a false result shows nothing.
                        if ((boolean) response.get("success")) {
                            Map data = (Map) response.get("data");
                            // Stored in the field before branching, so the screens opened here and
                            // later by regexFace get the same name.
                            clientName = data.get("clientName").toString();
                            if (data.get("securityLevel").toString().startsWith("B")) {
                                String status = getKey("userStatus");
                                if (status.equals("2")) {
                                    showToast(getResources().getString(R.string.module_main_HomeFragment_shenhezhong));
                                } else if (status.equals("1")) {
                                    showDialog();
                                } else if (status.equals("3")) {
                                    Intent intent = new Intent(getContext(), FacePrepareActivity.class);
                                    intent.putExtra("content", content);
                                    intent.putExtra("clientName", clientName);
                                    startActivity(intent);

                                }
                            } else if (data.get("securityLevel").toString().startsWith("A")) {
                                Intent intent = new Intent(getContext(), ScanLoginActivity.class);
                                intent.putExtra("content", content);
                                intent.putExtra("clientName", clientName);
                                startActivity(intent);
                            } else {
                                showToast(getResources().getString(R.string.module_main_HomeFragment_nocode));
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            }

            @Override
            public void onError(Throwable e) {
                // A failed request only hides the progress indicator; no message is shown.
                hideProgress();
            }

            @Override
            public void onComplete() {
                hideProgress();
            }
        }));
    }

    /**
     * Sends phoneType "android" and reads appVersion, appUrl and appContext from the reply. When
     * ValidateUtil.compareVersion returns true for the installed and latest versions, the isnew
     * toast is shown; otherwise the update dialog offers the download.
     */
    private void getAppVersion() {
        Map<String,Object> params=new HashMap<>();
        params.put("phoneType","android");
        showProgress();
        addDisposable(requestTask.getAppVersion(params).subscribeWith(new DisposableObserver<Map>() {
            @Override
            public void onNext(Map response) {
                hideProgress();
                if (response!=null){
                    try {
                        if((boolean)response.get("success")) {
                            Map data = (Map) response.get("data");
                            String lastVersion = data.get("appVersion").toString();
                            String url = data.get("appUrl").toString();
                            // Despite its name, this is the release text from the server, shown as
                            // the body of the update dialog.
                            String context = data.get("appContext").toString();
                            if (ValidateUtil.compareVersion(getVersion(),lastVersion)){
                                showToast(getResources().getString(R.string.module_main_PersonalFragment_isnew));
                            }else {
                                showDownload(url,lastVersion,context);
                            }
                        }else {
                            // A reply with success false shows the server's msg.
                            showToast(response.get("msg").toString());
                        }
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onError(Throwable e) {
                hideProgress();
                // Unlike the other handlers, errors here are shown through showExceptionMsg.
                showExceptionMsg(e);
            }
            @Override
            public void onComplete() {
                hideProgress();
            }
        }));
    }

    // 获取个人信息
    public void loginInfo(String type) {
        // No body parameters are sent; the profile is picked out by the access token alone.
        HashMap<String, Object> params = new HashMap<>();
        showProgress();
        addDisposable(requestTask.loginInfo(params, getKey("access_token")).subscribeWith(new DisposableObserver<Map>() {
            @Override
            public void onNext(Map response) {
                hideProgress();
                if (response != null) {
                    try {
                        if ((boolean) response.get("success")) {
                            Map data = (Map) ((Map)response.get("data")).get("user");
                            // Numeric fields arrive as Double and are stored as whole-number
                            // strings, for example 2.0 -> (int) 2 -> "2"; setStatusText and
                            // onActivityResult compare against these strings, such as "2", "3" and
                            // "-1".
                            double isVerified = (double) data.get("isVerified");
                            putKey("isVerified", String.valueOf((int) isVerified));
                            double isFace2 = (double) data.get("isFace");
                            putKey("isFace", String.valueOf((int) isFace2));
                            putKey("realName", data.get("realName").toString());
                            putKey("corpName", data.get("corpName").toString());
                            putKey("email", data.get("email").toString());
                            putKey("phone", data.get("phone").toString());
                            putKey("usci", data.get("usci").toString());
                            putKey("hireDate", data.get("hireDate").toString());
                            putKey("workNo", data.get("workNo").toString());
                            double userStatus = (double) data.get("userStatus");
                            putKey("userStatus", String.valueOf((int) userStatus));
                            putKey("avatar", data.get("avatar").toString());
                            Log.d("avatar=========2222",data.get("avatar").toString());
                            putKey("vendorCode", data.get("vendorCode").toString());
                            double roleType = (double) data.get("roleType");
                            putKey("roleType", String.valueOf((int) roleType));
                            putKey("account", data.get("account").toString());
                            double isIm = (double) data.get("isIm");
                            putKey("isIm", String.valueOf((int) isIm));
                            // Remarks are trimmed before caching and before being passed to the
                            // result screen.
                            String confirmRemark = data.get("confirmRemark").toString().trim();
                            putKey("confirmRemark", confirmRemark);
                            double cropStatus = (double) data.get("cropStatus");
                            putKey("cropStatus", String.valueOf((int) cropStatus));
                            String infoConfirmRemark = data.get("infoConfirmRemark").toString().trim();
                            putKey("infoConfirmRemark", infoConfirmRemark);
                            double infoStatus = (double) data.get("infoStatus");
                            putKey("infoStatus", String.valueOf((int) infoStatus));
                            // Every caller in this class passes "1". cropStatus -2 opens the
                            // result screen as type "1" with confirmRemark; otherwise infoStatus 1
                            // opens it as type "2" with infoConfirmRemark; any other combination
                            // opens AuthenticationActivity. The cached keys are updated either
                            // way, but setData is not called here, so the labels on this screen
                            // keep their old text.
                            if (type.equals("1")){
                                if (cropStatus==-2){
                                    Intent intent = new Intent(getContext(), AuthenCompanyResultActivity.class);
                                    intent.putExtra("type","1");
                                    intent.putExtra("confirmRemark",confirmRemark);
                                    startActivity(intent);
                                }else {
                                    if (infoStatus==1){
                                        Intent intent = new Intent(getContext(), AuthenCompanyResultActivity.class);
                                        intent.putExtra("type","2");
                                        intent.putExtra("confirmRemark",infoConfirmRemark);
                                        startActivity(intent);
                                    }else {
                                        Intent intent = new Intent(getContext(), AuthenticationActivity.class);
                                        startActivity(intent);
                                    }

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
            }

            @Override
            public void onComplete() {

            }
        }));
    }

    /**
     * Enrols the captured face: sends the cached user_id with the image string. On success the
     * hosting activity, cast to MainActivity, reloads the login info, and the server's msg is
     * shown for both success and failure.
     */
    private void initFace(String img){
        Map<String,Object>params=new HashMap<>();
        params.put("userId",getKey("user_id"));
        params.put("image",img);
        showProgress();
        addDisposable(requestTask.initFace(params, getKey("access_token")).subscribeWith(new DisposableObserver<Map>() {
            @Override
            public void onNext(Map response) {
                hideProgress();
                if (response!=null){
                    try {
                        if((boolean)response.get("success")) {
                            ((MainActivity)getActivity()).loginInfo();
                        }
                        showToast(response.get("msg").toString());

                    }catch (Exception e){
                        e.printStackTrace();
                    }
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
     * Matches a captured face for a scan login. The server returns a user id in "data"; if it
     * equals the cached user_id, the scan login confirmation opens with the content and clientName
     * from the last scan, otherwise the rescan toast is shown.
     */
    private void regexFace(String img){
        Map<String,Object>params=new HashMap<>();
        params.put("image",img);
        showProgress();
        addDisposable(requestTask.regexFace(params, getKey("access_token")).subscribeWith(new DisposableObserver<Map>() {
            @Override
            public void onNext(Map response) {
                hideProgress();
                try{
                    if (response!=null){
                        if ((boolean) response.get("success")) {
                            String userId=response.get("data").toString();
                            if (userId.equals(getKey("user_id"))){
                                Intent intent = new Intent(getContext(), ScanLoginActivity.class);
                                intent.putExtra("content", content);
                                intent.putExtra("clientName", clientName);
                                startActivity(intent);
                            }else {
                                showToast(getResources().getString(R.string.module_main_HomeFragment_rescan));
                            }
                        }else {
                            showToast(response.get("msg").toString());
                        }
                    }else {
                        // A null reply and any exception while reading the reply both show the
                        // testfail toast.
                        showToast(getResources().getString(R.string.module_main_PersonalFragment_testfail));
                    }
                }catch (Exception e){
                    showToast(getResources().getString(R.string.module_main_PersonalFragment_testfail));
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
     * Shows the unread badge for any count above 0 and hides it for 0 or below.
     */
    public void refushRead(int count,int position){
        if (count>0){
            unReadTv.setVisibility(View.VISIBLE);
        }else {
            unReadTv.setVisibility(View.GONE);
        }
    }
    public void setStatusText() {
        // Three cases. When userStatus and isFace are both non-empty: status 2 or 3 shows the full
        // profile with its own status text, and any other number shows the authentication entry
        // instead. When either value is empty, for example after clearInfo, names are blanked and
        // the entry is shown with an unset face label.
        String status = getKey("userStatus");
        idTv.setText(getKey("account"));
        if (status != null && isFace != null && !status.equals("")&&!isFace.equals("")) {
            // Parsed as a number, so both "2" and "2.0" match.
            if (Double.parseDouble(status) == 2) {
                isClick = true;
                companyNameTv.setText(getKey("corpName"));
                realNameTv.setText(getKey("realName"));
                topLayout1.setVisibility(View.VISIBLE);
                topLayout2.setVisibility(View.VISIBLE);
                topLayout3.setVisibility(View.GONE);
                topStatusTv.setText(getResources().getString(R.string.module_main_shenhezhong));
                authenStatusTv.setText(getResources().getString(R.string.module_main_shenhezhong));
                if (Double.parseDouble(isFace) == 1) {
                    faceStatusTv.setText(getResources().getString(R.string.module_main_yirenzheng));
                } else {
                    faceStatusTv.setText(getResources().getString(R.string.module_main_weirenzheng));
                }
            }else if(Double.parseDouble(status) == 3){
                isClick = true;
                companyNameTv.setText(getKey("corpName"));
                realNameTv.setText(getKey("realName"));
                topLayout1.setVisibility(View.VISIBLE);
                topLayout2.setVisibility(View.VISIBLE);
                topLayout3.setVisibility(View.GONE);
                topStatusTv.setText(getResources().getString(R.string.module_main_yirenzheng));
                authenStatusTv.setText(getResources().getString(R.string.module_main_yirenzheng));
                if (Double.parseDouble(isFace) == 1) {
                    faceStatusTv.setText(getResources().getString(R.string.module_main_yirenzheng));
                } else {
                    faceStatusTv.setText(getResources().getString(R.string.module_main_weirenzheng));
                }
            } else {
                isClick = false;
                companyNameTv.setText(getKey("corpName"));
                realNameTv.setText(getKey("realName"));
                topLayout1.setVisibility(View.GONE);
                topLayout2.setVisibility(View.GONE);
                topLayout3.setVisibility(View.VISIBLE);
                // When infoStatus is missing or "-1", cropStatus picks the label; otherwise
                // infoStatus does. For example infoStatus "-1" with cropStatus "2" gives the label
                // for "2". A value not listed leaves the previous label text in place.
                String cropStatus = getKey("cropStatus");
                String infoStatus = getKey("infoStatus");
                if (infoStatus == null || infoStatus.equals("-1")) {
                    if (cropStatus.equals("-1")) {
                        authenStatusTv.setText(getResources().getString(R.string.module_main_weirenzheng));
                    } else if (cropStatus.equals("-2")) {
                        authenStatusTv.setText("已退回");
                    } else if (cropStatus.equals("2")) {
                        authenStatusTv.setText("试用中");
                    } else if (cropStatus.equals("0")) {
                        authenStatusTv.setText("认证中");
                    } else if (cropStatus.equals("1")) {
                        authenStatusTv.setText("已认证");
                    }
                } else {
                    if (infoStatus.equals("0")) {
                        authenStatusTv.setText("待提交");
                    } else if (infoStatus.equals("1")) {
                        authenStatusTv.setText("已退回");
                    } else if (infoStatus.equals("2")) {
                        authenStatusTv.setText("认证中");
                    } else if (infoStatus.equals("3")) {
                        authenStatusTv.setText("已认证");
                    }
                }
                // With status "1", for example, this still shows the real face state; the branch
                // for empty values below always shows the module_main_weirenzheng text instead.
                if (Double.parseDouble(isFace) == 1) {
                    faceStatusTv.setText(getResources().getString(R.string.module_main_yirenzheng));
                } else {
                    faceStatusTv.setText(getResources().getString(R.string.module_main_weirenzheng));
                }
            }
        } else {
            isClick = false;
            companyNameTv.setText("");
            realNameTv.setText("");
            topLayout1.setVisibility(View.GONE);
            topLayout2.setVisibility(View.GONE);
            topLayout3.setVisibility(View.VISIBLE);
            String cropStatus = getKey("cropStatus");
            String infoStatus = getKey("infoStatus");
            if (infoStatus == null || infoStatus.equals("-1")) {
                if (cropStatus.equals("-1")) {
                    authenStatusTv.setText(getResources().getString(R.string.module_main_weirenzheng));
                } else if (cropStatus.equals("-2")) {
                    authenStatusTv.setText("已退回");
                } else if (cropStatus.equals("2")) {
                    authenStatusTv.setText("试用中");
                } else if (cropStatus.equals("0")) {
                    authenStatusTv.setText("认证中");
                } else if (cropStatus.equals("1")) {
                    authenStatusTv.setText("已认证");
                }
            } else {
                if (infoStatus.equals("0")) {
                    authenStatusTv.setText("待提交");
                } else if (infoStatus.equals("1")) {
                    authenStatusTv.setText("已退回");
                } else if (infoStatus.equals("2")) {
                    authenStatusTv.setText("认证中");
                } else if (infoStatus.equals("3")) {
                    authenStatusTv.setText("已认证");
                }
            }

            faceStatusTv.setText(getResources().getString(R.string.module_main_weirenzheng));
        }


        // Same 11-character rule as bindPhone: the number itself is shown only when it passes,
        // otherwise the nobind string.
        if (getKey("phone") != null&&!getKey("phone").equals("")&&getKey("phone").length()==11) {
            phoneStatusTv.setText(getKey("phone"));
        } else {
            phoneStatusTv.setText(getResources().getString(R.string.module_main_nobind));
        }
        // The email is never shown, only the bind or nobind string, using the same '@' rule as
        // bindEmail.
        if (getKey("email") != null&&!getKey("email").equals("")&&getKey("email").contains("@")) {
            emailStatusTv.setText(getResources().getString(R.string.module_main_bind));
        } else {
            emailStatusTv.setText(getResources().getString(R.string.module_main_nobind));
        }
    }
    public void exitLogin(){
        // Tells the server to end the session. On success the cached keys are blanked before
        // LoginActivity starts, and every activity the application tracks is then finished. A
        // reply with success false shows its msg, and an error shows the exception message.
        Disposable disposable = requestTask.exitLogin( getKey("access_token")).subscribeWith(new NetworkObserver<Map>(getContext(), true) {
            @Override
            public void onSuccess(Map data) {
                if ((boolean)data.get("success")){
                    clearInfo();
                    Intent intent = new Intent(getContext(), LoginActivity.class);
                    startActivity(intent);
                    normalDialog.dismiss();
                    ECApplication.getInstance().finishAllActivity();
                }else {
                    showToast(String.valueOf(data.get("msg")));
                }
            }

            @Override
            public void onError(ResultException e) {
                showToast(e.getMessage());
            }
        });
    }
    public void clearInfo(){
        // Keys are overwritten with empty strings rather than removed, and expires_in gets -1.
        // Keys not listed here, such as account, infoStatus and roleType, keep their values. The
        // chat logout runs last.
        putKey("access_token","");
        putKey("token_type","");
        putKey("refresh_token","");
        putKey("expires_in",-1);
        putKey("scope","");
        putKey("tenant_id","");
        putKey("role_name","");
        putKey("license","");
        putKey("user_id","");
        putKey("role_id","");
        putKey("user_name","");
        putKey("nick_name","");
        putKey("real_name","");
        putKey("avatar","");
        putKey("dept_id","");
        putKey("client_id","");
        putKey("jti","");
        putKey("isFace","");
        putKey("isVerified", "");
        putKey("realName", "");
        putKey("corpName", "");
        putKey("email", "");
        putKey("phone", "");
        putKey("usci", "");
        putKey("hireDate", "");
        putKey("workNo", "");
        putKey("userStatus", "");
        putKey("cropStatus", "");
        putKey("vendorCode", "");
        logout();
    }

    void logout() {
        // All three callbacks are empty, so the outcome of the chat logout is ignored.
        DemoHelper.getInstance().logout(true,new EMCallBack() {

            @Override
            public void onSuccess() {


            }

            @Override
            public void onProgress(int progress, String status) {

            }

            @Override
            public void onError(int code, String message) {

            }
        });
    }
    public void showDialog() {
        // Asks an unauthenticated user to authenticate; confirming calls loginInfo("1"), which
        // picks the authentication screen from fresh server data.
        if (normalDialog == null) {
            normalDialog = new NormalDialog(getContext());
        }
        normalDialog.dividerColor(getAppColor(R.color.color_4579E3));
        normalDialog.content(getResources().getString(R.string.module_main_HomeFragment_gotoauthen))
                .style(0)
                .titleTextSize(23)
                .title("")
                .dividerColor(getAppColor(R.color.color_dialog_dividerColor))
                .titleTextColor(getAppColor(R.color.color_dialog_titleTextColor))
                .titleLineColor(getAppColor(R.color.color_dialog_titleLineColor))
        ;
        normalDialog.btnNum(2);
        normalDialog.btnText(getResources().getString(R.string.module_main_dialog_cancel), getResources().getString(R.string.module_main_dialog_confirm))
                .setOnBtnClickL(new OnBtnClickL() {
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
                        }
                );
        normalDialog.setCancelable(false);
        normalDialog.setCanceledOnTouchOutside(false);
        normalDialog.show();

    }
    public void showDialog2() {
        // Asks the user to enrol a face; confirming sets isLogin, so the captured image goes to
        // initFace.
        if (normalDialog == null) {
            normalDialog = new NormalDialog(getContext());
        }
        normalDialog.dividerColor(getAppColor(R.color.color_4579E3));
        normalDialog.content(getResources().getString(R.string.module_main_PersonalFragment_gotoface))
                .style(0)
                .titleTextSize(23)
                .title("")
                .dividerColor(getAppColor(R.color.color_dialog_dividerColor))
                .titleTextColor(getAppColor(R.color.color_dialog_titleTextColor))
                .titleLineColor(getAppColor(R.color.color_dialog_titleLineColor))
        ;
        normalDialog.btnNum(2);
        normalDialog.btnText(getResources().getString(R.string.module_main_dialog_cancel), getResources().getString(R.string.module_main_dialog_confirm))
                .setOnBtnClickL(new OnBtnClickL() {
                                    @Override
                                    public void onBtnClick() {
                                        normalDialog.dismiss();
                                    }
                                },
                        new OnBtnClickL() {
                            @Override
                            public void onBtnClick() {
                                isLogin = true;
                                openPermission(REQUEST_CODE_STAR_FACE);
                                normalDialog.dismiss();
                            }
                        }
                );
        normalDialog.setCancelable(false);
        normalDialog.setCanceledOnTouchOutside(false);
        normalDialog.show();

    }
    /**
     * Each case starts its action only when the permission is already granted. When it is missing,
     * the permission is requested and the action is not started; onRequestPermissionsResult only
     * calls super, so the user has to tap again after granting.
     */
    private void openPermission(int requestCode){
        switch (requestCode) {
            case REQUEST_CODE_STAR_SCAN:
                if (ActivityCompat.checkSelfPermission(getContext(), Manifest.permission.CAMERA) !=
                        PackageManager.PERMISSION_GRANTED) {
                    requestPermissions(new String[]{Manifest.permission.CAMERA},REQUEST_CODE_STAR_SCAN);
                }else {
                    Intent intent = new Intent(getContext(), CaptureActivity.class);
                    startActivityForResult(intent,REQUEST_CODE_STAR_SCAN);
                }
                break;
            case REQUEST_CODE_STAR_FACE:
                if (ActivityCompat.checkSelfPermission(getContext(), android.Manifest.permission.CAMERA) !=
                        PackageManager.PERMISSION_GRANTED) {
                    requestPermissions(new String[]{android.Manifest.permission.CAMERA},0);
                }else {
                    // Capture results come back under 1000, the code onActivityResult checks for
                    // face images.
                    startActivityForResult(new Intent(getContext(), FaceDetectExpActivity.class), 1000);
                }
                    break;
            case REQUEST_CODE_STAR_UPDATE:
                if (ActivityCompat.checkSelfPermission(getContext(), android.Manifest.permission.WRITE_EXTERNAL_STORAGE) !=
                        PackageManager.PERMISSION_GRANTED) {
                    requestPermissions(new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE},0);
                }else {
                    getAppVersion();
                }
                break;

        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * The content parameter hides the scanned-code field of the same name and holds the release
     * text. The title is the vication string plus "V" and the version; confirming hands the url to
     * checkUpdata.
     */
    public void showDownload(String url,String version,String content){
        if (normalDialog == null) {
            normalDialog = new NormalDialog(getContext());
        }
        normalDialog.dividerColor(getAppColor(R.color.color_4579E3));
        normalDialog.content(content)
                .style(0)
                .titleTextSize(23)
                .title(getResources().getString(R.string.module_main_PersonalFragment_vication)+"V" + version)
                .dividerColor(getAppColor(R.color.color_4579E3))
                .titleTextColor(getAppColor(R.color.color_4579E3))
                .titleLineColor(getAppColor(R.color.color_4579E3))
        ;
        // Unlike the other dialogs, this one also sets the button text colours, grey for cancel
        // and blue for confirm.
        normalDialog.btnNum(2).btnTextColor(getAppColor(R.color.color_999999),getAppColor(R.color.text_color_4579E3));
        normalDialog.btnText(getResources().getString(R.string.module_main_dialog_cancel),getResources().getString(R.string.module_main_dialog_confirm))
                .setOnBtnClickL(new OnBtnClickL() {
                                    @Override
                                    public void onBtnClick() {
                                        normalDialog.dismiss();
                                    }
                                },
                        new OnBtnClickL() {
                            @Override
                            public void onBtnClick() {
                                checkUpdata(url);
                                normalDialog.dismiss();
                            }
                        }
                );
        normalDialog.setCancelable(false);
        normalDialog.setCanceledOnTouchOutside(false);
        normalDialog.show();
    }
    private void checkUpdata(String url){
        // The download screen receives the APK location under the "apk_url" key.
        Intent intent = new Intent(getContext(), DownAPKActivity.class);
        intent.putExtra("apk_url",url);
        startActivity(intent);
    }

    /**
     * Resolves a face-matched user code to a user id. A code of 200 with a matching id uploads the
     * image and opens the scan login confirmation; a mismatch, code 499, any other code and a
     * request error each show a toast tagged 111, 112, 113 or 114. Every path then closes the face
     * capture screen.
     */
    private void validateLoginUser(String userCode, String imgPath) {
        addDisposable(new FaceLoginTask().getUserId(userCode,getKey("access_token")).subscribeWith(new NetworkObserver<Map>(getContext(),true) {
            @Override
            public void onSuccess(Map data) {

                // The code arrives as a Double, so it is compared numerically; for example 200.0
                // takes the success branch.
                if (data.get("code" )!= null && (double)data.get("code") == 200) {
                    // String.equals on an Object, so "data" matches only when it is a String with
                    // the same text as the cached id.
                    if (getKey("user_id").equals(data.get("data"))) {
                        uploadFile(imgPath);
                        Intent intent = new Intent(getContext(), ScanLoginActivity.class);
                        intent.putExtra("content", content);
                        intent.putExtra("clientName", clientName);
                        startActivity(intent);
                    } else {
                        showToast("ErrCode=111,人脸识别工号="+data.get("data")+",GSCM=" + getResources().getString(R.string.module_main_HomeFragment_rescan));
                    }
                } else if (data.get("code") != null && (double)data.get("code") == 499) {
                    showToast("ErrCode=112,GSCM=" +data.get("msg").toString());
                } else {
                    showToast("ErrCode=113,GSCM=" + data.get("msg").toString());
                }
                FaceCaptureActivity2.closeFaceCapture(this.getClass());
            }
            @Override
            public void onError(ResultException e) {
                showToast("ErrCode=114,GSCM="+e.getMessage() );
                FaceCaptureActivity2.closeFaceCapture(this.getClass());
            }
        }));
    }
    public void uploadFile(String path){
        // A null path returns without a request. Upload success and failure are only logged, never
        // shown.
        if (path == null)return;
        Bitmap bt = BitmapUtils.getBitmap(path);
        addDisposable(new FaceLoginTask().uploadFaceImg(bt,getKey("access_token")).subscribeWith(new NetworkObserver<Map>(getContext(),false) {
            @Override
            public void onSuccess(Map data) {
                Log.d(TAG, "onSuccess: 上传成功");
            }

            @Override
            public void onError(ResultException e) {
                Log.d(TAG, "onSuccess: 上传失败"+e.getMessage());
            }
        }));
    }

    @Override
    public void onStart() {
        super.onStart();
        // The check avoids registering twice when onStart runs again after onStop, because
        // EventBus throws on a second registration. Registration is kept until onDestroy, so
        // events are still delivered while the fragment is stopped.
        if(!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if(EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().unregister(this);
    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveMsg(EventResult msgEvent){
    }
}
