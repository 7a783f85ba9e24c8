/*
 * Shows a pair of nation flags, one in each image view, chosen from a map of IDs.
 */
package com.synotor.fut18draft.customViews;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.synotor.fut18draft.R;
import com.synotor.fut18draft.utility.Util;

import java.util.HashMap;

public class MarqueeBadge extends LinearLayout {

    ImageView nation1, nation2;


    public MarqueeBadge(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.marquee_badge, this);
        initialize();
    }

    public void initialize() {
        nation1 = (ImageView) findViewById(R.id.club_1);
        nation2 = (ImageView) findViewById(R.id.club_2);
    }

    /**
     * Reads the keys nationId_1 and nationId_2 and builds a resource name from each, as
     * wc_nation_large_ followed by the ID. A missing key fails at toString() with a
     * NullPointerException.
     */
    public void set(HashMap<String, Object> info) {
        String nationId1 = info.get("nationId_1").toString();
        String nationId2 = info.get("nationId_2").toString();

        nation1.setImageResource(Util.stringToResID("wc_nation_large_" + nationId1));
        nation2.setImageResource(Util.stringToResID("wc_nation_large_" + nationId2));
    }
}
