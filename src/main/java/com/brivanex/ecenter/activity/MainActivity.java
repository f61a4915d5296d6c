package com.brivanex.ecenter.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.brivanex.ecenter.R;
import com.brivanex.ecenter.base.MainBaseActivity;
import com.brivanex.ecenter.custview.NavigationBar;
import com.brivanex.ecenter.fragment.HomeFragment;
import com.brivanex.ecenter.fragment.PersonalFragment;
import com.brivanex.ecenter.net.RequestTask;

import io.reactivex.observers.DisposableObserver;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 主页面: the shell opened after login. A ViewPager holds the home and personal tabs, driven by the
 * bottom NavigationBar. Opened with "isConflict"=true (push "u-02"), it shows the logoff dialog.
 */
public class MainActivity extends MainBaseActivity {

    private static final int[] TAB_IDS = {R.id.main_tab_home, R.id.main_tab_personal};

    ViewPager viewPager;
    NavigationBar navigationBar;
    List<Fragment> fragmentList;
    HomeFragment homeFragment;
    PersonalFragment personalFragment;
    RequestTask msgTask;
    /**
     * Message counts by read status: [0] unread, [1] read.
     */
    private final int[] msgCounts = new int[2];

    @Override
    protected int setLayoutId() {
        return R.layout.module_main_activity_main;
    }

    @Override
    protected void initView() {
        viewPager = bindView(R.id.main_viewpager);
        initNavigationBar();
        initViewPage();
    }

    @Override
    protected void initData() {
        // "MessageActivity" is posted when the message list closes; onDestroy unregisters.
        EventBus.getDefault().register(this);
        checkConflict(getIntent());
        loginCloudHome();
        // The profile is loaded at start; updateReceiver then redisplays both tabs.
        loginInfo();
    }

    @Override
    protected void onResume() {
        super.onResume();
        loadMsgCounts();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe
    public void onReceiveMsg(String message) {
        if (message.equals("MessageActivity")) {
            loadMsgCounts();
        }
    }

    /**
     * Counts the unread and read messages (getMsgList by read status, as MessageActivity lists
     * them) for the home card, the personal tab's dot and the home tab's badge.
     */
    private void loadMsgCounts() {
        if (msgTask == null) {
            msgTask = new RequestTask();
        }
        for (int readStatus = 0; readStatus < 2; readStatus++) {
            final int status = readStatus;
            Map<String, Object> map = new HashMap<>();
            map.put("current", 1);
            map.put("readStatus", status);//已阅读	1；未阅读	0
            map.put("size", 1);
            addDisposable(msgTask.getMsgList(map, getKey("access_token"))
                    .subscribeWith(new DisposableObserver<Map>() {
                        @Override
                        public void onNext(Map map) {
                            try {
                                if ((boolean) map.get("success")) {
                                    msgCounts[status] = (int) (double) ((Map) map.get("data")).get("total");
                                    showMsgCounts();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            e.printStackTrace();
                        }

                        @Override
                        public void onComplete() {
                        }
                    }));
        }
    }

    private void showMsgCounts() {
        if (homeFragment.getView() != null) {
            homeFragment.refushRead(msgCounts[0], msgCounts[1]);
        }
        if (personalFragment.getView() != null) {
            personalFragment.refushRead(msgCounts[0], 1);
        }
        if (msgCounts[0] > 0) {
            navigationBar.setNumVisiable(TAB_IDS[0], msgCounts[0]);
        } else {
            navigationBar.setNumGone(TAB_IDS[0]);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        checkConflict(intent);
    }

    /**
     * The account was logged in elsewhere: the dialog's only button clears the session and goes
     * back to the login screen.
     */
    private void checkConflict(Intent intent) {
        if (intent.getBooleanExtra("isConflict", false)) {
            exitDialog();
        }
    }

    private void initNavigationBar() {
        navigationBar = new NavigationBar();
        navigationBar.setTabLayoutId(TAB_IDS);
        navigationBar.setTabContent(new String[]{
                getResources().getString(R.string.module_main_MainActivity_home),
                getResources().getString(R.string.module_main_MainActivity_personal)});
        navigationBar.setIcon(
                new int[]{R.mipmap.main_tab_icon_home_default, R.mipmap.main_tab_icon_me_default},
                new int[]{R.mipmap.main_tab_icon_home_selected, R.mipmap.main_tab_icon_me_selected});
        navigationBar.setTabContentColor(getAppColor(R.color.color_4579E3), getAppColor(R.color.color_999999));
        navigationBar.buildNavigationBar(this);
        navigationBar.setOnClickListener(viewId -> {
            for (int i = 0; i < TAB_IDS.length; i++) {
                if (TAB_IDS[i] == viewId) {
                    viewPager.setCurrentItem(i, false);
                }
            }
        });
        navigationBar.setSelected(TAB_IDS[0]);
    }

    private void initViewPage() {
        homeFragment = new HomeFragment();
        personalFragment = new PersonalFragment();
        fragmentList = new ArrayList<>();
        // The order fixes the page index of each tab: home, personal.
        fragmentList.add(homeFragment);
        fragmentList.add(personalFragment);
        // This adapter calls setUserVisibleHint(true) on the page shown, which makes HomeFragment
        // load the user's apps.
        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public int getCount() {
                return fragmentList.size();
            }

            @Override
            public Fragment getItem(int position) {
                return fragmentList.get(position);
            }
        });
        // Counts answered before a tab's view exists reach it once the view is created.
        getSupportFragmentManager().registerFragmentLifecycleCallbacks(new FragmentManager.FragmentLifecycleCallbacks() {
            @Override
            public void onFragmentViewCreated(FragmentManager fm, Fragment f, View v, Bundle savedInstanceState) {
                showMsgCounts();
            }
        }, false);
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                navigationBar.setSelected(TAB_IDS[position]);
            }
        });
    }

    /**
     * Reloads the profile; used by PersonalFragment after the face was registered.
     */
    public void loginInfo() {
        loginInfo("");
    }

    /**
     * Runs once loginInfo has stored the new profile: both tabs redisplay it.
     */
    @Override
    public void updateReceiver(String message) {
        if (homeFragment.getView() != null) {
            homeFragment.setData();
        }
        if (personalFragment.getView() != null) {
            personalFragment.setData();
        }
    }
}
