/*
 * A FrameLayout that wraps one content child and four status pages (loading, error, empty, no
 * network) and shows at most one of them at a time. After XML inflation it hides the content
 * unless isFirstVisibility is set, then appends one ViewStub per status page. setPageState stores
 * the state and sets every page's visibility, which inflates the chosen stub the first time it is
 * shown. It then finds that page's views and wires its reload layout to the shared click listener.
 * The text and image setters only affect pages that have already been shown once, and
 * setLoadingPage swaps in a custom loading stub.
 */
package com.brivanex.commlibrary.custview.pageloadinglayout;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.Spanned;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewStub;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brivanex.commlibrary.R;

public class PageLoadingLayout extends FrameLayout {

    /**
     * State codes for setPageState. The state field starts at 0, so the layout reports SUCCESS
     * until the first call.
     */
    public static final int SUCCESS = 0;

    public static final int EMPTY = 1;

    public static final int ERROR = 2;

    public static final int NO_NETWORK = 3;

    public static final int LOADING = 4;

    public static final String TAG = "PageLoadingLayout_";

    /**
     * The single child declared in XML. It is shown only in SUCCESS.
     */
    private View mContentPage;

    /**
     * After inflation, the stub still passes visibility changes on to the page it inflated, so the
     * same reference keeps controlling that page.
     */
    private ViewStub mLoadingPage;

    private ViewStub mErrorPage;

    private ViewStub mEmptyPage;

    private ViewStub mNetworkPage;

    /**
     * Last value given to setPageState. initAllViews and getCurrentVisibility read it.
     */
    private int state;

    private Context mContext;

    /**
     * Comes from the isFirstVisibility attribute and defaults to false. When false, the content
     * child starts out GONE.
     */
    private boolean isFirstVisibility = false;

    private ViewStub mDefinePage;

    /**
     * Error page and its parts, looked up again each time ERROR is applied. They stay null until
     * then, so the error setters do nothing before that.
     */
    private View mErrorView;

    private RelativeLayout mErrorReloadLayout;

    private ImageView mIvError;

    private TextView mTvError;

    /**
     * Empty page and its parts. They are null until EMPTY has been applied once.
     */
    private View mEmptyView;

    private RelativeLayout mEmptyReloadLayout;

    private TextView mTvEmpty;

    private ImageView mIvEmpty;

    /**
     * No-network page and its parts. They are null until NO_NETWORK has been applied once.
     */
    private View mNetworkView;

    private RelativeLayout mNoNetworkReloadLayout;

    private TextView mTvNetwork;

    private ImageView mIvNetwork;

    /**
     * Inflated loading page, found by its id each time LOADING is applied.
     */
    private View mLoadView;

    public PageLoadingLayout(Context context) {
        this(context, null);
    }

    public PageLoadingLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PageLoadingLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        // Reads the custom attribute. The TypedArray is recycled once the boolean has been copied
        // out.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.PageLoadingLayoutStyle);
        this.isFirstVisibility = typedArray.getBoolean(R.styleable.PageLoadingLayoutStyle_isFirstVisibility, false);
        typedArray.recycle();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        // Only one XML child is allowed. build adds the four stubs afterwards, so this check must
        // run before it.
        if (getChildCount() > 1) {
            throw new IllegalArgumentException("PageLoadingLayout can host only one direct child");
        }
        mContentPage = getChildAt(0);

        // A hidden content child stays GONE until setPageState(SUCCESS).
        if (!isFirstVisibility)
            mContentPage.setVisibility(View.GONE);
        build();
    }

    private void build() {
        // Stubs take no space and inflate nothing until first made VISIBLE. Each stub gets an
        // inflated id so its page can still be found after the stub replaces itself in the layout.
        mLoadingPage = new ViewStub(mContext, R.layout.widget_loading_page);
        mErrorPage = new ViewStub(mContext, R.layout.widget_error_page);
        mEmptyPage = new ViewStub(mContext, R.layout.widget_empty_page);
        mNetworkPage = new ViewStub(mContext, R.layout.widget_nonetwork_page);

        mLoadingPage.setInflatedId(R.id.loading_page);
        mErrorPage.setInflatedId(R.id.error_page);
        mEmptyPage.setInflatedId(R.id.empty_page);
        mNetworkPage.setInflatedId(R.id.no_network_page);

        // Added after the content child, so each page the FrameLayout shows is drawn above it.
        addView(mLoadingPage);
        addView(mErrorPage);
        addView(mEmptyPage);
        addView(mNetworkPage);
    }


    /**
     * 获取当前可视的page
     *
     * @return 可视的页面，没有则为 null
     */
    public ViewStub getCurrentVisibility() {
        // Returns the stub, not the inflated page; null in SUCCESS or an unknown state. The state
        // decides, because an inflated stub keeps the VISIBLE it was given while its page is hidden.
        ViewStub viewStub = null;
        if (state == LOADING) {
            viewStub = mLoadingPage;
        } else if (state == ERROR) {
            viewStub = mErrorPage;
        } else if (state == EMPTY) {
            viewStub = mEmptyPage;
        } else if (state == NO_NETWORK) {
            viewStub = mNetworkPage;
        }
        return viewStub;
    }


    /**
     * 获取当前可视的page
     *
     * @return 可视的页面
     */
    public View getVisibiltiyPage() {
        // Returns the same stub as getCurrentVisibility, typed as a View.
        return getCurrentVisibility();
    }

    public PageLoadingLayout setPageState(int state) {
        this.state = state;
        // Visibility must be applied first. Making a stub VISIBLE inflates its page, and
        // initAllViews then finds that page by its inflated id. In the reverse order the lookup
        // would find nothing the first time a page is used.
        setPageVisibilityState(state);
        initAllViews();
        return this;
    }


    /**
     * 初始化各个页面对应的控制器
     */
    private void initAllViews() {
        // Example: setPageState(EMPTY) inflates the empty stub, then this switch finds the page by
        // R.id.empty_page, caches its text and image views and sets a click listener on
        // empty_layout. Each call repeats the lookups and replaces that listener.
        switch (state) {
            case SUCCESS:
                break;
            case ERROR:
                mErrorView = LoadUtils.getPageView(this, mErrorPage.getInflatedId());
                mErrorReloadLayout = LoadUtils.getWidgetView(mErrorView, R.id.error_layout);
                mTvError = (TextView) mErrorReloadLayout.findViewById(R.id.error_text);
                mIvError = (ImageView) mErrorReloadLayout.findViewById(R.id.error_img);
                mErrorReloadLayout.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The listener field is read at click time, so a listener set after the
                        // state change still receives the click.
                        if (null != mOnLoadingBtnClickListener) {
                            mOnLoadingBtnClickListener.loadingBtnClick(v);
                        }
                    }
                });
                break;
            case EMPTY:
                mEmptyView = LoadUtils.getPageView(this, mEmptyPage.getInflatedId());
                mEmptyReloadLayout = LoadUtils.getWidgetView(mEmptyView, R.id.empty_layout);
                mTvEmpty = (TextView) mEmptyReloadLayout.findViewById(R.id.empty_text);
                mIvEmpty = (ImageView) mEmptyReloadLayout.findViewById(R.id.empty_img);
                mEmptyReloadLayout.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (null != mOnLoadingBtnClickListener) {
                            mOnLoadingBtnClickListener.loadingBtnClick(v);
                        }
                    }
                });
                break;
            case NO_NETWORK:
                mNetworkView = LoadUtils.getPageView(this, mNetworkPage.getInflatedId());
                mNoNetworkReloadLayout = LoadUtils.getWidgetView(mNetworkView, R.id.no_network_layout);
                mTvNetwork = (TextView) mNoNetworkReloadLayout.findViewById(R.id.no_network_text);
                mIvNetwork = (ImageView) mNoNetworkReloadLayout.findViewById(R.id.no_network_img);
                mNoNetworkReloadLayout.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (null != mOnLoadingBtnClickListener) {
                            mOnLoadingBtnClickListener.loadingBtnClick(v);
                        }
                    }
                });
                break;
            case LOADING:
                // The loading page has no reload layout, so only the page itself is cached.
                mLoadView = LoadUtils.getPageView(this, mLoadingPage.getInflatedId());
                break;
            // An unknown state leaves the cached views as they were.
            default:
                break;
        }
    }


    /**
     * 控制不同的页面显示与隐藏
     *
     * @param state 页面对应的状态
     */
    private void setPageVisibilityState(int state) {

        // Every page gets an explicit value, so switching states hides the previous page. For a
        // value outside 0 to 4, everything is GONE.
        mContentPage.setVisibility(state == SUCCESS ? VISIBLE : GONE);

        mErrorPage.setVisibility(ERROR == state ? VISIBLE : GONE);

        mEmptyPage.setVisibility(EMPTY == state ? VISIBLE : GONE);

        mNetworkPage.setVisibility(NO_NETWORK == state ? VISIBLE : GONE);

        // VISIBLE inflates a stub that is still in the layout. GONE leaves an uninflated stub
        // untouched.
        mLoadingPage.setVisibility(LOADING == state ? VISIBLE : GONE);
    }


    //------------------------------二级页面设置接口  start -----------------------------//


    /**
     * 为界面无数据的时候  ImageView 设置背景图片
     *
     * @param resId 背景图片的资源ID
     * @return this;
     */
    public PageLoadingLayout setEmptyPageImage(int resId) {
        // A call made before the empty page has been shown is dropped, not remembered for later.
        if (null != mIvEmpty) {
            mIvEmpty.setImageResource(resId);
        }
        return this;
    }

    public PageLoadingLayout setErrorPageImage(int resId) {
        if (null != mIvError) {
            mIvError.setImageResource(resId);
        }
        return this;
    }

    public PageLoadingLayout setNoNetworkPageImage(int resId) {
        if (null != mIvNetwork) {
            mIvNetwork.setImageResource(resId);
        }
        return this;
    }

    public PageLoadingLayout setEmptyPageText(String text) {
        if (null != mTvEmpty) {
            mTvEmpty.setText(text);
        }
        return this;
    }

    /**
     * This overload keeps any styling spans in the text.
     */
    public PageLoadingLayout setEmptyPageText(Spanned text) {
        if (null != mTvEmpty) {
            mTvEmpty.setText(text);
        }
        return this;
    }

    public PageLoadingLayout setErrorPageText(String text) {
        if (null != mTvError) {
            mTvError.setText(text);
        }
        return this;
    }

    public PageLoadingLayout setNoNetworkPageText(String text) {
        if (null != mTvNetwork) {
            mTvNetwork.setText(text);
        }
        return this;
    }

    /**
     * 设置自定义的加载页面
     *
     * @param layoutId 加载页面的布局ID
     * @return this
     */
    public PageLoadingLayout setLoadingPage(int layoutId) {
        // The custom stub takes the same inflated id as the default loading page, so the LOADING
        // branch of initAllViews finds the custom page without changes.
        mDefinePage = new ViewStub(mContext, layoutId);
        mDefinePage.setInflatedId(R.id.loading_page);
        // The default loading stub is taken out of the layout and the custom stub is added in its
        // place, and serves as the loading page from then on.
        removeView(mLoadingPage);
        addView(mDefinePage);
        mLoadingPage = mDefinePage;
        return this;
    }


    //------------------------------二级页面设置接口  end  -----------------------------//


    public interface OnLoadingBtnClickListener {
        /**
         * 按钮业务点击
         *
         * @param view Button 、Layout控件等
         */
        void loadingBtnClick(View view);
    }

    /**
     * Shared by the error, empty and no-network reload layouts; when null, clicks are ignored.
     */
    private OnLoadingBtnClickListener mOnLoadingBtnClickListener;

    /**
     * Replaces any earlier listener. Passing null stops reload clicks from being forwarded.
     */
    public PageLoadingLayout setOnLoadingBtnClickListener(OnLoadingBtnClickListener loadingBtnClickListener) {
        mOnLoadingBtnClickListener = loadingBtnClickListener;
        return this;
    }


    //------------------------------关于Button操作的接口  start -----------------------------//


    public PageLoadingLayout setErrorPageBtnBackgroudResource(int resId) {

        return this;
    }

    public PageLoadingLayout setErrorPageBtnText(String text) {

        return this;
    }

    public PageLoadingLayout setNoNetworkPageBtnBackgroudResource(int resId) {

        return this;
    }

    public PageLoadingLayout setNoNetworkPageBtnText(String text) {

        return this;
    }

    //------------------------------关于Button操作的接口  end -----------------------------//


}
