// A plain stand-in for a Firebase Realtime Database reference in this project: a path in the in-memory
// tree. The tree never changes while the app runs, so a listener gets the path's value once, posted to
// the main looper.
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;

import java.util.ArrayList;
import java.util.List;

public class DatabaseReference {
    private final FirebaseDatabase database;
    private final List<String> path;

    DatabaseReference(FirebaseDatabase database, List<String> path) {
        this.database = database;
        this.path = path;
    }

    public DatabaseReference child(String path_string) {
        List<String> child_path = new ArrayList<>(path);
        child_path.add(path_string);
        return new DatabaseReference(database, child_path);
    }

    public ValueEventListener addValueEventListener(ValueEventListener listener) {
        post(listener);
        return listener;
    }

    public void addListenerForSingleValueEvent(ValueEventListener listener) {
        post(listener);
    }

    private void post(final ValueEventListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onDataChange(new DataSnapshot(node()));
            }
        });
    }

    private JsonElement node() {
        JsonElement node = database.root;
        for (String key : path) {
            if (node != null && node.isJsonObject()) {
                node = node.getAsJsonObject().get(key);
            } else if (node != null && node.isJsonArray() && key.matches("\\d{1,9}") && Integer.parseInt(key) < ((JsonArray) node).size()) {
                node = ((JsonArray) node).get(Integer.parseInt(key));
            } else {
                return null;
            }
        }
        return node;
    }
}
