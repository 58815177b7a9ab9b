/* Stand-in for Google sign-in's client (not served here): its intent opens the stand-in sign-in screen. */
package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Intent;

import stub.signin.SignInActivity;

public class GoogleSignInClient {

    private final Activity activity;
    private final GoogleSignInOptions options;

    GoogleSignInClient(Activity activity, GoogleSignInOptions options) {
        this.activity = activity;
        this.options = options;
    }

    public Intent getSignInIntent() {
        return SignInActivity.intent(activity, "Google").putExtra("server_client_id", options.getServerClientId());
    }
}
