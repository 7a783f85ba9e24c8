// A plain stand-in for Google Play Games players in this project: the current player is the local one.
package com.google.android.gms.games;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class PlayersClient {

    PlayersClient() {
    }

    public Task<Player> getCurrentPlayer() {
        return Tasks.forResult(new Player());
    }
}
