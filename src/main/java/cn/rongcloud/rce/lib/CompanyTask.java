/*
 * Keeps the whole company list in one volatile field, refilled by a GET of "/companies" at each
 * login and dropped at logout. Readers get only the root companies, filtered from that list on
 * every read; when the list is not there (not fetched yet, fetch failed, or logged out) the read
 * starts its own fetch, which both stores the list and answers the caller.
 */
package cn.rongcloud.rce.lib;

import android.text.TextUtils;

import cn.rongcloud.rce.lib.model.CompanyInfo;
import cn.rongcloud.rce.lib.model.StaffInfo;
import cn.rongcloud.rce.lib.net.HttpClientHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * The companies of the organisation. The local "DB" is the list fetched at each login.
 */
public class CompanyTask extends ITask {
    private static final String COMPANIES = "/companies";

    /**
     * Written from the HTTP callback and read from callers' threads; null means there is no list
     * to serve yet.
     */
    private volatile List<CompanyInfo> companies;

    private static class SingleTonHolder {
        private static final CompanyTask sIns = new CompanyTask();
    }

    public static CompanyTask getInstance() {
        return SingleTonHolder.sIns;
    }

    private CompanyTask() {
    }

    @Override
    protected void onLoginSuccess(String userId, StaffInfo staffInfo) {
        // Cleared before the fetch so that a read in between fetches anew instead of getting the
        // previous account's companies.
        companies = null;
        // With no callback the answer is only stored; a failure leaves the field null, so the next
        // read fetches again.
        fetch(null);
    }

    @Override
    protected void onLogout() {
        companies = null;
    }

    private void fetch(final Callback<List<CompanyInfo>> callback) {
        taskDispatcher.getHttpClientHelper().get(COMPANIES, new HttpClientHelper.Callback<List<CompanyInfo>>() {
            @Override
            public void onSuccess(List<CompanyInfo> result) {
                // The full list is kept, not only the roots, so roots are filtered again on each
                // read.
                companies = result;
                if (callback != null) {
                    callback.onSuccess(roots(result));
                }
            }

            @Override
            public void onFail(RceErrorCode errorCode) {
                if (callback != null) {
                    callback.onFail(errorCode);
                }
            }
        });
    }

    private static List<CompanyInfo> roots(List<CompanyInfo> all) {
        List<CompanyInfo> roots = new ArrayList<>();
        for (CompanyInfo companyInfo : all) {
            // Both a null and an empty parent id count as root: parent "" is kept, parent "c1" is
            // skipped.
            if (TextUtils.isEmpty(companyInfo.getParentId())) {
                roots.add(companyInfo);
            }
        }
        return roots;
    }

    /**
     * The companies without a parent company; fetched first when the list is not there yet.
     */
    public void getAllRootCompaniesFromDb(Callback<List<CompanyInfo>> callback) {
        // Read once into a local so that a logout setting the field to null after the check cannot
        // make roots() see null.
        List<CompanyInfo> all = companies;
        if (all != null) {
            callback.onSuccess(roots(all));
        } else {
            // Two reads while the list is missing each send their own GET; the answer that arrives
            // last is the one kept.
            fetch(callback);
        }
    }
}
