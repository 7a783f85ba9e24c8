package com.synotor.fut18draft.fragments.sbc;

/**
 * The SBCs of the selected group, with their completion. Choosing one opens its squad.
 */
public class SBCsFragment extends SBCGroupsFragment {

    public SBCsFragment() {
        name = "sbcs";
    }

}
