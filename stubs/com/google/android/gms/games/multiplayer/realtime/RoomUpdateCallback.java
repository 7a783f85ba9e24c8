// A plain stand-in for the Google Play Games room update callback in this project.
package com.google.android.gms.games.multiplayer.realtime;

public abstract class RoomUpdateCallback {

    public abstract void onRoomCreated(int status_code, Room room);

    public abstract void onJoinedRoom(int status_code, Room room);

    public abstract void onLeftRoom(int status_code, String room_id);

    public abstract void onRoomConnected(int status_code, Room room);
}
