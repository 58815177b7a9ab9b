/*
 * Holds the app id, channel and SDK version of the running game, built once per process and shared
 * through getInstance. The constructor prefers values from HostObjectManager and falls back to
 * reading them from the Context.
 */
package com.lanlatec.gamedmw.util;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.text.TextUtils;

import com.lanlatec.gamejar.HostObjectManager;

import java.io.Serializable;

/**
 * 游戏应用信息
 */
public class AppInfo implements Serializable {

    private static final long serialVersionUID = -704202574620542815L;

    private String appId;

    private String channel;

    /**
     * Used only when HostObjectManager reports an empty version.
     */
    private String sdkVersion = "2.0.0";

    private int screenOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;

    private static volatile AppInfo pbAppInfo;

    public AppInfo(Context context){

        if(context==null){
            throw new NullPointerException("can not get application info, " +
                    "you must provide param context(not null)");
        }

        String version = HostObjectManager.getInstance().getSdkVersion();

        if (!TextUtils.isEmpty(version)) {
            sdkVersion = version;
        }
        appId = HostObjectManager.getInstance().getAppid();

        if (TextUtils.isEmpty(appId)) {

            // The looked-up id is written back, so HostObjectManager and this object report the
            // same app id.
            appId = Utils.getAppId(context);

            HostObjectManager.getInstance().setAppid(appId);
        }

        // channel has no initializer, so this branch runs on every construction: the PackerNg
        // market wins, and Utils.getChannel is used only when the market is empty.
        if (TextUtils.isEmpty(channel)) {

            String market = PackerNg.getMarket(context);

            if (!TextUtils.isEmpty(market)) {//有渠道号
                channel = market;
            }else {

                channel = Utils.getChannel(context);
            }
        }

    }

    /**
     * The context is used only by the first call, which builds the instance; later calls return
     * that object and ignore their argument.
     */
    public static AppInfo getInstance(Context context){

        if(pbAppInfo==null){

            // Double-checked locking. The field is volatile, so a thread that skips the lock sees
            // the instance only once it is fully built.
            synchronized (AppInfo.class){

                if(pbAppInfo==null){

                    pbAppInfo = new AppInfo(context);
                }
            }
        }

        return pbAppInfo;
    }


    public String getAppId() {
        return appId;
    }

    public String getChannel() {
        return channel;
    }

    public String getSdkVersion() {
        return sdkVersion;
    }
}
