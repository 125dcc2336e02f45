/* Stand-in for the HMS floating button: there is no button to show or hide. */
package com.huawei.hms.jos.games;

public class BuoyClient {
    public void showFloatWindow() {
    }

    public void hideFloatWindow() {
    }
}
