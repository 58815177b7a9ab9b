package com.lanlatec.gamedmw.bean;

/**
 * The logged-in user as the event page asks for it. A 20pk login gives a uid and no login token,
 * so the account names are the uid and the token is empty.
 */
public class PBUserInfo {

    private final String userName;

    /**
     * Both account getters return this same value, null included.
     */
    public PBUserInfo(String userName) {
        this.userName = userName;
    }

    public String getChildAccountName() {
        return userName;
    }

    public String getLoginToken() {
        return "";
    }

    public String getUserName() {
        return userName;
    }
}
