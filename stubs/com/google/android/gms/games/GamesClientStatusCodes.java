// A plain stand-in for Google Play Games client status codes in this project.
package com.google.android.gms.games;

public final class GamesClientStatusCodes {

    public static String getStatusCodeString(int status_code) {
        return String.valueOf(status_code);
    }
}
