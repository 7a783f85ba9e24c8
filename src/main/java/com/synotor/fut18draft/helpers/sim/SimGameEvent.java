/*
 * Plain data record for one simulated-match event, a goal or a red card, holding the minute, the
 * side and the player as a string-keyed map.
 */
package com.synotor.fut18draft.helpers.sim;

import java.util.HashMap;

public class SimGameEvent {

    public enum Side {
        left, right
    }

    public enum Type {
        goal, redCard
    }

    public SimGameEvent() {}

    public SimGameEvent(HashMap<String, Object> player, int minute, Side side, Type type) {this.player = player; this.minute = minute; this.side = side; this.type =type;}

    public HashMap<String, Object> player;
    public int minute;
    public Side side;
    public Type type;

}
