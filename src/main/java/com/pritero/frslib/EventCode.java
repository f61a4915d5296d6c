package com.pritero.frslib;

/**
 * 事件码
 */
public enum EventCode {
    /**人脸比对模块被禁用*/
    MODULE_DISABLED,
    /**人脸比对模块未正式投入使用*/
    MODULE_NOT_FORMAL,
    /**无人脸*/
    NO_FACE,
    /**无匹配人脸（无法识别的人脸）*/
    NO_MATCH_FACE,
    /**令牌无效*/
    INVALID_TOKEN,
    /**令牌已过期*/
    TOKEN_HAS_EXPIRED,
    /**请求数据格式不正确*/
    FORMAT_ERROR
}
