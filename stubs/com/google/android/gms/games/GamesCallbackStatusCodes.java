// A plain stand-in for Google Play Games callback status codes in this project.
package com.google.android.gms.games;

public final class GamesCallbackStatusCodes {
    public static final int OK = 0;
}
