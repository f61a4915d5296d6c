/*
 * Senders fill target, action and data through the setters; a receiver checks confirmTarget and
 * confirmAction, then casts getData to the type the sender stored.
 */
package com.brivanex.ecenter.eventbus;

/**
 * EventBus 页面间结果消息。target 与 from 都是类的简单名称（getSimpleName），
 * 接收方用 confirmTarget 判断消息是否发给自己，用 action 区分用途，data 为附带数据。
 */
public class EventResult {

    private String from;
    private String target;
    private String action;
    private Object data;

    public void setFrom(String from) {
        this.from = from;
    }

    public void setTarget(String target) {
        this.target = target;
    }

    /**
     * 按类的简单名称保存，与 setTarget(String) 传入的名称等同
     */
    public void setTarget(Class targetClass) {
        this.target = targetClass.getSimpleName();
    }

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public Object getData() {
        return data;
    }

    public void setData(Object data) {
        this.data = data;
    }

    /**
     * 消息是否发给该类（比较简单名称）
     */
    public boolean confirmTarget(Class targetClass) {
        // A null target never matches, and classes that share a simple name in different packages
        // both match.
        return targetClass.getSimpleName().equals(target);
    }

    public boolean confirmAction(String action) {
        // False when either action is null, so a message without an action matches nothing.
        return action != null && action.equals(this.action);
    }
}
