// Stand-in for com.google.android.gms.auth.api.signin.GoogleSignInResult of Google Sign-In (not served).
package com.google.android.gms.auth.api.signin;

import com.google.android.gms.common.api.Status;

/** The outcome of the sign-in screen: the account on success, and the status. */
public final class GoogleSignInResult {

    private final GoogleSignInAccount signInAccount;
    private final Status status;

    GoogleSignInResult(GoogleSignInAccount signInAccount, Status status) {
        this.signInAccount = signInAccount;
        this.status = status;
    }

    public boolean isSuccess() {
        return status.isSuccess();
    }

    public GoogleSignInAccount getSignInAccount() {
        return signInAccount;
    }

    public Status getStatus() {
        return status;
    }
}
