// A plain stand-in for a Firebase Realtime Database error in this project (the in-memory tree never
// fails a read).
package com.google.firebase.database;

public class DatabaseError {

    private DatabaseError() {
    }

    public Exception toException() {
        return new Exception("Firebase Database error");
    }
}
