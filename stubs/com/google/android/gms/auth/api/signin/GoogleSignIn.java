// A plain stand-in for Google sign-in in this project: there is one local player, with the same account
// each time; there is no account until the app's own silent or interactive sign-in has run.
package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Context;

public final class GoogleSignIn {
    /** Set on the result of the sign-in stand-in screen; read by Auth.GoogleSignInApi. */
    public static final String EXTRA_SIGNED_IN = "stand_in_signed_in";
    private static final GoogleSignInAccount account = new GoogleSignInAccount();
    private static boolean signed_in;

    public static GoogleSignInClient getClient(Activity activity, GoogleSignInOptions options) {
        return new GoogleSignInClient(activity);
    }

    public static GoogleSignInAccount getLastSignedInAccount(Context context) {
        return signed_in ? account : null;
    }

    /** The local player signs in (silent sign-in, or the sign-in screen's result). */
    public static GoogleSignInAccount signIn() {
        signed_in = true;
        return account;
    }
}
