/*
 * Stand-in for the Seewo open-platform SDK (com.seewo.open.sdk), which no registry serves.
 * Only what this project calls: the app's account.
 */
package com.seewo.open.sdk.auth;

public class Account {
    private final String appId;

    public Account(String appId, String appSecret) {
        this.appId = appId;
    }

    public String getAppId() {
        return appId;
    }
}
