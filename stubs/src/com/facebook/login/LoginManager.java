/*
 * Stand-in for the Facebook SDK's LoginManager (not served here). No Facebook service runs:
 * logInWithReadPermissions starts the stand-in sign-in screen for a result, and that result, which
 * reaches the activity's onActivityResult and its CallbackManager, is what the callback reports.
 */
package com.facebook.login;

import android.app.Activity;
import android.content.Intent;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;

import java.util.Collection;

import stub.signin.SignInActivity;

public class LoginManager {

    static final int REQUEST_CODE = 0xface;
    static final String APPLICATION_ID = "stand-in";

    private static LoginManager instance;

    public static synchronized LoginManager getInstance() {
        if (instance == null) {
            instance = new LoginManager();
        }
        return instance;
    }

    public void logOut() {
        // no sign-in session is kept between sign-ins
    }

    public void registerCallback(CallbackManager callbackManager, final FacebookCallback<LoginResult> callback) {
        ((CallbackManager.CallbackManagerImpl) callbackManager).registerCallback(REQUEST_CODE, new CallbackManager.Callback() {
            @Override
            public void onActivityResult(int resultCode, Intent data) {
                if (resultCode != Activity.RESULT_OK || data == null) {
                    callback.onCancel();
                } else if (data.hasExtra(SignInActivity.EXTRA_ERROR)) {
                    callback.onError(new FacebookException(data.getStringExtra(SignInActivity.EXTRA_ERROR)));
                } else {
                    callback.onSuccess(new LoginResult(new AccessToken(data.getStringExtra(SignInActivity.EXTRA_ID), APPLICATION_ID)));
                }
            }
        });
    }

    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        activity.startActivityForResult(SignInActivity.intent(activity, "Facebook"), REQUEST_CODE);
    }
}
