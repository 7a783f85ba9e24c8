package com.synotor.fut18draft.helpers.sbc;

// Declared for the build; filled by issue D.
public class SBCSynoTorPlayers {

    public static void setPlayers() {
    }
}
