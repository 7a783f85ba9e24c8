package com.synotor.fut18draft.helpers.packs;

/**
 * A pack of the store. price, sale_price, token_price and count are kept minus mod, the way the top
 * bar keeps coins and tokens: a real price of -1 means the pack is not sold for that currency, and a
 * sale_price of -1 means there is no sale. cover names the drawable; cover + "_large" is the opener's.
 */
public class Pack {

    public int id;
    public String name;
    public String cover;
    public int price;
    public int sale_price = -1;
    public int token_price;
    public int count;
    public int mod = 1500;
    public boolean is_lightning = false;
    public PackLogic pack_logic;

    public Pack(int id, String name, String cover, int price, int token_price, PackLogic pack_logic) {
        this.id = id;
        this.name = name;
        this.cover = cover;
        this.price = price - mod;
        this.token_price = token_price - mod;
        this.count = -mod;
        this.pack_logic = pack_logic;
    }

    public boolean isLightning() {
        return is_lightning;
    }
}
