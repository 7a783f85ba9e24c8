/*
 * Displays one stored draft squad and lets the user delete it. onCreateView builds the view once,
 * and initialize wires up the twelve bench cards, the slide-up bench panel and the delete dialog.
 * Each time the view is shown, setSavedDraft reads the static saved_draft map that the list screen
 * sets, applies its formation, fills the cards and refreshes chemistry and rating. setSavedDraft
 * indexes cards, which initializeFieldViews fills, so that method must have run first. delete
 * removes the entry with the matching id from the shared saved_drafts list, saves the list and
 * returns to the list screen.
 */
package com.synotor.fut18draft.fragments.savedDraftsSquads;

import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.percent.PercentFrameLayout;
import android.support.percent.PercentRelativeLayout;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.GravityEnum;
import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.Theme;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.synotor.fut18draft.R;
import com.synotor.fut18draft.customViews.CardSmall;
import com.synotor.fut18draft.customViews.CardWithPosition;
import com.synotor.fut18draft.customViews.dropDowns.DropDownSavedDraft;

import java.util.ArrayList;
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

public class SavedDraftFragment extends Fragment {


    /***********************************************************************************************
     *******************************           INITIALIZATION            ***************************
     ***********************************************************************************************/

    View rootView;

    // CUSTOM CLASSES
    public PercentFrameLayout links_area;
    public PercentFrameLayout field;
    public PercentRelativeLayout sub_res_area;
    public PercentRelativeLayout show_sub_res_button;
    /**
     * Measured once, on the first global layout; the same distance is used to slide the bench
     * panel both down and up.
     */
    public float sub_res_area_height;
    /**
     * The twelve bench cards, which sit at indices 11 to 22 of cards.
     */
    public List<CardSmall> cards_sub_res = new ArrayList<>();
    public ImageView show_sub_res_icon;
    /**
     * The eleven pitch cards; only these are passed to the chemistry update and the card
     * animation.
     */
    public List<CardWithPosition> cards_with_poss;
    /**
     * The pitch cards followed by the bench cards, 23 in total, so index i matches entry i of the
     * saved players list and each card's tag.
     */
    public List<CardSmall> cards = new ArrayList<>();
    public MaterialDialog delete_squad_dialog;
    DropDownSavedDraft dropDown;

    // FLAGS
    public static int team_rating;
    public static int team_chemistry;
    /**
     * True while the bench panel is slid up into view; it picks which way the next tap moves the
     * panel.
     */
    public boolean is_sub_res_pressed = false;

    // OTHER VARIABLES
    public String formation = "3-4-1-2";
    /**
     * Static so that the list screen can set it before it switches here; setSavedDraft and delete
     * both read it, so it must be non-null by then.
     */
    public static HashMap<String, Object> saved_draft;

    // PLACEHOLDERS
    String placeholder = "blah";




    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }


    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is kept across view destruction, so initialize runs only once per
        // fragment instance.
        if(rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_draft, container, false);
            initialize();
        }
        // Both areas start fully transparent so that animateCards can bring them in.
        links_area.setAlpha(0);
        field.setAlpha(0);
        current_fragment = "saved_draft";
        mainActivity.getSupportActionBar().show();
        mainActivity.showAd();
        mainActivity.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        top_bar.hide();
        rating_chemistry_bar.show();
        // Runs on every view creation, not just the first, so reopening with a different
        // saved_draft replaces the cards shown.
        setSavedDraft();
        animateCards(cards_with_poss, field, links_area);
        return rootView;
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The cached view must be detached from its old parent, because Android throws if a view
        // that still has a parent is added to a new container.
        if(rootView.getParent() != null)
            ((ViewGroup)rootView.getParent()).removeView(rootView);
    }


    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.draft, menu);
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The options item opens the dropdown, but the call still falls through to the superclass
        // result.
        if (item.getItemId() == R.id.options)
            dropDown.show(rootView);
        return super.onOptionsItemSelected(item);
    }


    public void initialize() {
        field = rootView.findViewById(R.id.field);
        links_area = rootView.findViewById(R.id.links_area);
        sub_res_area = rootView.findViewById(R.id.sub_res_area);
        show_sub_res_button = rootView.findViewById(R.id.show_sub_res_button);
        show_sub_res_icon = rootView.findViewById(R.id.show_sub_res_icon);
        // Replaces the initial empty list with a fixed-size list of the twelve bench card views.
        cards_sub_res = Arrays.asList(
                (CardSmall) rootView.findViewById(R.id.card_12),
                (CardSmall) rootView.findViewById(R.id.card_13),
                (CardSmall) rootView.findViewById(R.id.card_14),
                (CardSmall) rootView.findViewById(R.id.card_15),
                (CardSmall) rootView.findViewById(R.id.card_16),
                (CardSmall) rootView.findViewById(R.id.card_17),
                (CardSmall) rootView.findViewById(R.id.card_18),
                (CardSmall) rootView.findViewById(R.id.card_19),
                (CardSmall) rootView.findViewById(R.id.card_20),
                (CardSmall) rootView.findViewById(R.id.card_21),
                (CardSmall) rootView.findViewById(R.id.card_22),
                (CardSmall) rootView.findViewById(R.id.card_23)
        );
        // The first six bench cards get fixed roles; the last six reserve slots accept any
        // position.
        String[] positions = {"GK", "DEFENDER", "DEFENDER", "MIDFIELDER", "MIDFIELDER", "ATTACKER", "ANY", "ANY", "ANY", "ANY", "ANY", "ANY"};
        for(int i = 0; i < 12; i++)
            cards_sub_res.get(i).position_id = positions[i];
        // Registered before the first layout pass so that the bench panel's height can be read
        // once it has been measured.
        setTreeObserver();
        show_sub_res_button.setOnClickListener(new ShowSubResOnClickListener());
        dropDown = new DropDownSavedDraft();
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
                        // Runs only on the positive button, and because the dialog ignores outside
                        // touches, only OK or Cancel can close it.
                        delete();
                    }
                })
                .build();
        // Window and button styling can only be applied after build(), once the dialog and its
        // buttons exist.
        delete_squad_dialog.getWindow().setBackgroundDrawableResource(R.drawable.dialog_background);
        delete_squad_dialog.getActionButton(DialogAction.POSITIVE).setTextSize(18);
        delete_squad_dialog.getActionButton(DialogAction.NEGATIVE).setTextSize(18);
    }


    public void initializeFieldViews() {
        cards_with_poss = Arrays.asList(
                (CardWithPosition) rootView.findViewById(R.id.card_1),
                (CardWithPosition) rootView.findViewById(R.id.card_2),
                (CardWithPosition) rootView.findViewById(R.id.card_3),
                (CardWithPosition) rootView.findViewById(R.id.card_4),
                (CardWithPosition) rootView.findViewById(R.id.card_5),
                (CardWithPosition) rootView.findViewById(R.id.card_6),
                (CardWithPosition) rootView.findViewById(R.id.card_7),
                (CardWithPosition) rootView.findViewById(R.id.card_8),
                (CardWithPosition) rootView.findViewById(R.id.card_9),
                (CardWithPosition) rootView.findViewById(R.id.card_10),
                (CardWithPosition) rootView.findViewById(R.id.card_11)
        );
        // Clearing first keeps repeated calls from appending a second set of cards, which would
        // shift indices and break the 23-card tagging.
        cards.clear();
        for(CardWithPosition card_with_pos : cards_with_poss) {
            cards.add(card_with_pos.card);
        }
        for (CardSmall card_sub_res : cards_sub_res) {
            cards.add(card_sub_res);
        }
        // 23 is the 11 pitch cards plus the 12 bench cards, and each card's tag equals its index
        // in cards.
        for(int i = 0; i < 23; i++) {
            cards.get(i).tag = i;
        }
    }


    private void setTreeObserver(){
        ViewTreeObserver vto = rootView.getViewTreeObserver();
        if(vto.isAlive())
            vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    // The listener removes itself first so the setup runs once; before API 16 the
                    // method had the older name.
                    if(Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN)
                        rootView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    else
                        rootView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    sub_res_area_height = sub_res_area.getMeasuredHeight();
                    // Pushes the panel down by its own height almost instantly to hide it below,
                    // and only sets it VISIBLE 200 ms later, after the move has finished.
                    sub_res_area.animate().translationYBy(sub_res_area_height).setDuration(5).start();
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            sub_res_area.setVisibility(View.VISIBLE);
                        }
                    }, 200);
                }
            });
    }


    /***********************************************************************************************
     *******************************          LISTENERS                ******************************
     ***********************************************************************************************/

    private class ShowSubResOnClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // Taps are blocked for the 300 ms the animation lasts; because translationYBy is
            // relative, overlapping taps would add up offsets.
            show_sub_res_button.setClickable(false);
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    show_sub_res_button.setClickable(true);
                }
            }, 300);
            if(is_sub_res_pressed) {
                // Hides the bench: the panel and button move down by the panel height and the
                // arrow turns back 180 degrees.
                sub_res_area.animate().translationYBy(sub_res_area_height).setDuration(300).start();
                show_sub_res_button.animate().translationYBy(sub_res_area_height).setDuration(300).start();
                show_sub_res_icon.animate().rotationBy(-180).setDuration(300).start();
            }
            else {
                // Shows the bench: the panel and button move up by the panel height and the arrow
                // turns 180 degrees.
                sub_res_area.animate().translationYBy(-sub_res_area_height).setDuration(300).start();
                show_sub_res_button.animate().translationYBy(-sub_res_area_height).setDuration(300).start();
                show_sub_res_icon.animate().rotationBy(180).setDuration(300).start();
            }
            is_sub_res_pressed = !is_sub_res_pressed;
        }
    }



    /***********************************************************************************************
     ***********************************       METHODS       **************************************
     ***********************************************************************************************/

    public void setSavedDraft() {
        formation = saved_draft.get("formation").toString();
        choose_formation_helper.set(formation, field, links_area);
        // Converting the stored players value to JSON and back turns whatever object type it holds
        // into a typed list of string maps.
        List<HashMap<String, String>> players = new Gson().fromJson(new Gson().toJson(saved_draft.get("players")), new TypeToken<List<HashMap<String, String>>>() {}.getType());
        // Player i fills cards.get(i); an empty map leaves that slot cleared, so the saved draft's
        // gaps show as empty cards.
        for(int i = 0; i < players.size(); i++) {
            cards.get(i).clear();
            if(!players.get(i).isEmpty())
                cards.get(i).set(players.get(i));
        }
        // Chemistry is computed from the pitch cards and links only, while the team rating uses
        // all 23 cards.
        chemistry_helper.update(cards_with_poss, links_area);
        team_rating_helper.update(cards);
    }




    /**
     * Static, and works only from the static saved_draft, so it can be called without a fragment
     * instance.
     */
    public static void delete() {
        // Entries are matched by the string form of their id, and only the first match is removed.
        for(int i = 0; i < save_helper.saved_drafts.size(); i++)
            if (save_helper.saved_drafts.get(i).get("id").toString().equals(SavedDraftFragment.saved_draft.get("id").toString())) {
                save_helper.saved_drafts.remove(i);
                break;
            }
        // The whole remaining list is saved again as JSON under the encrypted key; apply() writes
        // it in the background.
        editor.putString(encrypt("saved_drafts"), new Gson().toJson(save_helper.saved_drafts));
        editor.apply();
        // Going back to the list screen lets it call notifyDataSetChanged, which drops the deleted
        // row.
        mainActivity.replaceFragment("saved_drafts");
    }



}
