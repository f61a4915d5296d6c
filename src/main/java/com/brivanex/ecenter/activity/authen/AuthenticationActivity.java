/*
 * Shows the real-name verification home and picks between two layouts from the cached "userStatus"
 * value. The values "3" and "2" show layout02 with profile details under a white header. Any other
 * value, including none, shows layout01 with topLayout1 under a transparent header, and the click
 * handlers there open the face, company and UnSupplierAuthenActivity screens. loginInfo refreshes
 * the cache from the server by saving each user field with putKey and then redrawing, and
 * updateReceiver redraws from the cache as well. A posted "AuthenticationActivity" string, which
 * AuthenFaceActivity sends when it finishes, makes this screen post "AuthenCompanyResultActivity"
 * and close, so the screens close in a chain. The subscription starts in initView and ends in
 * onDestroy.
 */
package com.brivanex.ecenter.activity.authen;

import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.jalnefen.buildtools.util.StatusBarUtil;
import com.brivanex.commlibrary.custview.pageloadinglayout.PageLoadingLayout;
import com.brivanex.ecenter.R;
import com.brivanex.ecenter.base.MainBaseActivity;
import com.brivanex.ecenter.net.RequestTask;

import io.reactivex.observers.DisposableObserver;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 实名认证主页
 */
public class AuthenticationActivity extends MainBaseActivity {


    RequestTask requestTask;
    /**
     * setLayout02Value always puts this into its loaded state; loginInfo switches it to the empty
     * page on an unusable reply and to the error page on a failed request.
     */
    @BindView(R.id.authen_loadinglayout)
    PageLoadingLayout loadingLayout;

    /*1未认证*/
    @BindView(R.id.top_layout1)
    LinearLayout topLayout1;
    @BindView(R.id.title_back1)
    ImageButton back1Btn1;
    @BindView(R.id.title_text1)
    TextView titleTv1;
    @BindView(R.id.tv_water)
    TextView tvWater;
    @BindView(R.id.authentication_layout01)
    LinearLayout layout01;

    /*1已认证||认证中*/
    @BindView(R.id.top_layout2)
    LinearLayout topLayout2;
    @BindView(R.id.title_back2)
    ImageButton back1Btn2;
    @BindView(R.id.title_text2)
    TextView titleTv2;
    @BindView(R.id.authentication_layout02)
    ScrollView layout02;
    @BindView(R.id.personal_name)
    TextView nameTv;
    @BindView(R.id.personal_jobnum)
    TextView jobNumTv;
    @BindView(R.id.personal_account)
    TextView accountTv;
    @BindView(R.id.personal_companyname)
    TextView companyNameTv;
    @BindView(R.id.personal_companycode)
    TextView companyCodeTv;
    @BindView(R.id.personal_vendorCode)
    TextView vendorCodeTv;
    @BindView(R.id.personal_userstatus)
    TextView userStatusTv;
    @BindView(R.id.personal_cropstatus)
    TextView cropStatusTv;

    /**
     * These fields are written only by loginInfo; setTextValue declares locals with the same names
     * and reads from the cache instead.
     */
    private String usci = "";
    private String companyName = "";

    @Override
    protected void initView() {
        titleTv1.setText(getResources().getText(R.string.module_main_shimingrenzheng));
        titleTv2.setText(getResources().getText(R.string.module_main_shimingrenzheng));
        // Registered without an isRegistered check, so initView must run only once per instance;
        // onDestroy unregisters.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void initData() {
        requestTask = new RequestTask();
        // Draws from whatever the cache already holds before any network call, so a previously
        // saved status shows at once.
        setLayout02Value();
    }

    @OnClick(R.id.authen_woker)
    public void AuthenWoker() {
        // Starts the face step, whose "finish" handling posts the string that onReceiveMsg below
        // acts on.
        startActivity(new Intent(this, AuthenFaceActivity.class));
    }

    @OnClick(R.id.authentication_company)
    public void AuthenCompany() {
        startActivity(new Intent(this, AuthenCompanyActivity.class));
    }

    @OnClick(R.id.authen_zentaria)
    public void AuthenWorker2() {
        startActivity(new Intent(this, UnSupplierAuthenActivity.class));
    }

    @OnClick(R.id.title_back2)
    public void back1() {
        this.finish();
    }

    @OnClick(R.id.title_back1)
    public void back2() {
        this.finish();
    }

    /**
     * The default thread mode delivers on the posting thread. The String parameter means every
     * String posted on the bus arrives here, and only the exact value "AuthenticationActivity"
     * acts.
     */
    @Subscribe
    public void onReceiveMsg(String data) {
        if (data.equals("AuthenticationActivity")) {
            EventBus.getDefault().post("AuthenCompanyResultActivity");
            AuthenticationActivity.this.finish();
        }

    }

    /**
     * 登录后查询其他用户信息
     */
    public void loginInfo() {
        HashMap<String, Object> params = new HashMap<String, Object>();
        showProgress();
        // Sends an empty parameter map and authenticates with the saved "access_token"; the
        // subscription is handed to addDisposable.
        addDisposable(requestTask.loginInfo(params, getKey("access_token")).subscribeWith(new DisposableObserver<Map>() {
            @Override
            public void onNext(Map returnData) {
                // The progress indicator is hidden before parsing, so it is cleared even when
                // parsing fails.
                hideProgress();
                try {
                    if (returnData != null) {
                        /*登录信息*/
                        Boolean success = (Boolean) returnData.get("success");
                        // A missing "success" flag throws when unboxed, and the catch below turns
                        // that into the empty page.
                        if (success) {
                            //用户信息
                            Map userMap = (Map) returnData.get("data");
                            Map user = (Map) userMap.get("user");
                            //认证状态
                            double isVerified = (double) user.get("isVerified");
                            putKey("isVerified", String.valueOf((int) isVerified));
                            //是否录入人脸
                            double isFace = (double) user.get("isFace");
                            putKey("isFace", String.valueOf((int) isFace));
                            //姓名
                            putKey("realName", user.get("realName").toString());
                            //公司
                            putKey("corpName", user.get("corpName").toString());
                            // If a field is missing, its toString call or double cast throws. The
                            // catch then shows the empty page, but the keys written before the
                            // failing field stay saved.
                            companyName = user.get("corpName").toString();
                            //邮箱
                            putKey("email", user.get("email").toString());
                            //手机号
                            putKey("phone", user.get("phone").toString());
                            //USCI信用代码
                            putKey("usci", user.get("usci").toString());
                            usci = user.get("usci").toString();
                            //入职日期
                            putKey("hireDate", user.get("hireDate").toString());
                            //人员编号
                            putKey("workNo", user.get("workNo").toString());
                            //用户认证状态
                            double userStatus = (double) user.get("userStatus");
                            // A userStatus of 3.0 is saved as "3", the value that setLayout02Value
                            // treats as verified.
                            putKey("userStatus", String.valueOf((int) userStatus));
                            //个人状态
                            /*0:审核中, 1:已认证, 2:试用中*/
                            double cropStatus = (double) user.get("cropStatus");
                            putKey("cropStatus", String.valueOf((int) cropStatus));
                            //Vendor Code 代码
                            putKey("vendorCode", user.get("vendorCode").toString());
                            //用户类型
                            double roleType = (double) user.get("roleType");
                            putKey("roleType", String.valueOf((int) roleType));
                            // 用户账号
                            putKey("account", user.get("account").toString());
                            //是否录入IM
                            double isIm = (double) user.get("isIm");
                            putKey("isIm", String.valueOf((int) isIm));
                            /*拒绝理由*/
                            String confirmRemark = user.get("confirmRemark").toString().trim();
                            putKey("confirmRemark", confirmRemark);
                            /*修改信息的拒绝理由*/
                            String infoConfirmRemark = user.get("infoConfirmRemark").toString().trim();
                            putKey("infoConfirmRemark", infoConfirmRemark);
                            /*是否待修改信息的状态 */
                            double infoStatus = (double) user.get("infoStatus");
                            putKey("infoStatus", String.valueOf((int) infoStatus));
                            // Only a fully parsed reply reaches this redraw, which also marks the
                            // page as loaded.
                            setLayout02Value();
                        } else {
                            loadEmptyPage(loadingLayout);
                        }
                    } else {
                        loadEmptyPage(loadingLayout);
                    }
                } catch (Exception e) {
                    loadEmptyPage(loadingLayout);
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable e) {
                // Network or server failures show the error page rather than the empty page, and
                // the exception goes to showExceptionMsg.
                loadErrorPage(loadingLayout);
                hideProgress();
                showExceptionMsg(e);
            }

            @Override
            public void onComplete() {

            }
        }));


    }


    @Override
    public void updateReceiver(String action) {
        // Every action delivered through the base class triggers the same redraw from the cache;
        // the action value is not inspected here.
        super.updateReceiver(action);
        // 监听广播 并给予当前界面
        this.setLayout02Value();
    }

    public void setLayout02Value() {
        // A missing key is handled the same way as any value other than "2" or "3" and shows the
        // unverified layout.
        String userStatus = getKey("userStatus");
        if (userStatus != null) {
            // The "3" and "2" branches differ only in the status label: "3" shows the verified
            // text and "2" the in-review text.
            if (userStatus.equals("3")) {
                layout01.setVisibility(View.GONE);
                layout02.setVisibility(View.VISIBLE);
                setTextValue();
                userStatusTv.setText(getResources().getText(R.string.module_main_yirenzheng));
                // isTransparency 设置状态栏是否透明
                StatusBarUtil.setStatusBarStyle(this, Color.WHITE, false, true);
                topLayout2.setVisibility(View.VISIBLE);
                topLayout1.setVisibility(View.GONE);
            } else if (userStatus.equals("2")) {
                /*认证中*/
                layout01.setVisibility(View.GONE);
                layout02.setVisibility(View.VISIBLE);
                setTextValue();
                userStatusTv.setText(getResources().getText(R.string.module_main_shenhezhong));
                // isTransparency 设置状态栏是否透明
                StatusBarUtil.setStatusBarStyle(this, Color.WHITE, false, true);
                topLayout2.setVisibility(View.VISIBLE);
                topLayout1.setVisibility(View.GONE);
            } else {
                /*未认证*/
                layout01.setVisibility(View.VISIBLE);
                layout02.setVisibility(View.GONE);
                // isTransparency 设置状态栏是否透明
                StatusBarUtil.setStatusBarStyle(this, Color.TRANSPARENT, true, false);
                topLayout2.setVisibility(View.GONE);
                topLayout1.setVisibility(View.VISIBLE);
            }
        } else {
            /*未认证*/
            layout01.setVisibility(View.VISIBLE);
            layout02.setVisibility(View.GONE);
            // isTransparency 设置状态栏是否透明
            StatusBarUtil.setStatusBarStyle(this, Color.TRANSPARENT, true, false);
            topLayout2.setVisibility(View.GONE);
            topLayout1.setVisibility(View.VISIBLE);
        }
        // Runs on every branch, so a redraw always leaves the loading layout in its loaded state.
        loadSuccessPage(loadingLayout);
    }

    public void setTextValue() {
        String name = getKey("realName");
        // Both a missing key and the literal text "null" show as empty, and the same rule repeats
        // for each profile field below.
        if (name == null || name.equals("null")) {
            name = "";
        }
        nameTv.setText(name);
        String jobNum = getKey("workNo");
        if (jobNum == null || jobNum.equals("null")) {
            jobNum = "";
        }
        jobNumTv.setText(jobNum);
        String account = getKey("account");
        if (account == null || account.equals("null")) {
            account = "";
        }
        accountTv.setText(account);
        String companyName = getKey("corpName");
        if (companyName == null || companyName.equals("null")) {
            companyName = "";
        }
        companyNameTv.setText(companyName);
        String usci = getKey("usci");
        if (usci == null || usci.equals("null")) {
            usci = "";
        }
        companyCodeTv.setText(usci);
        String vendorCode = getKey("vendorCode");
        if (vendorCode == null || vendorCode.equals("null")) {
            vendorCode = "";
        }
        vendorCodeTv.setText(vendorCode);
        //个人状态  0:审核中, 1:已认证, 2:试用中
        String cropStatus = getKey("cropStatus");
        // cropStatus "0", "1" and "2" map to the in-review, verified and trial labels; any other
        // value, or none, leaves cropStatusTv's existing text unchanged.
        if (cropStatus != null && cropStatus.equals("0")) {
            cropStatusTv.setText(getResources().getText(R.string.module_main_shenhezhong));
        } else if (cropStatus != null && cropStatus.equals("1")) {
            cropStatusTv.setText(getResources().getText(R.string.module_main_yirenzheng));
        } else if (cropStatus != null && cropStatus.equals("2")) {
            cropStatusTv.setText("试用中");
        }

    }



    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Balances the registration in initView, so the bus no longer holds this destroyed
        // activity.
        EventBus.getDefault().unregister(this);
    }


    @Override
    protected int setLayoutId() {
        return R.layout.module_main_activity_authentication;
    }
}
