// Stand-in for the Weex SDK's JSMethod annotation (com.taobao.weex.annotation), which no registry
// serves: marks a module method that JS may call.
package com.taobao.weex.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface JSMethod {

    /**
     * Whether the host calls the method on the main thread.
     */
    boolean uiThread() default true;
}
