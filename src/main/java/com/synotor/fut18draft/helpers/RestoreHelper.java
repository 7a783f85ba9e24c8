package com.synotor.fut18draft.helpers;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.SnapshotsClient;
import com.google.android.gms.games.snapshot.Snapshot;
import com.google.android.gms.games.snapshot.SnapshotMetadataChange;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.gson.Gson;
import com.synotor.fut18draft.MainActivity;
import com.synotor.fut18draft.utility.Util;

import org.apache.commons.lang3.SerializationUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * Keeps the player's progress (every stored preference) in the Play Games saved game of the signed-in
 * account. When the saved game holds more XP than this device, it is offered for restore instead of
 * being overwritten.
 */
public class RestoreHelper {

    static final String SAVE_NAME = "progress";

    /**
     * Set once the signed-in account's saved game has been read into cloud_progress (empty when it
     * has none).
     */
    SnapshotsClient snapshots_client;
    public HashMap<String, Object> cloud_progress;

    /**
     * Reads the account's saved game: one with more progress than this device is offered through
     * dialog_restore, otherwise this device's progress is saved.
     */
    public void onAccountChanged(GoogleSignInAccount account) {
        final SnapshotsClient client = Games.getSnapshotsClient(MainActivity.mainActivity, account);
        client.open(SAVE_NAME, true).addOnSuccessListener(new OnSuccessListener<SnapshotsClient.DataOrConflict<Snapshot>>() {
            @Override
            public void onSuccess(SnapshotsClient.DataOrConflict<Snapshot> result) {
                byte[] data = result.getData().getSnapshotContents().readFully();
                cloud_progress = data.length == 0 ? new HashMap<String, Object>() : (HashMap<String, Object>) SerializationUtils.deserialize(data);
                snapshots_client = client;
                if (valueOf(cloud_progress, "xp") > valueOf(MainActivity.preferences.getAll(), "xp")) {
                    MainActivity.dialog_restore.show();
                } else {
                    saveGameIfNeeded();
                }
            }
        });
    }

    /**
     * Saves this device's progress, unless no account is signed in or the saved game holds more XP.
     */
    public void saveGameIfNeeded() {
        if (snapshots_client == null || valueOf(cloud_progress, "xp") > valueOf(MainActivity.preferences.getAll(), "xp")) return;
        final HashMap<String, Object> progress = new HashMap<String, Object>(MainActivity.preferences.getAll());
        snapshots_client.open(SAVE_NAME, true).addOnSuccessListener(new OnSuccessListener<SnapshotsClient.DataOrConflict<Snapshot>>() {
            @Override
            public void onSuccess(SnapshotsClient.DataOrConflict<Snapshot> result) {
                Snapshot snapshot = result.getData();
                snapshot.getSnapshotContents().writeBytes(SerializationUtils.serialize(progress));
                snapshots_client.commitAndClose(snapshot, SnapshotMetadataChange.EMPTY_CHANGE);
                cloud_progress = progress;
            }
        });
    }

    /**
     * Replaces every preference with those of the saved game and starts the app again on them.
     */
    public void restore() {
        MainActivity.editor.clear();
        for (Map.Entry<String, Object> entry : cloud_progress.entrySet()) {
            if (entry.getValue() instanceof Integer) MainActivity.editor.putInt(entry.getKey(), (Integer) entry.getValue());
            else if (entry.getValue() instanceof Boolean) MainActivity.editor.putBoolean(entry.getKey(), (Boolean) entry.getValue());
            else MainActivity.editor.putString(entry.getKey(), entry.getValue().toString());
        }
        MainActivity.editor.commit();
        Util.restartApp(MainActivity.mainActivity);
    }

    /**
     * An encrypted number of the given progress ("xp", "coins", "tokens"); 0 when it is not stored.
     */
    public int valueOf(Map<String, ?> progress, String key) {
        Object value = progress.get(Util.encrypt(key));
        return value == null ? 0 : Integer.valueOf(Util.decrypt(value.toString()));
    }

    /**
     * The number of different cards owned in the given progress.
     */
    public int cardsOf(Map<String, ?> progress) {
        Object my_ids = progress.get(Util.encrypt("my_ids"));
        return my_ids == null ? 0 : new Gson().fromJson(my_ids.toString(), Map.class).size();
    }
}
