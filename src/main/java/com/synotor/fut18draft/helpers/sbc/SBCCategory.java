package com.synotor.fut18draft.helpers.sbc;

import java.util.List;

/**
 * One of the four category buttons of the SBC screen, holding its groups.
 */
public class SBCCategory {

    public List<SBCGroup> sbc_groups;

    public SBCCategory(List<SBCGroup> sbc_groups) {
        this.sbc_groups = sbc_groups;
    }

    public int getNumSBCsTotal() {
        int total = 0;
        for (SBCGroup group : sbc_groups) total += group.sbcs.size();
        return total;
    }

    public int getNumSBCsCompleted() {
        int completed = 0;
        for (SBCGroup group : sbc_groups) completed += group.getNumSBCsCompleted();
        return completed;
    }
}
