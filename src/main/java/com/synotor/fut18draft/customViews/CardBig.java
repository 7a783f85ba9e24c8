/*
 * Inflates the big card layout into itself and caches its child views once, at construction; set
 * then fills those views from a player map. The map must supply id, color, rating, nationId,
 * clubId, baseId, position, name and the three names shown in the bottom lines. The color picks
 * both the card background and, through MainActivity.card_color_helper, the text colors for the
 * top, middle and bottom parts.
 */
package com.synotor.fut18draft.customViews;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.synotor.fut18draft.MainActivity;
import com.synotor.fut18draft.R;
import com.synotor.fut18draft.customViews.widgets.AutoResizeTextView;
import com.synotor.fut18draft.utility.Util;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

/**
 * A large player card (zoomed card, pack opening, my cards preview). Its attributes area shows the
 * player's club, league and nation.
 */
public class CardBig extends LinearLayout {

    public String color;
    public String id;
    public int rating_num;
    public int nationId;
    public ImageView club;
    public ImageView nation;
    public AutoResizeTextView position;
    public ImageView face;
    public AutoResizeTextView rating;
    public AutoResizeTextView name;
    public View attributes_area;
    public View card_color;
    List<AutoResizeTextView> attributes;
    /**
     * Read in order for the three bottom lines, matched by index to attributes_1, attributes_2 and
     * attributes_3.
     */
    String[] attribute_keys = {"clubName", "leagueName", "nationName"};

    public CardBig(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Inflating with this view as the root attaches the layout's children under this
        // LinearLayout, which is what lets initialize find them.
        LayoutInflater.from(context).inflate(R.layout.card_big, this);
        initialize();
    }

    public void initialize() {
        card_color = findViewById(R.id.card_color);
        rating = findViewById(R.id.rating);
        position = findViewById(R.id.position);
        nation = findViewById(R.id.nation);
        club = findViewById(R.id.club);
        face = findViewById(R.id.face);
        name = findViewById(R.id.name);
        attributes_area = findViewById(R.id.attributes_area);
        // Fixed-size list built once, so set can index the three bottom lines without searching
        // for the views again.
        attributes = Arrays.asList((AutoResizeTextView) findViewById(R.id.attributes_1), (AutoResizeTextView) findViewById(R.id.attributes_2),
                (AutoResizeTextView) findViewById(R.id.attributes_3));
    }

    /**
     * Each key read here must be present in the map, since a missing key makes toString throw
     * NullPointerException.
     */
    public void set(HashMap<String, Object> player) {
        id = player.get("id").toString();
        color = player.get("color").toString();
        rating_num = Util.toInt(player.get("rating"));
        nationId = Util.toInt(player.get("nationId"));

        // The background drawable name is the color plus "_big", for example "rare_gold" gives
        // rare_gold_big.
        card_color.setBackgroundResource(Util.stringToResID(color + "_big"));
        rating.setText(String.valueOf(rating_num));
        position.setText(player.get("position").toString());
        name.setText(player.get("name").toString());
        nation.setImageResource(Util.stringToResID("nation_large_" + nationId));
        club.setImageResource(Util.stringToResID("club_large_" + Util.toInt(player.get("clubId"))));
        // Picks one of 22 face images from baseId, for example baseId 100 gives 100 % 22 + 1 = 13,
        // so menu_face_13. The result runs from 1 to 22 for non-negative ids.
        face.setImageResource(Util.stringToResID("menu_face_" + (Util.toInt(player.get("baseId")) % 22 + 1)));
        // Rating and position share the top text color.
        int top_color = MainActivity.card_color_helper.getTopTextColor(color);
        rating.setTextColor(top_color);
        position.setTextColor(top_color);
        name.setTextColor(MainActivity.card_color_helper.getMiddleTextColor(color));
        // The loop bound of 3 matches the sizes of both attributes and attribute_keys, and each
        // line gets the bottom text color for this card's color.
        for (int i = 0; i < 3; i++) {
            attributes.get(i).setText(player.get(attribute_keys[i]).toString());
            attributes.get(i).setTextColor(MainActivity.card_color_helper.getBottomTextColor(color));
        }
    }
}
