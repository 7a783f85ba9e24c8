// A plain stand-in for Google Play Games in this project: the app is never started from an invitation,
// so there is no activation hint.
package com.google.android.gms.games;

import android.os.Bundle;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class GamesClient {

    GamesClient() {
    }

    public Task<Bundle> getActivationHint() {
        return Tasks.forResult((Bundle) null);
    }
}
