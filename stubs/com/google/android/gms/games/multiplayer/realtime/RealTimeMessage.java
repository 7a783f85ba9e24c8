// A plain stand-in for a Google Play Games real-time message in this project (none is ever received).
package com.google.android.gms.games.multiplayer.realtime;

public final class RealTimeMessage {
    private byte[] message_data;

    private RealTimeMessage() {
    }

    public byte[] getMessageData() {
        return message_data;
    }
}
