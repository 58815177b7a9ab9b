/*
 * Stand-in for the game that hosts the plugin, on Robolectric (the Android host here). It hands the
 * plugin its settings and listeners (recording each listener call in events), starts the stand-in
 * account server once on a free port of this machine and points sdk20pk.host at it, and runs the
 * activities and services that the plugin starts as Android would: one activity on top, results
 * handed back to the caller, services created, started and stopped. Tests and Start build on it.
 */
package stub.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Service;
import android.content.Intent;
import android.provider.Settings;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.TextView;

import com.lanlatec.gamedmw.bean.ObjectManger;
import com.lanlatec.gamedmw.util.RoleInfoUtil;
import com.lanlatec.gamedmw.util.SpUtil;
import com.lanlatec.gamejar.HostInterfaceManager;
import com.lanlatec.gamejar.HostObjectManager;
import com.lanlatec.gamejar.bean.ErrorInfo20pk;
import com.lanlatec.gamejar.bean.UserInfo20pk;
import com.lanlatec.gamejar.infterf.OnLoginListener;
import com.lanlatec.gamejar.infterf.OnSubmitListener;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.shadow.api.Shadow;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import stub.server.AccountServer;

@RunWith(RobolectricTestRunner.class)
public abstract class Host {

    private static AccountServer server;

    /** the listener calls the plugin made, e.g. "onLoginSuccess 10001" */
    protected final List<String> events = new ArrayList<>();
    protected Application app;
    /** the intents started for other apps, such as the system's settings */
    protected final List<Intent> outside = new ArrayList<>();
    /** the activities, top first */
    private final LinkedList<ActivityController<?>> stack = new LinkedList<>();
    /** the request code each activity was started for (-1: none) */
    private final Map<Activity, Integer> requestCodes = new HashMap<>();
    private final Map<String, ServiceController<?>> services = new HashMap<>();

    private static synchronized void startServer() throws Exception {
        if (server == null) {
            server = new AccountServer(0, true);
            server.start();
            System.setProperty("sdk20pk.host", "http://127.0.0.1:" + server.port());
        }
    }

    @Before
    public void startHost() throws Exception {
        startServer();
        app = RuntimeEnvironment.getApplication();
        // each test is a new run of the game: the plugin's state that outlives activities starts empty
        ObjectManger objects = ObjectManger.getInstance();
        objects.clear();
        objects.setActivity(null);
        objects.setUserInfoBean(null);
        objects.setPwStatus(0);
        RoleInfoUtil.getInstance().setRoleInfoBean(null);
        SpUtil.setEmail(app, "");
        SpUtil.setPsw(app, "");
        SpUtil.setCookie(app, "");
        ShadowSettings.setCanDrawOverlays(true);
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "5a1e0f3c9b2d4e67");

        HostObjectManager settings = HostObjectManager.getInstance();
        settings.setSdkVersion("2.0.0");
        settings.setDebug(true);
        settings.setLandscape(false);
        settings.setGoogleserverClientId("host-server-client-id");
        HostInterfaceManager.getInstance().setOnLoginListener(new OnLoginListener() {
            @Override
            public void onLoginSuccess(UserInfo20pk userInfo) {
                event("onLoginSuccess " + userInfo.getUid());
            }

            @Override
            public void onLoginFailed(ErrorInfo20pk errorInfo) {
                event("onLoginFailed " + errorInfo.getCode() + " " + errorInfo.getDesc());
            }

            @Override
            public void onLoginCancel(ErrorInfo20pk errorInfo) {
                event("onLoginCancel " + errorInfo.getCode() + " " + errorInfo.getDesc());
            }
        });
        HostInterfaceManager.getInstance().setOnSubmitListener(new OnSubmitListener() {
            @Override
            public void onSubmitSuccess() {
                event("onSubmitSuccess");
            }

            @Override
            public void onSubmitFail(ErrorInfo20pk errorInfo) {
                event("onSubmitFail " + errorInfo.getDesc());
            }
        });
    }

    @After
    public void stopHost() {
        for (ServiceController<?> service : services.values()) {
            service.destroy();
        }
        services.clear();
    }

    protected void event(String event) {
        events.add(event);
    }

    /** Starts an activity as the launcher would. */
    public <T extends Activity> T launch(Class<T> activityClass) {
        start(new Intent(app, activityClass), -1);
        settle();
        return activityClass.cast(current());
    }

    public Activity current() {
        return stack.isEmpty() ? null : stack.getFirst().get();
    }

    /** The view of that id in the dialog on top, else in the overlay windows, else on the current screen. */
    public View view(String idName) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        View view = dialog != null && dialog.isShowing() ? dialog.findViewById(id(idName)) : null;
        for (View overlay : overlays()) {
            if (view == null) {
                view = overlay.findViewById(id(idName));
            }
        }
        if (view == null) {
            view = current().getWindow().getDecorView().findViewById(id(idName));
        }
        if (view == null) {
            throw new AssertionError("no view " + idName + " on " + current().getClass().getSimpleName());
        }
        return view;
    }

    /** Taps the view, which must be clickable, as a user's tap needs. */
    public void click(String idName) {
        View view = view(idName);
        if (!view.isClickable()) {
            throw new AssertionError(idName + " is not clickable");
        }
        view.performClick();
        settle();
    }

    public void type(String idName, String text) {
        ((TextView) view(idName)).setText(text);
        settle();
    }

    public void back() {
        current().onBackPressed();
        settle();
    }

    public int id(String idName) {
        int id = app.getResources().getIdentifier(idName, "id", app.getPackageName());
        return id != 0 ? id : app.getResources().getIdentifier(idName, "id", "android");
    }

    @SuppressWarnings("unchecked")
    public <T extends Service> T service(Class<T> serviceClass) {
        ServiceController<?> controller = services.get(serviceClass.getName());
        return controller == null ? null : (T) controller.get();
    }

    /** Calls a method of the object a page's script reaches under that name, as the page would. */
    public void callScript(WebView web, String name, String method) throws Exception {
        Object script = shadowOf(web).getJavascriptInterface(name);
        Method called = script.getClass().getMethod(method);
        called.setAccessible(true);
        called.invoke(script);
        settle();
    }

    /** The windows added over the app, such as the floating ball. */
    public List<View> overlays() {
        List<View> overlays = new ArrayList<>();
        for (View view : ((ShadowWindowManagerImpl) Shadow.extract(app.getSystemService(Application.WINDOW_SERVICE))).getViews()) {
            if (((WindowManager.LayoutParams) view.getLayoutParams()).type == WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY) {
                overlays.add(view);
            }
        }
        return overlays;
    }

    /** Runs what the main thread has to do until no activity or service is started, stopped or closed. */
    public void settle() {
        for (boolean changed = true; changed; ) {
            ShadowLooper.idleMainLooper();
            changed = false;
            Intent started = shadowOf(app).getNextStartedActivity();
            if (started != null) {
                ShadowActivity.IntentForResult forResult = current() == null ? null
                        : shadowOf(current()).getNextStartedActivityForResult();
                // An intent without a component is only recorded, never resolved, even where
                // Android would resolve it to an activity of this app.
                if (started.getComponent() == null) {
                    outside.add(started);
                } else {
                    start(started, forResult != null && forResult.intent.filterEquals(started) ? forResult.requestCode : -1);
                }
                changed = true;
            }
            Intent service = shadowOf(app).getNextStartedService();
            if (service != null) {
                startService(service);
                changed = true;
            }
            Intent stopped = shadowOf(app).getNextStoppedService();
            if (stopped != null) {
                ServiceController<?> controller = services.remove(stopped.getComponent().getClassName());
                if (controller != null) {
                    controller.destroy();
                }
                changed = true;
            }
            changed |= closeFinished();
        }
    }

    /** Settles for that long, so that the server's answers to calls in flight arrive. */
    public void settleFor(long millis) {
        for (long end = System.currentTimeMillis() + millis; System.currentTimeMillis() < end; pause(20)) {
            settle();
        }
    }

    /** Settles until the condition holds, as the server's answers arrive; fails after 10 s. */
    public void await(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            settle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out on " + (current() == null ? "no activity" : current().getClass().getSimpleName()) + ", events " + events);
            }
            pause(10);
        }
    }

    /** Waits in real time (Android's SystemClock is the test's clock here). */
    private static void pause(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }

    private void start(Intent intent, int requestCode) {
        try {
            @SuppressWarnings("unchecked")
            Class<? extends Activity> activityClass = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            ActivityController<?> previous = stack.peekFirst();
            if (previous != null) {
                previous.pause();
            }
            // Each start pushes a new instance; launch modes and flags such as
            // FLAG_ACTIVITY_CLEAR_TOP are ignored, which Android honours.
            ActivityController<?> controller = Robolectric.buildActivity(activityClass, intent).setup();
            stack.addFirst(controller);
            requestCodes.put(controller.get(), requestCode);
            if (previous != null) {
                previous.stop();
            }
        } catch (ClassNotFoundException e) {
            throw new AssertionError("no activity for " + intent, e);
        }
    }

    private void startService(Intent intent) {
        String name = intent.getComponent().getClassName();
        ServiceController<?> controller = services.get(name);
        if (controller == null) {
            try {
                controller = Robolectric.buildService(Class.forName(name).asSubclass(Service.class), intent).create();
            } catch (ClassNotFoundException e) {
                throw new AssertionError("no service for " + intent, e);
            }
            services.put(name, controller);
        }
        // Android gives each start a new, increasing start id; here it is always 1, with no flags.
        controller.startCommand(0, 1);
    }

    /** Closes a finished activity; the one under a finished top gets its result and comes back. */
    private boolean closeFinished() {
        for (Iterator<ActivityController<?>> it = stack.iterator(); it.hasNext(); ) {
            ActivityController<?> controller = it.next();
            Activity finished = controller.get();
            if (!finished.isFinishing()) {
                continue;
            }
            boolean top = controller == stack.getFirst();
            it.remove();
            if (top) {
                controller.pause();
                ActivityController<?> previous = stack.peekFirst();
                if (previous != null) {
                    previous.restart();
                    // The result goes to whichever activity is now on top; Android hands it only
                    // to the activity that asked for it.
                    int requestCode = requestCodes.get(finished);
                    if (requestCode >= 0) {
                        shadowOf(previous.get()).callOnActivityResult(requestCode,
                                shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
                    }
                    previous.resume();
                }
                controller.stop();
            }
            controller.destroy();
            requestCodes.remove(finished);
            return true;
        }
        return false;
    }
}
