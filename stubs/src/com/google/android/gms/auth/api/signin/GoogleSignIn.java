/*
 * Stand-in for Google sign-in (not served here). No Google service runs: the client's intent opens
 * the stand-in sign-in screen, and its result, which reaches the activity's onActivityResult, is
 * turned into the signed-in account or an ApiException.
 */
package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Intent;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;

import stub.signin.SignInActivity;

public class GoogleSignIn {

    /** Status code of a sign-in that the user cancelled. */
    public static final int SIGN_IN_CANCELLED = 1;
    /** Status code of a sign-in that failed. */
    public static final int SIGN_IN_FAILED = 2;

    public static GoogleSignInClient getClient(Activity activity, GoogleSignInOptions options) {
        return new GoogleSignInClient(activity, options);
    }

    public static Task<GoogleSignInAccount> getSignedInAccountFromIntent(Intent data) {
        if (data == null) {
            return new Task<>(null, new ApiException(SIGN_IN_CANCELLED, "sign-in cancelled"));
        }
        if (data.hasExtra(SignInActivity.EXTRA_ERROR)) {
            return new Task<>(null, new ApiException(SIGN_IN_FAILED, data.getStringExtra(SignInActivity.EXTRA_ERROR)));
        }
        return new Task<>(new GoogleSignInAccount(data.getStringExtra(SignInActivity.EXTRA_ID)), null);
    }
}
