// A plain stand-in for Google Play Games saved games in this project: a saved game is a file in the
// app's own storage (files/snapshots/<name>). open() reads it (empty when there is none yet) and
// commitAndClose() writes what was put into its contents.
package com.google.android.gms.games;

import android.content.Context;

import com.google.android.gms.games.snapshot.Snapshot;
import com.google.android.gms.games.snapshot.SnapshotMetadataChange;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

public class SnapshotsClient {
    private final Context context;

    SnapshotsClient(Context context) {
        this.context = context;
    }

    public Task<DataOrConflict<Snapshot>> open(String file_name, boolean create_if_not_found) {
        ByteArrayOutputStream data = new ByteArrayOutputStream();
        File file = file(file_name);
        if (file.exists()) {
            try (FileInputStream in = new FileInputStream(file)) {
                byte[] buffer = new byte[8192];
                int read;
                while ((read = in.read(buffer)) != -1) data.write(buffer, 0, read);
            } catch (IOException e) {
                throw new RuntimeException(e);
            }
        }
        return Tasks.forResult(new DataOrConflict<>(new Snapshot(file_name, data.toByteArray())));
    }

    public Task<Void> commitAndClose(Snapshot snapshot, SnapshotMetadataChange change) {
        File file = file(snapshot.getUniqueName());
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(snapshot.getSnapshotContents().readFully());
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
        return Tasks.forResult(null);
    }

    private File file(String file_name) {
        return new File(new File(context.getFilesDir(), "snapshots"), file_name);
    }

    public static class DataOrConflict<T> {
        private final T data;

        DataOrConflict(T data) {
            this.data = data;
        }

        public T getData() {
            return data;
        }
    }
}
