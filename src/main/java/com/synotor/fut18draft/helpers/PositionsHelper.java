/*
 * Turns a formation into per-card data. set copies each slot's position name onto the 11 cards in
 * order, rebuilds every card's neighbour list from the link pairs, then refreshes each card's
 * position label. The label colour comes from getPositionChem, which reads compatiblePositions by
 * slot name and by line name.
 */
package com.synotor.fut18draft.helpers;

import com.synotor.fut18draft.MainActivity;
import com.synotor.fut18draft.R;
import com.synotor.fut18draft.customViews.CardWithPosition;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Gives the field slots their positions and links, and rates how well a player fits his slot:
 * position_chem 3 for his own position, 2 for one the slot also offers in the draft, 1 for the same
 * line (attack, midfield, defence), 0 otherwise.
 */
public class PositionsHelper {

    /**
     * Wing-backs and inside forwards count as the positions the player pools group them with.
     */
    HashMap<String, String> same_positions = new HashMap<String, String>() {{
        // Both the slot and the player's position are folded, so a LB in a LWB slot scores 3.
        put("LWB", "LB");
        put("RWB", "RB");
        put("LF", "LW");
        put("RF", "RW");
    }};
    String[] lines = {"ATTACKER", "MIDFIELDER", "DEFENDER"};

    public void set(String formation, List<CardWithPosition> cards) {
        String[] slots = MainActivity.choose_formation_helper.formation_slots.get(formation);
        for (int i = 0; i < 11; i++) {
            cards.get(i).card.position_id = slots[i].split(" ")[0];
            // Fresh lists drop the neighbours of any earlier formation before the pairs below are
            // added.
            cards.get(i).linked_cards = new ArrayList<>();
        }
        for (String link : MainActivity.choose_formation_helper.formation_links.get(formation)) {
            CardWithPosition a = cards.get(Integer.parseInt(link.split("-")[0]));
            CardWithPosition b = cards.get(Integer.parseInt(link.split("-")[1]));
            // Each pair is added both ways, so a link listed once makes the two cards mutual
            // neighbours.
            a.linked_cards.add(b);
            b.linked_cards.add(a);
        }
        for (CardWithPosition card : cards) updatePositionDisplay(card);
    }

    public void updatePositionDisplay(CardWithPosition card) {
        card.position_display.position.setText(card.card.position_id);
        // An empty slot (baseId -1) shows its position in white and returns before position_chem
        // is computed.
        if (card.card.baseId == -1) {
            card.position_display.position.setTextColor(MainActivity.mainActivity.getResources().getColor(R.color.white));
            return;
        }
        card.card.position_chem = getPositionChem(card.card.position_id, card.card.player.get("position").toString());
        // Chem 3 is green, 2 orange, and both 1 and 0 red.
        int color = card.card.position_chem == 3 ? R.color.link_light_green : card.card.position_chem == 2 ? R.color.link_orange : R.color.link_red;
        card.position_display.position.setTextColor(MainActivity.mainActivity.getResources().getColor(color));
    }

    int getPositionChem(String slot, String position) {
        // offered is looked up with the slot name as written, before same() renames it; the line
        // check uses the renamed names.
        List<String> offered = MainActivity.player_logic_helper.compatiblePositions.get(slot);
        slot = same(slot);
        position = same(position);
        if (slot.equals(position)) return 3;
        if (offered.contains(position)) return 2;
        for (String line : lines) {
            List<String> line_positions = MainActivity.player_logic_helper.compatiblePositions.get(line);
            if (line_positions.contains(slot) && line_positions.contains(position)) return 1;
        }
        return 0;
    }

    private String same(String position) {
        return same_positions.containsKey(position) ? same_positions.get(position) : position;
    }
}
