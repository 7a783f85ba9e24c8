/*
 * Holds one reward as an id and a count; save() applies it through MainActivity's shared helpers,
 * either as tokens or as copies of one pack.
 */
package com.synotor.fut18draft.helpers.sbc;

import com.synotor.fut18draft.MainActivity;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("unchecked")
public class SBCRewardPack {
    public int id = 1;
    public int num = 1;

    public SBCRewardPack(int id, int num) {
        super();
        this.id = id;
        this.num = num;
    }

    public void save() {
        // An id of -1 marks a token reward, with num passed on as the amount.
        if (id == -1) {
            // tokens
            MainActivity.top_bar.updateTokens(num);
        } else {
            // packs
            List pack_ids = new ArrayList();
            // An id of 5 with num 3 yields [5, 5, 5]; a num of zero or less adds nothing.
            for (int i = 0; i < num; i++) {
                pack_ids.add(id);
            }
            MainActivity.packs_helper.updateMyPacks(pack_ids);
        }
    }
}
