/*
 * Keeps a draggable floating button as a system overlay window above the app, with a four-row menu
 * whose rows open web pages through the plugin manager. onCreate measures the screen, inflates and
 * attaches the overlay, registers activity lifecycle callbacks, wires the menu clicks and, when
 * both the target and running SDK are Android O or later, starts as a foreground service. Touches
 * on the button drag it, snap it to the left or right edge and toggle the menu, and a delayed
 * runnable swaps in the small icon one second after each snap. Each call that adds or removes
 * viewContent also updates isAdd, and the lifecycle callbacks read it along with the pwStatus
 * value held in ObjectManger.
 */
package com.lanlatec.gamedmw.service;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.PixelFormat;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.core.app.NotificationCompat;

import com.lanlatec.gamedmw.R;
import com.lanlatec.gamedmw.activity.EventActivity;
import com.lanlatec.gamedmw.activity.WebActivity;
import com.lanlatec.gamedmw.bean.ObjectManger;
import com.lanlatec.gamedmw.bean.RoleInfoBean;
import com.lanlatec.gamedmw.mvp.presenter.FloatWindowPresenter;
import com.lanlatec.gamedmw.mvp.view.IFloatWindow;
import com.lanlatec.gamedmw.util.LogUtil;
import com.lanlatec.gamedmw.util.RoleInfoUtil;
import com.lanlatec.gamedmw.util.Utils;
import com.lanlatec.gamejar.HostObjectManager;
import com.ryg.dynamicload.DLBasePluginService;
import com.ryg.dynamicload.internal.DLIntent;
import com.ryg.dynamicload.internal.DLPluginManager;

import java.util.List;

/**
 * 漂浮球服务，点击漂浮球按钮出现功能选项，选择网页名字跳转到相应网页
 */
@Deprecated
public class FloatWindowServiceOld extends DLBasePluginService implements IFloatWindow {
    private Thread thread;
    /**
     * Menu panel holding the four rows; it is visible exactly while isShow is true.
     */
    private LinearLayout llFloatWindow;
    private FrameLayout floateWidow;
    /**
     * Reset to WRAP_CONTENT by both shrinkFloateWindow and recoverFloate.
     */
    private ViewGroup.LayoutParams floateWidowLayoutParams;
    /**
     * Its gravity is flipped in setParamLocation so the reminder dot sits on the side away from
     * the screen edge.
     */
    private FrameLayout.LayoutParams imgRemindCircleLayoutParams;
    private OnFloateClickListener onFloateClickListener;
    /**
     * Edge the button is snapped to; refreshFloatLocation runs only when this changes, which keeps
     * its padding swap in step with the side.
     */
    private boolean isRight;

    /**
     * After the landscape swap in setWidthAndHeight this is the longer side when landscape;
     * snapped x offsets are plus or minus half of it.
     */
    public int screenW = 0;//屏幕宽度
    public int screenH = 0;//屏幕高度
    /**
     * Set only by showFloateWindow and hideFloateWindow; the lifecycle callbacks attach and detach
     * the overlay without touching it.
     */
    public boolean fwIsOpen = false; //悬浮窗口是否打开

    /**
     * Applied to the dot only in initShowFloate and invalidate, so setting it alone changes
     * nothing on screen.
     */
    private boolean isHasNews = false;//标识  是否有消息通知有就显示提示性的图片
    private FrameLayout viewContent;
    private WindowManager manager;
    private WindowManager.LayoutParams params;
    /**声明ImageView控件(漂浮球)活动ImageView控件(漂浮球提示消息的图片)*/
    private ImageView imgFloatButton,imgRemindCircle;
    private LinearLayout llUser,llService,llNews,llCard;
    private FloatWindowPresenter floatWindowPresenter = new FloatWindowPresenter(this);

    private MyActivityLifecycleCallbacks myActivityLifecycleCallbacks;
    /**
     * Set only when onActivityStopped detached the overlay because the whole app went to the
     * background, so onActivityStarted re-adds it only after that case.
     */
    private boolean isBackground;
    /**
     * True while the menu is open; it also blocks dragging and stops ACTION_DOWN from restoring
     * the full icon.
     */
    private boolean isShow;
    /**
     * True while viewContent is attached to the WindowManager; removing a view that is not
     * attached would throw.
     */
    private boolean isAdd;

    /**
     * Horizontally mirrored copy of the small icon, shown when the button shrinks at the right
     * edge.
     */
    private Drawable drawableSmallRight;

    /**
     * Only the two shrink values pick an icon in shrinkFloateWindow; a click turns a move value
     * into the matching shrink value.
     */
    private enum FloateState{
        /**
         * 往左边移动
         */
        moveToLeft,
        /**
         * 往右边移动
         */
        moveToRight,
        /**
         * 缩小到左边
         */
        shrinkToLeft,
        /**
         * 缩小到右边
         */
        shrinkToRight
    }

    private FloateState state = FloateState.moveToLeft;

    /**
     * Created without a looper argument, so it posts to the looper of the thread that builds the
     * service.
     */
    private Handler refreshHandler = new Handler();
    /**
     * Posted by shrinkWithDelay; the isAdd check skips the shrink when the overlay was detached in
     * the meantime.
     */
    private Runnable shrinkRunnable = new Runnable() {
        @Override
        public void run() {
            if (isAdd){
                shrinkFloateWindow();
            }

        }
    };

    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * Order matters: setWidthAndHeight sets manager and screenW before initShowFloate uses them,
     * and initShowFloate inflates the menu rows before setEvent attaches listeners to them.
     */
    @Override
    public void onCreate() {

        super.onCreate();
        setWidthAndHeight();
        initShowFloate();
        setActivityCallbacks();
        setEvent();
        serviceNotification();

    }

    private void serviceNotification() {
        // Both checks must pass; otherwise no channel is created and the service does not enter
        // the foreground.
        if (that.getApplicationInfo().targetSdkVersion >= Build.VERSION_CODES.O) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                String CHANNEL_ONE_ID = "33";
                String CHANNEL_ONE_NAME = "20pk懸浮球服務";
                // IMPORTANCE_NONE creates the channel with the lowest importance, so the
                // notification is not shown prominently.
                NotificationChannel notificationChannel = new NotificationChannel(CHANNEL_ONE_ID,
                        CHANNEL_ONE_NAME, NotificationManager.IMPORTANCE_NONE);
                notificationChannel.setDescription("20pk的懸浮球服務");
                NotificationManager manager = that.getSystemService(NotificationManager.class);
                manager.createNotificationChannel(notificationChannel);

                String appName = getAppName(that);

                LogUtil.i("appName==" + appName);
                NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(that, CHANNEL_ONE_ID)
                        .setContentTitle(appName)
                        .setContentText("懸浮球服務")
                        .setAutoCancel(true)
                        .setPriority(NotificationCompat.PRIORITY_DEFAULT)
                        .setChannelId(CHANNEL_ONE_ID);
                // Promotes the service to the foreground with a notification on the channel
                // created above.
                that.startForeground(22, mBuilder.build());

            }
        }
    }

    /**
     * 获取当前app名称
     *
     * @param context
     * @return
     */
    public synchronized String getAppName(Context context) {
        try {
            PackageManager packageManager = context.getPackageManager();
            PackageInfo packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
            int labelRes = packageInfo.applicationInfo.labelRes;
            return context.getResources().getString(labelRes);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
    /**
     * Maps each menu row to the page type passed to WebActivity: llUser 1, llService 2, llNews 3,
     * llCard 4.
     */
    private void setEvent() {
        llUser.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                 startWebPage(1);
            }
        });
        llService.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startWebPage(2);
            }
        });
        llNews.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startWebPage(3);
            }
        });
        llCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startWebPage(4);
            }
        });
    }

    /**
     * Needs role info first; without it only a toast is shown and the overlay and menu stay as
     * they are.
     */
    private void startWebPage(int type) {
        RoleInfoBean roleInfoBean = RoleInfoUtil.getInstance().getRoleInfoBean();
        if (roleInfoBean == null) {
            Utils.showToast("请先提交游戏角色信息", that);
            return;
        }
        // The overlay is removed only once a page opens. pwStatus 1 keeps the lifecycle callbacks
        // from re-adding it.
        manager.removeView(viewContent);
        ObjectManger.getInstance().setPwStatus(1);
        isAdd = false;

        // FLAG_ACTIVITY_NEW_TASK is required because the activity is started from a service
        // context, not from an activity.
        DLIntent dlIntent = new DLIntent("com.lanlatec.gamedmw", WebActivity.class);
        dlIntent.putExtra("type", type);
        dlIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        DLPluginManager manager = DLPluginManager.getInstance(that);
        manager.startPluginActivity(that, dlIntent);

    }

    /**
     * Also sets manager, which initShowFloate and every later add, update and remove call rely on;
     * in landscape a reading of 1080x1920 becomes screenW 1920, screenH 1080.
     */
    private void setWidthAndHeight() {
        Application application = that.getApplication();
        manager = (WindowManager) application.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        manager.getDefaultDisplay().getMetrics(dm);
        screenW = dm.widthPixels;
        screenH = dm.heightPixels;
        LogUtil.i("screenW==" + screenW);
        LogUtil.i("screenH==" + screenH);
        if (HostObjectManager.getInstance().isLandscape()) {
            if (screenH > screenW) {
                int temp = screenW;
                screenW = screenH;
                screenH = temp;
            }
        }
    }

    /**
     * Registered on the application so every activity's lifecycle is seen; onDestroy unregisters
     * it.
     */
    private void setActivityCallbacks() {
        myActivityLifecycleCallbacks = new MyActivityLifecycleCallbacks();
        that.getApplication().registerActivityLifecycleCallbacks(myActivityLifecycleCallbacks);
    }

    private void shrinkWithDelay() {

        // Earlier posts are not removed here, so several quick snaps can queue several shrinks;
        // each one only reapplies the icon for the current state.
        refreshHandler.postDelayed(shrinkRunnable, 1000);
    }

    @Override
    public void onDestroy() {
        // The isAdd check keeps removeView from running on a view that is not attached.
        if (viewContent != null && isAdd) {
            isAdd = false;
            manager.removeView(viewContent);
        }
        LogUtil.i("Service onDestroy== dayinle");
        that.getApplication().unregisterActivityLifecycleCallbacks(myActivityLifecycleCallbacks);
        // Clears the shared ObjectManger state, including pwStatus, when the service ends.
        ObjectManger.getInstance().clear();
        stopSelf();
        super.onDestroy();
    }

    /**
     * 初始化悬浮按钮item等
     */
    public void initShowFloate() {


        // The views are inflated with the login proxy activity, or with the service itself before
        // a Login screen has opened.
        Context activityProxy = ObjectManger.getInstance().getLoginProxyActivity();
        if (activityProxy == null) {
            activityProxy = that;
        }
        LayoutInflater inflater = LayoutInflater.from(activityProxy);
        /**
         * 获取漂浮窗布局
         */
        viewContent = (FrameLayout) inflater.inflate(R.layout.service_float_view, null);
        floateWidow = viewContent.findViewById(R.id.fl_float_button);
        imgRemindCircle = viewContent.findViewById(R.id.img_remind_circle);
        imgFloatButton = viewContent.findViewById(R.id.img_float_button);
        llFloatWindow = viewContent.findViewById(R.id.ll_float_window);
        llUser = viewContent.findViewById(R.id.ll_user);
        llService = viewContent.findViewById(R.id.ll_service);
        llNews = viewContent.findViewById(R.id.ll_news);
        llCard = viewContent.findViewById(R.id.ll_card);
        // The cast relies on the dot's parent in the layout being a FrameLayout.
        imgRemindCircleLayoutParams = (FrameLayout.LayoutParams) imgRemindCircle.getLayoutParams();
        floateWidowLayoutParams = floateWidow.getLayoutParams();

        if (!isHasNews) {
            // INVISIBLE rather than GONE keeps the dot's space in the layout.
            imgRemindCircle.setVisibility(View.INVISIBLE);
        }
        Bitmap bitmap = BitmapFactory.decodeResource(activityProxy.getResources(), R.mipmap.ic_20pk_buoy_off);
//创建一个变幻矩阵
        Matrix matrix = new Matrix();
//设置这个矩阵的X轴移动距离  这里向右移动了bitmap的宽度
        matrix.setTranslate(bitmap.getWidth(), 0);
//设置这个矩阵的X轴缩放倍数   设置为-1说明是反响放大(镜像翻转)
        matrix.preScale(-1, 1);
//生成一个反转后的bitmap，这bitmap就可以用了
        bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        // Used by shrinkFloateWindow when the state is shrinkToRight.
        drawableSmallRight = new BitmapDrawable(activityProxy.getResources(), bitmap);


        /**
         * 漂浮窗的参数设置
         */
        params = new WindowManager.LayoutParams();
        // TYPE_APPLICATION_OVERLAY is the overlay type from Android O on; earlier versions use
        // TYPE_PHONE.
        if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.O){
            params.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        }else {
            params.type= WindowManager.LayoutParams.TYPE_PHONE;
        }
        params.format = PixelFormat.RGBA_8888;
        params.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE; // 避免窗口获取焦点
        params.width = WindowManager.LayoutParams.WRAP_CONTENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        LogUtil.i("x_b==" + params.x);
        // params.x starts at 0, so this yields -screenW/2, e.g. 1920 gives -960, the same
        // left-edge value setParamLocation uses.
        params.x = -(screenW - params.x) / 2;
        LogUtil.i("x_f==" + params.x);
        LogUtil.i("y_b==" + params.y);
        params.y = 0;
        LogUtil.i("y_f==" + params.y);
        manager.addView(viewContent, params);
        /**
         * 触摸监听
         */
        imgFloatButton.setOnTouchListener(new View.OnTouchListener() {
            // Per-gesture state kept in the listener between the down, move and up events.
            int lastX, lastY;
            int paramX, paramY;
            int dx, dy;

            @Override
            public boolean onTouch(View v, final MotionEvent event)
            {
                switch (event.getAction())
                {
                    case MotionEvent.ACTION_DOWN:
                        // Cancels any pending shrink and shows the full icon, unless the menu is
                        // open.
                        if (!isShow) {
                            recoverFloate();
                        }
                        lastX = (int) event.getRawX();
                        lastY = (int) event.getRawY();
                        // The window position at touch-down is the anchor, so each move sets an
                        // absolute offset from the start rather than adding up small steps.
                        paramX = params.x;
                        paramY = params.y;
                        dx = 0;
                        dy = 0;
                        LogUtil.i("paramX==" + paramX);
                        LogUtil.i("paramY==" + paramY);
                        break;
                    case MotionEvent.ACTION_MOVE:
                        dx = (int) event.getRawX() - lastX;
                        dy = (int) event.getRawY() - lastY;
                        LogUtil.i("dx==" + dx);
                        LogUtil.i("dy==" + dy);
                        // The window moves only while the menu is hidden, but dx and dy are still
                        // recorded so ACTION_UP can tell a click from a drag.
                        if (!isShow) {
                            params.x = paramX + dx;
                            params.y = paramY + dy;
                            LogUtil.i("ACTION_MOVE");
                            manager.updateViewLayout(viewContent, params);
                        }
                        break;
                    case MotionEvent.ACTION_UP:
                        // Compares the start position with the position after the recorded deltas:
                        // dx 10 and dy -14 counts as a click, while dx 20 is a drag.
                        if (isClick(paramX, paramY, paramX + dx, paramY + dy))
                        {
                            LogUtil.i("ACTION_UP Click");
                            if (onFloateClickListener != null) {
                                onFloateClickListener.onClick();
                            }
                            // Closing the menu also snaps the button to an edge, which schedules
                            // the shrink.
                            if (isShow) {
                                isShow = false;
                                llFloatWindow.setVisibility(View.GONE);
                                setParamLocation();
                            } else {
                                isShow = true;
                                llFloatWindow.setVisibility(View.VISIBLE);
                            }
                            if (state == FloateState.moveToLeft) {
                                state = FloateState.shrinkToLeft;
                            } else if (state == FloateState.moveToRight) {
                                state = FloateState.shrinkToRight;

                            }
                        }
                        else {
                            LogUtil.i("ACTION_UP");
                            // A drag release snaps to the nearest edge; while the menu is open, a
                            // release does nothing.
                            if (!isShow) {
                                LogUtil.i("ACTION_UP setParamLocation");
                                setParamLocation();
                            }
                        }
                        break;
                }
                // Consuming every event means the button needs no separate click listener.
                return true;
            }
        });

        // Starts at the left edge with the menu closed, and shrinks after one second.
        state = FloateState.shrinkToLeft;
        isShow = false;
        shrinkWithDelay();
        isAdd = true;
    }

    /**
     * 显示漂浮窗
     */
    public void showFloateWindow() {
        // This adds the overlay, viewContent, when it is not on screen. The isAdd guard prevents
        // adding it twice.
        if (!isAdd && manager != null && viewContent != null && params != null) {
            manager.addView(viewContent, params);
            isAdd = true;
            fwIsOpen = true;
            if (isShow) {
                isShow = true;
                shrinkWithDelay();
            }

            // Snaps to the edge after re-adding, which also schedules the shrink.
            setParamLocation();

        }
    }

    /**
     * 隐藏漂浮窗
     */
    public void hideFloateWindow() {
        if (isAdd) { //窗口处于打开状态
            if (floateWidow != null && manager != null) {
                floateWidow.isActivated();
                manager.removeView(viewContent);
                isAdd = false;
                floateWidow.setEnabled(false);
                refreshHandler.removeCallbacks(shrinkRunnable);
            }
            fwIsOpen = false;
        }
    }

    /**
     * 判断是否为点击事件
     *
     * @param paramsX  按下时的位置
     * @param paramsY  按下时的位置
     * @param x  抬起时的位置
     * @param y  抬起时的位置
     * @return 是否为点击事件
     */
    private boolean isClick(int paramsX, int paramsY, int x,  int y) {
        if (Math.abs(x - paramsX) < 15 && Math.abs(y - paramsY) < 15) {
            return true;
        }
        return false;
    }

    /**
     * Negative x snaps left to -screenW/2; zero or positive snaps right to screenW/2. With screenW
     * 1920, x -30 becomes -960 and x 0 becomes 960. The dot goes to the opposite side, and the
     * window layout is updated last.
     */
    private void setParamLocation() {
        if (params.x < 0) {
            params.x = -screenW / 2;
            state = FloateState.shrinkToLeft;
            shrinkWithDelay();
            imgRemindCircleLayoutParams.gravity = Gravity.RIGHT;
            if (isRight) {
                isRight = false;
                refreshFloatLocation(isRight);
            }

        } else {
            params.x = screenW / 2;
            state = FloateState.shrinkToRight;
            shrinkWithDelay();
            imgRemindCircleLayoutParams.gravity = Gravity.LEFT;
            if (!isRight) {
                isRight = true;
                refreshFloatLocation(isRight);
            }
        }
        imgRemindCircle.setLayoutParams(imgRemindCircleLayoutParams);
        manager.updateViewLayout(viewContent, params);
    }

    /**
     * Each call swaps the menu's left and right padding, so padding stays mirrored only because
     * callers invoke this on a side change; the button's gravity and a 20dp margin, e.g. 60px at
     * density 3, go on the edge side.
     */
    private void refreshFloatLocation(boolean isRight) {
        DisplayMetrics dm=that.getResources().getDisplayMetrics();

        if (isRight) {
            ((FrameLayout.LayoutParams)imgFloatButton.getLayoutParams()).gravity=Gravity.RIGHT;
            llFloatWindow.setPadding(llFloatWindow.getPaddingRight(),llFloatWindow.getPaddingTop(),llFloatWindow.getPaddingLeft(),llFloatWindow.getPaddingBottom());
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) llFloatWindow.getLayoutParams();
            layoutParams.leftMargin = 0;
                layoutParams.rightMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,20,dm);

        } else {
            ((FrameLayout.LayoutParams) imgFloatButton.getLayoutParams()).gravity = Gravity.LEFT;
            llFloatWindow.setPadding(llFloatWindow.getPaddingRight(),llFloatWindow.getPaddingTop(),llFloatWindow.getPaddingLeft(),llFloatWindow.getPaddingBottom());
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) llFloatWindow.getLayoutParams();
            layoutParams.rightMargin = 0;
            layoutParams.leftMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,20,dm);

        }
    }

    /**
     * Only the two shrink states change the icon; any other state keeps the current one. Nothing
     * happens while imgFloatButton is disabled.
     */
    private void shrinkFloateWindow() {
        if (imgFloatButton.isEnabled()) {
            floateWidowLayoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            floateWidowLayoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            manager.updateViewLayout(viewContent, params);
            if (state == FloateState.shrinkToLeft) {
                imgFloatButton.setImageResource(R.mipmap.ic_20pk_buoy_off);
            } else if (state == FloateState.shrinkToRight) {
                imgFloatButton.setImageDrawable(drawableSmallRight);
            }
        }


    }

    /**
     * Called on touch-down: it cancels any queued shrink before showing the full icon, so a
     * pending shrink cannot undo it.
     */
    private void recoverFloate() {
        if (imgFloatButton.isEnabled()) {
            refreshHandler.removeCallbacks(shrinkRunnable);
            floateWidowLayoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            floateWidowLayoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            imgFloatButton.setImageResource(R.mipmap.ic_20pk_buoy_on);
        }
    }

    /**
     * Call after setIsHasNews so the dot matches the flag.
     */
    public void invalidate() {
        if (isHasNews) { //如果有新消息
            imgRemindCircle.setVisibility(View.VISIBLE);
        } else {
            imgRemindCircle.setVisibility(View.INVISIBLE);
        }
    }

    public void setIsHasNews(boolean isHasNews) {
        this.isHasNews = isHasNews;
    }

    public boolean getIsHasNews() {
        return isHasNews;
    }



    public void setOnClickListener(OnFloateClickListener onFloateClickListener) {
        this.onFloateClickListener = onFloateClickListener;
    }

    /**
     * 第二个参数，为我们要判断的activity的名字，可以有包名，如果使用getClass().getName()也是可以得到包名。
     */
    public static boolean isActivityRunning(Context mContext, String activityClassName) {
        boolean isRunning = false;
        ActivityManager activityManager = (ActivityManager) mContext
                .getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> runTask = activityManager.getRunningTasks(1);
        if (runTask == null || runTask.size() <= 0) {
            return false;
        }
        //这里只取第0个元素，所以不用增强for循环了。我们只需要查看当前Activity是否运行
        ComponentName className = runTask.get(0).topActivity;

        LogUtil.e("ClassName==" + className.getClassName());
        if (activityClassName.equals(className.getClassName())) {
            isRunning = true;
        }
        return isRunning;
    }

    /**
     * Attaches and detaches the overlay as the whole app moves between foreground and background.
     */
    private class MyActivityLifecycleCallbacks implements Application.ActivityLifecycleCallbacks {

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            LogUtil.i("onActivityCreated==" + activity);
        }

        @Override
        public void onActivityStarted(Activity activity) {
            LogUtil.i("onActivityStarted==" + activity);
            int pwStatus = ObjectManger.getInstance().getPwStatus();
            // Re-adds the overlay only when pwStatus is 0 and the last removal came from the app
            // going to the background.
            if (!isAdd && pwStatus == 0 && isBackground) {
                manager.addView(viewContent, params);
                shrinkWithDelay();
                isAdd = true;
                isBackground = false;
                LogUtil.e("addPw==");
            }
        }

        @Override
        public void onActivityResumed(Activity activity) {
            LogUtil.i("onActivityResumed==" + activity);
        }

        @Override
        public void onActivityPaused(Activity activity) {
            LogUtil.i("onActivityPaused==" + activity);
        }

        @Override
        public void onActivityStopped(Activity activity) {
            LogUtil.i("onActivityStopped==" + activity);

            boolean appIsInBackground = Utils.isAppIsInBackground(that);
            LogUtil.i("appIsInBackground==" + appIsInBackground);
            int pwStatus = ObjectManger.getInstance().getPwStatus();
            // The overlay, if on screen, is removed only when the whole app goes to the
            // background. Switching between its own activities leaves it attached.
            if (isAdd && pwStatus == 0 && appIsInBackground) {
                manager.removeView(viewContent);
                isAdd = false;
                isBackground = true;
            }
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            LogUtil.i("onActivitySaveInstanceState==" + activity);
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            LogUtil.i("onActivityDestroyed==" + activity);
            // A pwStatus of 2 makes the destruction of any activity re-add viewContent, reset
            // pwStatus to 0 and mark the menu as shown.
            if (ObjectManger.getInstance().getPwStatus() == 2) {
                manager.addView(viewContent, params);
                ObjectManger.getInstance().setPwStatus(0);
                isAdd = true;
                isShow = true;
            }
        }
    }

    @Override
    public void goToAuthenticationActivity() {

    }

    @Override
    public void goToEventActivity() {
        // Waits 2000 ms, then starts EventActivity in a new task through the plugin manager.
        new Handler().postDelayed(
                new Runnable() {
                    public void run() {
                        DLIntent dlIntent = new DLIntent("com.lanlatec.gamedmw", EventActivity.class);

                        dlIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        DLPluginManager manager = DLPluginManager.getInstance(that);
                        manager.startPluginActivity(that, dlIntent);
                    }
                }, 2000); // ms

    }

    /**
     * 漂浮窗各按钮点击回调
     */
    public interface OnFloateClickListener {
        void onClick();
    }
}
