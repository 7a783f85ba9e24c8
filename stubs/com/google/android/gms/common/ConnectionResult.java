// A plain stand-in for Google Play services connection results in this project.
package com.google.android.gms.common;

public class ConnectionResult {
    public static final int SUCCESS = 0;
}
