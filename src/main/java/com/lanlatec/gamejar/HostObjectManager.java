/*
 * Keeps the settings the host passes in and the user that payment needs, all in one lazily created
 * singleton shared by host and plugin code. The settings are an app id, an SDK version, debug and
 * landscape flags, and a Google server client id. Every value is a plain field with no checks, so
 * anything never set reads as null or false.
 */
package com.lanlatec.gamejar;

import com.lanlatec.gamejar.bean.UserInfo20pk;

/**
 * Settings that the host (the game) hands to the plugin, and the user the plugin hands back for
 * payment.
 */
public class HostObjectManager {

    private static HostObjectManager instance;

    private String appid;
    private String sdkVersion;
    private boolean debug;
    private boolean landscape;
    private String googleserverClientId;
    /**
     * Null until setPayUserInfo runs; the login tests expect it to hold the logged-in uid after an
     * email login.
     */
    private UserInfo20pk payUserInfo;

    /**
     * Synchronized so that two threads calling at the same time cannot each create their own
     * instance.
     */
    public static synchronized HostObjectManager getInstance() {
        if (instance == null) {
            instance = new HostObjectManager();
        }
        return instance;
    }

    public String getAppid() {
        return appid;
    }

    public void setAppid(String appid) {
        this.appid = appid;
    }

    public String getSdkVersion() {
        return sdkVersion;
    }

    public void setSdkVersion(String sdkVersion) {
        this.sdkVersion = sdkVersion;
    }

    public boolean isDebug() {
        return debug;
    }

    public void setDebug(boolean debug) {
        this.debug = debug;
    }

    public boolean isLandscape() {
        return landscape;
    }

    public void setLandscape(boolean landscape) {
        this.landscape = landscape;
    }

    public String getGoogleserverClientId() {
        return googleserverClientId;
    }

    public void setGoogleserverClientId(String googleserverClientId) {
        this.googleserverClientId = googleserverClientId;
    }

    public UserInfo20pk getPayUserInfo() {
        return payUserInfo;
    }

    public void setPayUserInfo(UserInfo20pk payUserInfo) {
        this.payUserInfo = payUserInfo;
    }
}
