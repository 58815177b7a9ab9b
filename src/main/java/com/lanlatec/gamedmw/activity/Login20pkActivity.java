/*
 * Drives the login screen that a host app opens through the plugin framework, offering
 * email-and-password, visitor, Facebook and Google sign-in. Each button and the auto-login path go
 * through checkPermission, then loginByType, which picks a routine that posts a JSON body to a
 * backend endpoint via HttpUtils. Every response callback leads to loginSuccess or onLoginFail. On
 * success, the returned uid is stored in ObjectManger and passed to the host's OnLoginListener
 * before the screen closes. Stored credentials in SpUtil connect one session to the next when
 * auto-login is on.
 */
package com.lanlatec.gamedmw.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;
import com.lanlatec.gamedmw.R;
import com.lanlatec.gamedmw.bean.JsonResultObject;
import com.lanlatec.gamedmw.bean.ObjectManger;
import com.lanlatec.gamedmw.bean.UserInfoBean;
import com.lanlatec.gamedmw.encrypt.DES;
import com.lanlatec.gamedmw.interf.IHttpCallback;
import com.lanlatec.gamedmw.net.HttpUtils;
import com.lanlatec.gamedmw.net.Sdk20pkApi;
import com.lanlatec.gamedmw.util.LogUtil;
import com.lanlatec.gamedmw.util.PatternUtil;
import com.lanlatec.gamedmw.util.SpUtil;
import com.lanlatec.gamedmw.util.Utils;
import com.lanlatec.gamedmw.widget.FloatingBallView;
import com.lanlatec.gamejar.HostInterfaceManager;
import com.lanlatec.gamejar.HostObjectManager;
import com.lanlatec.gamejar.bean.ErrorInfo20pk;
import com.lanlatec.gamejar.bean.UserInfo20pk;
import com.lanlatec.gamejar.infterf.OnLoginListener;
import com.ryg.dynamicload.DLBasePluginActivity;
import com.ryg.dynamicload.internal.DLIntent;

import java.util.Arrays;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Plugin activity that reports every login outcome (success, failure, cancel) to the listener held
 * by HostInterfaceManager, and otherwise only tracks view state and the auto-login flag.
 */
public class Login20pkActivity extends DLBasePluginActivity implements View.OnClickListener {

    private EditText edtEmail;
    private EditText edtPsw;
    private TextView txtRegister;
    private TextView txtForget;
    private TextView txtLogin;
    private ImageView imgAutoLogin;
    private LinearLayout llAutoLogin;
    private ImageView imgFacebook;
    private ImageView imgGoogle;
    private TextView txtVisitorLogin;
    /**
     * Trimmed snapshot of the email field, filled by getData. startLogin sends it and, with
     * auto-login on, saves it.
     */
    private String email;
    private String psw;
    /**
     * Whether credentials are saved after a successful password login. It is set by autoLogin when
     * a saved email exists and flipped by the ll_auto_login row.
     */
    private boolean isAutoLogin;
    /**
     * Built on the first Google sign-in and reused by every later one.
     */
    private GoogleSignInClient mGoogleSignInClient;
    /**
     * Request codes for startActivityForResult. onActivityResult compares against Google and
     * Register, and any other code is handed to the Facebook callbackManager.
     */
    private int Google = 1000;
    private CallbackManager callbackManager;
    private int Facebook = 1001; // facebook
    private int Register = 1002; //注册
    private ImageView img20pk;

    /**
     * Binds the views, makes this activity the login proxy if none is registered yet, and
     * registers the Facebook callback. initView can start an automatic login before facebook()
     * runs, but a password login does not use callbackManager.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login_20pk);
        Utils.setOrientation(that);
        ObjectManger.getInstance().setActivity(that);
        boolean debug = HostObjectManager.getInstance().isDebug();
        LogUtil.setIsDebug(debug);

        edtEmail = (EditText) findViewById(R.id.edt_email);
        edtPsw = (EditText) findViewById(R.id.edt_psw);
        txtRegister = (TextView) findViewById(R.id.txt_register);
        txtForget = (TextView) findViewById(R.id.txt_forget);
        txtLogin = (TextView) findViewById(R.id.txt_login);
        imgAutoLogin = (ImageView) findViewById(R.id.img_auto_login);
        llAutoLogin = (LinearLayout) findViewById(R.id.ll_auto_login);
        imgFacebook = (ImageView) findViewById(R.id.img_facebook);
        imgGoogle = (ImageView) findViewById(R.id.img_google);
        txtVisitorLogin = (TextView) findViewById(R.id.txt_visitor_login);
        img20pk = (ImageView) findViewById(R.id.img_20pk);

        txtRegister.setOnClickListener(this);
        txtForget.setOnClickListener(this);
        txtLogin.setOnClickListener(this);
        llAutoLogin.setOnClickListener(this);
        imgFacebook.setOnClickListener(this);
        imgGoogle.setOnClickListener(this);
        txtVisitorLogin.setOnClickListener(this);
        img20pk.setOnClickListener(this);

        // This must come after setOnClickListener, because Android's setOnClickListener makes a
        // view clickable again. The button stays inert until the TextWatcher sees both fields
        // filled.
        txtLogin.setClickable(false);

        initView();

        // Tears down any floating ball left from an earlier session while the login screen is
        // showing.
        FloatingBallView floatingBallView = ObjectManger.getInstance().getFloatingBallView();
        if (null != floatingBallView) {
            floatingBallView.destory();
        }

        // The first login screen registers itself and resets the pw status to 0. Later instances
        // leave the existing proxy untouched.
        ObjectManger objectManger = ObjectManger.getInstance();
        if (null == objectManger.getLoginProxyActivity()) {
            objectManger.setLoginProxyActivity(that);
            objectManger.setPwStatus(0);

        }
        // Logs out of Facebook and creates callbackManager, so that onActivityResult can forward
        // Facebook results to it.
        facebook();
    }

    /**
     * 初始化
     */
    private void initView() {

        // Pressing Done on the keyboard in the password field runs the same password login as the
        // login button. Returning false leaves the IME action unconsumed, so the keyboard's
        // default handling still runs.
        edtPsw.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {

                    checkPermission(1);
                }
                return false;
            }
        });

        // A single watcher is shared by both fields. Each change re-reads both fields, so the
        // result does not depend on which field fired.
        TextWatcher loginWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                LogUtil.i("before==" + s);
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                LogUtil.i("onTextChanged==" + s);
                String email = edtEmail.getText().toString();
                if (!TextUtils.isEmpty(email) && !TextUtils.isEmpty(edtPsw.getText())) {
                    txtLogin.setClickable(true);
                    txtLogin.setBackgroundResource(R.drawable.bg_confirm_20pk_shape);
                } else {
                    txtLogin.setClickable(false);
                    txtLogin.setBackgroundResource(R.drawable.bg_confirm_normal_20pk_shape);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                LogUtil.i("after==" + s);
            }
        };
        edtPsw.addTextChangedListener(loginWatcher);
        edtEmail.addTextChangedListener(loginWatcher);

        //自动登录
        autoLogin();
    }

    // 查看有没有需要自动登录的
    private void autoLogin() {
        // A saved email turns auto-login on and ticks the checkbox, even when no password was
        // saved. With no saved email, nothing changes.
        String autoLoginEmail = SpUtil.getEmail(that);
        if (!TextUtils.isEmpty(autoLoginEmail)) {
            isAutoLogin = true;
            imgAutoLogin.setVisibility(View.VISIBLE);
            edtEmail.setText(autoLoginEmail);
            String psw = SpUtil.getPsw(that);
            // The login starts only when a saved password exists too. An empty stored password,
            // written when auto-login was off or when encryption failed, leaves only the email
            // filled in.
            if (!TextUtils.isEmpty(psw)) {
                String decodePsw = DES.decrypt3DesNOIps(psw,"");
                edtPsw.setText(decodePsw);
                // 自动登录
                checkPermission(1);
            }
        }
    }

    /**
     * On Android M and later, every login type first needs the draw-over-other-apps permission.
     * Without it, a permission dialog is shown and the requested login is dropped, so the user
     * must tap again. Older versions go straight to loginByType.
     */
    private void checkPermission(int loginType) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (Settings.canDrawOverlays(that)) {
                loginByType(loginType);
            } else {
                Utils.showPermissionDialog(that);
            }
        } else {
            loginByType(loginType);
        }
    }

    private void getPermission(int loginType) {
        if (ContextCompat.checkSelfPermission(that, Manifest.permission.WRITE_EXTERNAL_STORAGE) ==
                PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(that, Manifest.permission.READ_PHONE_STATE) ==
                PackageManager.PERMISSION_GRANTED) {
            // 判断请求码，进行登录操作
            switch (loginType) {
                case 1:
                    prepareLogin();
                    break;
                case 2:
                    visitorLogin();
                    break;
                case 3:
                    LoginManager.getInstance().logInWithReadPermissions(that, Arrays.asList("public_profile"));
                    break;
                case 4:
                    signIn();
                    break;
                default:
                    break;
            }
        } else {
            String[] permissions = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE};
            Utils.getPermissionDialog(that, getResources().getString(R.string.get_permission), permissions);
        }
    }

    /**
     * Maps the type codes 1 password, 2 visitor, 3 Facebook and 4 Google to their routines. Any
     * other code does nothing.
     */
    private void loginByType(int loginType) {
        switch (loginType) {
            case 1:
                prepareLogin();
                break;
            case 2:

                // Above Android P, visitor login uses ANDROID_ID and needs no phone permission. On
                // P and below it reads the device ID, which requires READ_PHONE_STATE, so the
                // permission is requested instead when missing.
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.P) {
                    visitorLogin();
                } else {
                    if (ContextCompat.checkSelfPermission(that, Manifest.permission.READ_PHONE_STATE) !=
                            PackageManager.PERMISSION_GRANTED) {
                        String[] permissions = {Manifest.permission.READ_PHONE_STATE};
                        Utils.getPermissionDialog(that, getResources().getString(R.string.get_phone_permission), permissions);
                    } else {
                        visitorLogin();
                    }
                }
                break;
            case 3:
                // Facebook登录
                LoginManager.getInstance().logInWithReadPermissions(that, Arrays.asList("public_profile"));
                break;
            case 4:
                //Google登录
                signIn();
                break;
        }
    }

    /**
     * 游客登录
     */
    private void visitorLogin() {
        // The device identifier becomes the visitor's login code, so the same device maps to the
        // same visitor account.
        TelephonyManager tm = (TelephonyManager) that.getSystemService(Context.TELEPHONY_SERVICE);
        @SuppressLint({"MissingPermission", "HardwareIds"})
        String imei = "";
        // This matches the version split in loginByType. The getDeviceId branch is reached only
        // after READ_PHONE_STATE has been confirmed there.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.P) {
            imei = Settings.Secure.getString(that.getContentResolver(),
                    Settings.Secure.ANDROID_ID);
            LogUtil.i("imei==" + imei);

        } else {
            imei = tm.getDeviceId();
        }

        JSONObject jsonObject = new JSONObject();
        try {
            // The visitor endpoint receives the identifier under "code", the same key
            // startThirdLogin uses for provider user ids.
            jsonObject.put("code", imei);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        LogUtil.i("visitorLogin==" + jsonObject.toString());
        // The callback routes the parsed response the same way as the other login routines:
        // success goes to loginSuccess, otherwise the server message goes to onLoginFail.
        HttpUtils httpUtils = HttpUtils.getHttpUtil(Sdk20pkApi.VISITOR_LOGIN, jsonObject.toString(), that, new IHttpCallback() {
            @Override
            public void onResponse(final String result) {
                LogUtil.i("visitorLogin==" + result);
                JsonResultObject jsonResultObject = new JsonResultObject(result);
                boolean success = jsonResultObject.isSuccess(getApplicationContext());
                if (success) {
                    loginSuccess(jsonResultObject);
                } else {
                    onLoginFail(jsonResultObject.getMessage());
                }
            }
        });
        httpUtils.httpPost();
    }

    /**
     * checkEmail must run first, because its getData call also fills psw, and checkPsw only reads
     * that field. Reversing the order would validate a stale or null password.
     */
    private void prepareLogin() {
        if (checkEmail()) {
            checkPsw();
        }
    }

    /**
     * 验证邮箱
     */
    private boolean checkEmail() {
        // Re-reads both fields on each attempt, so text edited after a failed attempt is picked
        // up.
        getData();
        if (TextUtils.isEmpty(email)) {
            Utils.showToast("郵箱不能爲空", getApplicationContext());
            return false;
        }
        if (!PatternUtil.isEmail(email)) {
            Utils.showToast("郵箱不正塙", getApplicationContext());
            return false;
        }
        return true;
    }

    /**
     * 验证密码
     */
    private void checkPsw() {
        // Both validation failures only show a toast and return. They do not notify the host
        // listener, unlike server-side failures.
        if (TextUtils.isEmpty(psw)) {
            Utils.showToast("密碼不能爲空", getApplicationContext());
            return;
        }
        if (!PatternUtil.isValidLogin(psw)) {
            Utils.showToast("密碼不合法", getApplicationContext());
            return;
        }
        startLogin();
    }

    /**
     * 开始登录
     */
    private void startLogin() {
        // The password is sent as the trimmed field text, so leading or trailing spaces typed by
        // the user are not part of it.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("username", email);
            jsonObject.put("password", psw);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        LogUtil.i("login==" + email);
        HttpUtils httpUtils = HttpUtils.getHttpUtil(Sdk20pkApi.LOGIN, jsonObject.toString(), that, new IHttpCallback() {

            @Override
            public void onResponse(final String result) {
                LogUtil.i("login==" + result);
                JsonResultObject jsonResultObject = new JsonResultObject(result);
                boolean success = jsonResultObject.isSuccess(getApplicationContext());
                // The credential store is updated only on a server-confirmed success, so a failed
                // attempt keeps whatever was saved before.
                if (success) {
                    //自动登录
                    if (isAutoLogin) {
                        SpUtil.setEmail(that, email);
                        // If encryption throws, an empty string is saved. The next autoLogin then
                        // fills the email but does not start a login, because the stored password
                        // is empty.
                        String encryptPsw = "";
                        try {
                            encryptPsw = DES.encryptDesNoIps(psw);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        SpUtil.setPsw(that, encryptPsw);
                    } else {
                        // With auto-login off, both saved values are cleared, so the next screen
                        // starts blank and does not auto-login.
                        SpUtil.setEmail(that, "");
                        SpUtil.setPsw(that, "");
                    }
                    loginSuccess(jsonResultObject);

                } else {
                    onLoginFail(jsonResultObject.getMessage());
                }
            }
        });
        httpUtils.httpPost();
    }

    /**
     * 登录失败
     * @param message
     */
    private void onLoginFail(String message) {
        // Failures reach the host with code 2 and the server or provider message. Cancellation in
        // onBackPressed uses code 1. Without a listener, the failure is silent apart from any
        // toast shown by the caller.
        OnLoginListener onLoginListener = HostInterfaceManager.getInstance().getOnLoginListener();
        if (null != onLoginListener) {
            ErrorInfo20pk pbErrorInfo = new ErrorInfo20pk();
            pbErrorInfo.setCode(2);
            pbErrorInfo.setDesc(message);
            onLoginListener.onLoginFailed(pbErrorInfo);
        }
    }

    /**
     * Every success path (password, visitor, Google, Facebook) ends here. The server message is
     * toasted before the uid is checked, so it appears even when the data is unusable.
     */
    private void loginSuccess(JsonResultObject jsonResultObject) {
        Utils.showToast(jsonResultObject.getMessage(), getApplicationContext());
        // 记录用户信息
        boolean isSuccess = setUserInfo(jsonResultObject);
        // The activity stays open if the response had no uid or it could not be read, which lets
        // the user try again.
        if (!isSuccess) return;
        // 成功回调给关闭此页面
        finish();
    }

    /**
     * 记录用户信息
     *
     * @param jsonResultObject
     */
    private boolean setUserInfo(JsonResultObject jsonResultObject) {
        // Success requires the response data to be a JSONObject containing "uid". The uid is kept
        // in ObjectManger together with the current time as the login time, whether or not a host
        // listener is registered.
        JSONObject jsonObject = (JSONObject) jsonResultObject.getData();
        if (null != jsonObject && jsonObject.has("uid")) {
            try {
                String uid = jsonObject.getString("uid");
                UserInfoBean userInfoBean = new UserInfoBean();
                userInfoBean.setUid(uid);
                userInfoBean.setLoginTime(System.currentTimeMillis());
                ObjectManger.getInstance().setUserInfoBean(userInfoBean);
                //回调登录成功
                OnLoginListener onLoginListener = HostInterfaceManager.getInstance().getOnLoginListener();
                // Pay user info is set only when a listener exists, so without a listener the
                // HostObjectManager pay info is not updated.
                if (null != onLoginListener) {
                    UserInfo20pk userInfo20pk = new UserInfo20pk();
                    userInfo20pk.setUid(uid);
                    HostObjectManager.getInstance().setPayUserInfo(userInfo20pk);
                    onLoginListener.onLoginSuccess(userInfo20pk);
                }
                return true;
            } catch (JSONException e) {
                e.printStackTrace();
            }

        } else {
            Utils.showToast("uid为空",that);
        }
        // Reached for a missing uid, where a toast is shown, or a JSONException, where only a
        // stack trace is printed. Either way loginSuccess keeps the screen open.
        return false;
    }

    private void openFloatingBall() {
    }



    /**
     * Trims both inputs, so a field holding only spaces counts as empty in checkEmail and
     * checkPsw.
     */
    private void getData() {
        email = edtEmail.getText().toString().trim();
        psw = edtPsw.getText().toString().trim();
    }

    @Override
    public void onClick(View v) {
        // Each login button passes its type code to checkPermission. Only registration uses a
        // result code, so a successful sign-up can trigger autoLogin.
        switch (v.getId()) {
            case R.id.txt_register:
                DLIntent registerIntent = new DLIntent(getPackageName(), Register20pkActivity.class);
                startPluginActivityForResult(registerIntent, Register);
                break;
            case R.id.txt_forget:
                DLIntent forgetIntent = new DLIntent(getPackageName(), Forget20pkActivity.class);
                startPluginActivity(forgetIntent);
                break;
            case R.id.txt_login:
                checkPermission(1);
                break;
            case R.id.ll_auto_login:
                // Toggles only the flag and the checkbox. Saved credentials change on the next
                // successful password login, not here.
                if (isAutoLogin) {
                    isAutoLogin = false;
                    imgAutoLogin.setVisibility(View.INVISIBLE);
                } else {
                    isAutoLogin = true;
                    imgAutoLogin.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.img_facebook:
                checkPermission(3);
                break;
            case R.id.img_google:
                checkPermission(4);
                break;
            case R.id.txt_visitor_login:
                checkPermission(2);
                break;
            case R.id.img_20pk:
                // Tapping the logo toasts the SDK version reported by the host.
                Utils.showToast(HostObjectManager.getInstance().getSdkVersion(), getApplicationContext());
                break;
            default:
                break;
        }
    }


    /**
     * Needs a server client id from the host to request an ID token. If it is empty, a toast is
     * shown and no sign-in starts, and the host listener is not told.
     */
    private void signIn() {
        String googleserverClientId = HostObjectManager.getInstance().getGoogleserverClientId();

        if (TextUtils.isEmpty(googleserverClientId)) {
            Utils.showToast("server_client_id 为空", that);
            return;
        }

        // Options are read once. Changing the client id in the host later has no effect on an
        // already built client.
        if (null == mGoogleSignInClient) {
            GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                    .requestIdToken(googleserverClientId)
                    .requestProfile()
                    .requestEmail()
                    .build();
            mGoogleSignInClient = GoogleSignIn.getClient(that, gso);
        }

        Intent signInIntent = mGoogleSignInClient.getSignInIntent();
        // The intent is started through that with the Google request code, and the result comes
        // back in onActivityResult.
        that.startActivityForResult(signInIntent, Google);
    }


    /**
     * The Google result becomes a Task handled by handleSignInResult, and a successful
     * registration reloads saved credentials through autoLogin. Any other request code is assumed
     * to belong to Facebook's LoginManager.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == Google) {
            Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
            handleSignInResult(task);

        } else if (requestCode == Register) {
            if(resultCode == Activity.RESULT_OK){
                autoLogin();
            }

        }else {
            // The null check covers results that arrive before facebook() has created the manager.
            if (null != callbackManager)
                callbackManager.onActivityResult(requestCode, resultCode, data);
        }


    }

    private void handleSignInResult(Task<GoogleSignInAccount> completedTask) {
        try {
            // getResult throws ApiException when sign-in failed or was cancelled, so both cases
            // end in the catch block and onLoginFail.
            GoogleSignInAccount account = completedTask.getResult(ApiException.class);
            if (null == account) {
                Utils.showLongToast("account爲空，登陸失敗", that);
                return;
            }
            LogUtil.i("account==" + account.getAccount());
            String personId = account.getId();
            LogUtil.i("personId==" + personId);
            // The Google account id is sent as the code, with type 1 selecting the Google
            // endpoint.
            startThirdLogin(1, personId);
        } catch (ApiException e) {
            // The ApiException status code indicates the detailed failure reason.
            Log.w("ccc", "signInResult:failed code=" + e.getStatusCode());
            Log.w("ccc", "signInResult:failed message=" + e.getMessage());
            Log.w("ccc", "signInResult:failed message=" + e.getStatusMessage());
            Log.w("ccc", "signInResult:failed message=" + e.getLocalizedMessage());
           Utils.showLongToast(e.getMessage(),that);

            onLoginFail(e.getMessage());

        }
    }

    /**
     * 注册Facebook登录回调
     */
    public void facebook() {
        // Logging out first means each screen starts without a cached Facebook session, so
        // checkPermission(3) always goes through the Facebook login flow. Cancelling only logs and
        // does not notify the host, unlike an error, which is reported through onLoginFail.
        LoginManager.getInstance().logOut();
        // 第一步，创建CallbackManager对象
        callbackManager = CallbackManager.Factory.create();
        // 注册回调
        LoginManager.getInstance().registerCallback(callbackManager,
                new FacebookCallback<LoginResult>() {

                    @Override
                    public void onSuccess(LoginResult loginResult) {
                        //登陆成功，根据AccessToken获取用户信息
                        LogUtil.e("登录成功: " + loginResult.getAccessToken().getUserId());
                        loginResult.getAccessToken().getApplicationId();
                        String userId = loginResult.getAccessToken().getUserId();
                        // Type 2 routes the Facebook user id to the Facebook endpoint in
                        // startThirdLogin.
                        startThirdLogin(2, userId);
                    }

                    @Override
                    public void onCancel() {
                        LogUtil.e("登录取消");
                    }

                    @Override
                    public void onError(FacebookException error) {
                        LogUtil.e("登录错误");
                        LogUtil.e("错误原因" + error.toString());
                        LogUtil.e("错误原因 getLocalizedMessage" + error.getLocalizedMessage());
                        LogUtil.e("错误原因 getMessage" + error.getMessage());
                        LogUtil.e("错误原因 getCause" + error.getCause());
                        Utils.showLongToast("登录失败:" + error.toString(), that);
                        // 登录失败
                        onLoginFail(error.getMessage());
                    }
                });
    }

    /**
     * Exchanges a provider user id for a backend login. Type 1 selects the Google endpoint, and
     * any other value selects Facebook.
     */
    private void startThirdLogin(int type, String uid) {

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("code", uid);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        LogUtil.i("Facebook==" + jsonObject.toString());
        String url = "";
        // For example, handleSignInResult passes 1 and reaches GOOGLE_LOGIN, while the Facebook
        // callback passes 2 and reaches FACEBOOK_LOGIN.
        if (type == 1) {
            url = Sdk20pkApi.GOOGLE_LOGIN;
        } else {
            url = Sdk20pkApi.FACEBOOK_LOGIN;
        }
        HttpUtils httpUtils = HttpUtils.getHttpUtil(url, jsonObject.toString(), that, new IHttpCallback() {

            @Override
            public void onResponse(final String result) {
                LogUtil.i("login==" + result);
                JsonResultObject jsonResultObject = new JsonResultObject(result);
                boolean success = jsonResultObject.isSuccess(getApplicationContext());
                if (success) {
                    loginSuccess(jsonResultObject);
                } else {
                    onLoginFail(jsonResultObject.getMessage());
                }
            }
        });
        httpUtils.httpPost();

    }

    @Override
    public void onBackPressed() {
        // Back always closes the screen. If a listener is registered, it first receives a cancel
        // with code 1, distinct from the code 2 used for failures.
        OnLoginListener onLoginListener = HostInterfaceManager.getInstance().getOnLoginListener();
        if(null != onLoginListener){
            ErrorInfo20pk pbErrorInfo = new ErrorInfo20pk();
            pbErrorInfo.setCode(1);
            pbErrorInfo.setDesc("取消登录");
            onLoginListener.onLoginCancel(pbErrorInfo);
        }
        finish();
    }
}
