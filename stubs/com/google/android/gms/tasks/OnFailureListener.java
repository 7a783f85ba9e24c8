// A plain stand-in for Google Play services tasks in this project: the failure listener (no stand-in
// task fails).
package com.google.android.gms.tasks;

public interface OnFailureListener {
    void onFailure(Exception e);
}
