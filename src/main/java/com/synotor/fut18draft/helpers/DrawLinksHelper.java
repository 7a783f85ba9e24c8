package com.synotor.fut18draft.helpers;

import android.support.percent.PercentFrameLayout;

import com.synotor.fut18draft.MainActivity;
import com.synotor.fut18draft.R;
import com.synotor.fut18draft.customViews.CardSmall;
import com.synotor.fut18draft.customViews.CardWithPosition;
import com.synotor.fut18draft.customViews.Link;

/**
 * Draws a slot's links to its filled neighbours and stores its average link value (0 to 2, an
 * empty neighbour counting 0) in links_chem.
 */
public class DrawLinksHelper {

    int[] link_colors = {R.color.link_red, R.color.link_orange, R.color.link_light_green};

    public void drawLinks(CardWithPosition card, PercentFrameLayout links_area) {
        for (int i = links_area.getChildCount() - 1; i >= 0; i--) {
            if (((Link) links_area.getChildAt(i)).isConnectedTo(card)) links_area.removeViewAt(i);
        }
        double sum = 0;
        for (CardWithPosition other : card.linked_cards) {
            if (card.card.baseId != -1 && other.card.baseId != -1) {
                int value = getLinkValue(card.card, other.card);
                sum += value;
                links_area.addView(new Link(links_area.getContext(), card, other, MainActivity.mainActivity.getResources().getColor(link_colors[value])));
            }
        }
        card.card.links_chem = sum / card.linked_cards.size();
    }

    /**
     * 2 for the same club or for same league and nation, 1 for one of them, else 0. Icons (league
     * 2118) link with everyone, strongly with their own nation.
     */
    int getLinkValue(CardSmall a, CardSmall b) {
        if (a.leagueId == 2118 || b.leagueId == 2118) return a.nationId == b.nationId ? 2 : 1;
        if (a.clubId == b.clubId) return 2;
        return (a.leagueId == b.leagueId ? 1 : 0) + (a.nationId == b.nationId ? 1 : 0);
    }
}
