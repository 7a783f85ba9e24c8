/*
 * Opens the player-choice dialog for the next pick on the current draft screen. startChoosing uses
 * that screen's pick count to choose the pick type and the five candidates, then fills and shows
 * MainActivity.dialog_choose_player. In online drafts the left side generates the candidates and
 * sends their ids, and the turn timer is reset.
 */
package com.synotor.fut18draft.helpers;

import com.synotor.fut18draft.Global;
import com.synotor.fut18draft.MainActivity;
import com.synotor.fut18draft.utility.Util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class ChoosePlayerHelper {

    /**
     * pickType and pickIndex persist between calls, so a screen name that matches no case reuses
     * the previous pick's values.
     */
    String pickType;
    int pickIndex;
    Set<Integer> chosenPlayerIds = new HashSet<>();
    List<HashMap<String, Object>> fivePlayers = new ArrayList<>();

    public void startChoosing(String filter) {
        Global.state_choosing_player = true;
        if (SwitchCardsHelper.is_card_blinking)
            MainActivity.switch_cards_helper.stopBlinking();
        switch (MainActivity.current_fragment) {
            case "draft":
                // The draft screen clamps the index at 22, so every pick from the 23rd on reuses
                // the last pick type; with 25 picked players, index 22 is used. The local and
                // online screens index without clamping.
                pickType = MainActivity.draft_fragment.pick_types.get(MainActivity.draft_fragment.num_of_picked_players < 23 ? MainActivity.draft_fragment.num_of_picked_players : 22);
                pickIndex = MainActivity.draft_fragment.num_of_picked_players;
                fivePlayers = MainActivity.player_logic_helper.getFivePlayers(filter, MainActivity.draft_fragment.num_of_picked_players, MainActivity.draft_fragment.base_ids);
                break;
            case "local":
                pickType = MainActivity.local_fragment.pick_types.get(MainActivity.local_fragment.num_of_picked_players);
                pickIndex = MainActivity.local_fragment.num_of_picked_players;
                fivePlayers = MainActivity.player_logic_helper.getFivePlayers(filter, MainActivity.local_fragment.num_of_picked_players, MainActivity.local_fragment.base_ids);
                break;
            case "online_draft":
                pickType = MainActivity.online_draft_fragment.pick_types.get(MainActivity.online_draft_fragment.num_of_picked_players);
                pickIndex = MainActivity.online_draft_fragment.num_of_picked_players;
                // The first online pick shows the captain candidates prepared beforehand. On the
                // right side's turn, fivePlayers is not reassigned here, so the list already held
                // in the field is shown.
                if (pickIndex == 0)
                    fivePlayers = MainActivity.player_logic_helper.captain_five_players;
                else if (Global.state_turn == Global.StateTurn.left) {
                    // The inactivity count is cleared only when the timer has not run out.
                    if (!MainActivity.timer_bar.time_is_up)
                        MainActivity.timer_bar.inactivity_count = 0;
                    fivePlayers = MainActivity.player_logic_helper.getFivePlayers(filter, MainActivity.online_draft_fragment.num_of_picked_players, MainActivity.online_draft_fragment.base_ids);
                    MainActivity.games_helper.send("five_players",
                            new HashMap<String, Object>() {{
                                put("five_players_ids",MainActivity.player_logic_helper.getIdsFromPlayers(fivePlayers));
                                put("clicked_card_index",MainActivity.clicked_card.tag);
                            }},
                            MainActivity.games_helper.type_map_string_object);
                }
                MainActivity.timer_bar.resetTimer();
        }
        // A missing pick type for this index leads to an app restart.
        if (pickType == null)
            Util.restartApp(MainActivity.mainActivity);
        // On OutOfMemoryError, the header is retried once after requesting garbage collection. If
        // the retry also fails, the error is printed and the dialog is still filled and shown.
        try { MainActivity.dialog_choose_player.setHeader(pickType, pickIndex); }
        catch (OutOfMemoryError e) {
            System.gc();
            try { MainActivity.dialog_choose_player.setHeader(pickType, pickIndex); }
            catch (OutOfMemoryError e2) { e2.printStackTrace(); }
        }
        MainActivity.dialog_choose_player.setRows(fivePlayers);
        MainActivity.dialog_choose_player.show();
    }

}
