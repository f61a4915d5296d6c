// Stand-in for the Weex SDK's WXSDKEngine (com.taobao.weex), which no registry serves: the module
// registry and the module base class that Weex plug-ins extend.
package com.taobao.weex;

import android.content.Intent;

import com.taobao.weex.common.WXException;

import java.util.HashMap;
import java.util.Map;

public class WXSDKEngine {

    /**
     * Registered modules by the name JS requires them under.
     */
    private static final Map<String, Class<? extends DestroyableModule>> sModules = new HashMap<>();

    /**
     * Registers moduleClass under moduleName; a later registration under the same name replaces
     * the earlier one.
     *
     * @throws WXException when the name is empty or the class is null
     */
    public static boolean registerModule(String moduleName, Class<? extends DestroyableModule> moduleClass) throws WXException {
        if (moduleName == null || moduleName.trim().length() == 0) {
            throw new WXException("Module name is empty");
        }
        if (moduleClass == null) {
            throw new WXException("Module class of \"" + moduleName + "\" is null");
        }
        synchronized (sModules) {
            sModules.put(moduleName, moduleClass);
        }
        return true;
    }

    /**
     * The class registered under moduleName, or null; the host instantiates it and sets
     * {@link DestroyableModule#mWXSDKInstance}.
     */
    public static Class<? extends DestroyableModule> getModuleClass(String moduleName) {
        synchronized (sModules) {
            return sModules.get(moduleName);
        }
    }

    /**
     * A module bound to one Weex page. The host forwards the page's activity results and
     * permission results to it and calls destroy() when the page goes away.
     */
    public static abstract class DestroyableModule {

        public WXSDKInstance mWXSDKInstance;

        public void onActivityResult(int requestCode, int resultCode, Intent data) {
        }

        public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        }

        public abstract void destroy();
    }
}
