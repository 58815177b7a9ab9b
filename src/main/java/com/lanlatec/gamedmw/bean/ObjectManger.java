package com.lanlatec.gamedmw.bean;

import android.app.Activity;

import com.lanlatec.gamedmw.widget.FloatingBallView;

/**
 * What the plugin's screens share: the logged-in user, the floating ball and the activities it is
 * built with.
 */
public class ObjectManger {

    private static ObjectManger instance;

    /** the Login screen, whose assets the pay page uses */
    private Activity activity;
    /** the Login screen that the floating ball inflates its views with */
    private Activity loginProxyActivity;
    private FloatingBallView floatingBallView;
    private UserInfoBean userInfoBean;
    /** 0: no web page open; 1: a page of the ball is open; 2: that page closed, the ball comes back */
    private int pwStatus;

    /**
     * Synchronized so that two threads asking at once still share one instance.
     */
    public static synchronized ObjectManger getInstance() {
        if (instance == null) {
            instance = new ObjectManger();
        }
        return instance;
    }

    public Activity getActivity() {
        return activity;
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    public Activity getLoginProxyActivity() {
        return loginProxyActivity;
    }

    public void setLoginProxyActivity(Activity loginProxyActivity) {
        this.loginProxyActivity = loginProxyActivity;
    }

    public FloatingBallView getFloatingBallView() {
        return floatingBallView;
    }

    public void setFloatingBallView(FloatingBallView floatingBallView) {
        this.floatingBallView = floatingBallView;
    }

    public UserInfoBean getUserInfoBean() {
        return userInfoBean;
    }

    public void setUserInfoBean(UserInfoBean userInfoBean) {
        this.userInfoBean = userInfoBean;
    }

    /**
     * A new object on each call, built from the current uid. Null while no user is set.
     */
    public PBUserInfo getPbUserInfo() {
        return userInfoBean == null ? null : new PBUserInfo(userInfoBean.getUid());
    }

    public int getPwStatus() {
        return pwStatus;
    }

    public void setPwStatus(int pwStatus) {
        this.pwStatus = pwStatus;
    }

    /**
     * Lets go of the floating ball and of the activity it was built with; the next Login screen
     * sets them again.
     */
    public void clear() {
        // The user, the pay activity and pwStatus are kept. Only the ball and its activity are let
        // go.
        floatingBallView = null;
        loginProxyActivity = null;
    }
}
