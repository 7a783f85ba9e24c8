// A plain stand-in for Google Play services availability in this project: the services are always
// there and up to date.
package com.google.android.gms.common;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;

public class GoogleApiAvailability {
    private static final GoogleApiAvailability instance = new GoogleApiAvailability();

    public static GoogleApiAvailability getInstance() {
        return instance;
    }

    public int isGooglePlayServicesAvailable(Context context) {
        return ConnectionResult.SUCCESS;
    }

    public boolean isUserResolvableError(int error_code) {
        return false;
    }

    public Dialog getErrorDialog(Activity activity, int error_code, int request_code) {
        return new Dialog(activity);
    }
}
