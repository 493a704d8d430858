// Stand-in for com.google.android.gms.auth.api.signin.GoogleSignInAccount of Google Sign-In (not served).
package com.google.android.gms.auth.api.signin;

/** A signed-in player: id and display name. */
public final class GoogleSignInAccount {

    private final String id;
    private final String displayName;

    GoogleSignInAccount(String id, String displayName) {
        this.id = id;
        this.displayName = displayName;
    }

    public String getId() {
        return id;
    }

    public String getDisplayName() {
        return displayName;
    }
}
