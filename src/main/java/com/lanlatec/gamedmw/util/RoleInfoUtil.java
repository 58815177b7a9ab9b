/*
 * Holds one shared RoleInfoBean for the whole process behind a lazily created instance; code
 * stores role info with setRoleInfoBean and reads it later, getting null until it is set.
 */
package com.lanlatec.gamedmw.util;

import com.lanlatec.gamedmw.bean.RoleInfoBean;

public class RoleInfoUtil {
    private static RoleInfoUtil roleInfoUtil;
    private RoleInfoBean   roleInfoBean;

    public static RoleInfoUtil getInstance() {
        if (roleInfoUtil == null) {
            synchronized (RoleInfoUtil.class) {
                // The second null check runs under the class lock, so two threads that both pass
                // the first check still create only one instance.
                if (roleInfoUtil == null) {
                    roleInfoUtil = new RoleInfoUtil();
                }
            }
        }
        return roleInfoUtil;
    }

    public RoleInfoBean getRoleInfoBean() {
        return roleInfoBean;
    }

    public void setRoleInfoBean(RoleInfoBean roleInfoBean) {
        this.roleInfoBean = roleInfoBean;
    }
}
