/*
 * Gives AndServer the app's message converter. The constructor maps the group name "default" to an
 * AppMessageConverter, and onRegister sets that converter only when called with that name.
 */
package com.yanzhenjie.andserver.register;

import com.brivanex.camera2.server.AppMessageConverter;
import com.yanzhenjie.andserver.framework.MessageConverter;

import java.util.HashMap;
import java.util.Map;

public final class ConverterRegister implements OnRegister {

    /**
     * The converter per base package; only the "default" key is filled.
     */
    private Map<String, MessageConverter> mMap = new HashMap<>();

    /**
     * 注册消息转换器，每组一个
     */
    public ConverterRegister() {
        mMap.put("default", new AppMessageConverter());
    }

    @Override
    public void onRegister(android.content.Context context, String basePackage, Register register) {
        // Any other basePackage finds no entry, so the register is left unchanged.
        MessageConverter converter = mMap.get(basePackage);
        if (converter != null) {
            register.setConverter(converter);
        }
    }
}
