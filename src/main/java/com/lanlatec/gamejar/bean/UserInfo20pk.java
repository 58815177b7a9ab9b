/*
 * Holds only the user id that login hands to the host and that payment reads back.
 */
package com.lanlatec.gamejar.bean;

public class UserInfo20pk {

    private String uid;

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }
}
