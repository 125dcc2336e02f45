/* Stand-in for HMS analytics: nothing is collected. */
package com.huawei.hms.analytics;

import android.content.Context;

public class HiAnalytics {
    private static final HiAnalytics INSTANCE = new HiAnalytics();

    public static HiAnalytics getInstance(Context context) {
        return INSTANCE;
    }
}
