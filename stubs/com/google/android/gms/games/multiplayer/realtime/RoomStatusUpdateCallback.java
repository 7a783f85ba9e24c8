// A plain stand-in for the Google Play Games room status callback in this project (never called: no
// peer ever connects).
package com.google.android.gms.games.multiplayer.realtime;

import java.util.List;

public abstract class RoomStatusUpdateCallback {

    public abstract void onRoomConnecting(Room room);

    public abstract void onRoomAutoMatching(Room room);

    public abstract void onPeerInvitedToRoom(Room room, List<String> participant_ids);

    public abstract void onPeerDeclined(Room room, List<String> participant_ids);

    public abstract void onPeerJoined(Room room, List<String> participant_ids);

    public abstract void onPeerLeft(Room room, List<String> participant_ids);

    public abstract void onConnectedToRoom(Room room);

    public abstract void onDisconnectedFromRoom(Room room);

    public abstract void onPeersConnected(Room room, List<String> participant_ids);

    public abstract void onPeersDisconnected(Room room, List<String> participant_ids);

    public abstract void onP2PConnected(String participant_id);

    public abstract void onP2PDisconnected(String participant_id);
}
