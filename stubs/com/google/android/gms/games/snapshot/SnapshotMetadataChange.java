// A plain stand-in for Google Play Games saved-game metadata changes in this project: the stand-in keeps
// no metadata, so the empty change is the only one.
package com.google.android.gms.games.snapshot;

public class SnapshotMetadataChange {
    public static final SnapshotMetadataChange EMPTY_CHANGE = new SnapshotMetadataChange();

    private SnapshotMetadataChange() {
    }
}
