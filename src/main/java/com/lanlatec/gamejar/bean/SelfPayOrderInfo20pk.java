/*
 * Serializable order record for a self-run payment. It ties a game order id and an amount to the
 * server, role and app key it belongs to, plus a time. Every field, money and time included, is a
 * String, so nothing here parses, rounds or checks a format, and callers must agree on the format
 * themselves. Because it is Serializable, a whole instance can be written to a Bundle or Intent
 * extra.
 */
package com.lanlatec.gamejar.bean;

import java.io.Serializable;

public class SelfPayOrderInfo20pk implements Serializable {

    /**
     * Fixed, so data written by one build still reads back after compatible field changes.
     */
    private static final long serialVersionUID = 1L;

    private String serverId;
    private String serverName;
    private String roleId;
    private String roleName;
    private String appKey;
    private String gameOrderId;
    private String money;
    private String time;

    public String getServerId() {
        return serverId;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public String getServerName() {
        return serverName;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public String getRoleId() {
        return roleId;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public String getRoleName() {
        return roleName;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public String getAppKey() {
        return appKey;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public String getGameOrderId() {
        return gameOrderId;
    }

    public void setGameOrderId(String gameOrderId) {
        this.gameOrderId = gameOrderId;
    }

    public String getMoney() {
        return money;
    }

    public void setMoney(String money) {
        this.money = money;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }
}
