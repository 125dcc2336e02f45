/* Stand-in for the HMS helper that reads the account resolution screen's answer. */
package com.huawei.hms.iap.util;

import android.content.Intent;

public class IapClientHelper {
    public static int parseRespCodeFromIntent(Intent data) {
        return data.getIntExtra("returnCode", 1);
    }

    public static int parseAccountFlagFromIntent(Intent data) {
        return data.getIntExtra("accountFlag", 0);
    }
}
