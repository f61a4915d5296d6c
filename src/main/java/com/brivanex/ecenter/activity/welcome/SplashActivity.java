/*
 * Shows a full-screen, swipeable guide of three images, with each page a SplashFragment built from
 * one drawable id. initView lets the content extend under the status and navigation bars, paints
 * both bars white and attaches the pager adapter. initData does nothing. Leaving the guide is
 * handled by the button inside each fragment.
 */
package com.brivanex.ecenter.activity.welcome;

import android.app.Activity;
import android.os.Build;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;

import com.jalnefen.buildtools.util.StatusBarUtil;
import com.brivanex.commlibrary.base.BaseActivity;
import com.brivanex.ecenter.R;

/**
 *启动页
 */
public class SplashActivity extends BaseActivity {
    @BindView(R.id.vp_banner)
    ViewPager vpBanner;

    @Override
    protected void initView() {

        setNavigationBarStatusBarTranslucent(this);
        StatusBarUtil.setStatusBarStyle(this, getAppColor(R.color.color_FFFFFF), false, true);
        vpBanner.setAdapter(new ImageViewPagerAdapter(getSupportFragmentManager()));
    }

    /**
     *全屏
     */
    public void setNavigationBarStatusBarTranslucent(Activity mActivity) {
        // The layout flags let the content extend under the system bars, and setNavigationBarColor
        // exists only from Lollipop, hence the version check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            mActivity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION);
            mActivity.getWindow().setNavigationBarColor(getAppColor(R.color.color_FFFFFF));
        }
    }

    @Override
    protected void initData() {

    }

    @Override
    protected int setLayoutId() {
        return R.layout.activity_splash;
    }

    static class ImageViewPagerAdapter extends FragmentPagerAdapter {
        /**
         * The pages and their order come straight from this array, and getItem indexes it
         * directly. Adding a drawable here adds a page, and getCount follows automatically.
         */
        int[] imgList = new int[]{R.mipmap.startpage_full_pic01,R.mipmap.startpage_full_pic02,R.mipmap.startpage_full_pic03};
        ImageViewPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return SplashFragment.newInstance(imgList[position]);
        }

        @Override
        public int getCount() {
            return imgList.length;
        }
    }
}
