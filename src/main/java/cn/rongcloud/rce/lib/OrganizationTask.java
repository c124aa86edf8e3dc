package cn.rongcloud.rce.lib;

import cn.rongcloud.rce.lib.model.CompanyInfo;
import cn.rongcloud.rce.lib.model.OrganizationMemberInfo;
import cn.rongcloud.rce.lib.net.HttpClientHelper;

import java.util.HashMap;
import java.util.List;

/**
 * The organisation tree: the departments a staff member sits in, per company, and the direct
 * members (sub-departments and staff) of a department or company.
 */
public class OrganizationTask extends ITask {
    private static final String ORGANIZATION = "/organization/";
    private static final String STAFF_ORGANIZATION = "/organization/staffs/";

    private static class SingleTonHolder {
        private static final OrganizationTask sIns = new OrganizationTask();
    }

    public static OrganizationTask getInstance() {
        return SingleTonHolder.sIns;
    }

    private OrganizationTask() {
    }

    /**
     * One company of the staff member with the departments from its top down to the staff's own.
     */
    private static class CompanyOrganization {
        CompanyInfo company;
        List<OrganizationMemberInfo> members;
    }

    public void getOrganizationInfoWithCompany(String staffId, final Callback<HashMap<CompanyInfo, List<OrganizationMemberInfo>>> callback) {
        taskDispatcher.getHttpClientHelper().get(STAFF_ORGANIZATION + staffId, new HttpClientHelper.Callback<List<CompanyOrganization>>() {
            @Override
            public void onSuccess(List<CompanyOrganization> result) {
                HashMap<CompanyInfo, List<OrganizationMemberInfo>> map = new HashMap<>();
                for (CompanyOrganization organization : result) {
                    map.put(organization.company, organization.members);
                }
                callback.onSuccess(map);
            }

            @Override
            public void onFail(RceErrorCode errorCode) {
                callback.onFail(errorCode);
            }
        });
    }

    /**
     * The sub-departments, then the staff, directly under a department or company.
     */
    public void getDirectOrganizationMembers(String id, final Callback<List<OrganizationMemberInfo>> callback) {
        taskDispatcher.getHttpClientHelper().get(ORGANIZATION + id + "/members", new HttpClientHelper.Callback<List<OrganizationMemberInfo>>() {
            @Override
            public void onSuccess(List<OrganizationMemberInfo> result) {
                callback.onSuccess(result);
            }

            @Override
            public void onFail(RceErrorCode errorCode) {
                callback.onFail(errorCode);
            }
        });
    }
}
