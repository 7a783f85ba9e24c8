// A plain stand-in for a Google Play Games invitation in this project (none ever arrives: there is no
// one else to send one).
package com.google.android.gms.games.multiplayer;

import android.os.Parcelable;

public interface Invitation extends Parcelable {
    int getVariant();

    String getInvitationId();

    Participant getInviter();
}
