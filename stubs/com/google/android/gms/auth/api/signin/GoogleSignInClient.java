// A plain stand-in for Google sign-in in this project: silent sign-in always succeeds, and the sign-in
// screen is the stand-in screen returning RESULT_OK with the local player signed in.
package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.google.android.gms.common.StandInActivity;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class GoogleSignInClient {
    private final Context context;

    GoogleSignInClient(Context context) {
        this.context = context;
    }

    public Task<GoogleSignInAccount> silentSignIn() {
        return Tasks.forResult(GoogleSignIn.signIn());
    }

    public Intent getSignInIntent() {
        Bundle extras = new Bundle();
        extras.putBoolean(GoogleSignIn.EXTRA_SIGNED_IN, true);
        return StandInActivity.intent(context, Activity.RESULT_OK, extras);
    }
}
