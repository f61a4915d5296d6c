package com.brivanex.ecenter.fragment;

/**
 * 系统公告: the first page of the message centre. The same list as CompanyNoticeFragment (whose
 * binding ButterKnife finds through the superclass), but the notices are asked for under the
 * platform tenant "000000" (as NoticeActivity does for type "1").
 */
public class SystemNoticeFragment extends CompanyNoticeFragment {
    /**
     * Tenant id under which the platform publishes its system notices.
     */
    private static final String SYSTEM_TENANT_ID = "000000";

    @Override
    public String getKey(String id) {
        return "tenant_id".equals(id) ? SYSTEM_TENANT_ID : super.getKey(id);
    }
}
