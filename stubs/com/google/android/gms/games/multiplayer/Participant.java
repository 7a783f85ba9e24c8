// A plain stand-in for a Google Play Games room participant in this project.
package com.google.android.gms.games.multiplayer;

public interface Participant {
    String getParticipantId();

    String getDisplayName();
}
