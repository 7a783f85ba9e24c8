// A plain stand-in for a Google sign-in account in this project: the local player's one account.
package com.google.android.gms.auth.api.signin;

public class GoogleSignInAccount {

    GoogleSignInAccount() {
    }
}
