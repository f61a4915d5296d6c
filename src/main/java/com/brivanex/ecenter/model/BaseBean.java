/*
 * Response shape that Gson fills for the BaseBean endpoints. With no setters, the fields get
 * values only from parsing, and a field missing from the JSON stays false or null.
 */
package com.brivanex.ecenter.model;

import java.util.List;

/**
 * 通用返回：success、msg，以及租户信息 data。
 */
public class BaseBean {

    private boolean success;
    private String msg;
    private DataBean data;

    public boolean isSuccess() {
        return success;
    }

    public String getMsg() {
        return msg;
    }

    public DataBean getData() {
        return data;
    }

    /**
     * Holds the tenant choices; either field is null when the server omits it.
     */
    public static class DataBean {
        /**
         * 账号所属的租户
         */
        private List<TenantListBean> tenantList;
        /**
         * 默认租户
         */
        private TenantListBean defaultTenant;

        public List<TenantListBean> getTenantList() {
            return tenantList;
        }

        public TenantListBean getDefaultTenant() {
            return defaultTenant;
        }
    }
}
