// A plain stand-in for Google sign-in in this project: reads the result the sign-in stand-in screen
// returns (the local player, signed in).
package com.google.android.gms.auth.api;

import android.content.Intent;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInApi;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;

public class Auth {
    public static final GoogleSignInApi GoogleSignInApi = new GoogleSignInApi() {
        @Override
        public GoogleSignInResult getSignInResultFromIntent(Intent data) {
            boolean signed_in = data != null && data.getBooleanExtra(GoogleSignIn.EXTRA_SIGNED_IN, false);
            return new GoogleSignInResult(signed_in ? GoogleSignIn.signIn() : null);
        }
    };
}
