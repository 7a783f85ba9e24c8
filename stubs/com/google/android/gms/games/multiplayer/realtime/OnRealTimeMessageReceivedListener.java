// A plain stand-in for the Google Play Games message listener in this project (no message ever arrives).
package com.google.android.gms.games.multiplayer.realtime;

public interface OnRealTimeMessageReceivedListener {
    void onRealTimeMessageReceived(RealTimeMessage message);
}
