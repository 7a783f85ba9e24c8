// A plain stand-in for a Google Play Games real-time room in this project: the local player is its only
// participant.
package com.google.android.gms.games.multiplayer.realtime;

import com.google.android.gms.games.multiplayer.Participant;

import java.util.ArrayList;

public class Room {
    private static final String MY_PARTICIPANT_ID = "p_1";
    private final String room_id;

    public Room(String room_id) {
        this.room_id = room_id;
    }

    public String getRoomId() {
        return room_id;
    }

    public String getParticipantId(String player_id) {
        return MY_PARTICIPANT_ID;
    }

    public ArrayList<Participant> getParticipants() {
        ArrayList<Participant> participants = new ArrayList<>();
        participants.add(new Participant() {
            @Override
            public String getParticipantId() {
                return MY_PARTICIPANT_ID;
            }

            @Override
            public String getDisplayName() {
                return "Player";
            }
        });
        return participants;
    }
}
