/*
 * Stand-in for the HMS account service (sign-in is not rebuilt here). The device starts signed
 * out. The sign-in screen answers with an intent: EXTRA_ACCOUNT holds the name the user signed in
 * with; without it, EXTRA_STATUS holds the failure's status code (2012, cancelled, when absent).
 */
package com.huawei.hms.support.account;

import android.app.Activity;
import android.content.Intent;

import com.huawei.hmf.tasks.Task;
import com.huawei.hms.common.ApiException;
import com.huawei.hms.support.account.request.AccountAuthParams;
import com.huawei.hms.support.account.result.AuthAccount;
import com.huawei.hms.support.account.service.AccountAuthService;
import com.huawei.hms.support.api.client.Status;

public class AccountAuthManager {
    public static final String ACTION_SIGN_IN = "com.huawei.hms.account.SIGN_IN";
    public static final String EXTRA_ACCOUNT = "account";
    public static final String EXTRA_STATUS = "status";

    private static AuthAccount signedIn;

    public static AccountAuthService getService(Activity activity, AccountAuthParams params) {
        return new AccountAuthService();
    }

    public static Task<AuthAccount> parseAuthResultFromIntent(Intent data) {
        String name = data.getStringExtra(EXTRA_ACCOUNT);
        if (name == null) {
            return Task.failure(new ApiException(new Status(data.getIntExtra(EXTRA_STATUS, 2012), "sign in failed", null)));
        }
        signedIn = new AuthAccount(name);
        return Task.success(signedIn);
    }

    /** The account signed in on this device, or null. */
    public static AuthAccount getAuthResult() {
        return signedIn;
    }

    /** Signs the device out; silent sign-in fails again until the sign-in screen is passed. */
    public static void signOutDevice() {
        signedIn = null;
    }
}
