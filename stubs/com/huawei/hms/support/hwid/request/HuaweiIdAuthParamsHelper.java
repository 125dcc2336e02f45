/* Stand-in for the HMS sign-in parameter builder. */
package com.huawei.hms.support.hwid.request;

public class HuaweiIdAuthParamsHelper {
    public HuaweiIdAuthParamsHelper(HuaweiIdAuthParams params) {
    }

    /**
     * Ignored here, whereas in HMS it asks sign-in for an authorization code.
     */
    public HuaweiIdAuthParamsHelper setAuthorizationCode() {
        return this;
    }

    public HuaweiIdAuthParams createParams() {
        return new HuaweiIdAuthParams();
    }
}
