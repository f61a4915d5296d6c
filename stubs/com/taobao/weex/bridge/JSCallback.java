// Stand-in for the Weex SDK's JSCallback (com.taobao.weex.bridge), which no registry serves: the
// JS function a module method was given.
package com.taobao.weex.bridge;

public interface JSCallback {

    /**
     * Passes data back to the JS function.
     */
    void invoke(Object data);
}
