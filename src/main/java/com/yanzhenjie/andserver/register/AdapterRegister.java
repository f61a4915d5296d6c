/*
 * Supplies handler adapters to the server's registration step, grouped by base package. The
 * constructor puts a single TestControllerAdapter under the key "default", and onRegister adds
 * every adapter stored for the requested package to the given Register.
 */
package com.yanzhenjie.andserver.register;

import com.brivanex.camera2.server.TestControllerAdapter;
import com.yanzhenjie.andserver.framework.handler.HandlerAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class AdapterRegister implements OnRegister {

    private Map<String, List<HandlerAdapter>> mMap = new HashMap<>();

    /**
     * 注册转换器，可注册多个
     */
    public AdapterRegister() {
        List<HandlerAdapter> list =  new ArrayList<>();
        list.add(new TestControllerAdapter());
        mMap.put("default", list);
    }

    @Override
    public void onRegister(android.content.Context context, String basePackage, Register register) {
        // A package with no entry, or an empty list, registers nothing.
        List<HandlerAdapter> list = mMap.get(basePackage);
        if(list !=null &&!list.isEmpty()){
            for(HandlerAdapter adapter:list){
                register.addAdapter(adapter);
            }
        }
    }
}
