// Stand-in for the Weex SDK's WXSDKInstance (com.taobao.weex), which no registry serves: one
// rendered Weex page and the Context it runs in.
package com.taobao.weex;

import android.content.Context;

public class WXSDKInstance {

    private Context mContext;

    public WXSDKInstance(Context context) {
        mContext = context;
    }

    /**
     * The Context the page was created with, usually its Activity.
     */
    public Context getContext() {
        return mContext;
    }
}
