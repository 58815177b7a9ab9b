/*
 * Password-reset flow in two steps. First the user enters an email and requests a code; a
 * successful RETRIEVE_PASSWORD response returns "vp", which is stored. Then the user enters the
 * code, a new password and its confirmation. Submit is enabled only while all four fields are
 * non-empty. Submitting runs `prepareChangePassword`, `getData`, the email check and then
 * `checkPswCode`, in that order. `startChangePassword` then posts to FORGET_PWD, and on success
 * the success page opens and this screen finishes. A reset cannot be sent until a code request has
 * succeeded.
 */
package com.lanlatec.gamedmw.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.lanlatec.gamedmw.R;
import com.lanlatec.gamedmw.bean.JsonResultObject;
import com.lanlatec.gamedmw.interf.IHttpCallback;
import com.lanlatec.gamedmw.net.HttpUtils;
import com.lanlatec.gamedmw.net.Sdk20pkApi;
import com.lanlatec.gamedmw.util.CheckUtils;
import com.lanlatec.gamedmw.util.LogUtil;
import com.lanlatec.gamedmw.util.PatternUtil;
import com.lanlatec.gamedmw.util.Utils;
import com.lanlatec.gamedmw.widget.TypeSelectDialog;
import com.ryg.dynamicload.DLBasePluginActivity;
import com.ryg.dynamicload.internal.DLIntent;

import org.json.JSONException;
import org.json.JSONObject;

/*
 * 忘记密码/邮箱
 * */

public class Forget20pkActivity extends DLBasePluginActivity implements View.OnClickListener {
    private FrameLayout flBack;
    private FrameLayout flClose;

    private EditText edtEmail;
    private EditText edtCode;
    private EditText edtPsw;
    private EditText edtConfirmPsw;

    private TextView txtTypeSelect;
    private TextView txtSetPsw;
    private TextView txtGetCode;


    private TypeSelectDialog typeSelectDialog;
    /**
     * Email type sent with the code request; it starts as "1" and is replaced by whatever the type
     * dialog selects.
     */
    private String emailType = "1";
    private String email;
    private String psw;
    private String code;
    private String confirmPsw;
    /**
     * Set only from a successful code response; `prepareChangePassword` refuses to continue while
     * it is empty.
     */
    private String vp;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.forget_20pk);
        Utils.setOrientation(that);
        flBack = (FrameLayout) findViewById(R.id.fl_back);
        flClose = (FrameLayout) findViewById(R.id.fl_close);
        edtEmail = (EditText) findViewById(R.id.edt_email);
        edtCode = (EditText) findViewById(R.id.edt_code);
        edtPsw = (EditText) findViewById(R.id.edt_psw);
        edtConfirmPsw = (EditText) findViewById(R.id.edt_confirm_psw);
        txtTypeSelect = (TextView) findViewById(R.id.txt_type_select);
        txtSetPsw = (TextView) findViewById(R.id.txt_set_psw);
        txtGetCode = (TextView) findViewById(R.id.txt_get_code);

        flBack.setOnClickListener(this);
        flClose.setOnClickListener(this);
        txtTypeSelect.setOnClickListener(this);
        txtSetPsw.setOnClickListener(this);
        txtGetCode.setOnClickListener(this);
        // `setOnClickListener` makes a view clickable, so disabling must come after it;
        // `checkInput` enables submit later.
        txtSetPsw.setClickable(false);

        initView();
    }

    private void initView() {
        // Pressing Done on the confirm field runs the same submit path as the button; returning
        // false leaves the default editor action handling in place.
        edtConfirmPsw.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
                if (i == EditorInfo.IME_ACTION_DONE) {
                    prepareChangePassword();
                }
                return false;
            }
        });

        // The confirm field has its own watcher with extra logging; the other three fields share
        // `inputWatcher`, and every one of them rechecks `checkInput`.
        edtConfirmPsw.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                LogUtil.i("before==" + charSequence.length());
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                LogUtil.i("edtConfirmPsw onTextChanged==" + charSequence.length());
                checkInput();
            }

            @Override
            public void afterTextChanged(Editable editable) {
                LogUtil.i("ccc", "after==" + editable.length());
            }
        });
        TextWatcher inputWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                LogUtil.i("edtPsw onTextChanged==" + charSequence);
                checkInput();
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        };
        edtCode.addTextChangedListener(inputWatcher);
        edtEmail.addTextChangedListener(inputWatcher);
        edtPsw.addTextChangedListener(inputWatcher);
    }

    /**
     * Uses untrimmed text, so a password of "   " still enables submit; `getData` then trims it to
     * empty and `checkPswCode` shows the empty-password toast.
     */
    private void checkInput() {
        String codeStr = edtCode.getText().toString();
        String emailStr = edtEmail.getText().toString();
        String pswStr = edtPsw.getText().toString();
        String confirmPswStr = edtConfirmPsw.getText().toString();
        if (!TextUtils.isEmpty(emailStr) && !TextUtils.isEmpty(codeStr) && !TextUtils.isEmpty(pswStr) && !TextUtils.isEmpty(confirmPswStr)) {
            txtSetPsw.setClickable(true);
            txtSetPsw.setBackgroundResource(R.drawable.bg_confirm_20pk_shape);
        } else {
            txtSetPsw.setClickable(false);
            txtSetPsw.setBackgroundResource(R.drawable.bg_confirm_normal_20pk_shape);
        }
    }

    private void prepareChangePassword() {
        // The vp check runs before the fields are read, so the user is told to get a code first
        // even if the fields are invalid.
        if (TextUtils.isEmpty(vp)) {
            Utils.showToast("請先獲取驗證碼!", getApplicationContext());
            return;
        }
        getData();
        if (CheckUtils.checkEmail(email, getApplicationContext())) {
            checkPswCode();
        }
    }

    /**
     * Reads all four fields fresh and trimmed, overwriting the values from any earlier attempt.
     */
    private void getData() {
        email = edtEmail.getText().toString().trim();
        psw = edtPsw.getText().toString().trim();
        code = edtCode.getText().toString().trim();
        confirmPsw = edtConfirmPsw.getText().toString().trim();
    }

    /**
     * Checks run in order and stop at the first failure with a toast. With passwords "abc123" and
     * "abc124", the mismatch toast appears only once the empty and pattern checks have passed.
     */
    private void checkPswCode() {
        if (TextUtils.isEmpty(psw)) {
            Utils.showToast("密碼不能為空", getApplicationContext());
            return;
        }
        if (!PatternUtil.isValidLogin(psw)) {
            Utils.showToast("密碼不合法", getApplicationContext());
            return;
        }
        if (!psw.equals(confirmPsw)) {
            Utils.showToast("兩次輸入的密碼不一致", getApplicationContext());
            return;
        }
        if (TextUtils.isEmpty(code)) {
            Utils.showToast("驗證碼不能為空", getApplicationContext());
            return;
        }
        startChangePassword();
    }

    private void startChangePassword() {
        JSONObject jsonObject = new JSONObject();
        try {
            // The server pairs "vp" from the code step with the typed code in "verify".
            jsonObject.put("vp", vp);
            jsonObject.put("verify", code);
            jsonObject.put("password", psw);
            jsonObject.put("re_password", confirmPsw);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        HttpUtils httpUtils = HttpUtils.getHttpUtil(Sdk20pkApi.FORGET_PWD, jsonObject.toString(), that, new IHttpCallback() {
            @Override
            public void onResponse(String result) {
                LogUtil.i("register==" + result);
                JsonResultObject jsonResultObject = new JsonResultObject(result);
                // On success the server message is shown, the success page is opened as a plugin
                // activity and this screen is closed; on failure nothing more happens here.
                if (jsonResultObject.isSuccess(Forget20pkActivity.this.getApplicationContext())) {
                    Utils.showToast(jsonResultObject.getMessage(), Forget20pkActivity.this.getApplicationContext());
                    //成功后进入成功页面
                    DLIntent login = new DLIntent(Forget20pkActivity.this.getPackageName(), Success20pkActivity.class);
                    Forget20pkActivity.this.startPluginActivity(login);
                    //关闭本页面
                    Forget20pkActivity.this.finish();

                }


            }
        });
        // The request is sent here, and the callback above runs when the response arrives.
        httpUtils.httpPost();

    }

    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // Back and close both just finish, the same as the hardware Back key.
            case R.id.fl_back:
                finish();
                break;
            case R.id.fl_close:
                finish();
                break;
            case R.id.txt_get_code:
                getData();
                // The code is requested only for an email that passes `CheckUtils.checkEmail`.
                if (CheckUtils.checkEmail(email, getApplicationContext())) {
                    getCode();
                }
                break;
            case R.id.txt_set_psw:
                prepareChangePassword();
                break;
            case R.id.txt_type_select:
                // The dialog is created once and reused, and the listener is set again on each
                // open; a choice only updates `emailType`.
                if (typeSelectDialog == null) {
                    typeSelectDialog = new TypeSelectDialog(that);
                }
                typeSelectDialog.setOnSelectListener(new TypeSelectDialog.OnSelectListener() {
                    @Override
                    public void onSelect(String email) {
                        emailType = email;
                    }
                });
                typeSelectDialog.show();
                break;
        }

    }

    private void getCode() {
        JSONObject jsonObject = new JSONObject();
        try {
            // Sends the selected type and the trimmed email read by `getData`.
            jsonObject.put("email_type", emailType);
            jsonObject.put("email", email);

        } catch (Exception e) {
            e.printStackTrace();
        }
        LogUtil.i("code==" + jsonObject.toString());
        HttpUtils httpUtils = HttpUtils.getHttpUtil(Sdk20pkApi.RETRIEVE_PASSWORD, jsonObject.toString(), that, new IHttpCallback() {
            @Override
            public void onResponse(String result) {
                LogUtil.i("code==" + result);
                JsonResultObject jsonResultObject = new JsonResultObject(result);
                if (jsonResultObject.isSuccess(Forget20pkActivity.this.getApplicationContext())) {
                    // Keeps the server's "vp" for the later reset request; a failed response
                    // leaves any earlier value in place.
                    vp = jsonResultObject.getVaule("vp");
                    Utils.showToast(jsonResultObject.getMessage(), Forget20pkActivity.this.getApplicationContext());
                }
            }
        });
        httpUtils.httpPost();
    }

}
