package com.brivanex.ecenter.net.exception;

/**
 * 业务异常：服务端按业务规则拒绝的请求。ResultException 将其归为 BUSINESS_EXCEPTION，
 * 提示内容取自 getMessage()。
 */
public class BusinessException extends Exception {

    public BusinessException(String message) {
        super(message);
    }
}
