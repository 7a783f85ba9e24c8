/*
 * Drives the left page of the main menu with three tappable boxes (online draft, trading and local
 * play) showing the online win-draw-loss record as text and a pie chart, the duplicate count and
 * the best local score. As on the centre page, the view is inflated once and cached; initialize
 * looks up the views, styles the chart, wires the listeners and builds two dialogs, and set() then
 * fills the content from MainActivity state. The boxes and dialogs are static so the static touch
 * listeners and canAccessOnline can use them without an instance, which ties them to whichever
 * instance ran initialize last. Each listener highlights its box on press, follows the finger on
 * move and acts only on a release inside the box. The two online boxes first pass through
 * canAccessOnline, which checks internet, Google Play services and Play Games sign-in in that
 * order and stops at the first failure.
 */
package com.synotor.fut18draft.fragments.mainMenu;

import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.percent.PercentRelativeLayout;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.GravityEnum;
import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.Theme;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.synotor.fut18draft.Global;
import com.synotor.fut18draft.MainActivity;
import com.synotor.fut18draft.R;
import com.synotor.fut18draft.customViews.widgets.AutoResizeTextView;
import com.synotor.fut18draft.utility.Util;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class MainMenuLeftFragment extends Fragment {
    View rootView;
    /**
     * Static so the static listener classes can change their backgrounds and read their tags.
     */
    public static PercentRelativeLayout online_draft_box;
    public static PercentRelativeLayout trading_box;
    public static PercentRelativeLayout local_box;
    AutoResizeTextView onlineDraftSubtitle;
    AutoResizeTextView tradingSubtitle;
    AutoResizeTextView localSubtitle;
    ImageView localMyBadge;
    PieChart onlineDraftChart;
    /**
     * Built in initialize; canAccessOnline shows them, so initialize must have run before any
     * online check.
     */
    public static MaterialDialog no_internet_dialog;
    public static MaterialDialog play_games_dialog;
    /**
     * Counts failed sign-in checks for the life of the process; nothing here resets it, so the
     * Play Games dialog appears on the third failure only, not on later ones.
     */
    public static int cant_login_count = 0;

    public static MainMenuLeftFragment newInstance(int sectionNumber) {
        MainMenuLeftFragment fragment = new MainMenuLeftFragment();
        Bundle args = new Bundle();
        args.putInt("position", sectionNumber);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_main_menu_left, container, false);
            initialize();
        }
        return rootView;
    }

    public void set() {
        setOnlineDraft();
        setTrading();
        setLocal();
    }

    /**
     * Friend and random results are pooled; e.g. 5 wins, 2 draws and 3 losses give the subtitle
     * "5-2-3" and slice shares of 0.5, 0.2 and 0.3.
     */
    private void setOnlineDraft() {
        int num_wins = MainActivity.stats.online_drafts_friends_won + MainActivity.stats.online_drafts_random_won;
        int num_draws = MainActivity.stats.online_drafts_friends_draw + MainActivity.stats.online_drafts_random_draw;
        int num_losses = MainActivity.stats.online_drafts_friends_lost + MainActivity.stats.online_drafts_random_lost;
        int total = num_wins + num_draws + num_losses;

        onlineDraftSubtitle.setText(num_wins + "-" + num_draws + "-" + num_losses);

        List<PieEntry> entries = new ArrayList<>();

        // With no games played, equal thirds are used instead, which avoids dividing by zero and
        // draws an even chart.
        List<Float> shares = total == 0
                ? Arrays.asList(0.333F, 0.333F, 0.333F)
                : Arrays.asList(Float.valueOf(num_wins*1f/total), Float.valueOf(num_draws*1f/total), Float.valueOf(num_losses*1f/total));
        for (float value : shares) {
            entries.add(new PieEntry(value));
        }
        PieDataSet ds = new PieDataSet(entries, "");
        // Colours go to the slices in entry order: wins blue, then draws and losses in two light
        // greys.
        ds.setColors(MainActivity.mainActivity.getResources().getColor(R.color.main_menu_progress_blue), Color.parseColor("#EDEEF0"), Color.parseColor("#DEDEE2"));
        ds.setXValuePosition(PieDataSet.ValuePosition.OUTSIDE_SLICE);
        ds.setValueLineColor(Color.TRANSPARENT);
        ds.setDrawValues(false);
        ds.setSliceSpace(0f);
        PieData d = new PieData(ds);
        onlineDraftChart.setData(d);
        // The wins slice spans share times 360 degrees, so starting it at 180 minus share times
        // 180 keeps it centred on the 180-degree direction at any size; a 0.5 share runs from 90
        // to 270 degrees.
        onlineDraftChart.setRotationAngle(180 - shares.get(0) * 180);
        onlineDraftChart.invalidate();
    }

    private void setTrading() {
        // The duplicate total is formatted with locale grouping, e.g. 12345 shows as "12,345" in
        // an English locale.
        tradingSubtitle.setText("DUPLICATES: " + NumberFormat.getIntegerInstance().format(MainActivity.duplicates_helper.total_count));
    }

    private void setLocal() {
        // Reads 0 when no best combined score has been stored.
        localSubtitle.setText("BEST COMBINED: " + MainActivity.preferences.getInt(Util.encrypt("local_best_combined"), 0));
        // The badge drawable is chosen by name from the stored badge id, with id 1 when none is
        // stored.
        localMyBadge.setImageResource(Util.stringToResID("club_large_" + MainActivity.preferences.getInt(Util.encrypt("badge_id"), 1)));


    }

    public void initialize() {
        online_draft_box = (PercentRelativeLayout) rootView.findViewById(R.id.online_draft_box);
        trading_box = (PercentRelativeLayout) rootView.findViewById(R.id.trading_box);
        local_box = (PercentRelativeLayout) rootView.findViewById(R.id.local_box);
        onlineDraftSubtitle = (AutoResizeTextView) rootView.findViewById(R.id.online_draft_subtitle);
        tradingSubtitle = (AutoResizeTextView) rootView.findViewById(R.id.trading_subtitle);
        localSubtitle = (AutoResizeTextView) rootView.findViewById(R.id.local_subtitle);
        localMyBadge = (ImageView) rootView.findViewById(R.id.local_my_badge);
        onlineDraftChart = (PieChart) rootView.findViewById(R.id.online_draft_chart);

        // The chart is configured as a static picture: no description, legend, hole, highlighting,
        // rotation or touch, so taps fall through to the box's own listener.
        onlineDraftChart.getDescription().setText("");
        onlineDraftChart.getLegend().setEnabled(false);
        onlineDraftChart.setHighlighter(null);
        onlineDraftChart.setHighlightPerTapEnabled(false);
        onlineDraftChart.setHoleColor(Color.TRANSPARENT);
        onlineDraftChart.setHoleRadius(0f);
        onlineDraftChart.setTransparentCircleRadius(0f);
        onlineDraftChart.setDrawHoleEnabled(false);
        onlineDraftChart.setRotationEnabled(false);
        onlineDraftChart.setTouchEnabled(false);


        online_draft_box.setTag("online_draft");
        trading_box.setTag("trading");
        local_box.setTag("local");

        // Each box gets its own listener instance, so the press bounds each one records stay
        // separate.
        online_draft_box.setOnTouchListener(new OnlineDraftOnTouchListener());
        trading_box.setOnTouchListener(new TradingOnTouchListener());
        local_box.setOnTouchListener(new LocalOnTouchListener());

        // Built once against the activity and shown later by canAccessOnline; the window
        // background is applied after build because the dialog window only exists then.
        no_internet_dialog = new MaterialDialog.Builder(MainActivity.mainActivity)
                .title("NO INTERNET")
                .content("You need to be connected to Internet and logged into Google Play Games in order to access online features.")
                .neutralText("OK")
                .buttonsGravity(GravityEnum.CENTER)
                .theme(Theme.LIGHT)
                .titleGravity(GravityEnum.CENTER)
                .contentGravity(GravityEnum.CENTER)
                .typeface(MainActivity.typeface, MainActivity.typeface)
                .build();
        no_internet_dialog.getWindow().setBackgroundDrawableResource(R.drawable.dialog_background);
        no_internet_dialog.getActionButton(DialogAction.NEUTRAL).setTextSize(18f);

        play_games_dialog = new MaterialDialog.Builder(MainActivity.mainActivity)
                .title("NOT LOGGED INTO GOOGLE PLAY GAMES")
                .content("Please log into Google Play Games to access online features. To do this, open Play Games app, tap Profile and log in from there. Then try again.")
                .neutralText("OK")
                .buttonsGravity(GravityEnum.CENTER)
                .theme(Theme.LIGHT)
                .titleGravity(GravityEnum.CENTER)
                .contentGravity(GravityEnum.CENTER)
                .typeface(MainActivity.typeface, MainActivity.typeface)
                .build();
        play_games_dialog.getWindow().setBackgroundDrawableResource(R.drawable.dialog_background);
        play_games_dialog.getActionButton(DialogAction.NEUTRAL).setTextSize(18f);
    }

    /**
     * Returns true only when all three checks pass, and each failure shows its own feedback. When
     * not signed in it starts a manual sign-in and still returns false, so the user must tap again
     * once sign-in has finished.
     */
    public static boolean canAccessOnline() {
        if (!Global.is_connected_to_internet) {
            no_internet_dialog.show();
            return false;
        }
        if (!isPlayServicesUpdated()) {
            return false;
        }

        if (!MainActivity.games_helper.isSignedIn()) {
            cant_login_count++;
            MainActivity.showToast("Connecting to Google Play Games...", Toast.LENGTH_LONG);
            MainActivity.games_helper.signInManually();
            // Uses equality, so the dialog shows exactly once, on the third failed attempt.
            if (cant_login_count == 3) play_games_dialog.show();
            return false;
        }

        return true;
    }

    /**
     * Any status other than SUCCESS returns false; resolvable errors show the Google Play services
     * error dialog so the user can fix them, while other errors are only logged.
     */
    private static boolean isPlayServicesUpdated() {
        GoogleApiAvailability googleApiAvailability = GoogleApiAvailability.getInstance();
        int status = googleApiAvailability.isGooglePlayServicesAvailable(MainActivity.mainActivity);
        if(status != ConnectionResult.SUCCESS) {
            if(googleApiAvailability.isUserResolvableError(status)) {
                googleApiAvailability.getErrorDialog(MainActivity.mainActivity, status,9000).show();
            } else {
                Log.e("blah", "This device is not supported.");
            }
            return false;
        }
        return true;
    }

    /**
     * Local play needs no online check: a release inside the box opens the local screen directly,
     * unless the multiplayer tutorial is due first.
     */
    public static class LocalOnTouchListener implements View.OnTouchListener {
        Rect bounds;

        @Override
        public boolean onTouch(View v, final MotionEvent event) {
            int action = event.getAction();

            switch (action) {
                case MotionEvent.ACTION_DOWN:

                    // Bounds are captured in parent coordinates; later event positions are
                    // relative to the view, so v.getLeft() and v.getTop() are added before each
                    // contains check.
                    bounds = new Rect(v.getLeft(), v.getTop(), v.getRight(), v.getBottom());

                    MainMenuRootFragment.highlighted_box_tag = local_box.getTag().toString();

                    highlight();

                    // Returning true for ACTION_DOWN is what makes Android deliver the following
                    // MOVE and UP events to this listener.
                    return true;
                case MotionEvent.ACTION_UP:

                    // The shared highlight tag is cleared and the box unhighlighted on every
                    // release, whether or not the finger is still inside.
                    MainMenuRootFragment.highlighted_box_tag = "";

                    unhighlight();

                    if (bounds.contains(v.getLeft()+(int)event.getX(), v.getTop()+(int)event.getY())) {
                        // When the tutorial has not been seen and Global.sync is 1, the tutorial
                        // is shown in place of the action and marked as seen, so the next tap goes
                        // straight through.
                        if (!MainActivity.preferences.getBoolean(Util.encrypt("seen_multiplayer_tutorial"), false) && Global.sync == 1) {
                            MainActivity.dialog_multiplayer_tutorial.show();
                            MainActivity.editor.putBoolean(Util.encrypt("seen_multiplayer_tutorial"), true);
                            MainActivity.editor.apply();
                        } else {
                            MainActivity.mainActivity.replaceFragment("local");
                        }
                    }

                    return true;

                case MotionEvent.ACTION_MOVE:
                    if (bounds.contains(v.getLeft()+(int)event.getX(), v.getTop()+(int)event.getY())) {
                        highlight();
                    } else {
                        unhighlight();
                    }
                    return false;

                default:

                    return false;
            }
        }

        public void highlight() {
            local_box.setBackgroundResource(R.drawable.main_menu_box_local_highlighted);
        }

        /**
         * Static because it only needs the static local_box, so it can be called without a
         * listener instance.
         */
        public static void unhighlight() {
            local_box.setBackgroundResource(R.drawable.main_menu_box_local);
        }
    }

    /**
     * Follows the same press, move and release pattern as the local listener, but a release inside
     * the box starts a friend invite for trading, and only after canAccessOnline passes.
     */
    public static class TradingOnTouchListener implements View.OnTouchListener {
        Rect bounds;

        @Override
        public boolean onTouch(View v, final MotionEvent event) {
            int action = event.getAction();

            switch (action) {
                case MotionEvent.ACTION_DOWN:

                    bounds = new Rect(v.getLeft(), v.getTop(), v.getRight(), v.getBottom());

                    MainMenuRootFragment.highlighted_box_tag = trading_box.getTag().toString();

                    highlight();

                    return true;
                case MotionEvent.ACTION_UP:

                    MainMenuRootFragment.highlighted_box_tag = "";

                    unhighlight();

                    if (bounds.contains(v.getLeft()+(int)event.getX(), v.getTop()+(int)event.getY())) {
                        if (!MainActivity.preferences.getBoolean(Util.encrypt("seen_multiplayer_tutorial"), false) && Global.sync == 1) {
                            MainActivity.dialog_multiplayer_tutorial.show();
                            MainActivity.editor.putBoolean(Util.encrypt("seen_multiplayer_tutorial"), true);
                            MainActivity.editor.apply();
                        } else {
                            if (MainMenuLeftFragment.canAccessOnline()) {
                                // The online mode is recorded as trading before the invite flow
                                // starts, so the state is in place when inviteFriends runs.
                                Global.state_online = Global.StateOnline.trading;
                                MainActivity.games_helper.inviteFriends();
                            }
                        }
                    }

                    return true;

                case MotionEvent.ACTION_MOVE:
                    if (bounds.contains(v.getLeft()+(int)event.getX(), v.getTop()+(int)event.getY())) {
                        highlight();
                    } else {
                        unhighlight();
                    }
                    return false;

                default:

                    return false;
            }
        }

        public void highlight() {
            trading_box.setBackgroundResource(R.drawable.main_menu_box_trading_highlighted);
        }

        public static void unhighlight() {
            trading_box.setBackgroundResource(R.drawable.main_menu_box_trading);
        }
    }

    /**
     * Follows the same press, move and release pattern as the trading listener, but records the
     * draft mode and opens the online draft menu instead of inviting friends.
     */
    public static class OnlineDraftOnTouchListener implements View.OnTouchListener {
        Rect bounds;

        @Override
        public boolean onTouch(View v, final MotionEvent event) {
            int action = event.getAction();

            switch (action) {
                case MotionEvent.ACTION_DOWN:

                    bounds = new Rect(v.getLeft(), v.getTop(), v.getRight(), v.getBottom());

                    MainMenuRootFragment.highlighted_box_tag = online_draft_box.getTag().toString();

                    highlight();

                    return true;
                case MotionEvent.ACTION_UP:

                    MainMenuRootFragment.highlighted_box_tag = "";

                    unhighlight();

                    // The release point is converted to parent coordinates to match the bounds
                    // saved on press, so sliding off the box before lifting cancels the action.
                    if (bounds.contains(v.getLeft()+(int)event.getX(), v.getTop()+(int)event.getY())) {
                        if (!MainActivity.preferences.getBoolean(Util.encrypt("seen_multiplayer_tutorial"), false) && Global.sync == 1) {
                            MainActivity.dialog_multiplayer_tutorial.show();
                            MainActivity.editor.putBoolean(Util.encrypt("seen_multiplayer_tutorial"), true);
                            MainActivity.editor.apply();
                        } else {
                            if (MainMenuLeftFragment.canAccessOnline()) {
                                Global.state_online = Global.StateOnline.draft;
                                MainActivity.mainActivity.replaceFragment("online_draft_menu");
                            }
                        }
                    }

                    return true;

                case MotionEvent.ACTION_MOVE:
                    if (bounds.contains(v.getLeft()+(int)event.getX(), v.getTop()+(int)event.getY())) {
                        highlight();
                    } else {
                        unhighlight();
                    }
                    return false;

                default:

                    return false;
            }
        }

        public void highlight() {
            online_draft_box.setBackgroundResource(R.drawable.main_menu_box_online_draft_highlighted);
        }

        public static void unhighlight() {
            online_draft_box.setBackgroundResource(R.drawable.main_menu_box_online_draft);
        }
    }


}
