/*
 * Shows a draggable floating ball in an overlay window and, on tap, a small menu whose four rows
 * open a plugin web page. Construction measures the screen, builds the window params, inflates and
 * attaches the view, then registers lifecycle callbacks that detach or re-attach it as app
 * activities stop, start or are destroyed. Touches move the window while the menu is closed, snap
 * it to the nearer side on release and, one second later, swap in a smaller icon facing that side.
 * isAdd tracks attachment, and the page status in ObjectManger decides when the callbacks may
 * change it.
 */
package com.lanlatec.gamedmw.widget;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.PixelFormat;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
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

import com.lanlatec.gamedmw.R;
import com.lanlatec.gamedmw.activity.WebActivity;
import com.lanlatec.gamedmw.bean.ObjectManger;
import com.lanlatec.gamedmw.bean.RoleInfoBean;
import com.lanlatec.gamedmw.util.AnimUtil;
import com.lanlatec.gamedmw.util.LogUtil;
import com.lanlatec.gamedmw.util.RoleInfoUtil;
import com.lanlatec.gamedmw.util.Utils;
import com.ryg.dynamicload.internal.DLIntent;
import com.ryg.dynamicload.internal.DLPluginManager;

/**
 * The ball's touches go through onTouch, which always returns false so the click listener on the
 * same ImageView still gets taps; mDraging then tells that listener whether the gesture was a
 * drag.
 */
public class FloatingBallView extends FrameLayout implements View.OnTouchListener {

    private LinearLayout llUser;
    private LinearLayout llService;
    private LinearLayout llNews;
    private LinearLayout llCard;
    private LinearLayout llFloatWindow;
    private FrameLayout floateWidow;
    private FrameLayout viewContent;

    /**
     * These are the layout params of the ball container; recoverFloate and shrinkFloateWindow
     * change them on the same object.
     */
    private ViewGroup.LayoutParams floateWidowLayoutParams;

    private ImageView   imgFloatButton;
    private ImageView   imgRemindCircle;
    /**
     * This is kept so refreshFloatLocation can switch the red dot's gravity and reapply it.
     */
    private FrameLayout.LayoutParams imgRemindCircleLayoutParams;

    /**
     * It is registered in init and unregistered in destory.
     */
    private MyActivityLifecycleCallbacks myActivityLifecycleCallbacks;
    private Context                      mContext;
    private Application                  mApplication;
    /**
     * It is assigned in setWidthAndHeight, which must run before initShowFloate uses it to add the
     * view.
     */
    private WindowManager                manager;
    /**
     * These params set the overlay window's type and position; with LEFT|TOP gravity, x and y are
     * pixel offsets from the top-left, and touch handling writes them directly.
     */
    private WindowManager.LayoutParams   params;

    /**
     * Created on the constructing thread, so the delayed shrinkRunnable runs on that thread's
     * looper.
     */
    private Handler refreshHandler = new Handler();
    /**
     * Makes destory run its cleanup at most once.
     */
    private boolean isDestory;
    /**
     * True while this view is attached to the WindowManager; every addView and removeView path in
     * this class updates it, and the callbacks check it before adding or removing.
     */
    private boolean isAdd;

    /**
     * This is only read in createView, where false hides the red dot.
     */
    private boolean isHasNews = false; //是否有未读消息
    public  int     screenW   = 0;     //手机屏幕的宽度
    public  int     screenH   = 0;     //手机屏幕的高度
    /**
     * Records which side the ball last snapped to; setParamLocation sets it, and it is read to
     * choose the icon, the close style and the menu layout.
     */
    private boolean isRight;//是否靠右
    /**
     * Set once a move goes past the 3 px threshold; the click listener ignores the tap while it is
     * true, and the next ACTION_DOWN clears it.
     */
    private boolean mDraging;

    //按下的坐标
    int lastX;
    /**
     * These are the raw screen coordinates of ACTION_DOWN, the origin for move offsets.
     */
    int lastY;

    //按下时定位的坐标
    int paramX;
    /**
     * The window position captured at ACTION_DOWN lets each move set an absolute position from it
     * instead of adding up small steps.
     */
    int paramY;
    //移动的偏差
    int dx;
    /**
     * Offset of the current finger position from the down point.
     */
    int dy;

    /**
     * A horizontally mirrored copy of the shrunk icon, shown when the ball sits on the right side.
     */
    private Drawable drawableSmallRight;

    /**
     * Both constructors store the context and its Application, then run init; the Application is
     * needed to register the lifecycle callbacks.
     */
    public FloatingBallView(Activity context) {
        super(context);
        mContext = context;
        mApplication = context.getApplication();
        init();
    }

    public FloatingBallView(Service context) {
        super(context);
        mContext = context;
        mApplication = context.getApplication();
        init();
    }

    /**
     * Order matters: setWidthAndHeight assigns manager and screenH, which initShowFloate reads
     * when it positions and adds the window.
     */
    private void init() {
        //1.获取手机屏幕的宽度和高度
        setWidthAndHeight();

        //2.创建浮动窗口设置布局参数的对象
        initShowFloate();
        //3.实现Activity的生命周期回调方法
        myActivityLifecycleCallbacks = new MyActivityLifecycleCallbacks();
        // From here on, every activity start, stop and destroy in the app can attach or detach the
        // overlay.
        mApplication.registerActivityLifecycleCallbacks(myActivityLifecycleCallbacks);

    }

    /**
     * Builds the overlay params, inflates the content, attaches the window at once and then
     * schedules the first shrink.
     */
    public void initShowFloate() {
        params = new WindowManager.LayoutParams();
        //Android 8.0及以上使用TYPE_APPLICATION_OVERLAY
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Apps on Android 8.0 and later must use the application overlay type instead of
            // TYPE_PHONE.
            params.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        } else {
            params.type = WindowManager.LayoutParams.TYPE_PHONE;
        }
        params.format = PixelFormat.RGBA_8888;
        // NOT_FOCUSABLE leaves key input and the back button with the window underneath while the
        // ball still gets touches.
        params.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        params.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        params.gravity = Gravity.LEFT | Gravity.TOP;
        LogUtil.i("x_b=="+params.x);
        params.x = 0;
        LogUtil.i("x_f=="+params.x);
        LogUtil.i("y_b=="+params.y);
        // The ball starts at the left side, halfway down; for a 1920 px tall screen, y becomes
        // 960.
        params.y = screenH / 2;
        LogUtil.i("y_f=="+params.y);

        // The inflated layout becomes this FrameLayout's child before the window is added.
        addView(createView());
        manager.addView(this, params);
        // Schedules the first shrink one second after the ball appears.
        shrinkWithDelay();
        isAdd = true;
    }

    /**
     * Inflates the ball layout, finds its child views and keeps their layout params so later steps
     * can edit them.
     */
    public View createView() {
        //优先使用登录代理Activity来加载布局
        Context activity = ObjectManger.getInstance().getLoginProxyActivity();
        // Falls back to the constructor's context when no login proxy activity is held, so
        // inflation and resource lookup also work from a Service.
        if (activity == null) {
            activity = mContext;
        }
        viewContent = (FrameLayout) LayoutInflater.from(activity).inflate(R.layout.service_float_view, null);
        floateWidow = viewContent.findViewById(R.id.fl_float_button);
        imgRemindCircle = viewContent.findViewById(R.id.img_remind_circle);
        imgFloatButton = viewContent.findViewById(R.id.img_float_button);
        llFloatWindow = viewContent.findViewById(R.id.ll_float_window);
        llUser = viewContent.findViewById(R.id.ll_user);
        llService = viewContent.findViewById(R.id.ll_service);
        llNews = viewContent.findViewById(R.id.ll_news);
        llCard = viewContent.findViewById(R.id.ll_card);

        imgRemindCircleLayoutParams = (FrameLayout.LayoutParams) imgRemindCircle.getLayoutParams();
        floateWidowLayoutParams = floateWidow.getLayoutParams();

        if (!isHasNews) {
            imgRemindCircle.setVisibility(INVISIBLE);
        }

        //将Drawable水平翻转
        Bitmap bitmap = BitmapFactory.decodeResource(activity.getResources(), R.mipmap.ic_20pk_buoy_off);
        Matrix matrix = new Matrix();
        // Translating by the width and then pre-scaling x by -1 maps a point at x to width minus
        // x; for a 120 px wide icon, 0 lands at 120 and 120 at 0, so the mirror stays inside the
        // bitmap's bounds.
        matrix.setTranslate(bitmap.getWidth(), 0);
        matrix.preScale(-1, 1);
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        bitmap = Bitmap.createBitmap(bitmap, 0, 0, w, h, matrix, true);
        drawableSmallRight = new BitmapDrawable(activity.getResources(), bitmap);

        // Listeners are attached only after every view has been found, because setEvent uses them.
        setEvent();//设置监听
        return viewContent;
    }

    /**
     * 移除悬浮窗，注销生命周期回调，并释放所有持有的引用
     */
    public void destory() {
        // A second call returns at once, so the removal and unregister steps run at most once.
        if (isDestory) {
            return;
        }
        isDestory = true;
        if (isAdd) {
            isAdd = false;
            // Detaches only while attached, because WindowManager throws when asked to remove a
            // view it does not hold.
            manager.removeView(this);
        }
        LogUtil.i("Service onDestroy== dayinle");
        mApplication.unregisterActivityLifecycleCallbacks(myActivityLifecycleCallbacks);
        ObjectManger.getInstance().clear();//释放所有持有的引用
    }

    private void setEvent() {
        imgFloatButton.setOnTouchListener(this);
        // A tap toggles the menu; after a drag, mDraging stays true until the next ACTION_DOWN, so
        // the click fired on release is ignored.
        imgFloatButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                LogUtil.i("imgFloatButton==onClick");
                LogUtil.i("mDraging=="+mDraging);
                if (!mDraging) {
                    if (llFloatWindow.getVisibility() == View.VISIBLE) {
                        // On the right side the menu is hidden at once; on the left it fades out
                        // through AnimUtil.
                        if (isRight) {
                            //靠右
                            llFloatWindow.setVisibility(GONE);
                        } else {
                            AnimUtil.closeAnimAlpha(llFloatWindow);
                        }
                    } else {
                        // Full opacity is restored before showing, whatever alpha the menu was
                        // last left at.
                        llFloatWindow.setAlpha(1.0f);
                        llFloatWindow.setVisibility(VISIBLE);
                    }

                }
            }
        });

        // The four menu rows pass types 1 to 4 in this order: user, service, news and card rows.
        llUser.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                startWebPage(1);
            }
        });
        llService.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                startWebPage(2);
            }
        });
        llNews.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                startWebPage(3);
            }
        });
        llCard.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                startWebPage(4);
            }
        });
    }

    private void startWebPage(int type) {
        RoleInfoBean roleInfoBean = RoleInfoUtil.getInstance().getRoleInfoBean();
        // Without submitted role info, a toast is shown, the page is not opened and the ball stays
        // attached.
        if (roleInfoBean == null) {
            Utils.showToast("请先提交游戏角色信息",mContext);
            return;
        }
        // The ball is removed before the page starts; status 1 stops onActivityStarted and
        // onActivityStopped from re-adding or removing it while the page is open, since both
        // require status 0.
        manager.removeView(FloatingBallView.this);
        ObjectManger.getInstance().setPwStatus(1);
        isAdd = false;
        // The plugin intent names the package and WebActivity, and the type extra carries which
        // menu row was chosen.
        DLIntent aIntent = new DLIntent("com.lanlatec.gamedmw", WebActivity.class);
        aIntent.putExtra("type", type);
        // NEW_TASK is required when an activity is started from a non-activity context such as a
        // Service.
        aIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        DLPluginManager pluginManager = DLPluginManager.getInstance(mContext);
        pluginManager.startPluginActivity(mContext, aIntent);
    }

    @Override
    public boolean onTouch(View v, MotionEvent e) {
        // isShow records whether the menu is open; while it is, a drag is still detected but the
        // window does not move.
        boolean isShow = false;
        if (llFloatWindow.getVisibility() == VISIBLE) {
            isShow = true;
        }
        LogUtil.i(e.getAction()+ "onTouch==" + isShow);
        switch (e.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if(!isShow){
                    // On press the full icon is restored unless the menu is open, and the start
                    // point and window position are then saved.
                    recoverFloate();
                }
                lastX = (int) e.getRawX();
                lastY = (int) e.getRawY();
                //一次滑动开始初始为false
                mDraging = false;
                LogUtil.i("event.getX()=="+e.getX());
                LogUtil.i("event.getY()=="+e.getY());

                paramX = params.x;
                paramY = params.y;
                LogUtil.i("paramX=="+paramX);
                LogUtil.i("paramY=="+paramY);
                break;
            case MotionEvent.ACTION_MOVE:
                //获取相对最开始滑动坐标的偏移量
                dx = (int) e.getRawX() - lastX;
                // Offsets are measured from the down point, not from the previous move: down at
                // (500,800) and now at (530,790) gives dx=30 and dy=-10, so params become
                // paramX+30 and paramY-10.
                dy = (int) e.getRawY() - lastY;

                LogUtil.i("dx=="+dx);
                LogUtil.i("dy=="+dy);
                LogUtil.i("event.getX() ACTION_MOVE=="+e.getX());
                LogUtil.i("event.getY() ACTION_MOVE=="+e.getY());
                //如果滑动距离比较大
                if (!isClick(dx, dy)) {
                    //才设置为移动状态--这样设计的目的是防止拖动事件太小的话，和快速点击事件冲突
                    mDraging = true;
                    if(!isShow){
                        //位置原本的位置加上偏差值就是移动到的位置
                        params.x = paramX + dx;
                        params.y = paramY + dy;
                        LogUtil.i("ACTION_MOVE");
                        //刷新移动后的位置
                        manager.updateViewLayout(this, params);
                    }


                } else {
                    // Small moves return early and leave mDraging false, so a jittery tap still
                    // counts as a click.
                    return false;
                }
                break;
            case MotionEvent.ACTION_CANCEL:
            // Release and cancel both snap the ball to the nearer side and push the new position
            // to the window.
            case MotionEvent.ACTION_UP:
                LogUtil.i("ACTION_UP");
                setParamLocation();
                manager.updateViewLayout(this, params);
                break;
            default:
                break;
        }
        return false;
    }

    /**
     * Cancels a pending shrink and shows the full icon; it does nothing while the button is
     * disabled.
     */
    private void recoverFloate(){
        if (imgFloatButton.isEnabled()) {
            refreshHandler.removeCallbacks(shrinkRunnable);
            floateWidowLayoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            floateWidowLayoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            imgFloatButton.setImageResource(R.mipmap.ic_20pk_buoy_on);
        }
    }


    /**
     * Snaps x by which half the window's left edge lies in: with screenW 1080, x=539 goes to 0 and
     * x=540 goes to 1080. The menu is mirrored only when the side actually changes, and a new
     * shrink is scheduled either way.
     */
    private void setParamLocation() {
        if (params.x < screenW / 2) {
            params.x = 0;
            if (isRight) {
                isRight = false;
                refreshFloatLocation();
            }
        } else {
            params.x = screenW;
            if (!isRight) {
                isRight = true;
                refreshFloatLocation();
            }
        }
        shrinkWithDelay();
    }

    /**
     * Mirrors the menu for the current side: the button and red dot gravity, left and right
     * padding swapped, and a 20 dp margin on the side facing the ball.
     */
    private void refreshFloatLocation() {
        DisplayMetrics dm = mContext.getResources().getDisplayMetrics();
        if (isRight) {
            //更改imgFloatButton的位置
            ((FrameLayout.LayoutParams) imgFloatButton.getLayoutParams()).gravity = Gravity.RIGHT;
            //更改小红点的位置
            imgRemindCircleLayoutParams.gravity = Gravity.RIGHT;
            //更改llFloatWidow的位置
            llFloatWindow.setPadding(llFloatWindow.getPaddingRight(), llFloatWindow.getPaddingTop(), llFloatWindow.getPaddingLeft(), llFloatWindow.getPaddingBottom());
            // Padding is swapped rather than set, which gives the right result because this method
            // runs only when the side flips.
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) llFloatWindow.getLayoutParams();
            layoutParams.leftMargin = 0;
            // 20 dp is converted with the display density, for example 60 px at density 3.
            layoutParams.rightMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20, dm);
        } else {
            //更改imgFloatButton的位置
            ((FrameLayout.LayoutParams) imgFloatButton.getLayoutParams()).gravity = Gravity.LEFT;
            //更改小红点的位置
            imgRemindCircleLayoutParams.gravity = Gravity.LEFT;
            //更改llFloatWidow的位置
            llFloatWindow.setPadding(llFloatWindow.getPaddingRight(), llFloatWindow.getPaddingTop(), llFloatWindow.getPaddingLeft(), llFloatWindow.getPaddingBottom());
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) llFloatWindow.getLayoutParams();
            layoutParams.rightMargin = 0;
            layoutParams.leftMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20, dm);
        }
        // Only the red dot's params are set again; the others were changed on their existing
        // objects.
        imgRemindCircle.setLayoutParams(imgRemindCircleLayoutParams);
    }

    /**
     * 判断是否点击
     */
    private boolean isClick(int dx, int dy) {
        // Movement under 3 px on both axes counts as a tap: dx=2 with dy=-2 is a tap, while dx=3
        // is a drag.
        return Math.abs(dx) < 3 && Math.abs(dy) < 3;
    }


    /**
     * 判断是否点击
     */
    private boolean isClick(float dx, float dy) {
        return Math.abs(dx) < 3 && Math.abs(dy) < 3;
    }


    /**
     * When the delay ends, the ball shrinks only if it is still attached and the menu is closed.
     */
    private Runnable shrinkRunnable = new Runnable() {
        @Override
        public void run() {
            if (!isAdd) {
                return;
            }
            if (llFloatWindow.getVisibility() != VISIBLE) {
                shrinkFloateWindow();
            }
        }
    };

    /**
     * Each call posts another run one second later; recoverFloate removes pending runs on the next
     * press.
     */
    private void shrinkWithDelay() {
        refreshHandler.postDelayed(shrinkRunnable, 1000);
    }

    /**
     * Picks the small icon for the current side, using the mirrored bitmap from createView on the
     * right, and updateViewLayout applies the container's params.
     */
    private void shrinkFloateWindow() {
        if (imgFloatButton.isEnabled()) {
            floateWidowLayoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            floateWidowLayoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            manager.updateViewLayout(FloatingBallView.this, params);
            if (!isRight) {
                imgFloatButton.setImageResource(R.mipmap.ic_20pk_buoy_off);
            } else {
                imgFloatButton.setImageDrawable(drawableSmallRight);
            }
        }
    }

    /**
     * Also assigns manager, which the rest of the class needs; the screen size is read only once,
     * here.
     */
    private void setWidthAndHeight() {
        manager = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics metrics = new DisplayMetrics();
        manager.getDefaultDisplay().getMetrics(metrics);
        screenW = metrics.widthPixels;
        screenH = metrics.heightPixels;
        LogUtil.i("screenW=="+screenW);
        LogUtil.i("screenH=="+screenH);
    }


    /**
     * 实现Activity的生命周期回调方法，当切换到其他应用的Activity时移除FloatingBallView，
     * 而当Activity重新启动时，再让FloatingBallView加载进来
     */
    private class MyActivityLifecycleCallbacks implements Application.ActivityLifecycleCallbacks {

        @Override
        public void onActivityCreated(Activity activity, Bundle bundle) {
            LogUtil.i("onActivityCreated==" + activity);
        }

        @Override
        public void onActivityStarted(Activity activity) {
            LogUtil.i("onActivityStarted==" + activity);
            int pwStatus = ObjectManger.getInstance().getPwStatus();
            // Re-adds the ball when any app activity starts while it is detached and no web page
            // is open (status 0).
            if(!isAdd && pwStatus == 0){
                manager.addView(FloatingBallView.this, params);
                shrinkWithDelay();
                isAdd = true;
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
            ComponentName componentName = activity.getComponentName();
            String className = componentName.getClassName();

            int pwStatus = ObjectManger.getInstance().getPwStatus();
            //noPw == 0;建立Activity ;
            //clickPw = 1;,进入Activity 浮窗移除,
            //backPw = 2;  退出Activity 将浮窗加入
            if (isAdd && pwStatus == 0) {
                // Detaches when, at status 0, an activity stops whose class name contains none of
                // the plugin framework package, this package or "google"; for example, a stopped
                // com.example.MainActivity removes the ball.
                if (!className.contains("com.ryg.dynamicload") && !className.contains("com.lanlatec.gamedmw") && !className.contains("google")) {
                    manager.removeView(FloatingBallView.this);
                    isAdd = false;
                }
            }
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
            LogUtil.i("onActivitySaveInstanceState==" + activity);
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            LogUtil.i("onActivityDestroyed==" + activity);
            int pwStatus = ObjectManger.getInstance().getPwStatus();
            //noPw == 0;建立Activity ;
            //clickPw = 1;,进入Activity 浮窗移除,
            //backPw = 2;  退出Activity 将浮窗加入
            if(!isAdd && pwStatus == 2){
                // Once the web page flow has reached status 2, the first activity destroyed
                // afterwards re-adds the ball and resets the status to 0.
                manager.addView(FloatingBallView.this, params);
                ObjectManger.getInstance().setPwStatus(0);
                isAdd = true;
            }

            ComponentName mComponentName = activity.getComponentName();
            String className = mComponentName.getClassName();
            LogUtil.i("aaa", "onActivityDestroyed getClassName is==" + className);
        }
    }

}
