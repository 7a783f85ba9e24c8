package com.synotor.fut18draft.helpers;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;

// Declared for the build; filled by issue L.
public class RestoreHelper {

    public void saveGameIfNeeded() {
    }

    public void onAccountChanged(GoogleSignInAccount account) {
    }
}
