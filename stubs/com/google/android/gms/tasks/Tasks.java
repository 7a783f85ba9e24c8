// A plain stand-in for Google Play services tasks in this project: makes the completed tasks that the
// other stand-ins hand back.
package com.google.android.gms.tasks;

public final class Tasks {

    public static <TResult> Task<TResult> forResult(TResult result) {
        return new Task<>(result);
    }
}
