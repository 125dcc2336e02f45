/* Stand-in for the HMS game service init: there is nothing to start. */
package com.huawei.hms.jos;

public class JosAppsClient {
    public void init() {
    }
}
