/*
 * Fills a bar with the club name, a title for the current screen and, on screens that hold a full
 * squad, counts of distinct leagues and nations. initialize only caches the child views. set reads
 * shared state from MainActivity and its fragments each time it is called. countDraft and
 * countSquad return null unless the squad is complete, and set then hides the counts area.
 */
package com.synotor.fut18draft.customViews;

import android.content.Context;
import android.support.percent.PercentRelativeLayout;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.synotor.fut18draft.Global;
import com.synotor.fut18draft.MainActivity;
import com.synotor.fut18draft.R;
import com.synotor.fut18draft.customViews.widgets.AutoResizeTextView;
import com.synotor.fut18draft.fragments.PackOpenerFragment;
import com.synotor.fut18draft.utility.Tuple;
import com.synotor.fut18draft.utility.Util;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ScreenshotBar extends LinearLayout {

    public ScreenshotBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.screenshot_bar, this);
        initialize();
    }

    AutoResizeTextView clubNameText, typeText, leaguesText, nationsText;
    PercentRelativeLayout leaguesNationsArea;
    /**
     * Screens for which league and nation counts are computed; each one has a case in set's
     * switch.
     */
    List<String> countedFragments = Arrays.asList("draft", "local", "online_draft", "sbc", "squad_builder", "saved_draft", "saved_squad");
    /**
     * Titles for screens without a special title; a screen missing from this map gets an empty
     * title.
     */
    Map<String, String> fragmentTitles = new HashMap<String, String>() {{
        put("draft", "DRAFT");
        put("latest_update", "LATEST PLAYERS");
        put("pack_opener", "PACK");
        put("squad_builder", "SQUAD");
        put("sbc_categories", "SBC");
        put("sbc_groups", "SBC");
        put("sbcs", "SBC");
        put("sbcs_live", "SBC");
        put("sbc", "SBC");
        put("my_cards", "MY CARDS");
        put("duplicates", "DUPLICATES");
        put("collections_clubs", "COLLECTION");
        put("collections_clubs_players", "COLLECTION");
        put("collections_cards", "COLLECTION");
        put("collections_cards_players", "COLLECTION");
        put("saved_draft", "DRAFT");
        put("saved_squad", "SQUAD");
        put("my_profile", "MY PROFILE");
        put("local", "LOCAL MULTIPLAYER");
        put("trading", "TRADING");
        put("online_draft_menu", "ONLINE DRAFT");
        put("online_draft", "ONLINE DRAFT");
        put("dbc_ranking", "DBC");
        put("dbc_leaderboard", "DBC");
    }};

    public void initialize() {
        clubNameText = (AutoResizeTextView) findViewById(R.id.club_name);
        typeText = (AutoResizeTextView) findViewById(R.id.type);
        leaguesText = (AutoResizeTextView) findViewById(R.id.leagues);
        nationsText = (AutoResizeTextView) findViewById(R.id.nations);
        leaguesNationsArea = (PercentRelativeLayout) findViewById(R.id.leagues_nations_area);
    }

    public void set() {
        // The preference key is passed through Util.encrypt and the stored value through
        // Util.decrypt. A fixed default goes through the same decrypt when nothing is stored, and
        // the result is uppercased.
        clubNameText.setText(Util.decrypt(MainActivity.preferences.getString(Util.encrypt("club_name"), "UGFjeUJpdHMgWEk=")).toUpperCase());
        // The pack opener gets its own title only while a pack is set. Store packs show the pack
        // name as is; otherwise the title is the rewards dialog's SBC name, uppercased, plus "
        // SBC".
        if (MainActivity.current_fragment.equals("pack_opener") && PackOpenerFragment.pack != null) {
            typeText.setText(Global.state_pack_opener == Global.StatePackOpener.store ? PackOpenerFragment.pack.name : MainActivity.dialog_sbc_rewards.sbc_name.getText().toString().toUpperCase() + " SBC");
        } else if (MainActivity.current_fragment.equals("sbc")) {
            typeText.setText(MainActivity.sbc_fragment.conditions.challenge_name.getText().toString().toUpperCase() + " SBC");
        } else {
            typeText.setText(fragmentTitles.get(MainActivity.current_fragment) != null ? fragmentTitles.get(MainActivity.current_fragment) : "");
        }
        if (countedFragments.contains(MainActivity.current_fragment)) {
            Tuple<Integer, Integer> tuple = null;
            switch (MainActivity.current_fragment) {
                case "draft":
                    tuple = countDraft(MainActivity.draft_fragment.cards); break;
                case "local":
                    tuple = countDraft(MainActivity.local_fragment.cards_left); break;
                case "online_draft":
                    tuple = countDraft(MainActivity.online_draft_fragment.cards_left); break;
                case "saved_draft":
                    tuple = countDraft(MainActivity.saved_draft_fragment.cards); break;
                case "sbc":
                    tuple = countSquad(MainActivity.sbc_fragment.cards_with_poss); break;
                case "squad_builder":
                    tuple = countSquad(MainActivity.squad_builder_fragment.cards_with_poss); break;
                case "saved_squad":
                    tuple = countSquad(MainActivity.saved_squad_fragment.cards_with_poss); break;
            }
            // Every counted screen has a case above, so tuple is null only when the count found
            // the squad incomplete.
            if (tuple == null) {
                leaguesNationsArea.setVisibility(INVISIBLE);
            } else {
                leaguesNationsArea.setVisibility(VISIBLE);
                leaguesText.setText(String.valueOf(tuple.first));
                nationsText.setText(String.valueOf(tuple.last));
            }
        } else {
            leaguesNationsArea.setVisibility(INVISIBLE);
        }
    }

    /**
     * Expects at least 23 slots, with baseId -1 marking an empty one. All 23 must be filled for a
     * result, but leagues and nations come only from indexes 0-10. With 23 filled slots and the
     * first 11 spread over leagues {A, B, 2118} and 5 nations, the result is (2, 5).
     */
    private Tuple<Integer, Integer> countDraft(List<CardSmall> cards) {
        Set<Integer> leagues = new HashSet<>();
        Set<Integer> nations = new HashSet<>();
        int players_count = 0;
        for (int i = 0; i < 23; i++) {
            if (i < 11 && cards.get(i).baseId != -1) {
                leagues.add(cards.get(i).leagueId);
                nations.add(cards.get(i).nationId);
            }
            if (cards.get(i).baseId != -1) {
                players_count += 1;
            }
        }
        // League id 2118 is dropped so it never adds to the league count; nations are not filtered
        // this way.
        leagues.remove(2118);
        return (players_count != 23 ? null : new Tuple<>(leagues.size(), nations.size()));
    }

    /**
     * Counts every entry in the list, so a result needs exactly 11 filled cards. With 10 filled it
     * returns null, and set hides the counts area.
     */
    private Tuple<Integer, Integer> countSquad(List<CardWithPosition> cards) {
        Set<Integer> leagues = new HashSet<>();
        Set<Integer> nations = new HashSet<>();
        int players_count = 0;
        for (CardWithPosition card_with_pos : cards) {
            if (card_with_pos.card.baseId != -1) {
                leagues.add(card_with_pos.card.leagueId);
                nations.add(card_with_pos.card.nationId);
                players_count += 1;
            }
        }
        leagues.remove(2118);
        return (players_count != 11 ? null : new Tuple<>(leagues.size(), nations.size()));
    }

}
