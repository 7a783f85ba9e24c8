/*
 * Shows the player's club profile: name, badge, founding date, level, draft and tournament
 * records, multiplayer results and two pie charts, all read from shared state held on
 * MainActivity. The view is inflated and wired up only once and then cached in rootView, while
 * every call to onCreateView reconfigures the activity's bars and background and runs setStats
 * again so the numbers are current. Tapping the club name opens a dialog that checks, stores and
 * shows a new name; tapping the badge leaves for the badge chooser. A confirmation dialog resets
 * the multiplayer stats and then redraws the screen through setStats.
 */
package com.synotor.fut18draft.fragments;

import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.GravityEnum;
import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.Theme;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;
import com.synotor.fut18draft.Global;
import com.synotor.fut18draft.MainActivity;
import com.synotor.fut18draft.R;
import com.synotor.fut18draft.customViews.widgets.AutoResizeTextView;
import com.synotor.fut18draft.utility.Util;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class MyProfileFragment extends Fragment {
    /**
     * Inflated once and kept across view recreation; onCreateView returns this same instance, so
     * onDestroyView must detach it from its old parent first.
     */
    View rootView;

    AutoResizeTextView clubNameText;
    AutoResizeTextView establishedDateText;
    AutoResizeTextView levelText;
    AutoResizeTextView highestDraftText;
    AutoResizeTextView lowestDraftText;
    AutoResizeTextView averageDraftText;
    AutoResizeTextView tournamentsWonText;
    AutoResizeTextView favoriteLeagueText;
    AutoResizeTextView totalPrizeCoinsText;

    AutoResizeTextView matchesPlayedText;
    AutoResizeTextView matchesWonText;
    AutoResizeTextView matchesDrawText;
    AutoResizeTextView matchesLostText;
    AutoResizeTextView streakText;
    AutoResizeTextView avgNumOfLeaguesText;
    AutoResizeTextView avgNumOfNationsText;
    AutoResizeTextView best100ChemHybridText;
    AutoResizeTextView playersTradedInText;
    AutoResizeTextView playersTradedOutText;

    ImageView badgeView;

    PieChart levelChart;
    PieChart multiplayerChart;

    /**
     * Built once in setClubNameDialog and reused on every tap of the club name; its title and
     * content are reset before each showing.
     */
    private MaterialDialog club_name_dialog;
    private MaterialDialog reset_stats_dialog;

    String placeholderText = "blah";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this call the fragment never receives onCreateOptionsMenu, and the screenshot
        // item would not appear.
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // initialize runs only on the first inflation; later calls reuse the cached tree, so
        // listeners, dialogs and chart styling are not set up twice.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_my_profile, container, false);
            initialize();
        }
        // These activity-wide settings are applied on every entry, not just the first, because
        // other screens change the same shared bars, background and ad in between.
        MainActivity.current_fragment = "my_profile";
        MainActivity.mainActivity.getSupportActionBar().show();
        MainActivity.mainActivity.hideAd();
        MainActivity.mainActivity.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        MainActivity.background.setBackgroundDrawable(MainActivity.mainActivity.getResources().getDrawable(R.drawable.main_menu_right_background));
        MainActivity.top_bar.show();
        MainActivity.rating_chemistry_bar.hide();
        // Refreshes every value on each entry, since the cached view would otherwise keep what it
        // showed last time.
        setStats();
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Android refuses to add a view that still has a parent, so the cached rootView is removed
        // here so the next onCreateView can return it again.
        if (rootView.getParent() != null) {
            ((ViewGroup) rootView.getParent()).removeView(rootView);
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.my_profile, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The screenshot is taken, and the call still falls through to the superclass, whose
        // return value is passed back.
        if (id == R.id.screenshot) MainActivity.share_helper.takeScreenshot();
        return super.onOptionsItemSelected(item);
    }

    /**
     * Must run after rootView is inflated, since every lookup goes through it; setCharts at the
     * end needs levelChart and multiplayerChart to be assigned above it.
     */
    public void initialize() {
        clubNameText = (AutoResizeTextView) rootView.findViewById(R.id.name);
        establishedDateText = (AutoResizeTextView) rootView.findViewById(R.id.est);
        levelText = (AutoResizeTextView) rootView.findViewById(R.id.level);
        highestDraftText = (AutoResizeTextView) rootView.findViewById(R.id.highest_draft);
        lowestDraftText = (AutoResizeTextView) rootView.findViewById(R.id.lowest_draft);
        averageDraftText = (AutoResizeTextView) rootView.findViewById(R.id.average_draft);
        tournamentsWonText = (AutoResizeTextView) rootView.findViewById(R.id.tournaments_won);
        favoriteLeagueText = (AutoResizeTextView) rootView.findViewById(R.id.favorite_league);
        totalPrizeCoinsText = (AutoResizeTextView) rootView.findViewById(R.id.total_prize_coins);

        matchesPlayedText = (AutoResizeTextView) rootView.findViewById(R.id.matches_played);
        matchesWonText = (AutoResizeTextView) rootView.findViewById(R.id.matches_won);
        matchesDrawText = (AutoResizeTextView) rootView.findViewById(R.id.matches_draw);
        matchesLostText = (AutoResizeTextView) rootView.findViewById(R.id.matches_lost);
        streakText = (AutoResizeTextView) rootView.findViewById(R.id.streak);
        avgNumOfLeaguesText = (AutoResizeTextView) rootView.findViewById(R.id.avg_num_of_leagues);
        avgNumOfNationsText = (AutoResizeTextView) rootView.findViewById(R.id.avg_num_of_nations);
        best100ChemHybridText = (AutoResizeTextView) rootView.findViewById(R.id.best_100_chem_hybrid);
        playersTradedInText = (AutoResizeTextView) rootView.findViewById(R.id.players_traded_in);
        playersTradedOutText = (AutoResizeTextView) rootView.findViewById(R.id.players_traded_out);

        badgeView = (ImageView) rootView.findViewById(R.id.badge);

        levelChart = (PieChart) rootView.findViewById(R.id.level_chart);
        multiplayerChart = (PieChart) rootView.findViewById(R.id.multiplayer_chart);

        // The key goes through Util.encrypt and the stored value through Util.decrypt; when
        // nothing is stored, the encoded default string is decrypted instead. It is read only
        // here, so it is not refreshed on later visits.
        String est_month_year = Util.decrypt(MainActivity.preferences.getString(Util.encrypt("est_month_year"), "U0VQIDIwMTc="));
        establishedDateText.setText("EST. " + est_month_year);

        // Custom touch listeners are used instead of click listeners so each view dims while
        // pressed and acts only when the finger is lifted inside it.
        badgeView.setOnTouchListener(new BadgeOnTouchListener());
        clubNameText.setOnTouchListener(new NameOnTouchListener());

        // Outside touches do not dismiss it, so leaving takes an explicit Cancel; Reset clears
        // only the multiplayer stats and then redraws through setStats so the counts and the chart
        // change at once.
        reset_stats_dialog = new MaterialDialog.Builder(MainActivity.mainActivity)
                .content("Are you sure you want to reset your multiplayer stats?")
                .positiveText("Reset")
                .negativeText("Cancel")
                .theme(Theme.LIGHT)
                .canceledOnTouchOutside(false)
                .titleGravity(GravityEnum.CENTER)
                .contentGravity(GravityEnum.CENTER)
                .typeface(MainActivity.typeface, MainActivity.typeface)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        MainActivity.stats.resetMultiplayerStats();
                        setStats();
                    }
                })
                .build();

        // Button text size and background can only be set on the built dialog, so these calls
        // follow build().
        reset_stats_dialog.getWindow().setBackgroundDrawableResource(R.drawable.dialog_background);
        reset_stats_dialog.getActionButton(DialogAction.POSITIVE).setTextSize(18);
        reset_stats_dialog.getActionButton(DialogAction.NEGATIVE).setTextSize(18);

        rootView.findViewById(R.id.reset_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                reset_stats_dialog.show();
            }
        });

        setClubNameDialog();
        setCharts();
    }

    /**
     * Auto-dismiss is off, so the buttons control closing: Cancel dismisses by hand, and OK
     * dismisses only when the name is valid, otherwise the dialog stays open with the rules shown.
     */
    private void setClubNameDialog() {
        club_name_dialog = new MaterialDialog.Builder(MainActivity.mainActivity)
                .title("Enter Club Name")
                .positiveText("OK")
                .negativeText("Cancel")
                .autoDismiss(false)
                .typeface(MainActivity.typeface, MainActivity.typeface)
                .input("Club Name", "", false, new MaterialDialog.InputCallback() {
                    // Left empty because the OK handler reads the text straight from the input
                    // field.
                    @Override
                    public void onInput(MaterialDialog dialog, CharSequence input) {}
                })
                .onNegative(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        dialog.dismiss();
                    }
                })
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        // Validation runs on the raw text; whitespace runs are collapsed to one
                        // space only afterwards, so "My   Club" is checked as typed and saved as
                        // "My Club".
                        if (Util.isClubNameValid(club_name_dialog.getInputEditText().getText().toString())) {
                            String clubName = club_name_dialog.getInputEditText().getText().toString().replaceAll("\\s+", " ");
                            // Key and value both pass through Util.encrypt, matching the
                            // Util.decrypt reads in setStats and NameOnTouchListener; apply writes
                            // in the background.
                            MainActivity.editor.putString(Util.encrypt("club_name"), Util.encrypt(clubName));
                            MainActivity.editor.apply();
                            // Only the label is upper-cased; the stored name keeps the user's
                            // case, so the edit dialog shows it as typed.
                            clubNameText.setText(clubName.toUpperCase());
                            dialog.dismiss();
                        } else {
                            club_name_dialog.setTitle("Invalid Club Name");
                            club_name_dialog.setContent("Your club name must:\n" +
                                    " • be 5-15 characters long\n" +
                                    " • contain only digits and English letters\n" +
                                    " • not have any inappropriate words");
                        }
                    }
                })
                .build();

        club_name_dialog.getWindow().setBackgroundDrawableResource(R.drawable.dialog_background);
        club_name_dialog.getActionButton(DialogAction.POSITIVE).setTextSize(18);
        club_name_dialog.getActionButton(DialogAction.NEGATIVE).setTextSize(18);

        // The cap-words flag capitalizes the first letter of each word as the user types.
        club_name_dialog.getInputEditText().setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD | InputType.TYPE_TEXT_FLAG_CAP_WORDS);
    }

    /**
     * Both charts are made display-only: no description, legend, highlighting, rotation or touch.
     * The level chart keeps a gold centre hole, while the multiplayer chart has its hole turned
     * off so it is drawn as a full pie.
     */
    private void setCharts() {
        levelChart.getDescription().setText("");
        levelChart.getLegend().setEnabled(false);
        levelChart.setHighlighter(null);
        levelChart.setHighlightPerTapEnabled(false);
        levelChart.setHoleColor(MainActivity.mainActivity.getResources().getColor(R.color.my_profile_gold));
        levelChart.setTransparentCircleRadius(0);
        levelChart.setRotationEnabled(false);
        levelChart.setTouchEnabled(false);

        multiplayerChart.getDescription().setText("");
        multiplayerChart.getLegend().setEnabled(false);
        multiplayerChart.setHighlighter(null);
        multiplayerChart.setHighlightPerTapEnabled(false);
        multiplayerChart.setHoleColor(Color.TRANSPARENT);
        multiplayerChart.setHoleRadius(0);
        multiplayerChart.setTransparentCircleRadius(0);
        multiplayerChart.setDrawHoleEnabled(false);
        multiplayerChart.setRotationEnabled(false);
        multiplayerChart.setTouchEnabled(false);
    }

    /**
     * Reads from MainActivity.stats, MainActivity.top_bar and the preferences on every call, and
     * is called from onCreateView and from the reset dialog. Fields guarded by a zero or empty
     * check are left untouched in that case, so the layout's text, or text set on an earlier pass,
     * stays.
     */
    private void setStats() {
        // The badge id defaults to 1 and builds a resource name, for example id 4 gives
        // "club_large_4", which Util.stringToResID turns into a drawable id.
        String badge = "club_large_" + MainActivity.preferences.getInt(Util.encrypt("badge_id"), 1);
        badgeView.setImageResource(Util.stringToResID(badge));
        // Uses the same preference key and default as the edit dialog, so the label and the
        // prefilled input always agree.
        String clubName = Util.decrypt(
                MainActivity.preferences.getString(Util.encrypt("club_name"), "UGFjeUJpdHMgWEk=")
        ).toUpperCase();
        clubNameText.setText(clubName);
        levelText.setText(String.valueOf(MainActivity.top_bar.level.current_level));
        if (MainActivity.stats.highest_draft != 0)
            highestDraftText.setText(String.valueOf(MainActivity.stats.highest_draft));
        // 200 means no draft has been finished yet
        if (MainActivity.stats.lowest_draft != 200)
            lowestDraftText.setText(String.valueOf(MainActivity.stats.lowest_draft));
        // The average is rounded to the nearest whole number, for example a sum of 250 over 3
        // drafts gives 83.33, shown as 83; the guard avoids dividing by zero drafts.
        if (MainActivity.stats.num_of_finished_drafts != 0)
            averageDraftText.setText(String.valueOf(Math.round(MainActivity.stats.sum_of_drafts * 1.0 / MainActivity.stats.num_of_finished_drafts)));
        if (MainActivity.stats.tournaments_won != 0) {
            // The integer NumberFormat adds the locale's grouping separators, so 12500 shows as
            // "12,500" in an English locale.
            tournamentsWonText.setText(NumberFormat.getIntegerInstance().format(MainActivity.stats.tournaments_won));
        }
        String favorite_league = MainActivity.stats.getFavoriteLeague();
        if (!favorite_league.equals("")) favoriteLeagueText.setText(favorite_league.toUpperCase());
        if (MainActivity.stats.total_prize_coins != 0)
            totalPrizeCoinsText.setText(NumberFormat.getIntegerInstance().format(MainActivity.stats.total_prize_coins));

        // The match counts and traded-player counts are always written, even when zero, unlike the
        // draft records above.
        matchesPlayedText.setText(NumberFormat.getIntegerInstance().format(MainActivity.stats.getTotalMatchesPlayed()));
        matchesWonText.setText(NumberFormat.getIntegerInstance().format(MainActivity.stats.getTotalMatchesWon()));
        matchesDrawText.setText(NumberFormat.getIntegerInstance().format(MainActivity.stats.getTotalMatchesDraw()));
        matchesLostText.setText(NumberFormat.getIntegerInstance().format(MainActivity.stats.getTotalMatchesLost()));
        streakText.setText(MainActivity.stats.streak == 0 ? "N/A" : MainActivity.stats.streakToString());
        // Shown with two decimals, for example 17 leagues over 4 drafts gives 4.25; String.format
        // follows the default locale, so the decimal mark may be a comma.
        if (MainActivity.stats.num_of_finished_drafts != 0)
            avgNumOfLeaguesText.setText(String.format("%.2f", MainActivity.stats.sum_of_leagues * 1.0 / MainActivity.stats.num_of_finished_drafts));
        if (MainActivity.stats.num_of_finished_drafts != 0)
            avgNumOfNationsText.setText(String.format("%.2f", MainActivity.stats.sum_of_nations * 1.0 / MainActivity.stats.num_of_finished_drafts));
        if (!MainActivity.stats.best_100_chem_hybrid.equals(""))
            best100ChemHybridText.setText(MainActivity.stats.best_100_chem_hybrid);
        playersTradedInText.setText(NumberFormat.getIntegerInstance().format(MainActivity.stats.players_traded_in));
        playersTradedOutText.setText(NumberFormat.getIntegerInstance().format(MainActivity.stats.players_traded_out));

        List<PieEntry> levelChartValues = new ArrayList<>();
        List<Float> levelChartValuesNumber;
        // The share of the current level already earned, for example 300 of 1000 XP gives 0.3, so
        // the two slices are 0.3 filled and 0.7 left.
        float levelPercentage = MainActivity.top_bar.level.current_level_xp * 1.0f / MainActivity.top_bar.level.next_level_xp;
        levelChartValuesNumber = Arrays.asList(levelPercentage, 1 - levelPercentage);
        for (float value : levelChartValuesNumber) levelChartValues.add(new PieEntry(value));
        PieDataSet levelDataSet = new PieDataSet(levelChartValues, "");
        // Colours apply in entry order: the first, blue, marks the earned share and the second the
        // remainder.
        levelDataSet.setColors(MainActivity.mainActivity.getResources().getColor(R.color.main_menu_progress_blue), MainActivity.mainActivity.getResources().getColor(R.color.my_profile_chart_1));
        levelDataSet.setXValuePosition(PieDataSet.ValuePosition.OUTSIDE_SLICE);
        levelDataSet.setValueLineColor(Color.TRANSPARENT);
        levelDataSet.setDrawValues(false);
        levelDataSet.setSliceSpace(2);

        PieData levelChartData = new PieData(levelDataSet);
        levelChart.setData(levelChartData);
        levelChart.invalidate();
        // setData alone does not redraw, so invalidate is called, and animateY then sweeps the
        // slices in over 1000 ms each time the stats are refreshed.
        levelChart.animateY(1000);

        List<PieEntry> multiplayerChartValues = new ArrayList<>();
        List<Float> multiplayerChartValuesNumber;
        int matchesPlayed = MainActivity.stats.getTotalMatchesPlayed();
        // The pie scales slices by their share of the total, so three equal values give three
        // equal slices however large they are.
        if (matchesPlayed == 0) {
            // no matches yet: show three equal slices
            multiplayerChartValuesNumber = Arrays.asList(0.333f, 0.333f, 0.333f);
        } else {
            // Each result is a fraction of matches played, for example 5 won, 2 drawn and 3 lost
            // out of 10 gives 0.5, 0.2 and 0.3.
            multiplayerChartValuesNumber = Arrays.asList(
                    MainActivity.stats.getTotalMatchesWon() * 1.0f / matchesPlayed,
                    MainActivity.stats.getTotalMatchesDraw() * 1.0f / matchesPlayed,
                    MainActivity.stats.getTotalMatchesLost() * 1.0f / matchesPlayed
            );
        }
        for (float value : multiplayerChartValuesNumber)
            multiplayerChartValues.add(new PieEntry(value));
        PieDataSet multiplayerDataSet = new PieDataSet(multiplayerChartValues, "");
        // Colours follow the entry order above: blue for wins, the second colour for draws and the
        // first chart colour for losses.
        multiplayerDataSet.setColors(
                MainActivity.mainActivity.getResources().getColor(R.color.main_menu_progress_blue),
                MainActivity.mainActivity.getResources().getColor(R.color.my_profile_chart_2),
                MainActivity.mainActivity.getResources().getColor(R.color.my_profile_chart_1)
        );
        multiplayerDataSet.setXValuePosition(PieDataSet.ValuePosition.OUTSIDE_SLICE);
        multiplayerDataSet.setValueLineColor(Color.TRANSPARENT);
        multiplayerDataSet.setDrawValues(false);
        multiplayerDataSet.setSliceSpace(0);

        PieData multiplayerChartData = new PieData(multiplayerDataSet);
        multiplayerChart.setData(multiplayerChartData);
        multiplayerChart.invalidate();
        multiplayerChart.animateY(1000);
    }

    /**
     * Tracks one gesture on the club name: the press dims the label, moving dims it only while the
     * finger stays over it, and lifting inside opens the edit dialog.
     */
    private class NameOnTouchListener implements View.OnTouchListener {
        Rect touchBounds;

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // Bounds are taken in the parent's coordinates at the press; returning true
                    // here is what makes the view receive the later move and up events.
                    touchBounds = new Rect(v.getLeft(), v.getTop(), v.getRight(), v.getBottom());
                    clubNameText.setAlpha(0.5f);
                    return true;
                case MotionEvent.ACTION_CANCEL:
                case MotionEvent.ACTION_UP:
                    clubNameText.setAlpha(1.0f);
                    // event.getX and getY are relative to the view, so adding getLeft and getTop
                    // moves them into the parent coordinates of touchBounds. A cancel only
                    // restores the alpha and never opens the dialog.
                    if (event.getAction() == MotionEvent.ACTION_UP && touchBounds.contains(v.getLeft() + (int) event.getX(), v.getTop() + (int) event.getY())) {
                        // Clears any "Invalid Club Name" title and rules text left from an earlier
                        // failed try, then prefills the input with the current stored name.
                        club_name_dialog.setTitle("Enter Club Name");
                        club_name_dialog.setContent("");
                        club_name_dialog.getInputEditText().setText(Util.decrypt(
                                MainActivity.preferences.getString(Util.encrypt("club_name"), "UGFjeUJpdHMgWEk=")
                        ));
                        club_name_dialog.show();
                        club_name_dialog.setOnShowListener(new DialogInterface.OnShowListener() {
                            @Override
                            public void onShow(DialogInterface dialog) {
                                // Selecting the prefilled name lets the user replace it by simply
                                // typing.
                                club_name_dialog.getInputEditText().selectAll();
                            }
                        });
                    }
                    return true;
                case MotionEvent.ACTION_MOVE:
                    if (touchBounds.contains(v.getLeft() + (int) event.getX(), v.getTop() + (int) event.getY())) {
                        clubNameText.setAlpha(0.5f);
                    } else {
                        clubNameText.setAlpha(1.0f);
                    }
                    return true;
            }
            return false;
        }
    }

    /**
     * Uses the same press, move and release handling as NameOnTouchListener, but a release inside
     * the badge opens the badge chooser instead of a dialog.
     */
    private class BadgeOnTouchListener implements View.OnTouchListener {
        Rect touchBounds;

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    touchBounds = new Rect(v.getLeft(), v.getTop(), v.getRight(), v.getBottom());
                    badgeView.setAlpha(0.5f);
                    return true;
                case MotionEvent.ACTION_CANCEL:
                case MotionEvent.ACTION_UP:
                    badgeView.setAlpha(1.0f);
                    if (event.getAction() == MotionEvent.ACTION_UP && touchBounds.contains(v.getLeft() + (int) event.getX(), v.getTop() + (int) event.getY())) {
                        // The choose-badge state is set to myProfile before the fragment switch,
                        // so it is already in place when the welcome_leagues screen takes over.
                        Global.state_choose_badge = Global.StateChooseBadge.myProfile;
                        MainActivity.mainActivity.replaceFragment("welcome_leagues");
                    }
                    return true;
                case MotionEvent.ACTION_MOVE:
                    if (touchBounds.contains(v.getLeft() + (int) event.getX(), v.getTop() + (int) event.getY())) {
                        badgeView.setAlpha(0.5f);
                    } else {
                        badgeView.setAlpha(1.0f);
                    }
                    return true;
            }
            return false;
        }
    }
}
