/* Stand-in for the HMS ID sign-in client: its intent opens the sign-in screen (see AccountAuthManager). */
package com.huawei.hms.support.hwid.service;

import android.content.Intent;

import com.huawei.hms.support.account.AccountAuthManager;

public class HuaweiIdAuthService {
    public Intent getSignInIntent() {
        return new Intent(AccountAuthManager.ACTION_SIGN_IN);
    }
}
