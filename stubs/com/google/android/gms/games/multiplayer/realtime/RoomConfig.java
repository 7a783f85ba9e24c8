// A plain stand-in for a Google Play Games real-time room set-up in this project: only the room update
// callback is kept, since no peer ever joins.
package com.google.android.gms.games.multiplayer.realtime;

import android.os.Bundle;

import java.util.ArrayList;

public class RoomConfig {
    private final RoomUpdateCallback room_update_callback;

    private RoomConfig(RoomUpdateCallback room_update_callback) {
        this.room_update_callback = room_update_callback;
    }

    public RoomUpdateCallback getRoomUpdateCallback() {
        return room_update_callback;
    }

    /**
     * Returns an empty Bundle, ignoring the counts and mask that the real method stores in it.
     */
    public static Bundle createAutoMatchCriteria(int min_auto_match_players, int max_auto_match_players, long exclusive_bit_mask) {
        return new Bundle();
    }

    public static Builder builder(RoomUpdateCallback room_update_callback) {
        return new Builder(room_update_callback);
    }

    public static final class Builder {
        private final RoomUpdateCallback room_update_callback;

        private Builder(RoomUpdateCallback room_update_callback) {
            this.room_update_callback = room_update_callback;
        }

        /**
         * This and the setters below discard their argument.
         */
        public Builder setOnMessageReceivedListener(OnRealTimeMessageReceivedListener listener) {
            return this;
        }

        public Builder setRoomStatusUpdateCallback(RoomStatusUpdateCallback callback) {
            return this;
        }

        public Builder setAutoMatchCriteria(Bundle auto_match_criteria) {
            return this;
        }

        public Builder setVariant(int variant) {
            return this;
        }

        public Builder addPlayersToInvite(ArrayList<String> player_ids) {
            return this;
        }

        public Builder setInvitationIdToAccept(String invitation_id) {
            return this;
        }

        public RoomConfig build() {
            return new RoomConfig(room_update_callback);
        }
    }
}
