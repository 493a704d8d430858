// Stand-in for com.google.android.gms.auth.api.signin.GoogleSignInOptions of Google Sign-In (not served).
package com.google.android.gms.auth.api.signin;

import com.google.android.gms.common.api.Scope;

/** The games sign-in options: one games scope. */
public final class GoogleSignInOptions {

    public static final GoogleSignInOptions DEFAULT_GAMES_SIGN_IN = new GoogleSignInOptions(new Scope("games"));

    private final Scope[] scopes;

    private GoogleSignInOptions(Scope... scopes) {
        this.scopes = scopes;
    }

    public Scope[] getScopeArray() {
        return scopes.clone();
    }
}
