/*
 * Tenant entry from BaseBean data; only its id can be read.
 */
package com.brivanex.ecenter.model;

/**
 * 租户
 */
public class TenantListBean {

    private String tenantId;

    public String getTenantId() {
        return tenantId;
    }
}
