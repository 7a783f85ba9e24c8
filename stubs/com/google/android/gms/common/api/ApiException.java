// A plain stand-in for Google Play services API errors in this project (no stand-in call fails).
package com.google.android.gms.common.api;

public class ApiException extends Exception {
    private final int status_code;

    public ApiException(int status_code) {
        this.status_code = status_code;
    }

    public int getStatusCode() {
        return status_code;
    }
}
