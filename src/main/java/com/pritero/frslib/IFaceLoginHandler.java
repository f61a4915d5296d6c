package com.pritero.frslib;

/**
 * 人脸快速登录模块事件处理接口
 */
public interface IFaceLoginHandler{
    /**
     * 成功获取权限凭据
     * @param key 权限凭据
     */
    void onSuccess(String key);
    /**
     * 发生错误
     * @param e 异常对象
     */
    void onFailure(Exception e);
    /**
     * 需要确认
     */
    void handleConfirm();
    /**
     * 其它事件
     * @param code 事件码
     */
    void handleEvent(EventCode code);
}
