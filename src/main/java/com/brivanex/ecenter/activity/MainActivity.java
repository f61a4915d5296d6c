package com.brivanex.ecenter.activity;

import android.content.Intent;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.brivanex.ecenter.R;
import com.brivanex.ecenter.base.MainBaseActivity;
import com.brivanex.ecenter.custview.NavigationBar;
import com.brivanex.ecenter.fragment.HomeFragment;
import com.brivanex.ecenter.fragment.PersonalFragment;

import java.util.ArrayList;
import java.util.List;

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
        checkConflict(getIntent());
        loginCloudHome();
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
