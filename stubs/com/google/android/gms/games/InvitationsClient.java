// A plain stand-in for Google Play Games invitations in this project: no one else is there to invite
// the local player, so no invitation ever arrives and the inbox stand-in screen returns RESULT_CANCELED.
package com.google.android.gms.games;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.google.android.gms.common.StandInActivity;
import com.google.android.gms.games.multiplayer.InvitationCallback;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class InvitationsClient {
    private final Context context;

    InvitationsClient(Context context) {
        this.context = context;
    }

    public void registerInvitationCallback(InvitationCallback callback) {
    }

    public void unregisterInvitationCallback(InvitationCallback callback) {
    }

    public Task<Intent> getInvitationInboxIntent() {
        return Tasks.forResult(StandInActivity.intent(context, Activity.RESULT_CANCELED, null));
    }
}
