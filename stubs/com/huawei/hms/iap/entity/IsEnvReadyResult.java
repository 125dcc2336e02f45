/* Stand-in for the HMS payment environment answer. */
package com.huawei.hms.iap.entity;

public class IsEnvReadyResult {
    public int getAccountFlag() {
        return 0;
    }
}
