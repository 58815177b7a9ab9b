/* Stand-in for Google sign-in's account (not served here): the signed-in account's id. */
package com.google.android.gms.auth.api.signin;

public class GoogleSignInAccount {

    private final String id;

    GoogleSignInAccount(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }

    public String getAccount() {
        return "Account{id=" + id + "}";
    }
}
