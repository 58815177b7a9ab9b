/*
 * Sends the logged-in user's current game role to the server and reports the outcome to the host's
 * OnSubmitListener. submitGameUserInfo copies the uid and login time from the stored UserInfoBean,
 * and the role and server fields from RoleInfo20pk, into a RoleInfoBean. It then sends the bean's
 * string form with httpGet. On a successful reply the bean is stored in RoleInfoUtil, and the
 * first submission after a new login also asks the server whether to show the floating ball. The
 * listener may be absent, and every report to it is guarded by a null check.
 */
package com.lanlatec.gamedmw.util;

import android.app.Activity;

import com.lanlatec.gamedmw.bean.JsonResultObject;
import com.lanlatec.gamedmw.bean.ObjectManger;
import com.lanlatec.gamedmw.bean.RoleInfoBean;
import com.lanlatec.gamedmw.bean.UserInfoBean;
import com.lanlatec.gamedmw.interf.IHttpCallback;
import com.lanlatec.gamedmw.net.HttpUtils;
import com.lanlatec.gamedmw.net.Sdk20pkApi;
import com.lanlatec.gamedmw.widget.FloatingBallView;
import com.lanlatec.gamejar.HostInterfaceManager;
import com.lanlatec.gamejar.bean.ErrorInfo20pk;
import com.lanlatec.gamejar.bean.RoleInfo20pk;
import com.lanlatec.gamejar.infterf.OnSubmitListener;

public class GameUserInfoSubmit {


    /**
     * 游戏用户信息提交接口
     *
     * @param roleInfo20pk
     * @param activity
     */
    public static void submitGameUserInfo(RoleInfo20pk roleInfo20pk, final Activity activity) {

        // The listener is read once here and captured by the response callback, so a listener set
        // afterwards is not used for this request.
        final OnSubmitListener onSubmitListener = HostInterfaceManager.getInstance().getOnSubmitListener();


        final UserInfoBean userInfoBean = ObjectManger.getInstance().getUserInfoBean();

        // Without a logged-in user nothing is sent, and the listener only receives a failure.
        if (userInfoBean == null) {
            ErrorInfo20pk errorInfo20pk = new ErrorInfo20pk();
            errorInfo20pk.setDesc("uid\u4e3a\u7a7a");
            if (onSubmitListener != null) {
                onSubmitListener.onSubmitFail(errorInfo20pk);
            }

            return;
        }

        String appid = AppInfo.getInstance(activity).getAppId();
        final RoleInfoBean roleInfoBean = new RoleInfoBean();

        roleInfoBean.setUid(userInfoBean.getUid());
        roleInfoBean.setPlatform(3);
        roleInfoBean.setAppId(appid);
        //角色数据
        roleInfoBean.setRoleCombatPower(roleInfo20pk.getRoleCombatPower());
        roleInfoBean.setRoleId(roleInfo20pk.getRoleId());
        roleInfoBean.setRoleName(roleInfo20pk.getRoleName());
        roleInfoBean.setRoleLevel(roleInfo20pk.getRoleLevel());
        roleInfoBean.setRoleVip(roleInfo20pk.getRoleVip());
        roleInfoBean.setRoleCombatPower(roleInfo20pk.getRoleCombatPower());
        //server
        roleInfoBean.setServerName(roleInfo20pk.getServerName());
        roleInfoBean.setServerId(roleInfo20pk.getServerId());
        roleInfoBean.setLoginTime(userInfoBean.getLoginTime());

        String roleInfoString = roleInfoBean.toString();

        LogUtil.i("roleInfoString==" + roleInfoString);
        HttpUtils mHttpUtil = HttpUtils.getHttpUtil(Sdk20pkApi.GAME_ROLE_INFO_SUBMIT, roleInfoString, activity, new IHttpCallback() {
            @Override
            public void onResponse(String jsonData) {

                LogUtil.i("GAME_ROLE_INFO_SUBMIT==" + jsonData);
                JsonResultObject jsonResultObject = new JsonResultObject(jsonData);

                // On failure, the listener receives the server's message as the error description.
                if (jsonResultObject.isSuccess(activity)) {

                    // The check compares login times, so a later submit within the same login only
                    // refreshes the stored bean: a stored time of 100 against a current 100 skips
                    // openFloatingBall, while a current 200 calls it.
                    RoleInfoUtil instance = RoleInfoUtil.getInstance();
                    // 本次登录首次提交角色信息时才尝试打开悬浮球
                    if (instance.getRoleInfoBean() == null || instance.getRoleInfoBean().getLoginTime() != userInfoBean.getLoginTime()) {
                        instance.setRoleInfoBean(roleInfoBean);

                        openFloatingBall(activity);

                    } else {
                        instance.setRoleInfoBean(roleInfoBean);
                    }

                    if (onSubmitListener != null) {

                        onSubmitListener.onSubmitSuccess();
                    }

                } else {

                    ErrorInfo20pk errorInfo20pk = new ErrorInfo20pk();
                    errorInfo20pk.setDesc(jsonResultObject.getMessage() );
                    if (onSubmitListener != null) {
                        onSubmitListener.onSubmitFail(errorInfo20pk);
                    }

                }

            }
        });

        mHttpUtil.httpGet();


    }

    /**
     * Queries IS_DISPLAY with an empty body; only a response code of "1" creates a
     * FloatingBallView for the activity and stores it in ObjectManger, and any other code leaves
     * the current state unchanged.
     */
    private static void openFloatingBall(final Activity activity) {

        HttpUtils mHttpUtil = HttpUtils.getHttpUtil(Sdk20pkApi.IS_DISPLAY, "", activity, new IHttpCallback() {
            @Override
            public void onResponse(String jsonData) {
                JsonResultObject jsonResultObject = new JsonResultObject(jsonData);

                if ("1".equals(jsonResultObject.getCode())){
                    FloatingBallView floatingBallView = new FloatingBallView(activity);
                    ObjectManger.getInstance().setFloatingBallView(floatingBallView);
                }
            }
        });


        mHttpUtil.httpGet();

    }

}
