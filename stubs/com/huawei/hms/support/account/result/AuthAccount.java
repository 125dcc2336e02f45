/* Stand-in for the HMS signed-in account: a name, the open id made from it, a new code each time. */
package com.huawei.hms.support.account.result;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

public class AuthAccount {
    private final String displayName;
    private final String authorizationCode = UUID.randomUUID().toString();

    public AuthAccount(String displayName) {
        this.displayName = displayName;
    }

    public String getDisplayName() {
        return displayName;
    }

    public int getAccountFlag() {
        return 0;
    }

    public String getAuthorizationCode() {
        return authorizationCode;
    }

    public String getOpenId() {
        return UUID.nameUUIDFromBytes(displayName.getBytes(StandardCharsets.UTF_8)).toString();
    }
}
