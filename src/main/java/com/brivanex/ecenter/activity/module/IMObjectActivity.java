/*
 * Shows a paged list of supplier staff for one work order and lets the user reach a chosen person
 * by chat, a phone-number notice or a video meeting. initView reads the order JSON and the "way"
 * extra from the launching intent. initData then loads page 1 through corpUserList.
 * Pull-to-refresh and endless scrolling share the page counter and append results to userList,
 * which backs the adapter. Tapping a row stores its position in index and branches on way: "0"
 * goes to userQuery (when isIm is "1") or to takeCall, "1" and "2" open a meeting, and any other
 * value opens IMChangeActivity, whose returned way is handled the same way in onActivityResult.
 * userQuery then picks chat login or takeCall from the server's success flag.
 */
package com.brivanex.ecenter.activity.module;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.OnClick;

import com.jalnefen.buildtools.adapter.EndlessRecyclerOnScrollListener;
import com.jalnefen.buildtools.adapter.RCommAdapter;
import com.jalnefen.buildtools.util.StatusBarUtil;
import com.hyphenate.EMCallBack;
import com.hyphenate.chat.EMClient;
import com.brivanex.commlibrary.custview.pageloadinglayout.PageLoadingLayout;
import com.brivanex.ecenter.R;
import com.brivanex.ecenter.application.ECApplication;
import com.brivanex.ecenter.base.MainBaseActivity;
import com.brivanex.ecenter.chatuidemo.DemoHelper;
import com.brivanex.ecenter.chatuidemo.db.DemoDBManager;
import com.brivanex.ecenter.chatuidemo.ui.ChatActivity;
import com.brivanex.ecenter.qualerex.CallMeetingActivity;
import com.brivanex.ecenter.net.RequestTask;
import com.brivanex.ecenter.tools.MD5Util;
import com.brivanex.ecenter.tools.SHA1Util;

import io.reactivex.observers.DisposableObserver;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import ld.app.dialog.listener.OnBtnClickL;
import ld.app.dialog.widget.NormalDialog;

import org.json.JSONObject;

/**
 * 工单沟通页面：IM+视频会议
 */

public class IMObjectActivity extends MainBaseActivity {
    /**
     * Request code for the way chooser; onActivityResult acts only when this code comes back with
     * RESULT_OK.
     */
    private static final int REQUEST_CHANGE = 99;
    @BindView(R.id.title_text1)
    TextView titleTv;
    @BindView(R.id.msg_list_loadingLayout)
    PageLoadingLayout loadingLayout;
    @BindView(R.id.msg_list_refresh)
    SwipeRefreshLayout refreshLayout;
    @BindView(R.id.msg_list_recycler)
    RecyclerView recyclerView;
    /**
     * Adapter built directly on userList, so every change to userList must be followed by
     * notifyDataSetChanged for the rows to match.
     */
    RCommAdapter<Map> rCommAdapter;
    /**
     * Created in initData; corpUserList and userQuery both dereference it, so it must exist before
     * either of them runs.
     */
    RequestTask requestTask;
    private String jsonString = "";
    private String h5Json = "";  //H5传来的json
    /**
     * Supplier company name from orderInfo; it is shown as the title and passed to the chat screen
     * as otherCompany.
     */
    private String companyName = "";
    /**
     * Sent as the vendorCode parameter of every page request; it stays "" when the intent carried
     * no usable JSON.
     */
    private String vendorCode = "";  //B方供应商code
    private List<Map> userList = new ArrayList<>();  //供应商人员列表
    /**
     * 1-based page number sent as "current"; refresh and reload reset it to 1, and each
     * endless-scroll load increments it first.
     */
    private int page = 1;
    /**
     * Read from the stored key "isIm"; only "1" sends a way-"0" tap through userQuery, and any
     * other value goes straight to the phone notice.
     */
    private String isIM = "";
    private String roleType = "";
    /**
     * Created on the first takeCall and reused afterwards, so takeCall reapplies its content and
     * styling every time.
     */
    NormalDialog normalDialog;
    /**
     * Stays "" when the intent has no "way" extra, and that sends every tap to the chooser screen.
     */
    private String way=""; // 0拨打电话或者IM  1、2视频会议


    @Override
    protected int setLayoutId() {
        return R.layout.module_main_activity_imobject;
    }

    @Override
    protected void initView() {
        StatusBarUtil.setStatusBarStyle(this, Color.TRANSPARENT, true, false);
        // Read before the try block, so isIM is set even when the intent JSON fails to parse.
        isIM = getKey("isIm");
        try {
            // Parsing runs only for a non-empty jsonString; if orderInfo or one of its keys is
            // missing, the exception is printed and the fields keep the values already set.
            if (getIntent().getStringExtra("jsonString") != null && !getIntent().getStringExtra("jsonString").equals("")) {
                jsonString = getIntent().getStringExtra("jsonString");
                way=getIntent().getStringExtra("way") == null ? "" : getIntent().getStringExtra("way");
                JSONObject js = new JSONObject(jsonString);
                JSONObject orderInfo = js.getJSONObject("orderInfo");
                companyName = orderInfo.getString("companyName");
                titleTv.setText(companyName);
                vendorCode = orderInfo.getString("vendorCode");
                // The whole orderInfo object is re-serialized and later handed to ChatActivity as
                // the "h5Data" extra.
                h5Json = js.getJSONObject("orderInfo").toString();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        refreshLayout.setColorSchemeColors(getAppColor(R.color.color_206DB2));
        //刷新监听事件
        refreshLayout.setOnRefreshListener(() -> {
            // Resets to page 1 and empties the visible list before the request, so the new first
            // page is not appended after stale rows.
            page = 1;
            userList.clear();
            rCommAdapter.notifyDataSetChanged();
            corpUserList();
        });
        initAdapter();
    }

    @Override
    protected void initData() {
        requestTask = new RequestTask();
        page = 1;
        corpUserList();
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    /**
     * 供应商所有page人员
     */
    private void corpUserList() {
        // Example: page 3 sends current=3 and size=10, asking for the third block of ten supplier
        // users.
        Map<String, Object> params = new HashMap<>();
        params.put("vendorCode", vendorCode);
        params.put("current", page);
        params.put("size", 10);
        showProgress();
        // The access token comes from the stored key "access_token" on each call.
        addDisposable(requestTask.corpUserList(params, getKey("access_token")).subscribeWith(new DisposableObserver<Map>() {
            @Override
            public void onNext(Map map) {
                hideProgress();
                if (null != refreshLayout)
                    refreshLayout.setRefreshing(false);
                if (map != null) {
                    try {
                        // Unboxing a missing "success" value throws, and the catch below swallows
                        // it, so the list stays unchanged.
                        boolean success = (boolean) map.get("success");
                        if (success) {
                            Map data = (Map) map.get("data");
                            List<Map> temp = (List<Map>) data.get("records");
                            // Non-empty records are appended, not replaced; an empty first page
                            // shows the empty view, while an empty later page changes nothing and
                            // simply ends the list.
                            if (temp.size() > 0) {
                                loadSuccessPage(loadingLayout);
                                userList.addAll(temp);
                                rCommAdapter.notifyDataSetChanged();
                            } else {
                                if (page == 1)
                                    loadEmptyPage(loadingLayout);
                            }
                        } else {
                            // On success=false the server's "msg" text is shown as a toast.
                            showToast(map.get("msg").toString());
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onError(Throwable e) {
                if (null != refreshLayout)
                    refreshLayout.setRefreshing(false);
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
     * Position of the last tapped row; onActivityResult reads userList at this index. It is -1
     * until the first tap.
     */
    int index=-1;
    /**
     * Asks the server about otherId. A true success flag leads to chat login, and a false one
     * shows the phone notice for that person.
     */
    private void userQuery(String otherId, String nickName, String phone) {
        Map<String, Object> params = new HashMap<>();
        params.put("userId", otherId);
        showProgress();
        addDisposable(requestTask.userQuery(params, getKey("access_token"))
                .subscribeWith(new DisposableObserver<Map>() {
            @Override
            public void onNext(Map map) {
                hideProgress();
                if (null != refreshLayout)
                    refreshLayout.setRefreshing(false);
                if (map != null) {
                    try {
                        boolean success = (boolean) map.get("success");
                        // The success flag chooses between the two outcomes here, rather than
                        // signalling an error; a thrown exception in this block is only printed.
                        if (success) {
                            //IM聊天
                            login(otherId, nickName);
                        } else {
                            //电话
                            takeCall(phone);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onError(Throwable e) {
                if (null != refreshLayout)
                    refreshLayout.setRefreshing(false);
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
     * 适配器
     */
    private void initAdapter() {
        rCommAdapter = new RCommAdapter<Map>(userList, R.layout.module_main_item_imuser) {
            @Override
            public void setView(RCViewHolder holder, final int position, Map userItem) {
                // Only TYPE_ITEM rows get a name and a click handler; any other view type the
                // adapter produces is left unbound here.
                switch (getItemViewType(position)) {
                    case RCommAdapter.TYPE_ITEM:
                        //用户名字
                        holder.setText(userItem.get("realName").toString(), R.id.user_name);
                        holder.itemView.setOnClickListener(v -> {
                            // The listener captures position when the row is bound and copies it
                            // into index, where onActivityResult can later use it.
                            index = position;
                                if(way.equals("0")){
                                    if(isIM.equals("1")){
                                        // With isIm "1" the tap goes through userQuery, which
                                        // passes userId, realName and phone from the same row map.
                                        userQuery(userList.get(index).get("userId").toString(),
                                                userList.get(index).get("realName").toString(), userList.get(index).get("phone").toString());
                                    }else {
                                        takeCall(userList.get(index).get("phone").toString());
                                    }
                                }else if(way.equals("1")){
                                    // Creates a meeting with id 0 and an empty password for the
                                    // tapped user; way "1" maps to meeting mode "3", and way "2"
                                    // (below) maps to "4".
                                    enterMeetingActivity(0,"",true,userList.get(index).get("userId").toString(),"3");
                                    // Finishes right after starting the meeting, so leaving the
                                    // meeting does not return to this list.
                                    finish();
                                }else if(way.equals("2")){
                                    enterMeetingActivity(0,"",true,userList.get(index).get("userId").toString(),"4");
                                    finish();
                                }else{
                                    //未指定方式时由用户选择
                                    startActivityForResult(new Intent(IMObjectActivity.this, IMChangeActivity.class), REQUEST_CHANGE);
                            }
                        });
                        break;
                }
            }
        };
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.addOnScrollListener(new EndlessRecyclerOnScrollListener(recyclerView) {
            @Override
            public void onLoadMore() {
                // Marks the adapter as loading, then moves to the next page, whose records
                // corpUserList appends.
                rCommAdapter.setLoadState(RCommAdapter.LOADING);
                page++;
                corpUserList();
            }
        });
        recyclerView.setAdapter(rCommAdapter);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK && requestCode == REQUEST_CHANGE) {
            // Here "0", "1" and "2" repeat the row-tap branches for the remembered index, and any
            // other value does nothing.
            String tempWay=data.getStringExtra("way");
            if(tempWay.equals("0")){
                if(isIM.equals("1")){
                    userQuery(userList.get(index).get("userId").toString(),
                            userList.get(index).get("realName").toString(), userList.get(index).get("phone").toString());
                }else {
                    takeCall(userList.get(index).get("phone").toString());
                }
            }else if(tempWay.equals("1")){
                enterMeetingActivity(0,"",true,userList.get(index).get("userId").toString(),"3");
                finish();
            }else if(tempWay.equals("2")){
                enterMeetingActivity(0,"",true,userList.get(index).get("userId").toString(),"4");
                finish();
            }
        }
    }


    /**
     * 环信IM登录
     *
     * @param otherId
     */
    private void loginFire(String otherId, String nickName) {
        if (DemoHelper.getInstance().isLoggedIn()) {
            //可以直接跳转到会话界面或其他界面
            EMClient.getInstance().chatManager().loadAllConversations();
            EMClient.getInstance().groupManager().loadAllGroups();

            if (otherId.equals(getKey("user_id"))) {
                showToast(getResources().getText(R.string.module_main_Cant_chat_with_yourself).toString());
                return;
            }
            Intent intent = new Intent(this, ChatActivity.class);
            intent.putExtra("userId", otherId);
            intent.putExtra("userName", getKey("realName")); //A方用户昵称
            intent.putExtra("nickName", nickName);//对方昵称
            intent.putExtra("h5Data", h5Json);  //H5传来的Json
            startActivity(intent);
            finish();
            return;
        } else {
            login(otherId, nickName);
        }
    }

    /**
     * Logs the current user, not otherId, into the chat SDK. The local chat database is closed
     * first and the current user name is set to the stored user_id. The password is derived from
     * that user_id by MD5Util's base32 MD5 followed by a SHA-1 hex digest. On success the screen
     * opens ChatActivity for otherId, and on error it shows the SDK message as a toast.
     */
    public void login(final String otherId, final String nickName) {
        // 关闭环信db
        DemoDBManager.getInstance().closeDB();
        // A方userId登录环信
        DemoHelper.getInstance().setCurrentUserName(getKey("user_id"));
        String userId = getKey("user_id");
        String md5pwd = SHA1Util.sha1Hex(MD5Util.str2Base32MD5(getKey("user_id")));

        EMClient.getInstance().login(userId, md5pwd, new EMCallBack() {

            @Override
            public void onSuccess() {
                // ** manually load all local groups and conversations
                EMClient.getInstance().groupManager().loadAllGroups();
                EMClient.getInstance().chatManager().loadAllConversations();
                // update current user's display name for push
                EMClient.getInstance().pushManager().updatePushNickname(
                        ECApplication.currentUserNick.trim());
                // get user's info (this should be get from App's server or 3rd party service)
                DemoHelper.getInstance().getUserProfileManager().asyncGetCurrentUserInfo();
                //登陆成功后直接跳转至聊天界面
                Intent intent = new Intent(IMObjectActivity.this , ChatActivity.class);
                // The self-chat check runs after login, so a user who taps their own row gets a
                // toast, stays logged in and stays on this screen.
                if (otherId.equals(getKey("user_id"))) {
                    showToast(getResources().getText(R.string.module_main_Cant_chat_with_yourself).toString());
                    return;
                }
                intent.putExtra("userId", otherId);
                intent.putExtra("h5Data", h5Json);
                intent.putExtra("userName", getKey("realName")); //A方用户昵称
                intent.putExtra("nickName", nickName);//对方昵称
                // userCompany comes from the stored "corpName" and otherCompany from the order
                // JSON, so the chat screen sees both sides' company names.
                intent.putExtra("userCompany", getKey("corpName"));//A方单位名
                intent.putExtra("otherCompany", companyName);//B方单位名
                startActivity(intent);
                finish();
            }

            @Override
            public void onProgress(int progress, String status) {

            }

            @Override
            public void onError(final int code, final String message) {
                showToast(message);

            }
        });
    }

    /**
     * 视频会议
     * @param meetingID   会议ID
     * @param meetingPsd  （根据自身需求决定是否需要传参）
     * @param isCreate    true：创建会议，false：加入会议
     */
    public void enterMeetingActivity(int meetingID, String meetingPsd, boolean isCreate, String userId,String way) {
        // The meeting id, password and create flag go through static fields of CallMeetingActivity
        // rather than extras, so they must be set before startActivity; callID is always sent as
        // an empty string.
        Intent intent = new Intent(IMObjectActivity.this, CallMeetingActivity.class);
        CallMeetingActivity.mMeetID = meetingID;
        CallMeetingActivity.mMeetPswd = meetingPsd;
        CallMeetingActivity.mBCreateMeeting = isCreate;
        intent.putExtra("callID", "");
        intent.putExtra("userId", userId);
        intent.putExtra("way", way);
        startActivity(intent);
    }

    public void takeCall(String phone) {
        if (normalDialog == null) {
            normalDialog = new NormalDialog(this);
        }
        String message = "";
        if (phone != null && !phone.trim().equals("")) {
            // The number is masked as its first three characters, then "****", then everything
            // from index 7, e.g. "12345678901" becomes "123****8901".
            message = getResources().getText(R.string.module_main_IMObjectActivity_call) + phone.substring(0, 3) + "****" + phone.substring(7) + "。";
        } else {
            // A null or blank phone shows the send-failure text instead of a number.
            message = getResources().getText(R.string.module_main_IMObjectActivity_sendfail).toString();
        }
        normalDialog.dividerColor(getAppColor(R.color.color_4579E3));
        normalDialog.content(message).style(0).titleTextSize(23).title(getResources().getText(R.string.module_main_wenxintishi).toString()).dividerColor(getAppColor(R.color.color_4579E3)).titleTextColor(getAppColor(R.color.color_4579E3))
                .titleLineColor(getAppColor(R.color.color_4579E3));
        normalDialog.btnNum(1).btnTextColor(getAppColor(R.color.text_color_4579E3));
        normalDialog.btnText(getResources().getText(R.string.module_main_dialog_confirm).toString());
        // The dialog has a single button that only dismisses it; no call is placed from here.
        normalDialog.setOnBtnClickL(new OnBtnClickL() {
            @Override
            public void onBtnClick() {
                IMObjectActivity.this.normalDialog.dismiss();
            }
        });
        // The back key and outside touches cannot close the dialog, so the button is the only way
        // to dismiss it.
        normalDialog.setCancelable(false);
        normalDialog.setCanceledOnTouchOutside(false);
        normalDialog.show();
    }

    public void call(String phone) {
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
            //申请权限
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CALL_PHONE}, 0);
        } else {
            Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phone));
            startActivity(intent);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * 重载获取数据
     *
     * @param obj
     */
    @Override
    protected void startNetworkRequestAgain(Object[] obj) {
        // Called by the base activity to retry loading, and it restarts from page 1 with an empty
        // list.
        page = 1;
        userList.clear();
        corpUserList();
    }

    /**
     * Clicks on title_back1 reach here through the generated view binding's debouncing listener.
     */
    @OnClick(R.id.title_back1)
    public void back() {
        finish();
    }
}
