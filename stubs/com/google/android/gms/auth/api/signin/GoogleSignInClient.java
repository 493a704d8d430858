// Stand-in for com.google.android.gms.auth.api.signin.GoogleSignInClient of Google Sign-In (not served).
package com.google.android.gms.auth.api.signin;

import android.content.Context;
import android.content.Intent;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

/**
 * signInIntent names a sign-in activity that does not exist here (see GoogleSignInApi for the
 * result it expects); silentSignIn fails with SIGN_IN_REQUIRED (no account on this device);
 * signOut succeeds and forgets the signed-in account.
 */
public final class GoogleSignInClient {

    static final String SIGN_IN_ACTIVITY = "com.google.android.gms.auth.api.signin.SignInActivity";

    private final Context context;

    GoogleSignInClient(Context context) {
        this.context = context;
    }

    public Intent getSignInIntent() {
        GoogleSignIn.startSignIn(context);
        return new Intent().setClassName(context.getPackageName(), SIGN_IN_ACTIVITY);
    }

    public Task<GoogleSignInAccount> silentSignIn() {
        return Tasks.forException(new ApiException(new Status(CommonStatusCodes.SIGN_IN_REQUIRED)));
    }

    public Task<Void> signOut() {
        GoogleSignIn.signOut(context);
        return Tasks.forResult(null);
    }
}
