/*
 * Describes the reward card, either by a list of ids or by colour plus optional rating, league,
 * club and nation filters, with -1 marking a filter as unset.
 */
package com.synotor.fut18draft.helpers.sbc;

import java.util.ArrayList;
import java.util.List;

public class SBCRewardQuery {
    public List<String> ids = new ArrayList<>();
    public String color = "";
    public int rating = -1; public int leagueId = -1; public int clubId = -1; public int nationId = -1;

    public SBCRewardQuery() {

    }

    public SBCRewardQuery(String color) {
        this.color = color;
    }

    public SBCRewardQuery(String color, int rating, int leagueId, int clubId, int nationId) {
        this.color = color;
        this.rating = rating;
        this.leagueId = leagueId;
        this.clubId = clubId;
        this.nationId = nationId;
    }

    public SBCRewardQuery(List<String> ids) {
        this.ids = ids;
    }

    /**
     * True when all four numeric filters are still -1, as after every constructor except the
     * five-argument one.
     */
    public boolean isOnlyColorSpecified() {
        return rating == -1 && leagueId == -1 && clubId == -1 && nationId == -1;
    }
}
