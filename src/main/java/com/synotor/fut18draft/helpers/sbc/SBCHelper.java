package com.synotor.fut18draft.helpers.sbc;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

// Declared for the build; filled by issue I.
public class SBCHelper {

    public static int selected_sbc_category_index = 0;

    public List<SBCCategory> sbc_categories = new ArrayList<>();
    public HashMap<Integer, String> leagueId_to_abbrName = new HashMap<>();
    public HashMap<String, String> id_to_name = new HashMap<>();
    public HashMap<String, Object> reward_player;
    public boolean is_reward_player_new = false;

    public void submit() {
    }

    public void filterLiveSBC() {
    }
}
