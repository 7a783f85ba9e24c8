/*
 * Keeps the user's saved drafts and saved squads as lists of string-keyed maps, loaded from shared
 * preferences under encrypted keys when the helper is constructed and rewritten there as JSON
 * after each save. initializeDialog must run before enterName, because enterName only prefills and
 * shows the dialog built there. The dialog's positive button sends control to saveDraft or
 * saveSquad, chosen by MainActivity.current_fragment. Each save shows a toast, then on a
 * background thread snapshots the current fragment's formation, rating and player maps, prepends
 * the record and counts its distinct leagues and nations.
 */
package com.synotor.fut18draft.helpers;

import android.content.DialogInterface;
import android.os.AsyncTask;
import android.support.annotation.NonNull;
import android.text.InputType;
import android.widget.Toast;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.synotor.fut18draft.MainActivity;
import com.synotor.fut18draft.R;
import com.synotor.fut18draft.customViews.CardSmall;
import com.synotor.fut18draft.customViews.CardWithPosition;
import com.synotor.fut18draft.fragments.DraftFragment;
import com.synotor.fut18draft.fragments.squadBuilder.SquadBuilderFragment;
import com.synotor.fut18draft.utility.Util;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class SaveHelper {

    private MaterialDialog enter_name_dialog;
    String placeholder = "blah";

    /**
     * Newest record first, because both save paths insert at index 0. The constructor replaces the
     * empty list whenever preferences already hold a stored one.
     */
    public ArrayList<HashMap<String,Object>> saved_drafts = new ArrayList<>();
    public ArrayList<HashMap<String,Object>> saved_squads = new ArrayList<>();

    public SaveHelper() {
        if (MainActivity.preferences.contains(Util.encrypt("saved_drafts"))) {
            // Gson rebuilds the stored JSON as maps of Object values, so numbers read back this
            // way are Doubles rather than ints.
            saved_drafts = new Gson().fromJson(MainActivity.preferences.getString(Util.encrypt("saved_drafts"), null), new TypeToken<ArrayList<HashMap<String,Object>>>(){}.getType());
        }
        if (MainActivity.preferences.contains(Util.encrypt("saved_squads"))) {
            saved_squads = new Gson().fromJson(MainActivity.preferences.getString(Util.encrypt("saved_squads"), null), new TypeToken<ArrayList<HashMap<String,Object>>>(){}.getType());
        }
    }

    public void initializeDialog() {
        // Reads MainActivity.mainActivity and MainActivity.typeface, so it can only run once the
        // activity has set them. The name is limited to 20 characters.
        enter_name_dialog = new MaterialDialog.Builder(MainActivity.mainActivity)
                .title("ENTER SQUAD NAME")
                .inputRange(0, 20)
                .negativeText("Cancel")
                .typeface(MainActivity.typeface, MainActivity.typeface)
                .input("Squad Name", "", false, new MaterialDialog.InputCallback() {
                    @Override
                    public void onInput(MaterialDialog dialog, CharSequence input) { }
                })
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        // Any fragment other than "draft" saves a squad.
                        if (MainActivity.current_fragment.equals("draft")) saveDraft();
                        else saveSquad();
                    }
                })
                .build();

        enter_name_dialog.getWindow().setBackgroundDrawableResource(R.drawable.dialog_background);

        enter_name_dialog.getActionButton(DialogAction.POSITIVE).setTextSize(18);
        enter_name_dialog.getActionButton(DialogAction.NEGATIVE).setTextSize(18);

        // Capitalizes each word of the typed name.
        enter_name_dialog.getInputEditText().setInputType(InputType.TYPE_TEXT_FLAG_CAP_WORDS | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
    }

    public void enterName() {
        MaterialDialog d = enter_name_dialog;
        // Prefills the field with the current date and time in the day.month.year hour:minute
        // pattern, so an untouched name is still distinct per minute.
        d.getInputEditText().setText(new SimpleDateFormat("dd.MM.yyyy HH:mm").format(new Date()));
        d.show();
        // Selects the prefilled text when the dialog appears, so typing replaces it instead of
        // appending to it.
        d.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                enter_name_dialog.getInputEditText().selectAll();
            }
        });
    }

    private void saveDraft() {
        // The toast appears at once, before the background save below has actually run.
        MainActivity.showToast("Draft saved", Toast.LENGTH_SHORT);
        // AsyncTask.execute queues the runnable on AsyncTask's default serial executor, so saves
        // run one after another and never overlap.
        AsyncTask.execute(new Runnable() {
            @Override
            public void run() {
                HashMap<String,Object> draft = new HashMap<>();

                // The name is read when the runnable runs, not when the button was pressed.
                draft.put("name", enter_name_dialog.getInputEditText().getText().toString());
                draft.put("id", Util.getUniqueId());
                draft.put("formation", MainActivity.draft_fragment.formation);
                // Seconds since the epoch, stored as an int.
                draft.put("date_created", (int) (System.currentTimeMillis() / 1e3));

                draft.put("total_rating", DraftFragment.team_chemistry + DraftFragment.team_rating);

                List<HashMap<String,Object>> players = new ArrayList<>();
                for (CardSmall card : MainActivity.draft_fragment.cards) {
                    // Stores the card's own player map rather than a copy, unlike saveSquad.
                    players.add(card.player);
                }
                draft.put("players", players);

                // Only the first 11 players count toward leagues and nations, so cards must hold
                // at least 11 entries or subList throws.
                draft.put("num_of_leagues",countLeagues(players.subList(0,11)));
                draft.put("num_of_nations",countNations(players.subList(0,11)));

                saved_drafts.add(0,draft);
                // The whole list is serialized again on every save.
                MainActivity.editor.putString(Util.encrypt("saved_drafts"), new Gson().toJson(saved_drafts)); //save in shared preferences
                MainActivity.editor.apply();
            }
        });
    }

    private void saveSquad() {
        MainActivity.showToast("Squad saved", Toast.LENGTH_SHORT);
        AsyncTask.execute(new Runnable() {
            @Override
            public void run() {
                HashMap<String,Object> squad = new HashMap<>();

                int total_rating = SquadBuilderFragment.team_chemistry + SquadBuilderFragment.team_rating;

                squad.put("name", enter_name_dialog.getInputEditText().getText().toString());
                squad.put("id", Util.getUniqueId());
                squad.put("formation", MainActivity.squad_builder_fragment.formation);
                squad.put("date_created", (int) (System.currentTimeMillis() / 1e3));

                squad.put("total_rating", total_rating);

                List<HashMap<String,Object>> players = new ArrayList<>();
                for (CardWithPosition card : MainActivity.squad_builder_fragment.cards_with_poss) {
                    // Each player map is copied, so later changes to a card's map do not reach the
                    // saved squad.
                    players.add(new HashMap<>(card.card.player));
                }
                squad.put("players", players);

                // Unlike drafts, every player in the list is counted here.
                squad.put("num_of_leagues",countLeagues(players));
                squad.put("num_of_nations",countNations(players));

                saved_squads.add(0,squad);
                MainActivity.editor.putString(Util.encrypt("saved_squads"), new Gson().toJson(saved_squads)); //save in shared preferences

                // The best score defaults to 0 and is replaced only by a strictly higher total.
                int best_squad_builder = MainActivity.preferences.getInt(Util.encrypt("best_squad_builder"),0);
                if (total_rating > best_squad_builder) MainActivity.editor.putInt(Util.encrypt("best_squad_builder"), total_rating);

                // One apply writes both the squad list and any new best score.
                MainActivity.editor.apply();
            }
        });
    }

    /**
     * Empty maps are skipped. League id 2118 is dropped after collecting, so players from leagues
     * 13, 16, 16 and 2118 give 2.
     */
    public int countLeagues(List<HashMap<String,Object>> players_with_pos) {
        Set<Integer> leagues = new HashSet<>();
        for (HashMap<String,Object> player_with_pos : players_with_pos) {
            if (!player_with_pos.isEmpty()) leagues.add(Util.toInt(player_with_pos.get("leagueId")));
        }
        leagues.remove(2118);
        return leagues.size();
    }

    /**
     * Counts distinct nations the same way, but with no id excluded.
     */
    public int countNations(List<HashMap<String,Object>> players_with_pos) {
        Set<Integer> nations = new HashSet<>();
        for (HashMap<String,Object> player_with_pos : players_with_pos) {
            if (!player_with_pos.isEmpty()) nations.add(Util.toInt(player_with_pos.get("nationId")));
        }
        return nations.size();
    }

}
