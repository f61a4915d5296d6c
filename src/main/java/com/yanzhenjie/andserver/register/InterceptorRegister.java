/*
 * Supplies request interceptors to the server's registration step, grouped by base package. The
 * constructor stores one LoggerInterceptor under "default", and onRegister passes each interceptor
 * listed for the requested package to the Register in list order.
 */
package com.yanzhenjie.andserver.register;

import com.brivanex.camera2.server.component.LoggerInterceptor;
import com.yanzhenjie.andserver.framework.HandlerInterceptor;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class InterceptorRegister implements OnRegister {

    private Map<String, List<HandlerInterceptor>> mMap;

    /**
     * 注册拦截器，可注册多个
     */
    public InterceptorRegister() {

        mMap = new HashMap<>();

        List<HandlerInterceptor> list = new ArrayList<>();
        list.add(new LoggerInterceptor());
        mMap.put( "default",list);
    }

    @Override
    public void onRegister(android.content.Context context, String basePackage, Register register) {
        // Any key other than "default" finds no list, so no interceptor is added.
        List<HandlerInterceptor> list = mMap.get(basePackage);
        if(list !=null &&!list.isEmpty()){
            for(HandlerInterceptor interceptor:list){
                register.addInterceptor(interceptor);
            }
        }
    }
}
