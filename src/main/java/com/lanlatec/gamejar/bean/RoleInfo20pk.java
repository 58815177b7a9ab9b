/*
 * Describes the player's game role and the server it plays on: id, name, level and VIP as strings,
 * combat power as an int, and the server id and name. It is a plain bean with no checks, so level
 * and VIP are kept exactly as passed, and unset fields read as null.
 */
package com.lanlatec.gamejar.bean;

public class RoleInfo20pk {

    private String roleId;
    private String roleName;
    private String roleLevel;
    private String roleVip;
    /**
     * The only numeric field; left unset it reads 0, not null.
     */
    private int roleCombatPower;
    private String serverId;
    private String serverName;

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

    public String getRoleLevel() {
        return roleLevel;
    }

    public void setRoleLevel(String roleLevel) {
        this.roleLevel = roleLevel;
    }

    public String getRoleVip() {
        return roleVip;
    }

    public void setRoleVip(String roleVip) {
        this.roleVip = roleVip;
    }

    public int getRoleCombatPower() {
        return roleCombatPower;
    }

    public void setRoleCombatPower(int roleCombatPower) {
        this.roleCombatPower = roleCombatPower;
    }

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
}
