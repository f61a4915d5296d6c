/*
 * Plain data holder for one application module entry: ids, apiName, image, apiUrl, params, apiType
 * with its apiTypeName, useBook, manPhone and insertTime. Values go in through setters, and only
 * apiName and apiTypeName can be read back.
 */
package com.brivanex.ecenter.model;

/**
 * 应用模块
 */
public class AppApiBean {

    private int userId;
    private int apiId;
    private String apiName;
    private String image;
    private String apiUrl;
    /**
     * Kept as one string; nothing here parses it.
     */
    private String params;
    private int apiType;
    /**
     * 使用说明
     */
    private String useBook;
    /**
     * Set apart from apiType; nothing here keeps the number and the name in step.
     */
    private String apiTypeName;
    private String manPhone;
    /**
     * An int, so the value must fit in 32 bits.
     */
    private int insertTime;

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public void setApiId(int apiId) {
        this.apiId = apiId;
    }

    public String getApiName() {
        return apiName;
    }

    public void setApiName(String apiName) {
        this.apiName = apiName;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public void setApiUrl(String apiUrl) {
        this.apiUrl = apiUrl;
    }

    public void setParams(String params) {
        this.params = params;
    }

    public void setApiType(int apiType) {
        this.apiType = apiType;
    }

    public void setUseBook(String useBook) {
        this.useBook = useBook;
    }

    public String getApiTypeName() {
        return apiTypeName;
    }

    public void setApiTypeName(String apiTypeName) {
        this.apiTypeName = apiTypeName;
    }

    public void setManPhone(String manPhone) {
        this.manPhone = manPhone;
    }

    public void setInsertTime(int insertTime) {
        this.insertTime = insertTime;
    }
}
