// A plain stand-in for a Google Play Games player in this project: the one local player.
package com.google.android.gms.games;

public class Player {

    Player() {
    }

    public String getPlayerId() {
        return "local_player";
    }
}
