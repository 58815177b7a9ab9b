/*
 * Plain holder of a numeric error code and its description, passed to the login and submit failure
 * callbacks.
 */
package com.lanlatec.gamejar.bean;

public class ErrorInfo20pk {

    private int code;
    private String desc;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }
}
