/*
 * Holds the logged-in user's uid and login time, set after login and read back through plain
 * getters.
 */
package com.lanlatec.gamedmw.bean;

/**
 * The logged-in user.
 */
public class UserInfoBean {

    private String uid;
    private long loginTime;

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public long getLoginTime() {
        return loginTime;
    }

    public void setLoginTime(long loginTime) {
        this.loginTime = loginTime;
    }
}
