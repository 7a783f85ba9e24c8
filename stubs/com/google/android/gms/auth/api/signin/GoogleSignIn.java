// A plain stand-in for Google sign-in in this project: there is one local player, who is always signed
// in with the same account.
package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Context;

public final class GoogleSignIn {
    /** Set on the result of the sign-in stand-in screen; read by Auth.GoogleSignInApi. */
    public static final String EXTRA_SIGNED_IN = "stand_in_signed_in";
    private static final GoogleSignInAccount account = new GoogleSignInAccount();

    public static GoogleSignInClient getClient(Activity activity, GoogleSignInOptions options) {
        return new GoogleSignInClient(activity);
    }

    public static GoogleSignInAccount getLastSignedInAccount(Context context) {
        return account;
    }
}
