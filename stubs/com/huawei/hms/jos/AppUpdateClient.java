/*
 * Stand-in for the HMS app update client (the app store is not rebuilt here): there is no update
 * unless a test's own call to setUpgradeInfo gives one. The update dialog is only logged.
 */
package com.huawei.hms.jos;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.huawei.updatesdk.service.appmgr.bean.ApkUpgradeInfo;
import com.huawei.updatesdk.service.otaupdate.CheckUpdateCallBack;

public class AppUpdateClient {
    public static final String TAG = "AppUpdate";
    private static ApkUpgradeInfo upgradeInfo;

    public static void setUpgradeInfo(ApkUpgradeInfo info) {
        upgradeInfo = info;
    }

    public void checkAppUpdate(Context context, CheckUpdateCallBack callBack) {
        Intent intent = new Intent();
        // 3: no upgrade, 7: an upgrade is offered
        intent.putExtra("status", upgradeInfo == null ? 3 : 7);
        if (upgradeInfo != null) {
            intent.putExtra("updatesdk_update_info", upgradeInfo);
        }
        new Handler(Looper.getMainLooper()).post(() -> callBack.onUpdateInfo(intent));
    }

    public void showUpdateDialog(Context context, ApkUpgradeInfo info, boolean isForce) {
        Log.i(TAG, "showUpdateDialog force=" + isForce);
    }
}
