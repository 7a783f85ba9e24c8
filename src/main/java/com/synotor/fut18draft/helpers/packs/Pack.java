package com.synotor.fut18draft.helpers.packs;

// Declared for the build; filled by issue F.
public class Pack {

    public String name;
    public String cover;
    public int price;
    public int sale_price;
    public int token_price;
    public int count;
    public int mod = 1500;
    public PackLogic pack_logic;

    public boolean isLightning() {
        return false;
    }
}
