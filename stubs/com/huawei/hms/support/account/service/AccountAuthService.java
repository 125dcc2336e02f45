/* Stand-in for the HMS account client: see AccountAuthManager. */
package com.huawei.hms.support.account.service;

import com.huawei.hmf.tasks.Task;
import com.huawei.hms.common.ApiException;
import com.huawei.hms.support.account.AccountAuthManager;
import com.huawei.hms.support.account.result.AuthAccount;
import com.huawei.hms.support.api.client.Status;

public class AccountAuthService {
    /** Succeeds with a new authorization code only while the device is signed in. */
    public Task<AuthAccount> silentSignIn() {
        AuthAccount account = AccountAuthManager.getAuthResult();
        if (account == null) {
            return Task.failure(new ApiException(new Status(2002, "sign in required", null)));
        }
        return Task.success(new AuthAccount(account.getDisplayName()));
    }

    public Task<Void> signOut() {
        AccountAuthManager.signOutDevice();
        return Task.success(null);
    }
}
