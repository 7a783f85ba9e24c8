/*
 * Shows a saved squad on the squad builder layout with its bottom bar hidden. On each show the
 * field and link overlay are hidden first. setSavedSquad then applies the stored formation, fills
 * the 11 CardWithPosition views from saved_squad's players, and updates chemistry and team rating.
 * animateCards then runs over the same views. The options item opens DropDownSavedDraft.
 * delete_squad_dialog confirms removal, and its OK button calls the static delete, which drops the
 * squad from save_helper.saved_squads, rewrites the stored list and returns to the saved squads
 * screen.
 */
package com.synotor.fut18draft.fragments.savedDraftsSquads;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.percent.PercentFrameLayout;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.GravityEnum;
import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.Theme;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.synotor.fut18draft.R;
import com.synotor.fut18draft.customViews.CardWithPosition;
import com.synotor.fut18draft.customViews.dropDowns.DropDownSavedDraft;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import static com.synotor.fut18draft.MainActivity.chemistry_helper;
import static com.synotor.fut18draft.MainActivity.choose_formation_helper;
import static com.synotor.fut18draft.MainActivity.current_fragment;
import static com.synotor.fut18draft.MainActivity.editor;
import static com.synotor.fut18draft.MainActivity.mainActivity;
import static com.synotor.fut18draft.MainActivity.rating_chemistry_bar;
import static com.synotor.fut18draft.MainActivity.save_helper;
import static com.synotor.fut18draft.MainActivity.team_rating_helper;
import static com.synotor.fut18draft.MainActivity.top_bar;
import static com.synotor.fut18draft.MainActivity.typeface;
import static com.synotor.fut18draft.utility.Animations.animateCards;
import static com.synotor.fut18draft.utility.Util.encrypt;

/**
 * One saved squad, read-only, as SavedDraftFragment shows a draft without its bench.
 */
public class SavedSquadFragment extends Fragment {

    /**
     * Inflated once and reused, and detached in onDestroyView so the next show can add it again.
     */
    View rootView;
    public PercentFrameLayout links_area;
    public PercentFrameLayout field;
    /**
     * The 11 field card views in the order card_1 to card_11. The players list is applied to them
     * in this order.
     */
    public List<CardWithPosition> cards_with_poss;
    /**
     * Built once in initialize. Its positive button calls delete.
     */
    public MaterialDialog delete_squad_dialog;
    DropDownSavedDraft dropDown;
    public String formation;
    /**
     * Set by the saved squads list before this screen opens.
     */
    public static HashMap<String, Object> saved_squad;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_squad_builder, container, false);
            initialize();
        }
        // Both layers are hidden before the new squad is set, so the previous content is not shown
        // while the cards are refilled. animateCards then runs on them.
        links_area.setAlpha(0);
        field.setAlpha(0);
        current_fragment = "saved_squad";
        mainActivity.getSupportActionBar().show();
        mainActivity.showAd();
        mainActivity.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        top_bar.hide();
        rating_chemistry_bar.show();
        setSavedSquad();
        animateCards(cards_with_poss, field, links_area);
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (rootView.getParent() != null)
            ((ViewGroup) rootView.getParent()).removeView(rootView);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.draft, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the options item opens the drop-down. Other items go to the default handling.
        if (item.getItemId() == R.id.options)
            dropDown.show(rootView);
        return super.onOptionsItemSelected(item);
    }

    public void initialize() {
        field = rootView.findViewById(R.id.field);
        links_area = rootView.findViewById(R.id.links_area);
        // Nothing is edited here.
        rootView.findViewById(R.id.bottom_bar).setVisibility(View.GONE);
        initializeFieldViews();
        dropDown = new DropDownSavedDraft();
        // Cannot be dismissed by touching outside, so only OK or Cancel closes it. Only OK
        // deletes.
        delete_squad_dialog = new MaterialDialog.Builder(mainActivity)
                .title("Delete Squad")
                .content("This operation cannot be undone. Are you sure you want to continue?")
                .positiveText("OK")
                .negativeText("Cancel")
                .theme(Theme.LIGHT)
                .canceledOnTouchOutside(false)
                .titleGravity(GravityEnum.CENTER)
                .contentGravity(GravityEnum.CENTER)
                .typeface(typeface, typeface)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        delete();
                    }
                })
                .build();
        // Styles the built dialog's window and both buttons, which the builder calls above do not
        // set.
        delete_squad_dialog.getWindow().setBackgroundDrawableResource(R.drawable.dialog_background);
        delete_squad_dialog.getActionButton(DialogAction.POSITIVE).setTextSize(18);
        delete_squad_dialog.getActionButton(DialogAction.NEGATIVE).setTextSize(18);
    }

    public void initializeFieldViews() {
        cards_with_poss = Arrays.asList((CardWithPosition) rootView.findViewById(R.id.card_1), (CardWithPosition) rootView.findViewById(R.id.card_2),
                (CardWithPosition) rootView.findViewById(R.id.card_3), (CardWithPosition) rootView.findViewById(R.id.card_4), (CardWithPosition) rootView.findViewById(R.id.card_5),
                (CardWithPosition) rootView.findViewById(R.id.card_6), (CardWithPosition) rootView.findViewById(R.id.card_7), (CardWithPosition) rootView.findViewById(R.id.card_8),
                (CardWithPosition) rootView.findViewById(R.id.card_9), (CardWithPosition) rootView.findViewById(R.id.card_10), (CardWithPosition) rootView.findViewById(R.id.card_11));
        // Each card's tag is its index, 0 to 10, among the 11 field slots.
        for (int i = 0; i < 11; i++) cards_with_poss.get(i).card.tag = i;
    }

    public void setSavedSquad() {
        // The formation is applied before the cards are filled. Chemistry and rating are computed
        // last, from the filled cards.
        formation = saved_squad.get("formation").toString();
        choose_formation_helper.set(formation, field, links_area);
        // Re-parsed as string maps, as SavedDraftFragment does; the 11 entries follow card_1..card_11
        // and an empty map is an empty slot.
        List<HashMap<String, String>> players = new Gson().fromJson(new Gson().toJson(saved_squad.get("players")), new TypeToken<List<HashMap<String, String>>>() {}.getType());
        // Only the first players.size() cards are cleared and refilled. Clearing each one first
        // means an empty map leaves its slot empty instead of keeping the card from the previous
        // squad.
        for (int i = 0; i < players.size(); i++) {
            cards_with_poss.get(i).clear();
            if (!players.get(i).isEmpty())
                cards_with_poss.get(i).card.set(players.get(i));
        }
        // Runs after the loop, so chemistry links and rating are computed from the complete squad.
        chemistry_helper.update(cards_with_poss, links_area);
        team_rating_helper.updateForSB(cards_with_poss);
    }

    /**
     * Removes the saved squad with the id of saved_squad, stores the list and goes back to it.
     */
    public static void delete() {
        // Ids are compared by their text on both sides, so the match does not depend on how each
        // value was stored. Only the first match is removed, and breaking right after remove
        // avoids reading the shifted list.
        for (int i = 0; i < save_helper.saved_squads.size(); i++)
            if (save_helper.saved_squads.get(i).get("id").toString().equals(saved_squad.get("id").toString())) {
                save_helper.saved_squads.remove(i);
                break;
            }
        // The whole list is written back as JSON under the encrypted key, replacing the stored
        // copy. If no id matched, the unchanged list is still written and the screen still
        // changes.
        editor.putString(encrypt("saved_squads"), new Gson().toJson(save_helper.saved_squads));
        editor.apply();
        mainActivity.replaceFragment("saved_squads");
    }

}
