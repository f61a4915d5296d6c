// Stand-in for AndServer 2.0.4's UnmodifiableMethod (com.yanzhenjie.andserver.mapping), which the
// served AndServer 2.0.5 lacks: a read-only view of a 2.0.5 Method.
package com.yanzhenjie.andserver.mapping;

import com.yanzhenjie.andserver.http.HttpMethod;

import java.util.Collections;
import java.util.List;

public class UnmodifiableMethod extends Method {

    private final Method mMethod;

    public UnmodifiableMethod(Method method) {
        mMethod = method;
    }

    @Override
    public List<HttpMethod> getRuleList() {
        return Collections.unmodifiableList(mMethod.getRuleList());
    }

    @Override
    public void addRule(String ruleText) {
        throw new UnsupportedOperationException("Method is unmodifiable");
    }
}
