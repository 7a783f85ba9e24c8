// A plain stand-in for Google Play Games real-time rooms in this project: there is no peer to meet.
// create/join report the room created/joined (STATUS OK); the waiting room and select-opponents
// stand-in screens return RESULT_CANCELED, and leave reports the room left. Callbacks are posted to the
// main looper.
package com.google.android.gms.games;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.common.StandInActivity;
import com.google.android.gms.games.multiplayer.realtime.Room;
import com.google.android.gms.games.multiplayer.realtime.RoomConfig;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class RealTimeMultiplayerClient {
    /**
     * One counter for all clients, bumped by both create and join, gives ids room_1, room_2 and so
     * on, where the real service issues room ids itself.
     */
    private static int room_count = 0;
    private final Context context;

    RealTimeMultiplayerClient(Context context) {
        this.context = context;
    }

    public Task<Intent> getSelectOpponentsIntent(int min_players, int max_players) {
        return Tasks.forResult(StandInActivity.intent(context, Activity.RESULT_CANCELED, null));
    }

    public void create(final RoomConfig config) {
        final Room room = new Room("room_" + (++room_count));
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                config.getRoomUpdateCallback().onRoomCreated(GamesCallbackStatusCodes.OK, room);
            }
        });
    }

    public void join(final RoomConfig config) {
        final Room room = new Room("room_" + (++room_count));
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                config.getRoomUpdateCallback().onJoinedRoom(GamesCallbackStatusCodes.OK, room);
            }
        });
    }

    public Task<Void> leave(final RoomConfig config, final String room_id) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                config.getRoomUpdateCallback().onLeftRoom(GamesCallbackStatusCodes.OK, room_id);
            }
        });
        return Tasks.forResult(null);
    }

    public Task<Intent> getWaitingRoomIntent(Room room, int min_participants_to_start) {
        return Tasks.forResult(StandInActivity.intent(context, Activity.RESULT_CANCELED, null));
    }

    public interface ReliableMessageSentCallback {
    }

    /**
     * Sends nothing and never calls back, unlike the real method, which delivers to the recipient
     * and reports through the callback.
     */
    public void sendReliableMessage(byte[] message_data, String room_id, String recipient_participant_id, ReliableMessageSentCallback callback) {
    }

    public void declineInvitation(String invitation_id) {
    }
}
