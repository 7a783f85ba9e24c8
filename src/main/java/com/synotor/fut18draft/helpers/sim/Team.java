/*
 * Holds one tournament side: club id (-1 for the user's squad), overall, attack and defense
 * ratings, and players split by position. The copy constructor creates new lists, so removing a
 * player from a copy leaves the original Team's lists unchanged.
 */
package com.synotor.fut18draft.helpers.sim;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class Team {

    public int clubId;
    public int overall, attack, defense;
    public List<HashMap<String, Object>> attackers, midfielders, defenders;

    public Team() {
        attackers = new ArrayList<>();
        midfielders = new ArrayList<>();
        defenders = new ArrayList<>();
    }

    public Team(Team other) {
        clubId = other.clubId;
        overall = other.overall;
        attack = other.attack;
        defense = other.defense;
        attackers = new ArrayList<>(other.attackers);
        midfielders = new ArrayList<>(other.midfielders);
        defenders = new ArrayList<>(other.defenders);
    }
}
