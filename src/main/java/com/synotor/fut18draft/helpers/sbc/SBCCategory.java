package com.synotor.fut18draft.helpers.sbc;

import java.util.ArrayList;
import java.util.List;

// Declared for the build; filled by issue I.
public class SBCCategory {

    public List<SBCGroup> sbc_groups = new ArrayList<>();

    public int getNumSBCsTotal() {
        return 0;
    }

    public int getNumSBCsCompleted() {
        return 0;
    }
}
