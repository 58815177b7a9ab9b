/*
 * Collects one game role's fields and turns them into URL-encoded query text in toString(). That
 * text is what WebActivity appends to its page URL. The login time is kept beside the role but is
 * not part of the query.
 */
package com.lanlatec.gamedmw.bean;

import com.lanlatec.gamedmw.net.HttpUtils;

/**
 * A game role as it is submitted to the server; toString() is the query text of the request.
 */
public class RoleInfoBean {

    private String uid;
    /**
     * An int, so it is never null and toQuery always writes it, as "platform=0" when unset.
     */
    private int platform;
    private String appId;
    private String roleId;
    private String roleName;
    private String roleLevel;
    private String roleVip;
    /**
     * Like platform, always in the query, "0" when unset.
     */
    private int roleCombatPower;
    private String serverId;
    private String serverName;
    /**
     * Has a getter but no key in toString(), so it never reaches the query text.
     */
    private long loginTime;

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setPlatform(int platform) {
        this.platform = platform;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public void setRoleLevel(String roleLevel) {
        this.roleLevel = roleLevel;
    }

    public void setRoleVip(String roleVip) {
        this.roleVip = roleVip;
    }

    public void setRoleCombatPower(int roleCombatPower) {
        this.roleCombatPower = roleCombatPower;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public long getLoginTime() {
        return loginTime;
    }

    public void setLoginTime(long loginTime) {
        this.loginTime = loginTime;
    }

    @Override
    public String toString() {
        // Null string fields are left out; e.g. only uid "7" set gives
        // "uid=7&platform=0&role_combat_power=0".
        return HttpUtils.toQuery(true, "uid", uid, "platform", platform, "appid", appId, "role_id", roleId,
                "role_name", roleName, "role_level", roleLevel, "role_vip", roleVip,
                "role_combat_power", roleCombatPower, "server_id", serverId, "server_name", serverName);
    }
}
