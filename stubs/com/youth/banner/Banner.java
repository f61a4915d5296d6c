// Stand-in for Banner 1.x (com.youth.banner), which no registry serves: a view that shows its
// images one page at a time through its ImageLoader and turns to the next page every delay while
// it is attached to a window.
package com.youth.banner;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.youth.banner.loader.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class Banner extends FrameLayout {

    private final ViewPager mViewPager;
    private List<Object> mImages = new ArrayList<>();
    private ImageLoader mImageLoader;
    private int mDelayTime = 2000;
    private boolean mAttached;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final Runnable mTurnTask = new Runnable() {
        @Override
        public void run() {
            int count = pageCount();
            if (count > 1) {
                int next = mViewPager.getCurrentItem() + 1;
                // After the last page the banner goes straight back to the first.
                mViewPager.setCurrentItem(next % count, next < count);
            }
            scheduleTurn();
        }
    };

    public Banner(Context context) {
        this(context, null);
    }

    public Banner(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public Banner(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mViewPager = new ViewPager(context);
        addView(mViewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public Banner setImageLoader(ImageLoader imageLoader) {
        mImageLoader = imageLoader;
        return this;
    }

    /**
     * What the loader is given for each page, in page order; takes effect on start().
     */
    public Banner setImages(List<?> images) {
        mImages = images != null ? new ArrayList<Object>(images) : new ArrayList<>();
        return this;
    }

    /**
     * @param delayTime milliseconds each page stays before the next one
     */
    public Banner setDelayTime(int delayTime) {
        mDelayTime = delayTime;
        return this;
    }

    /**
     * Shows the images from the first page on and starts turning the pages.
     */
    public Banner start() {
        mViewPager.setAdapter(new BannerAdapter(mImages));
        mViewPager.setCurrentItem(0, false);
        scheduleTurn();
        return this;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        mAttached = true;
        scheduleTurn();
    }

    @Override
    protected void onDetachedFromWindow() {
        mAttached = false;
        mHandler.removeCallbacks(mTurnTask);
        super.onDetachedFromWindow();
    }

    private void scheduleTurn() {
        mHandler.removeCallbacks(mTurnTask);
        if (mAttached && pageCount() > 1 && mDelayTime > 0) {
            mHandler.postDelayed(mTurnTask, mDelayTime);
        }
    }

    private int pageCount() {
        PagerAdapter adapter = mViewPager.getAdapter();
        return adapter != null ? adapter.getCount() : 0;
    }

    /**
     * Pages of the images given when start() was called.
     */
    private class BannerAdapter extends PagerAdapter {

        private final List<Object> mPageImages;

        BannerAdapter(List<Object> images) {
            mPageImages = images;
        }

        @Override
        public int getCount() {
            return mPageImages.size();
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            return view == object;
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            ImageView imageView = mImageLoader != null ? mImageLoader.createImageView(getContext())
                    : new ImageView(getContext());
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            container.addView(imageView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            if (mImageLoader != null) {
                mImageLoader.displayImage(getContext(), mPageImages.get(position), imageView);
            }
            return imageView;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            container.removeView((View) object);
        }
    }
}
