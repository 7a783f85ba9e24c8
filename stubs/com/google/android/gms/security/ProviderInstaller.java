// A plain stand-in for the Google Play services security provider installer in this project: the
// platform's own security provider is kept, so there is nothing to install.
package com.google.android.gms.security;

import android.content.Context;

public class ProviderInstaller {

    public static void installIfNeeded(Context context) {
    }
}
