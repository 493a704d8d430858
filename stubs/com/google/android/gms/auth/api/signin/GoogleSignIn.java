// Stand-in for com.google.android.gms.auth.api.signin.GoogleSignIn of Google Sign-In (not served).
package com.google.android.gms.auth.api.signin;

import android.content.Context;

import com.google.android.gms.common.api.Scope;

/**
 * No Google account is on this device and none is remembered: there is never a last signed-in
 * account, so the silent path fails and only the sign-in screen's result signs a player in.
 */
public final class GoogleSignIn {

    private GoogleSignIn() {
    }

    public static GoogleSignInClient getClient(Context context, GoogleSignInOptions options) {
        return new GoogleSignInClient(context);
    }

    public static GoogleSignInAccount getLastSignedInAccount(Context context) {
        return null;
    }

    /** A stand-in account holds every scope; no account holds none. */
    public static boolean hasPermissions(GoogleSignInAccount account, Scope... scopes) {
        return account != null;
    }
}
