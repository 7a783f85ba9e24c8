// A plain stand-in for Firebase Realtime Database in this project: an in-memory tree, empty by default.
// On the first getInstance(), if the system property "firebase.data" names a JSON file, the tree is
// loaded from it, in Firebase's own JSON form.
package com.google.firebase.database;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

public class FirebaseDatabase {
    private static FirebaseDatabase instance;
    final JsonElement root;

    private FirebaseDatabase(JsonElement root) {
        this.root = root;
    }

    public static synchronized FirebaseDatabase getInstance() {
        if (instance == null)
            instance = new FirebaseDatabase(load(System.getProperty("firebase.data")));
        return instance;
    }

    public DatabaseReference getReference() {
        return new DatabaseReference(this, new ArrayList<String>());
    }

    private static JsonElement load(String path) {
        if (path == null)
            return new JsonObject();
        try (Reader reader = new InputStreamReader(new FileInputStream(path), StandardCharsets.UTF_8)) {
            return new Gson().fromJson(reader, JsonElement.class);
        } catch (IOException e) {
            throw new RuntimeException("Cannot read firebase.data file " + path, e);
        }
    }
}
