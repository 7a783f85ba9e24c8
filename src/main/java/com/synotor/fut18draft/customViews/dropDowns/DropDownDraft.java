package com.synotor.fut18draft.customViews.dropDowns;

/**
 * Draft options menu: the squad builder's three rows, restart, save (a draft while the draft screen
 * is shown) and screenshot.
 */
public class DropDownDraft extends DropDownSquadBuilder {
}
