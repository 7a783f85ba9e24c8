/*
 * Holds nine named formations in lookups keyed by name, filled in the constructor through add, and
 * places the numbered card views of one or two fields to match one of them. Each set call runs
 * placeCards on every field and empties the matching links areas. It then asks the active screen,
 * picked by MainActivity.current_fragment, to rebuild its field views, and only after that hands
 * the placed cards to PositionsHelper, which reads formation_slots and formation_links under the
 * same name. startChoosing raises Global.state_choosing_formation before laying out the draft
 * field and filling the formation dialog.
 */
package com.synotor.fut18draft.helpers;

import android.support.percent.PercentFrameLayout;
import android.support.percent.PercentLayoutHelper;

import com.synotor.fut18draft.Global;
import com.synotor.fut18draft.MainActivity;
import com.synotor.fut18draft.R;
import com.synotor.fut18draft.customViews.CardWithPosition;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

/**
 * The formations: for each, its 11 slots in card_1..card_11 order and the links between them.
 * set() lays a formation out on a field; startChoosing() offers five of them in the draft.
 */
public class ChooseFormationHelper {

    /**
     * Names in the order the constructor adds them; startChoosing shuffles a copy, so this order
     * is not changed there.
     */
    public List<String> formations = new ArrayList<>();
    /**
     * Every formation maps to the same drawable, R.drawable.formation_icon.
     */
    public HashMap<String, Integer> formation_to_icon_mapping = new HashMap<>();
    /**
     * Slots as "position x y": x is the card's centre and y its top, in percent of the field.
     * Attackers come first (captains are drawn twice from indexes 0-5), the goalkeeper last.
     */
    public HashMap<String, String[]> formation_slots = new HashMap<>();
    /**
     * Links as "a-b", a and b being slot indexes.
     */
    public HashMap<String, String[]> formation_links = new HashMap<>();
    /**
     * Card size in percent of the field; placeCards takes half the width off a slot's x, which
     * makes x the card's centre.
     */
    float card_width = 15.5f;
    float card_height = 19f;

    /**
     * Each link pair is written once; PositionsHelper.set adds it to both cards' linked_cards.
     */
    public ChooseFormationHelper() {
        // Example: "CAM 50 20" is index 2, so card_3 becomes a CAM slot centred at 50% and
        // starting 20% down, and "0-2" links it with the ST at index 0.
        add("3-4-1-2", "ST 35 0, ST 65 0, CAM 50 20, LM 14 40, CM 38 40, CM 62 40, RM 86 40, CB 22 60, CB 50 60, CB 78 60, GK 50 80",
                "0-1 0-2 1-2 0-3 1-6 2-4 2-5 3-4 4-5 5-6 3-7 4-8 5-8 6-9 7-8 8-9 7-10 8-10 9-10");
        add("3-4-3", "LW 14 2, ST 50 2, RW 86 2, LM 14 27, CM 38 27, CM 62 27, RM 86 27, CB 22 53, CB 50 53, CB 78 53, GK 50 79",
                "0-1 1-2 0-3 1-4 1-5 2-6 3-4 4-5 5-6 3-7 4-8 5-8 6-9 7-8 8-9 7-10 8-10 9-10");
        add("4-2-3-1", "ST 50 0, LM 14 20, CAM 50 20, RM 86 20, CDM 35 40, CDM 65 40, LB 14 60, CB 38 60, CB 62 60, RB 86 60, GK 50 80",
                "0-1 0-2 0-3 1-2 2-3 1-4 2-4 2-5 3-5 4-5 1-6 4-7 5-8 3-9 6-7 7-8 8-9 7-10 8-10");
        add("4-3-2-1", "ST 50 0, LF 25 20, RF 75 20, CM 22 40, CM 50 40, CM 78 40, LB 14 60, CB 38 60, CB 62 60, RB 86 60, GK 50 80",
                "0-1 0-2 1-3 1-4 2-4 2-5 3-4 4-5 3-6 3-7 4-7 4-8 5-8 5-9 6-7 7-8 8-9 7-10 8-10");
        add("4-3-3", "LW 14 2, ST 50 2, RW 86 2, CM 22 27, CM 50 27, CM 78 27, LB 14 53, CB 38 53, CB 62 53, RB 86 53, GK 50 79",
                "0-1 1-2 0-3 1-4 2-5 3-4 4-5 3-6 3-7 4-7 4-8 5-8 5-9 6-7 7-8 8-9 7-10 8-10");
        add("4-3-3 (4)", "LW 14 0, ST 50 0, RW 86 0, CAM 50 20, CM 25 40, CM 75 40, LB 14 60, CB 38 60, CB 62 60, RB 86 60, GK 50 80",
                "0-1 1-2 1-3 0-4 2-5 3-4 3-5 4-5 4-6 4-7 5-8 5-9 6-7 7-8 8-9 7-10 8-10");
        add("4-4-2", "ST 35 2, ST 65 2, LM 14 27, CM 38 27, CM 62 27, RM 86 27, LB 14 53, CB 38 53, CB 62 53, RB 86 53, GK 50 79",
                "0-1 0-2 0-3 1-4 1-5 2-3 3-4 4-5 2-6 3-7 4-8 5-9 6-7 7-8 8-9 7-10 8-10");
        add("4-5-1", "ST 50 0, CAM 30 20, CAM 70 20, LM 10 40, CM 50 40, RM 90 40, LB 14 60, CB 38 60, CB 62 60, RB 86 60, GK 50 80",
                "0-1 0-2 1-2 1-3 1-4 2-4 2-5 3-6 4-7 4-8 5-9 6-7 7-8 8-9 7-10 8-10");
        add("5-3-2", "ST 35 2, ST 65 2, CM 22 27, CM 50 27, CM 78 27, LWB 10 53, CB 30 53, CB 50 53, CB 70 53, RWB 90 53, GK 50 79",
                "0-1 0-2 0-3 1-3 1-4 2-3 3-4 2-5 2-6 3-7 4-8 4-9 5-6 6-7 7-8 8-9 6-10 7-10 8-10");
    }

    /**
     * Slots are split on comma-and-space and links on single spaces, so the strings above must
     * keep exactly those separators.
     */
    private void add(String formation, String slots, String links) {
        formations.add(formation);
        formation_to_icon_mapping.put(formation, R.drawable.formation_icon);
        formation_slots.put(formation, slots.split(", "));
        formation_links.put(formation, links.split(" "));
    }

    /**
     * Moves card_1..card_11 of the field to the formation's places, drops the old links, rebuilds
     * the screen's card lists and gives each slot its position.
     */
    public void set(String formation, PercentFrameLayout field, PercentFrameLayout links_area) {
        List<CardWithPosition> cards = placeCards(formation, field);
        links_area.removeAllViews();
        // A current_fragment other than these two still gets its cards placed and their positions
        // set, only without initializeFieldViews.
        switch (MainActivity.current_fragment) {
            case "draft":
                MainActivity.draft_fragment.initializeFieldViews();
                break;
            case "saved_draft":
                MainActivity.saved_draft_fragment.initializeFieldViews();
                break;
        }
        MainActivity.positions_helper.set(formation, cards);
    }

    public void set(String formation, PercentFrameLayout field_left, PercentFrameLayout field_right, PercentFrameLayout links_area_left, PercentFrameLayout links_area_right) {
        List<CardWithPosition> cards_left = placeCards(formation, field_left);
        List<CardWithPosition> cards_right = placeCards(formation, field_right);
        links_area_left.removeAllViews();
        links_area_right.removeAllViews();
        // Both fields take the same formation; any screen other than "local" is treated as the
        // online draft and has the formation recorded on it.
        if (MainActivity.current_fragment.equals("local")) {
            MainActivity.local_fragment.formation = formation;
            MainActivity.local_fragment.initializeFieldViews();
        } else {
            MainActivity.online_draft_fragment.formation = formation;
            MainActivity.online_draft_fragment.initializeFieldViews();
        }
        // Each side's cards get their own linked_cards lists, built only from that side's list, so
        // the two fields' links never mix.
        MainActivity.positions_helper.set(formation, cards_left);
        MainActivity.positions_helper.set(formation, cards_right);
    }

    private List<CardWithPosition> placeCards(String formation, PercentFrameLayout field) {
        List<CardWithPosition> cards = new ArrayList<>();
        String[] slots = formation_slots.get(formation);
        // Exactly 11 slots are read, and the field must hold views named card_1 to card_11, found
        // by resource name.
        for (int i = 0; i < 11; i++) {
            CardWithPosition card = field.findViewById(MainActivity.mainActivity.getResources().getIdentifier("card_" + (i + 1), "id", MainActivity.mainActivity.getPackageName()));
            String[] slot = slots[i].split(" ");
            PercentLayoutHelper.PercentLayoutInfo info = ((PercentFrameLayout.LayoutParams) card.getLayoutParams()).getPercentLayoutInfo();
            info.widthPercent = card_width / 100;
            info.heightPercent = card_height / 100;
            // Example: "ST 35 0" gives leftMargin (35 - 7.75) / 100 = 0.2725 and topMargin 0; a GK
            // at y 80 reaches 80 + 19 = 99% of the height.
            info.leftMarginPercent = (Float.parseFloat(slot[1]) - card_width / 2) / 100;
            info.topMarginPercent = Float.parseFloat(slot[2]) / 100;
            // requestLayout makes the changed percent info take effect on the next layout pass.
            card.requestLayout();
            cards.add(card);
        }
        return cards;
    }

    /**
     * Offers five different formations, with the field behind the dialog laid out in the current
     * one.
     */
    public void startChoosing() {
        // The flag is already true while set below runs.
        Global.state_choosing_formation = true;
        set(MainActivity.draft_fragment.formation, MainActivity.draft_fragment.field, MainActivity.draft_fragment.links_area);
        // Shuffling a copy keeps formations in constructor order; subList(0, 5) needs at least
        // five names, and the nine distinct names give five different formations.
        List<String> offered = new ArrayList<>(formations);
        Collections.shuffle(offered);
        MainActivity.dialog_choose_formation.setRows(offered.subList(0, 5));
        MainActivity.dialog_choose_formation.show();
    }
}
