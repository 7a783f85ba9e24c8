/*
 * Shows one player on a small card view. The constructor inflates card_small, looks up the child
 * views once and clears the card. After that, set() and clear() switch it between the filled and
 * empty looks. Text colours come from MainActivity.card_color_helper, keyed by the card's color
 * string. Images are found by building resource names and passing them to Util.stringToResID.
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

import java.util.HashMap;
import java.util.Map;

/**
 * A small player card. set() shows a player map and copies its ids into the typed fields; clear()
 * leaves an empty card (baseId -1, empty player map) with the empty face of its side.
 */
public class CardSmall extends LinearLayout {

    /**
     * Picks the empty background in clear(). The constructor calls clear() before anything can set
     * side, so a new card has the owner face until clear() runs again.
     */
    public enum Side {left, right}

    public Side side;
    public int tag;
    public String position_id;
    public HashMap<String, Object> player = new HashMap<>();
    public String id;
    /**
     * -1 marks an empty card. Other views count a card as filled only when baseId != -1.
     */
    public int baseId = -1;
    public int rating_num;
    public int leagueId;
    public int nationId;
    public int clubId;
    public String color;
    public int position_chem;
    public double links_chem;
    public AutoResizeTextView chemistry;
    public View card_color;
    AutoResizeTextView rating, position, name;
    ImageView face, club, nation;

    public CardSmall(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.card_small, this);
        initialize();
        clear();
    }

    public void initialize() {
        card_color = findViewById(R.id.card_color);
        rating = findViewById(R.id.rating);
        position = findViewById(R.id.position);
        name = findViewById(R.id.name);
        chemistry = findViewById(R.id.chemistry);
        face = findViewById(R.id.face);
        club = findViewById(R.id.club);
        nation = findViewById(R.id.nation);
    }

    /**
     * Takes maps of Objects and, from saved drafts, of Strings. The card keeps its own copy, so a
     * swap (temp = a.player; a.set(b.player); b.set(temp)) moves whole players.
     */
    public void set(Map<String, ?> player) {
        this.player = new HashMap<String, Object>(player);
        // id, color, position and name are read with toString(), so each of these keys must be
        // present and non-null in the map.
        id = player.get("id").toString();
        baseId = Util.toInt(player.get("baseId"));
        rating_num = Util.toInt(player.get("rating"));
        leagueId = Util.toInt(player.get("leagueId"));
        nationId = Util.toInt(player.get("nationId"));
        clubId = Util.toInt(player.get("clubId"));
        color = player.get("color").toString();

        // The background drawable is named after the color plus "_big"; a color of "gold", for
        // example, looks up "gold_big".
        card_color.setBackgroundResource(Util.stringToResID(color + "_big"));
        rating.setText(String.valueOf(rating_num));
        position.setText(player.get("position").toString());
        name.setText(player.get("name").toString());
        // Chemistry is blanked on every set, so it has to be written again after a new player
        // lands on the card.
        chemistry.setText("");
        rating.setTextColor(MainActivity.card_color_helper.getTopTextColor(color));
        position.setTextColor(MainActivity.card_color_helper.getTopTextColor(color));
        name.setTextColor(MainActivity.card_color_helper.getMiddleTextColor(color));
        chemistry.setTextColor(MainActivity.card_color_helper.getBottomTextColor(color));
        // Picks one of 22 face images by baseId. For example, baseId 45 gives 45 % 22 = 1, so
        // "menu_face_2" is used.
        face.setImageResource(Util.stringToResID("menu_face_" + (baseId % 22 + 1)));
        club.setImageResource(Util.stringToResID("club_small_" + clubId));
        nation.setImageResource(Util.stringToResID("nation_small_" + nationId));
    }

    /**
     * Only player, baseId and rating_num are reset. id, the league, nation and club ids and color
     * keep the last player's values, so baseId == -1 is what tells an empty card apart.
     */
    public void clear() {
        player = new HashMap<>();
        baseId = -1;
        rating_num = 0;
        // A side of null, as during construction, falls to the owner's empty face.
        card_color.setBackgroundResource(side == Side.right ? R.drawable.card_empty_guest : R.drawable.card_empty_owner);
        rating.setText("");
        position.setText("");
        name.setText("");
        chemistry.setText("");
        face.setImageDrawable(null);
        club.setImageDrawable(null);
        nation.setImageDrawable(null);
    }
}
