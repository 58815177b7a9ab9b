/*
 * Registration screen where the user enters an email, a password and a confirmation password. A
 * single text watcher makes the register button clickable only while all three fields hold text.
 * Tapping register, or pressing Done on the confirm field, runs prepareRegister. That method
 * checks the terms agreement, reads the fields with getData, checks the email and then the
 * password through checkPsw, and finally calls startRegister. On a successful reply, startRegister
 * saves the email and the DES-encrypted password in SpUtil, returns RESULT_OK and closes the
 * screen.
 */
package com.lanlatec.gamedmw.activity;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.lanlatec.gamedmw.R;
import com.lanlatec.gamedmw.bean.JsonResultObject;
import com.lanlatec.gamedmw.encrypt.DES;
import com.lanlatec.gamedmw.interf.IHttpCallback;
import com.lanlatec.gamedmw.net.HttpUtils;
import com.lanlatec.gamedmw.net.Sdk20pkApi;
import com.lanlatec.gamedmw.util.CheckUtils;
import com.lanlatec.gamedmw.util.LogUtil;
import com.lanlatec.gamedmw.util.PatternUtil;
import com.lanlatec.gamedmw.util.SpUtil;
import com.lanlatec.gamedmw.util.Utils;
import com.ryg.dynamicload.DLBasePluginActivity;
import com.ryg.dynamicload.internal.DLIntent;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 注册页面
 */
public class Register20pkActivity extends DLBasePluginActivity implements View.OnClickListener {

    private EditText edtEmail, edtPsw, edtConfirmPsw;
    private LinearLayout llShowPsw, llAgree;
    private TextView txtServiceTerms, txtRegister, txtBack;
    private FrameLayout flClose;
    private ImageView imgAutoLogin, imgAgree;
    /**
     * email, psw and confirmPsw are filled by getData and read by the later checks and by the HTTP
     * callback.
     */
    private String email;
    private String psw;
    private String confirmPsw; // 确认密码
    /**
     * True while both password fields are masked; showOrHidePsw flips it.
     */
    private boolean isHide = true;
    /**
     * Starts false, so registration is refused until the user taps the agreement row.
     */
    private boolean isAgree = false;// 是否同意条约


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.register_20pk);
        Utils.setOrientation(that);
        edtEmail = (EditText) findViewById(R.id.edt_email);
        edtPsw = (EditText) findViewById(R.id.edt_psw);
        edtConfirmPsw = (EditText) findViewById(R.id.edt_confirm_psw);
        llShowPsw = (LinearLayout) findViewById(R.id.ll_show_psw);
        llAgree = (LinearLayout) findViewById(R.id.ll_agree);
        txtServiceTerms = (TextView) findViewById(R.id.txt_service_terms);
        txtRegister = (TextView) findViewById(R.id.txt_register);
        txtBack = (TextView) findViewById(R.id.txt_back);
        flClose = (FrameLayout) findViewById(R.id.fl_close);
        imgAutoLogin = (ImageView) findViewById(R.id.img_auto_login);
        imgAgree = (ImageView) findViewById(R.id.img_agree);

        flClose.setOnClickListener(this);
        txtBack.setOnClickListener(this);
        txtRegister.setOnClickListener(this);
        txtServiceTerms.setOnClickListener(this);
        llAgree.setOnClickListener(this);
        llShowPsw.setOnClickListener(this);
        // Must follow setOnClickListener, because setting a listener makes the view clickable
        // again; the button stays off until the watcher sees all three fields filled.
        txtRegister.setClickable(false);
        initView();
    }

    private void initView() {
        edtConfirmPsw.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // The Done key runs the same flow as the register button, even while the button is
                // not clickable. Returning false leaves the key to the editor's default handling.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    prepareRegister();
                    return false;
                }
                return false;
            }
        });
        // One watcher is shared by all three fields, so any edit rechecks all of them. It uses the
        // raw text, so a field holding only spaces counts as filled; trimming happens later in
        // getData.
        TextWatcher registerWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                LogUtil.i("before==" + s.length());
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                LogUtil.i("onTextChanged==" + s.length());

                String email = edtEmail.getText().toString();
                String psw = edtPsw.getText().toString();
                if (TextUtils.isEmpty(email) || TextUtils.isEmpty(psw) || TextUtils.isEmpty(edtConfirmPsw.getText())) {
                    txtRegister.setClickable(false);
                    txtRegister.setBackgroundResource(R.drawable.bg_confirm_normal_20pk_shape);
                } else {
                    txtRegister.setClickable(true);
                    txtRegister.setBackgroundResource(R.drawable.bg_confirm_20pk_shape);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                LogUtil.i("ccc", "after==" + s.length());
            }
        };
        edtConfirmPsw.addTextChangedListener(registerWatcher);
        edtEmail.addTextChangedListener(registerWatcher);
        edtPsw.addTextChangedListener(registerWatcher);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_show_psw:
                showOrHidePsw();
                break;
            case R.id.ll_agree:
                llAgree.setClickable(false);
                // Toggles the agreement flag and shows or hides the check mark to match it.
                if (isAgree) {
                    isAgree = false;
                    imgAgree.setVisibility(View.INVISIBLE);
                } else {
                    isAgree = true;
                    imgAgree.setVisibility(View.VISIBLE);
                }
                llAgree.setClickable(true);
                break;
            case R.id.txt_service_terms:
                // Opens the terms screen through the plugin framework with a DLIntent rather than
                // a plain Intent.
                DLIntent dlIntent = new DLIntent(getPackageName(), ServiceTerms20pkActivity.class);
                startPluginActivity(dlIntent);
                break;
            case R.id.fl_close:
            case R.id.txt_back:
                finish();
                break;
            case R.id.txt_register:
                prepareRegister();
                break;
            default:
                break;
        }
    }


    /**
     * 显示或者隐藏密码
     */
    private void showOrHidePsw() {
        // HideReturnsTransformationMethod shows the text as typed, while
        // PasswordTransformationMethod masks it. The check-mark image is visible while passwords
        // are shown.
        if (isHide) {
            edtPsw.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            edtConfirmPsw.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            isHide = false;
            imgAutoLogin.setVisibility(View.VISIBLE);
        } else {
            edtPsw.setTransformationMethod(PasswordTransformationMethod.getInstance());
            edtConfirmPsw.setTransformationMethod(PasswordTransformationMethod.getInstance());
            isHide = true;
            imgAutoLogin.setVisibility(View.INVISIBLE);
        }
        // Puts the cursor back at the end of each field after the display mode changes.
        edtPsw.setSelection(edtPsw.getText().toString().length());
        edtConfirmPsw.setSelection(edtConfirmPsw.getText().toString().length());
    }

    /**
     * 检查权限
     */
    private void checkPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (Settings.canDrawOverlays(that)) {
                getPermission();
            } else {
                Utils.showPermissionDialog(that);
            }
        } else {
            getPermission();
        }
    }

    private void getPermission() {
        // 检查权限
        if (ContextCompat.checkSelfPermission(that,
                Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED &&
                ContextCompat.checkSelfPermission(that,
                        Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
            prepareRegister();
        } else {
            // 请求权限
            String[] permission = {
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.READ_PHONE_STATE
            };
            Utils.getPermissionDialog(that, getResources().getString(R.string.get_permission), permission);
        }
    }


    /**
     * 注册
     */
    private void prepareRegister() {
        // Checks run in a fixed order: agreement, then email, then password rules. The first
        // failure stops the flow, and fields are only read once the agreement is given.
        if (!isAgree) {
            Utils.showToast("\u8acb\u95b2\u8b80\u658c\u540c\u610f20PK\u670d\u52d9\u689d\u6b3e", getApplicationContext());
            return;
        }
        getData();
        // The flow goes on to the password checks only when CheckUtils.checkEmail returns true.
        if (CheckUtils.checkEmail(email, getApplicationContext())) {
            checkPsw();
        }
    }

    /**
     * 检查密码
     */
    private void checkPsw() {
        // Each failed check shows a toast and returns, in this order: empty password, a password
        // rejected by PatternUtil.isValidLogin, and a confirmation that does not match.
        if (TextUtils.isEmpty(psw)) {
            Utils.showToast("\u5bc6\u78bc\u4e0d\u80fd\u7232\u7a7a", getApplicationContext());
            return;
        }

        if (!PatternUtil.isValidLogin(psw)) {
            Utils.showToast("密碼不合法", getApplicationContext());
            return;
        }

        // Both values are already trimmed, so "abc1 " and "abc1" count as equal.
        if (!psw.equals(confirmPsw)) {
            Utils.showToast("兩次輸入的密碼不一致", getApplicationContext());
            return;
        }

        startRegister();
    }

    /**
     * 开始注册
     */
    private void startRegister() {
        JSONObject jsonObject = new JSONObject();
        try {
            // The request body carries the email as "username" along with both password values.
            jsonObject.put("username", email);
            jsonObject.put("password", psw);
            jsonObject.put("re_password", confirmPsw);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        LogUtil.i("register==" + email);
        // Posts the JSON to the REGISTER endpoint; the callback acts only when JsonResultObject
        // reports success, otherwise the screen stays open.
        HttpUtils httpUtils = HttpUtils.getHttpUtil(Sdk20pkApi.REGISTER,
                jsonObject.toString(), that, new IHttpCallback() {
            @Override
            public void onResponse(String result) {
                LogUtil.i("register==" + result);

                JsonResultObject jsonResultObject = new JsonResultObject(result);
                if (jsonResultObject.isSuccess(getApplicationContext())) {
                    Utils.showToast(jsonResultObject.getMessage(), getApplicationContext());

                    SpUtil.setEmail(that, email);
                    String encryptPsw = "";
                    try {
                        // If encryption throws, the empty string is saved as the stored password.
                        encryptPsw = DES.encryptDesNoIps(psw);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    SpUtil.setPsw(that, encryptPsw);
                    // RESULT_OK tells the launching screen that registration went through before
                    // this one closes.
                    that.setResult(Activity.RESULT_OK);
                    finish();
                }

            }
        });
        httpUtils.httpPost();
    }

    /**
     * 获取数据
     */
    private void getData() {
        email = edtEmail.getText().toString().trim();
        psw = edtPsw.getText().toString().trim();
        confirmPsw = edtConfirmPsw.getText().toString().trim();
    }

    @Override
    public void onBackPressed() {
        finish();
    }
}
