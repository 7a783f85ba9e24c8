// A plain stand-in for the Google Play Games invitation callback in this project.
package com.google.android.gms.games.multiplayer;

public abstract class InvitationCallback {

    public abstract void onInvitationReceived(Invitation invitation);

    public abstract void onInvitationRemoved(String invitation_id);
}
