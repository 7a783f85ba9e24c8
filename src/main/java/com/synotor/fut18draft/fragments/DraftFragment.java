/*
 * Runs the draft screen: the view is inflated and wired once, and a new draft starts whenever the
 * fragment has no picked players. startNewDraft clears cards, ratings, the substitutes panel and
 * the DBC challenge state, then hands off to choose_formation_helper after 100 ms. Card taps send
 * the card's position_id to choose_player_helper, and the finish button shows a summary or restart
 * dialog only after 23 picks. Most collaborators (mainActivity, dbc_helper, handler, dialogs,
 * helpers) come from MainActivity's static members, while Global flags block input while a chooser
 * is open.
 */
package com.synotor.fut18draft.fragments;

import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.percent.PercentFrameLayout;
import android.support.percent.PercentRelativeLayout;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.Toast;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.GravityEnum;
import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.Theme;
import com.synotor.fut18draft.Global;
import com.synotor.fut18draft.MainActivity;
import com.synotor.fut18draft.R;
import com.synotor.fut18draft.customViews.CardSmall;
import com.synotor.fut18draft.customViews.CardWithPosition;
import com.synotor.fut18draft.customViews.DBCConditions;
import com.synotor.fut18draft.customViews.dropDowns.DropDownDraft;
import com.synotor.fut18draft.customViews.widgets.AutoResizeTextView;
import com.synotor.fut18draft.helpers.SwitchCardsHelper;
import com.synotor.fut18draft.helpers.dbc.DBC;
import com.synotor.fut18draft.utility.Util;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import static com.synotor.fut18draft.MainActivity.*;

public class DraftFragment extends Fragment {
    public View view;
    public String formation = "3-4-1-2";
    /**
     * The eleven field slots, looked up by initializeFieldViews; startNewDraft clears each one
     * when restarting a draft that had picks.
     */
    public List<CardWithPosition> cards_with_poss = new ArrayList<>();
    /**
     * Holds 23 cards once initializeFieldViews has run: indexes 0-10 are the field slots' inner
     * cards and 11-22 are the substitute/reserve cards. Each card's tag stores its index.
     */
    public List<CardSmall> cards = new ArrayList<>();
    /**
     * The twelve cards card_12 to card_23, in layout order, each given a fixed position_id in
     * initialize.
     */
    public List<CardSmall> cards_sub_res = new ArrayList<>();
    public List<String> pick_types;
    public Set<Integer> base_ids = new HashSet<>();
    public PercentFrameLayout field;
    public PercentFrameLayout links_area;
    public PercentRelativeLayout sub_res_area;
    /**
     * Measured once after the first layout pass and used as the slide distance for the substitutes
     * panel and its toggle button.
     */
    public float sub_res_area_height;
    public HorizontalScrollView sub_res_scroll_view;
    public PercentRelativeLayout show_sub_res_button;
    public AutoResizeTextView show_sub_res_text;
    public ImageView show_sub_res_icon;
    public PercentRelativeLayout dbc_button;
    public AutoResizeTextView dbc_button_text;
    public ImageView dbc_button_icon;
    public DBCConditions dbc_conditions;
    public PercentRelativeLayout finish_area;
    public PercentRelativeLayout finish_button;
    public AutoResizeTextView finish_button_text;
    /**
     * Static, so rating and chemistry outlive a recreated view; onCreateView pushes both into
     * rating_chemistry_bar each time.
     */
    public static int team_rating;
    public static int team_chemistry;
    /**
     * Zero means a draft must start (onActivityCreated) and no cards need clearing; finishClicked
     * needs it to reach 23.
     */
    public int num_of_picked_players = 0;
    public boolean is_sub_res_pressed = false;
    /**
     * When set, onCreateView relabels the finish button RESTART and finishClicked opens the
     * restart dialog instead of the summary.
     */
    public boolean is_seen_sim = false;
    DropDownDraft dropDownMenu;
    public boolean is_dbc_conditions_shown = false;
    MaterialDialog pickPlayersDialog;
    MaterialDialog noInternetDialog;
    /**
     * Attempts a player must make before the refresh button offers to skip the challenge.
     */
    public int restarts_needed = 2;
    /**
     * Connectivity captured at the start of each draft; DBC condition updates, rewards and the
     * conditions panel are all gated on it.
     */
    public boolean had_internet_when_restarted = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        current_fragment = "draft";
        // The inflated view is kept in a field and reused when the fragment's view is recreated,
        // so layout lookups, listeners and the sub/res list are set up only once.
        if (view == null) {
            view = inflater.inflate(R.layout.fragment_draft, container, false);
            initialize();
        }
        mainActivity.getSupportActionBar().show();
        mainActivity.showAd();
        mainActivity.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        top_bar.hide();
        rating_chemistry_bar.show();
        rating_chemistry_bar.set(team_rating, team_chemistry);
        if (is_seen_sim) {
            finish_button_text.setText("RESTART");
        }
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // A fragment coming back with picks keeps its draft; only an untouched one starts a new
        // draft.
        if (num_of_picked_players == 0) {
            startNewDraft();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Because the same view object is returned again by onCreateView, it has to be detached
        // from its old container; Android throws when a view that still has a parent is added to
        // another one.
        if (view.getParent() != null) {
            ViewGroup parent = (ViewGroup) view.getParent();
            parent.removeView(view);
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.draft, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.options) {
            // The options drop-down stays closed while a formation or player choice is in
            // progress.
            if (!Global.state_choosing_formation && !Global.state_choosing_player) dropDownMenu.show(view);
        }
        return super.onOptionsItemSelected(item);
    }

    public void initialize() {
        this.field = view.findViewById(R.id.field);
        this.links_area = view.findViewById(R.id.links_area);
        this.sub_res_area = view.findViewById(R.id.sub_res_area);
        this.sub_res_scroll_view = view.findViewById(R.id.sub_res_scroll_view);
        this.show_sub_res_button = view.findViewById(R.id.show_sub_res_button);
        this.show_sub_res_text = view.findViewById(R.id.show_sub_res_text);
        this.show_sub_res_icon = view.findViewById(R.id.show_sub_res_icon);
        this.dbc_button = view.findViewById(R.id.dbc_button);
        this.dbc_button_text = view.findViewById(R.id.dbc_button_text);
        this.dbc_button_icon = view.findViewById(R.id.dbc_button_icon);
        this.dbc_conditions = view.findViewById(R.id.dbc_conditions);
        this.finish_area = view.findViewById(R.id.finish_area);
        this.finish_button = view.findViewById(R.id.finish_button);
        this.finish_button_text = view.findViewById(R.id.finish_button_text);
        // Resolves ids card_12 to card_23 by name, so cards_sub_res index 0 is card_12 and index
        // 11 is card_23.
        for (int i = 12; i <= 23; i++) {
            cards_sub_res.add((CardSmall) view.findViewById(mainActivity.getResources().getIdentifier("card_" + i, "id", mainActivity.getPackageName())));
        }
        // The first six substitute slots take a specific role and the last six accept any
        // position; the order must match the twelve cards found above.
        String[] positions_sub_res = new String[] {"GK","DEFENDER","DEFENDER","MIDFIELDER","MIDFIELDER","ATTACKER","ANY","ANY","ANY","ANY","ANY","ANY"};
        for (int i = 0; i < 12; i++) cards_sub_res.get(i).position_id = positions_sub_res[i];
        setTreeObserver();
        finish_button.setOnTouchListener(new FinishOnTouchListener());
        show_sub_res_button.setOnTouchListener(new BottomButtonOnTouchListener(show_sub_res_text, show_sub_res_icon));
        dbc_button.setOnTouchListener(new BottomButtonOnTouchListener(dbc_button_text, dbc_button_icon));
        dropDownMenu = new DropDownDraft();
        pickPlayersDialog = new MaterialDialog.Builder(mainActivity).neutralText("OK").buttonsGravity(GravityEnum.CENTER).theme(Theme.LIGHT)
                .titleGravity(GravityEnum.CENTER).contentGravity(GravityEnum.CENTER).typeface(typeface, typeface).build();
        pickPlayersDialog.getWindow().setBackgroundDrawableResource(R.drawable.dialog_background);
        pickPlayersDialog.getActionButton(DialogAction.NEUTRAL).setTextSize(18);
        noInternetDialog = new MaterialDialog.Builder(mainActivity).title("NO INTERNET").content("Please, make sure you are connected to Internet, " +
                "and then start a new Draft. DBC requires Internet to submit scores to the leaderboard.")
                .neutralText("OK").buttonsGravity(GravityEnum.CENTER).theme(Theme.LIGHT).canceledOnTouchOutside(false)
                .titleGravity(GravityEnum.CENTER).contentGravity(GravityEnum.CENTER).typeface(typeface, typeface).build();
        noInternetDialog.getWindow().setBackgroundDrawableResource(R.drawable.dialog_background);
        noInternetDialog.getActionButton(DialogAction.NEUTRAL).setTextSize(18);
        // The displayed value is the challenge's points plus 1500; for example, 500 points reads
        // "DBC (2000 POINTS)".
        dbc_conditions.challenge_name.setText("DBC (" + (dbc_helper.dbc.points + 1500) + " POINTS)");
    }

    public void startNewDraft() {
        // Field and links stay transparent until a formation is chosen.
        field.setAlpha(0);
        links_area.setAlpha(0);
        // Clearing happens only when the previous draft had picks; a restart with picks also
        // counts as a failed DBC attempt and is saved. Indexes 11-22 of cards are the
        // substitute/reserve cards.
        if (num_of_picked_players > 0) {
            for (CardWithPosition c : cards_with_poss) {
                c.clear();
            }
            for (int i = 11; i < 23; i++) {
                cards.get(i).clear();
            }
            dbc_helper.dbc.num_attempted += 1;
            dbc_helper.dbc.save();
        }
        had_internet_when_restarted = Global.is_connected_to_internet;
        rating_chemistry_bar.reset();
        team_chemistry = 0;
        team_rating = 0;
        // An open substitutes panel is slid back down by its height almost instantly, so the next
        // draft starts with it hidden.
        if (is_sub_res_pressed) {
            is_sub_res_pressed = false;
            sub_res_area.animate().translationYBy(sub_res_area_height).setDuration(5).setStartDelay(100).start();
            show_sub_res_button.animate().translationYBy(sub_res_area_height).setDuration(5).setStartDelay(100).start();
            show_sub_res_icon.setRotation(0);
        }
        if (is_dbc_conditions_shown) {
            showHideDBCConditions();
        }
        // The scroll reset is deferred 300 ms, after the panel has moved back.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                sub_res_scroll_view.scrollTo(0,0);
            }
        }, 300);
        finish_area.setVisibility(View.INVISIBLE);
        finish_button_text.setText("FINISH");
        is_seen_sim = false;
        num_of_picked_players = 0;
        base_ids.clear();
        // A completed challenge is replaced by a fresh one; otherwise the current challenge's
        // button and conditions are redrawn for the new draft.
        if (dbc_helper.dbc.is_completed) refreshDBC();
        else {
            setDBCRefreshButton();
            updateDBCConditions();
        }
        if (player_logic_helper == null) Util.restartApp(getActivity());
        // Pick types for the new draft come from the player logic helper.
        pick_types = player_logic_helper.setPickTypes();
        // The formation chooser opens 100 ms later, after the resets above have been queued.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                choose_formation_helper.startChoosing();
            }
        }, 100);
    }

    public void initializeFieldViews() {
        // Arrays.asList gives a fixed-size list of the eleven field slots in order card_1 to
        // card_11.
        cards_with_poss = Arrays.asList((CardWithPosition) view.findViewById(R.id.card_1),(CardWithPosition) view.findViewById(R.id.card_2),
                (CardWithPosition) view.findViewById(R.id.card_3),(CardWithPosition) view.findViewById(R.id.card_4),(CardWithPosition) view.findViewById(R.id.card_5),
                (CardWithPosition) view.findViewById(R.id.card_6),(CardWithPosition) view.findViewById(R.id.card_7),(CardWithPosition) view.findViewById(R.id.card_8),
                (CardWithPosition) view.findViewById(R.id.card_9),(CardWithPosition) view.findViewById(R.id.card_10),(CardWithPosition) view.findViewById(R.id.card_11));
        // Clearing first keeps cards at exactly 23 entries if this runs more than once; the tag
        // loop below relies on that size.
        cards.clear();
        for (CardWithPosition c : cards_with_poss) {
            cards.add(c.card);
        }
        for (CardSmall c : cards_sub_res) cards.add(c);
        // Each card's tag is its index in cards, and every card gets the same click handling.
        for (int i = 0; i < 23; i++) {
            cards.get(i).tag = i;
            cards.get(i).setOnClickListener(new CardOnClickListener());
        }
    }

    // Once laid out, measure the substitutes area and slide it below its visible position
    private void setTreeObserver() {
        ViewTreeObserver vto = view.getViewTreeObserver();
        if (vto.isAlive()) {
            vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    // The listener removes itself on its first call, so the offset below is
                    // applied only once; the removal method has a different name before API 16.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) view.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    else view.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    sub_res_area_height = sub_res_area.getMeasuredHeight();
                    // The translation is relative, so the panel ends exactly its own height below
                    // its layout position; it is made visible only 200 ms later, after that offset
                    // is in place.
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
    }

    private class CardOnClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // Taps are ignored while any chooser is open.
            if (Global.state_choosing_player || Global.state_choosing_formation) return;
            // While SwitchCardsHelper reports a blinking card, a tap shows a toast instead of
            // opening the player chooser.
            if (!SwitchCardsHelper.is_card_blinking) {
                clicked_card = (CardSmall) v;
                choose_player_helper.startChoosing(clicked_card.position_id);
            }
            else {
                MainActivity.showToast("You can't swap with empty player", Toast.LENGTH_SHORT);
            }
        }
    }

    public void finishClicked() {
        // For example, with 20 picks the dialog asks for 3 more players.
        if (num_of_picked_players < 23) {
            pickPlayersDialog.setContent("Please pick " + (23 - num_of_picked_players) + " more players to finish the draft");
            pickPlayersDialog.show();
        }
        else {
            if (is_seen_sim) {
                restart_helper.showDialog();
            }
            else {
                // The touch listener is detached for 200 ms so a quick second tap cannot open the
                // summary twice.
                finish_button.setOnTouchListener(null);
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        finish_button.setOnTouchListener(new FinishOnTouchListener());
                    }
                }, 200);
                // The summary gets only indexes 0-10 of cards, the starting eleven.
                dialog_draft_summary.show(team_chemistry, team_rating, cards.subList(0, 11));
            }
        }
    }

    private void showHideSubRes() {
        // The button ignores touches for 300 ms, the animation length, so a toggle cannot start
        // mid-slide.
        show_sub_res_button.setOnTouchListener(null);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                show_sub_res_button.setOnTouchListener(new BottomButtonOnTouchListener(show_sub_res_text, show_sub_res_icon));
            }
        }, 300);
        // Translations are relative, so open and close must alternate to return to the same spot:
        // closing moves both views down by the measured height and turns the icon back, opening
        // does the reverse. The flag flips only after the animations start.
        if (is_sub_res_pressed) {
            sub_res_area.animate().translationYBy(sub_res_area_height).setDuration(300).start();
            show_sub_res_button.animate().translationYBy(sub_res_area_height).setDuration(300).start();
            show_sub_res_icon.animate().rotationBy(-180).setDuration(300).start();
        }
        else {
            sub_res_area.animate().translationYBy(-sub_res_area_height).setDuration(300).start();
            show_sub_res_button.animate().translationYBy(-sub_res_area_height).setDuration(300).start();
            show_sub_res_icon.animate().rotationBy(180).setDuration(300).start();
        }
        is_sub_res_pressed = !is_sub_res_pressed;
    }

    /**
     * Shared by the substitutes toggle and the DBC button. A press turns label and icon green,
     * moving off the button turns them white again, and a release inside the button's bounds runs
     * the action chosen by the view id.
     */
    private class BottomButtonOnTouchListener implements View.OnTouchListener {
        AutoResizeTextView label;
        ImageView icon;
        Rect touchArea;
        public BottomButtonOnTouchListener(AutoResizeTextView label, ImageView icon) {
            this.label = label;
            this.icon = icon;
        }
        @Override
        public boolean onTouch(View view, MotionEvent motionEvent) {
            switch (motionEvent.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // The bounds are in parent coordinates, so the event's view-relative x and y
                    // are offset by left and top before the contains checks below.
                    touchArea = new Rect(view.getLeft(), view.getTop(), view.getRight(), view.getBottom());
                    label.setTextColor(mainActivity.getResources().getColor(R.color.glowing_green));
                    icon.setColorFilter(mainActivity.getResources().getColor(R.color.glowing_green));
                    return true;
                case MotionEvent.ACTION_UP:
                    label.setTextColor(Color.WHITE);
                    icon.setColorFilter(Color.WHITE);
                    if (touchArea.contains(view.getLeft()+(int)motionEvent.getX(), view.getTop()+(int)motionEvent.getY())) {
                        if (view.getId() == R.id.show_sub_res_button) showHideSubRes();
                        else {
                            // For the DBC button the tutorial takes priority, then the no-internet
                            // notice if the draft began offline, and only then the conditions
                            // panel toggles.
                            if (dialog_dbc_tutorial.shouldShow()) dialog_dbc_tutorial.show();
                            else if (!had_internet_when_restarted) noInternetDialog.show();
                            else {
                                showHideDBCConditions();
                            }
                        }
                    }
                    return true;
                case MotionEvent.ACTION_MOVE:
                    if (touchArea.contains(view.getLeft()+(int)motionEvent.getX(), view.getTop()+(int)motionEvent.getY())) {
                        label.setTextColor(mainActivity.getResources().getColor(R.color.glowing_green));
                        icon.setColorFilter(mainActivity.getResources().getColor(R.color.glowing_green));
                    }
                    else {
                        label.setTextColor(Color.WHITE);
                        icon.setColorFilter(Color.WHITE);
                    }
                    return true;
            }
            return false;
        }
    }

    public void showHideDBCConditions() {
        // The refresh button and clickable area are disabled for the 300 ms animation. Refresh is
        // re-enabled only when no weekly rewards are pending and the challenge is not completed,
        // the same case in which setDBCRefreshButton attaches it.
        dbc_conditions.refresh_button.setOnTouchListener(null);
        dbc_conditions.clickable_area.setClickable(false);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                dbc_conditions.clickable_area.setClickable(true);
                if (!dbc_helper.shouldGetWeeklyRewards() && !dbc_helper.dbc.is_completed) dbc_conditions.refresh_button.setOnTouchListener(dbc_conditions.new RefreshOnTouchListener());
            }
        }, 300);
        // Posted to the handler, so the height is read and the animation started on a later turn
        // of the message loop.
        handler.post(new Runnable() {
            @Override
            public void run() {
                int height = dbc_conditions.getViewHeight();
                dbc_conditions.setMinimumHeight(height*2);
                dbc_conditions.setVisibility(View.VISIBLE);
                // The flag is read before it flips: opening moves the DBC button down by its own
                // height and the panel up by its height, and closing reverses both.
                dbc_button.animate().setDuration(300).translationYBy(is_dbc_conditions_shown ? -dbc_button.getHeight() : dbc_button.getHeight()).start();
                dbc_conditions.animate().setDuration(300).translationYBy(!is_dbc_conditions_shown ? -height : height).start();
                is_dbc_conditions_shown = !is_dbc_conditions_shown;
            }
        });
    }

    public void updateDBCConditions() {
        // Nothing is recomputed once the challenge is completed or when the draft began offline;
        // setSize receives whether the panel is currently shown.
        if (!dbc_helper.dbc.is_completed && had_internet_when_restarted) {
            dbc_helper.dbc.updateConditions();
            dbc_conditions.adapter.notifyDataSetChanged();
            dbc_conditions.setSize(is_dbc_conditions_shown);
        }
    }

    public void showDBCRewardsIfNeeded() {
        // Rewards go out only once: completion is set and saved before the dialog, and the next
        // startNewDraft then replaces the challenge through refreshDBC.
        if (!dbc_helper.dbc.is_completed && had_internet_when_restarted && dbc_helper.dbc.isAllConditionsMet() && !dbc_helper.shouldGetWeeklyRewards()) {
            dbc_helper.dbc.is_completed = true;
            setDBCRefreshButton();
            dbc_helper.dbc.save();
            dialog_dbc_rewards.show();
        }
    }

    public void setDBCRefreshButton() {
        // Three states in priority order: pending weekly rewards, then completed (both with no
        // touch listener), then a live skip button.
        if (dbc_helper.shouldGetWeeklyRewards()) {
            dbc_conditions.refresh_button.setOnTouchListener(null);
            dbc_conditions.refresh_button_text.setText("CLAIM WEEKLY REWARDS");
            dbc_conditions.refresh_button.setBackgroundColor(mainActivity.getResources().getColor(R.color.glowing_green));
            dbc_conditions.refresh_button_text.setTextColor(mainActivity.getResources().getColor(R.color.refresh_dbc_purple));
        }
        else if (dbc_helper.dbc.is_completed) {
            dbc_conditions.refresh_button.setOnTouchListener(null);
            dbc_conditions.refresh_button_text.setText("COMPLETED");
            dbc_conditions.refresh_button.setBackgroundColor(mainActivity.getResources().getColor(R.color.glowing_green));
            dbc_conditions.refresh_button_text.setTextColor(mainActivity.getResources().getColor(R.color.refresh_dbc_purple));
        }
        else {
            dbc_conditions.refresh_button.setOnTouchListener(dbc_conditions.new RefreshOnTouchListener());
            // With restarts_needed 2, zero attempts shows "SKIP DBC IN 2" in gray with light-gray
            // text; from two attempts it shows "SKIP DBC" in purple with white text.
            dbc_conditions.refresh_button_text.setText(dbc_helper.dbc.num_attempted >= restarts_needed ? "SKIP DBC" : "SKIP DBC IN " + (restarts_needed-dbc_helper.dbc.num_attempted));
            dbc_conditions.refresh_button.setBackgroundColor(mainActivity.getResources().getColor(dbc_helper.dbc.num_attempted < restarts_needed ? R.color.refresh_dbc_gray : R.color.refresh_dbc_purple));
            dbc_conditions.refresh_button_text.setTextColor(mainActivity.getResources().getColor(dbc_helper.dbc.num_attempted >= restarts_needed ? R.color.refresh_dbc_white : R.color.refresh_dbc_light_gray));
        }
    }

    public void refreshDBC() {
        // A persistent challenge counter is read and incremented under an encoded preference key.
        editor.putInt(Util.encrypt("dbc_attempted"), preferences.getInt(Util.encrypt("dbc_attempted"), 0) + 1);
        editor.apply();
        // A new challenge replaces the old one and is saved before its title, conditions and
        // refresh button are redrawn.
        dbc_helper.dbc = new DBC(true);
        dbc_helper.dbc.save();
        dbc_conditions.challenge_name.setText("DBC (" + (dbc_helper.dbc.points + 1500) + " POINTS)");
        updateDBCConditions();
        setDBCRefreshButton();
    }

    /**
     * Same press, drag and release pattern as the bottom buttons, with inverted colors: pressed
     * shows a green background with black text, released a black background with green text.
     */
    private class FinishOnTouchListener implements View.OnTouchListener {
        Rect touchArea;
        @Override
        public boolean onTouch(View view, MotionEvent motionEvent) {
            switch (motionEvent.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    touchArea = new Rect(view.getLeft(), view.getTop(), view.getRight(), view.getBottom());
                    finish_button.getBackground().setColorFilter(mainActivity.getResources().getColor(R.color.glowing_green), PorterDuff.Mode.SRC_ATOP);
                    finish_button_text.setTextColor(Color.BLACK);
                    return true;
                case MotionEvent.ACTION_UP:
                    finish_button.getBackground().setColorFilter(Color.BLACK, PorterDuff.Mode.SRC_ATOP);
                    finish_button_text.setTextColor(mainActivity.getResources().getColor(R.color.glowing_green));
                    // Only a release inside the button's bounds counts as a finish tap.
                    if (touchArea.contains(view.getLeft()+(int)motionEvent.getX(), view.getTop()+(int)motionEvent.getY())) {
                        finishClicked();
                    }
                    return true;
                case MotionEvent.ACTION_MOVE:
                    if (touchArea.contains(view.getLeft()+(int)motionEvent.getX(), view.getTop()+(int)motionEvent.getY())) {
                        finish_button.getBackground().setColorFilter(mainActivity.getResources().getColor(R.color.glowing_green), PorterDuff.Mode.SRC_ATOP);
                        finish_button_text.setTextColor(Color.BLACK);
                    }
                    else {
                        finish_button.getBackground().setColorFilter(Color.BLACK, PorterDuff.Mode.SRC_ATOP);
                        finish_button_text.setTextColor(mainActivity.getResources().getColor(R.color.glowing_green));
                    }
                    return true;
            }
            return false;
        }
    }
}
