/*
 * Shows the company real-name verification screen with three steps (company details, manager
 * details, authorization letter) and an agreement checkbox, and submits the verification once all
 * of them are done. On open, getUserCorpInfo loads the saved data into dataMap and sets each
 * step's label, colour and flag, while getAuthRefuseInfo shows any refusal remark. Tapping a step
 * opens its editing screen with dataMap, and the EventBus string "AuthenCompanyActivity" reloads
 * the steps. commit checks the three flags and the checkbox in order before calling
 * submitCorpInfo. After a successful submit the screen switches to a done layout, and the next
 * press of the button finishes it and posts "AuthenticationActivity"; an SMS or email code path,
 * returning through onActivityResult with request code 100, also ends in submitCorpInfo.
 */
package com.brivanex.ecenter.activity.authen;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.OnClick;

import com.jalnefen.buildtools.util.StatusBarUtil;
import com.jalnefen.buildtools.util.ValidateUtil;
import com.brivanex.ecenter.R;
import com.brivanex.ecenter.activity.module.ModuleWebActivity;
import com.brivanex.ecenter.base.MainBaseActivity;
import com.brivanex.ecenter.model.BaseBean;
import com.brivanex.ecenter.net.NetworkObserver;
import com.brivanex.ecenter.net.RequestTask;
import com.brivanex.ecenter.net.exception.ResultException;

import io.reactivex.observers.DisposableObserver;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 描述：   企业实名认证界面
 */
public class AuthenCompanyActivity extends MainBaseActivity {

    @BindView(R.id.authen_company_status1)
    TextView status1Tv;

    @BindView(R.id.authen_company_status2)
    TextView status2Tv;

    @BindView(R.id.authen_company_status3)
    TextView status3Tv;


    @BindView(R.id.agreement)
    CheckBox checkBox;


    @BindView(R.id.authen_layout)
    LinearLayout authenLayout;

    @BindView(R.id.success_layout)
    LinearLayout successLayout;

    @BindView(R.id.main_account_regist_check)
    LinearLayout checkLayout;

    @BindView(R.id.authen_commit_btn)
    Button commitBtn;

    @BindView(R.id.authen_refuse_layout)
    LinearLayout refuseLayout;

    @BindView(R.id.authen_refuseinfo)
    TextView refuseTv;

    RequestTask requestTask;

    /**
     * Completion flags for the three steps. Only getUserCorpInfo sets them, from server data, and
     * commit reads them to block submission while any is false.
     */
    private boolean statues1=false;

    private boolean statues2=false;

    private boolean statues3=false;

    /**
     * Becomes true after a successful submit. It turns the commit button into a close button and
     * makes finish post the completion event.
     */
    private boolean isSuccess=false;

    /**
     * Raw data object from the corp-info response. It is null until the first successful load and
     * is passed to each step screen.
     */
    private Map dataMap;

    /**
     * Used by onActivityResult to choose the check. A value matching ValidateUtil.isMobileNO goes
     * to the SMS check and anything else to the email check.
     */
    String codeName = "";

    @Override
    protected int setLayoutId() {
        return R.layout.module_main_activity_acthenchoice;
    }

    @Override
    protected void initView() {
        // Pairs with the unregister in onDestroy. Without this registration onReceiveMsg is never
        // called, and without the unregister the bus keeps delivering to a destroyed activity.
        EventBus.getDefault().register(this);


        StatusBarUtil.setStatusBarStyle(this, Color.TRANSPARENT, true, false);

    }

    @Override
    protected void initData() {
        requestTask=new RequestTask();
        // Loads the step states and the refusal remark on open. requestTask must be created first
        // because the calls use it.
        getUserCorpInfo();
        // Runs alongside the status request, so the two responses may arrive in either order; they
        // update different views.
        getAuthRefuseInfo();
    }

    @OnClick(R.id.title_back1)
    public void back(){
        finish();
    }

    @OnClick(R.id.authen_company_layout1)
    public void layout1(){
        // dataMap is null until getUserCorpInfo succeeds, so a tap before then sends a null extra
        // to the step screen.
        Intent intent=new Intent(this, AuthenCompanyInfoActivity.class);
        Bundle bundle=new Bundle();
        bundle.putSerializable("dataMap", (Serializable) dataMap);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    @OnClick(R.id.authen_company_layout2)
    public void layout2(){
        Intent intent=new Intent(this, AuthenCompanyManagerActivity.class);
        Bundle bundle=new Bundle();
        bundle.putSerializable("dataMap", (Serializable) dataMap);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    @OnClick(R.id.authen_company_layout3)
    public void layout3(){
        Intent intent=new Intent(this, AuthenCompanyInviteActivity.class);
        Bundle bundle=new Bundle();
        bundle.putSerializable("dataMap", (Serializable) dataMap);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    @OnClick(R.id.zentaria_agreement)
    public void jumpToAgreement(){
        Intent intent = new Intent(this, ModuleWebActivity.class);
        intent.putExtra("url", "https://www.vendor.example/protocol.html");
        intent.putExtra("appName",getResources().getText(R.string.module_main_AuthenCompanyActivity_fuwuxieyi2).toString());
        startActivity(intent);
    }

    @OnClick(R.id.zentaria_standard)
    public void jumpToStandard(){
        Intent intent = new Intent(this, ModuleWebActivity.class);
        intent.putExtra("url", "https://www.vendor.example/authconfirm.html");
        intent.putExtra("appName",getResources().getText(R.string.module_main_AuthenCompanyActivity_renzhengguifan2).toString());
        startActivity(intent);
    }
    @OnClick(R.id.authen_commit_btn)
    public void commit(){
        // After a successful submit the same button only closes the screen, so a second press
        // never resubmits.
        if(isSuccess){
            finish();
        }else{
            // Checks run in step order and stop at the first failure, so the user sees one toast
            // naming the earliest incomplete item. For example, steps 1 and 3 done but step 2 not
            // gives only the manager prompt; the agreement checkbox is checked last.
            if(!statues1){
                showToast(getResources().getText(R.string.module_main_AuthenCompanyActivity_qingqiyezhuti).toString());
                return;
            }
            if(!statues2){
                showToast(getResources().getText(R.string.module_main_AuthenCompanyActivity_qingguanli).toString());
                return;
            }
            if(!statues3){
                showToast(getResources().getText(R.string.module_main_AuthenCompanyActivity_qinggonghan).toString());
                return;
            }
            if(!checkBox.isChecked()){
                showToast(getResources().getText(R.string.module_main_AuthenCompanyActivity_qingyuedu).toString());
                return;
            }
            submitCorpInfo();
        }
    }



    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * 监听事件
     * @param str
     */
    @Subscribe
    public void onReceiveMsg(String str) {
        // Any other string posted on the bus is ignored; this one refetches the step statuses.
        if(str.equals("AuthenCompanyActivity")){
            getUserCorpInfo();

        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 100 is the one used when getSMSCode or getEmailCode opens
        // AuthenSMSCodeActivity. A result other than RESULT_OK does nothing.
        if(requestCode==100){
            if(resultCode==RESULT_OK){
                String smsCode=data.getStringExtra("smsCode");
                // A successful check in either branch leads on to submitCorpInfo.
                if(ValidateUtil.isMobileNO(codeName)){
                    valiSMSCode(codeName,smsCode);
                }else {
                    validEmailCode(codeName,smsCode);
                }
            }
        }
    }

    //获取企业认证信息
    private void getUserCorpInfo(){
        // The request carries an empty parameter map plus the access token.
        HashMap<String, Object> hashMap = new HashMap<>();
        addDisposable(requestTask.getUserCorpInfo(hashMap,getKey("access_token")).
                subscribeWith(new NetworkObserver<Map>(this,true) {
                    @Override
                    public void onSuccess(Map map) {
                        // Only a response code of 200, read as a Double, updates the screen. Any
                        // other code leaves labels and flags as they were and shows no message.
                        if (map != null && map.get("code") != null && (Double) map.get("code")==200) {
                            dataMap = (Map) map.get("data");
                            try {
                                // A missing or empty data object also leaves every step untouched,
                                // so the flags keep their previous values (false on first load).
                                if(dataMap!=null&&dataMap.size()>0){
                                    //企业信息
                                    if(!isCompanyInfo(dataMap)){//未完选
                                        status1Tv.setText(getResources().getText(R.string.module_main_AuthenCompanyActivity_qweiwanshan).toString());
                                        status1Tv.setTextColor(getAppColor(R.color.text_color_F52B2B));
                                        statues1=false;
                                    }else {
                                        status1Tv.setText(getResources().getText(R.string.module_main_AuthenCompanyActivity_yiwancheng).toString());
                                        status1Tv.setTextColor(getAppColor(R.color.text_color_4579E3));
                                        statues1=true;
                                    }

                                    //企业管理人信息
                                    if(!isManagerInfo(dataMap)){//未完选
                                        status2Tv.setText(getResources().getText(R.string.module_main_AuthenCompanyActivity_qweiwanshan).toString());
                                        status2Tv.setTextColor(getAppColor(R.color.text_color_F52B2B));
                                        statues2=false;
                                    }else{
                                        status2Tv.setText(getResources().getText(R.string.module_main_AuthenCompanyActivity_yiwancheng).toString());
                                        status2Tv.setTextColor(getAppColor(R.color.text_color_4579E3));
                                        statues2=true;
                                    }


                                    //企业授权书
                                    if(!isInviteInfo(dataMap)){//未完选
                                        status3Tv.setText(getResources().getText(R.string.module_main_AuthenCompanyActivity_weishangchuan).toString());
                                        status3Tv.setTextColor(getAppColor(R.color.text_color_F52B2B));
                                        statues3=false;
                                    }else{
                                        status3Tv.setText(getResources().getText(R.string.module_main_AuthenCompanyActivity_yishangchuan).toString());
                                        status3Tv.setTextColor(getAppColor(R.color.text_color_4579E3));
                                        statues3=true;
                                    }

                                }
                            }catch (Exception e){
                                e.printStackTrace();
                            }



                        }
                    }

                    @Override
                    public void onError(ResultException e) {
                        showExceptionMsg(e);
                    }
                }));
    }



    /**
     * Returns true only when name, usci, size, sizeValue, address and licensePath all have
     * non-blank values. A missing key makes toString throw, and the catch turns that into false,
     * so absent and blank fields both count as incomplete. For example, an address of "   " trims
     * to "" and returns false.
     */
    private boolean isCompanyInfo( Map dataMap){
        if(dataMap!=null&&dataMap.size()>0){

            try {
                String name=dataMap.get("name").toString();
                if(name==null||name.trim().equals("")){
                    return false;
                }

                String usci=dataMap.get("usci").toString();
                if(usci==null||usci.trim().equals("")){
                    return false;
                }

                String sizeValue=dataMap.get("sizeValue").toString();
                String size=dataMap.get("size").toString();
                // The size code and its display value must both be present; if either is blank the
                // step fails.
                if(sizeValue==null||size==null||sizeValue.trim().equals("")||size.trim().equals("")){
                    return false;
                }

                String address=dataMap.get("address").toString();
                if(address==null||address.trim().equals("")){
                    return false;
                }

                String licensePath=dataMap.get("licensePath").toString();
                if(licensePath==null||licensePath.trim().equals("")){
                    return false;
                }

            }catch (Exception e){
                e.printStackTrace();
                return false;
            }

            return true;
        }else{
            return false;
        }
    }


    /**
     * Follows the same pattern for the manager. Contact name, ID type and its display name, ID
     * number, phone, email and the front, back and handheld ID photo paths must all be non-blank;
     * they are checked in that order, and the first gap returns false.
     */
    private boolean isManagerInfo( Map dataMap){
        if(dataMap!=null&&dataMap.size()>0){

            try {

                String managerName=dataMap.get("contactName").toString();
                if(managerName==null||managerName.trim().equals("")){
                    return false;
                }

                String idType=dataMap.get("contactIdType").toString();
                String idTypeName=dataMap.get("contactIdTypeName").toString();
                if(idTypeName==null||idTypeName.trim().equals("")||idType==null||idType.trim().equals("")){
                    return false;
                }

                String idNum=dataMap.get("contactIdnum").toString();
                if(idNum==null||idNum.trim().equals("")){
                    return false;
                }

                String contactPhone=dataMap.get("contactPhone").toString();
                if(contactPhone==null||contactPhone.trim().equals("")){
                    return false;
                }

                String contactEmail=dataMap.get("contactEmail").toString();
                if(contactEmail==null||contactEmail.trim().equals("")){
                    return false;
                }


                String contactIdcardFrontPath=dataMap.get("contactIdcardFrontPath").toString();
                if(contactIdcardFrontPath==null||contactIdcardFrontPath.trim().equals("")){
                    return false;
                }

                String contactIdcardBackPath=dataMap.get("contactIdcardBackPath").toString();
                if(contactIdcardBackPath==null||contactIdcardBackPath.trim().equals("")){
                    return false;
                }

                String handheldIdcardPath=dataMap.get("handheldIdcardPath").toString();
                if(handheldIdcardPath==null||handheldIdcardPath.trim().equals("")){
                    return false;
                }






            }catch (Exception e){
                e.printStackTrace();
                return false;
            }

            return true;
        }else{
            return false;
        }

    }

    /**
     * The authorization step needs only a non-blank provedPath. A missing key lands in the catch
     * and returns false.
     */
    private boolean isInviteInfo( Map dataMap){
        if(dataMap!=null&&dataMap.size()>0){

            try {

                String provedPath=dataMap.get("provedPath").toString();
                if(provedPath==null||provedPath.trim().equals("")){
                    return false;
                }



            }catch (Exception e){
                e.printStackTrace();
                return false;
            }

            return true;
        }else{
            return false;
        }
    }

    /**
     * Requests an SMS code with type "6". On success it opens AuthenSMSCodeActivity for request
     * 100, so onActivityResult can check the entered code. The server message is toasted whether
     * or not the request succeeded.
     */
    private void getSMSCode(String phone){
        Map<String,Object> map=new HashMap<>();
        map.put("type","6");
        map.put("phone",phone);
        showProgress();
        addDisposable(requestTask.getSMSCode(map)
                .subscribeWith(new DisposableObserver<BaseBean>() {
            @Override
            public void onNext(BaseBean bean) {
                // hideProgress runs in onNext, onError and onComplete, so the progress indicator
                // is closed on every outcome.
                hideProgress();
                if(bean!=null){
                    if(bean.isSuccess()){
                        Intent intent=new Intent(AuthenCompanyActivity.this,AuthenSMSCodeActivity.class);
                        intent.putExtra("phone",phone);
                        startActivityForResult(intent,100);
                    }
                    showToast(bean.getMsg());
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
     * Checks the SMS code with the same type "6" used when requesting it. A true success flag
     * continues to submitCorpInfo; otherwise the server message is shown.
     */
    private void valiSMSCode(String phone,String smsCode){
        Map map=new HashMap();
        map.put("phone",phone);
        map.put("smsCode",smsCode);
        map.put("type","6");
        showProgress();
        addDisposable(requestTask.valiSMSCode(map,getKey("access_token"))
                .subscribeWith(new DisposableObserver<Map>() {
            @Override
            public void onNext(Map map) {
                hideProgress();
                if(map!=null&&map.size()>0){
                    boolean success=(Boolean)map.get("success");
                    if(success){
                        submitCorpInfo();
                    }else{
                        showToast(map.get("msg").toString());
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
     * Email counterpart of getSMSCode. Type 5 is sent as an integer, and the email goes to the
     * code screen under the "phone" extra key.
     */
    private void getEmailCode(String email){
        Map map=new HashMap();
        map.put("type",5);
        map.put("email",email);
        showProgress();
        addDisposable(requestTask.getEmailCode(map,  getKey("access_token"))
                .subscribeWith(new DisposableObserver<Map>() {
            @Override
            public void onNext(Map map) {
                hideProgress();
                if(map!=null&&map.size()>0){
                    boolean success=(Boolean)map.get("success");
                    if(success){
                        Intent intent=new Intent(AuthenCompanyActivity.this,AuthenSMSCodeActivity.class);
                        intent.putExtra("phone",email);
                        startActivityForResult(intent,100);
                    }
                    showToast(map.get("msg").toString());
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
     * Checks the email code with type 5 and continues to submitCorpInfo on success. The phone
     * parameter holds the email address.
     */
    private void validEmailCode(String phone,String emailCode){
        Map map=new HashMap();
        map.put("emailCode",emailCode);
        map.put("email",phone);
        map.put("type",5);
        showProgress();
        addDisposable(requestTask.validEmailCode(map,getKey("access_token"))
                .subscribeWith(new DisposableObserver<Map>() {
            @Override
            public void onNext(Map map) {
                hideProgress();
                if(map!=null&&map.size()>0){
                    boolean success=(Boolean)map.get("success");
                    if(success){
                        submitCorpInfo();//提交认证信息
                    }else{
                        showToast(map.get("msg").toString());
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
     * Sends an empty parameter map with the access token. On code 200 it hides the form and
     * agreement rows, shows the success layout, relabels the button and sets isSuccess. The server
     * message is toasted for any non-null response, success or not.
     */
    private void submitCorpInfo(){

        HashMap<String, Object> hashMap = new HashMap<>();
        addDisposable(requestTask.submitCorpInfo(hashMap,getKey("access_token")).
                subscribeWith(new NetworkObserver<Map>(this,true) {
                    @Override
                    public void onSuccess(Map map) {
                        if (map != null ) {
                            if(map.get("code") != null && (Double) map.get("code")==200){
                                successLayout.setVisibility(View.VISIBLE);
                                authenLayout.setVisibility(View.GONE);
                                checkLayout.setVisibility(View.GONE);
                                commitBtn.setText(getResources().getText(R.string.module_main_wancheng));
                                isSuccess=true;
                            }
                            showToast(map.get("msg").toString());
                        }
                    }

                    @Override
                    public void onError(ResultException e) {
                        showExceptionMsg(e);
                    }
                }));
    }



    @Override
    public void finish() {
        super.finish();
        // The completion event is posted only after a successful submit, whether the screen is
        // closed by the button or the back arrow.
        if(isSuccess){
            EventBus.getDefault().post("AuthenticationActivity");
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }




    /**
     * Fetches the refusal remark. On a successful response, a stored userStatus other than "1"
     * returns early and leaves the layout as it is. When userStatus is "1" or absent, a non-empty
     * remark is shown and an empty one hidden; unsuccessful or null responses hide the layout.
     */
    public void getAuthRefuseInfo(){
        HashMap hashMap = new HashMap();
        addDisposable(requestTask.getAuthRefuseInfo(hashMap,getKey("access_token")).subscribeWith(new DisposableObserver<Map>() {
                    @Override
                    public void onNext( Map map) {
                        try {
                            if(map!=null){
                                // Any exception in this block, such as toString on a null data
                                // field, is logged and leaves the views unchanged.
                                if((boolean)map.get("success")){
                                    String refuseStr=map.get("data").toString();
                                    String status=getKey("userStatus");
                                    if(status!=null&&!status.equals("1")){
                                        return;
                                    }

                                    if(refuseStr!=null&&!refuseStr.equals("")){
                                        refuseLayout.setVisibility(View.VISIBLE);
                                        refuseTv.setText(refuseStr);
                                    }else{
                                        refuseLayout.setVisibility(View.GONE);
                                        refuseTv.setText("");
                                    }

                                }else{
                                    refuseLayout.setVisibility(View.GONE);
                                    refuseTv.setText("");
                                }

                            }else{
                                refuseLayout.setVisibility(View.GONE);
                                refuseTv.setText("");
                            }
                        }catch (Exception e){
                            e.printStackTrace();
                        }

                    }

                    @Override
                    public void onError(Throwable e) {
                        // On a request error the remark row is hidden and the exception message is
                        // shown.
                        refuseLayout.setVisibility(View.GONE);
                        hideProgress();
                        showExceptionMsg(e);
                    }

                    @Override
                    public void onComplete() {
                    }
                }));
    }
}
