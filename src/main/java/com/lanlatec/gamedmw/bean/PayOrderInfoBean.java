/*
 * Holds one order's fields, set one by one, and builds query text from them through
 * HttpUtils.toQuery. Any field left unset is null, and toQuery leaves its key out.
 */
package com.lanlatec.gamedmw.bean;

import com.lanlatec.gamedmw.net.HttpUtils;

/**
 * An order for the pay page: getParameters() is the URL-encoded query text, toString() the older
 * form, not encoded and without money and time.
 */
public class PayOrderInfoBean {

    private String appId;
    private String uid;
    private String roleId;
    private String roleName;
    private String serverId;
    private String serverName;
    private String appKey;
    private String gameOrderId;
    private String money;
    private String time;

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public void setGameOrderId(String gameOrderId) {
        this.gameOrderId = gameOrderId;
    }

    public void setMoney(String money) {
        this.money = money;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getParameters() {
        // Encoded, so a role name "A B" becomes "role_name=A+B"; the "money" and "time" keys come
        // last and appear only when set.
        return HttpUtils.toQuery(true, "appid", appId, "uid", uid, "role_id", roleId, "role_name", roleName,
                "server_id", serverId, "server_name", serverName, "app_key", appKey,
                "game_order_id", gameOrderId, "money", money, "time", time);
    }

    @Override
    public String toString() {
        // Not encoded, so the same name stays "role_name=A B"; a value holding "&" or "=" is
        // copied as it is into the text.
        return HttpUtils.toQuery(false, "appid", appId, "uid", uid, "role_id", roleId, "role_name", roleName,
                "server_id", serverId, "server_name", serverName, "app_key", appKey,
                "game_order_id", gameOrderId);
    }
}
