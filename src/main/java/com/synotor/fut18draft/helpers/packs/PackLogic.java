package com.synotor.fut18draft.helpers.packs;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

// Declared for the build; filled by issue F.
public class PackLogic {

    public static boolean is_players_lists_in_use = false;

    public List<HashMap<String, Object>> getPackCards() {
        return new ArrayList<>();
    }
}
