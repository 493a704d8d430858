// Stand-in for com.google.android.gms.auth.api.signin.GoogleSignIn of Google Sign-In (not served).
package com.google.android.gms.auth.api.signin;

import android.content.Context;

import com.google.android.gms.common.api.Scope;

import java.lang.ref.WeakReference;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * No Google account is on this device: until the sign-in screen's result signs a player in, there
 * is no last signed-in account and the silent path fails. That account is then remembered for the
 * application that asked for the sign-in screen (so each Robolectric test starts signed out) until
 * sign-out.
 */
public final class GoogleSignIn {

    private static final Map<Context, GoogleSignInAccount> SIGNED_IN = new WeakHashMap<>();
    private static WeakReference<Context> signingIn = new WeakReference<>(null);

    private GoogleSignIn() {
    }

    static synchronized void startSignIn(Context context) {
        signingIn = new WeakReference<>(context.getApplicationContext());
    }

    static synchronized void signedIn(GoogleSignInAccount account) {
        Context application = signingIn.get();
        if (application != null) {
            SIGNED_IN.put(application, account);
        }
    }

    static synchronized void signOut(Context context) {
        SIGNED_IN.remove(context.getApplicationContext());
    }

    public static GoogleSignInClient getClient(Context context, GoogleSignInOptions options) {
        return new GoogleSignInClient(context);
    }

    public static synchronized GoogleSignInAccount getLastSignedInAccount(Context context) {
        return SIGNED_IN.get(context.getApplicationContext());
    }

    /** A stand-in account holds every scope; no account holds none. */
    public static boolean hasPermissions(GoogleSignInAccount account, Scope... scopes) {
        return account != null;
    }
}
