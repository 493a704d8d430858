// Stand-in for com.google.android.gms.auth.api.signin.GoogleSignInApi of Google Sign-In (not served).
package com.google.android.gms.auth.api.signin;

import android.content.Intent;

import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;

/**
 * Reads the result of the sign-in screen. There is no such screen here: whoever answers the
 * sign-in intent (a test, or a host activity) signs a player in by returning an Intent with the
 * String extra "displayName" (and optionally "id"; the name stands in for a missing id), and
 * GoogleSignIn remembers that account. Without a name the result is a failure with status CANCELED
 * and no message.
 */
public final class GoogleSignInApi {

    static final String EXTRA_ID = "id";
    static final String EXTRA_DISPLAY_NAME = "displayName";

    public GoogleSignInResult getSignInResultFromIntent(Intent data) {
        String displayName = data != null ? data.getStringExtra(EXTRA_DISPLAY_NAME) : null;
        if (displayName == null) {
            return new GoogleSignInResult(null, new Status(CommonStatusCodes.CANCELED));
        }
        String id = data.getStringExtra(EXTRA_ID);
        GoogleSignInAccount account = new GoogleSignInAccount(id != null ? id : displayName, displayName);
        GoogleSignIn.signedIn(account);
        return new GoogleSignInResult(account, Status.RESULT_SUCCESS);
    }
}
