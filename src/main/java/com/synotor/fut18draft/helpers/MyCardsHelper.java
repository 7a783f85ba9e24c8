package com.synotor.fut18draft.helpers;

import java.util.HashMap;
import java.util.List;

// Declared for the build; filled by issue J.
public class MyCardsHelper {

    public boolean has_new_player = false;

    public void update(List<HashMap<String, Object>> cards, boolean skip_async) {
    }
}
