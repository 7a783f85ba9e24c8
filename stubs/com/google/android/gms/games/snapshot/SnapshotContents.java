// A plain stand-in for the contents of a Google Play Games saved game in this project: bytes in memory
// until SnapshotsClient.commitAndClose writes them.
package com.google.android.gms.games.snapshot;

public class SnapshotContents {
    private byte[] data;

    SnapshotContents(byte[] data) {
        this.data = data;
    }

    public byte[] readFully() {
        return data;
    }

    public boolean writeBytes(byte[] content) {
        data = content;
        return true;
    }
}
