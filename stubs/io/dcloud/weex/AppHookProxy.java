// Stand-in for DCloud's AppHookProxy (io.dcloud.weex), which no registry serves: the hook a uni-app
// host calls when the application starts, for plug-ins named in its configuration.
package io.dcloud.weex;

import android.app.Application;

public interface AppHookProxy {

    void onCreate(Application application);
}
