// A plain stand-in for a Google Play Games saved game in this project: its name and its contents.
package com.google.android.gms.games.snapshot;

public class Snapshot {
    private final String unique_name;
    private final SnapshotContents contents;

    public Snapshot(String unique_name, byte[] data) {
        this.unique_name = unique_name;
        contents = new SnapshotContents(data);
    }

    public String getUniqueName() {
        return unique_name;
    }

    public SnapshotContents getSnapshotContents() {
        return contents;
    }
}
