/*
 * Runs the whole app inside one activity. It builds every screen, dialog and helper once and keeps
 * them in static fields that other classes read, then swaps screens into a single container by
 * name. onCreate creates the preferences, database listeners and sign-in pieces that lifecycle
 * callbacks touch first, then starts SetupAsyncTask. That task builds the UI on the main thread,
 * constructs the remaining helpers on a worker thread, and finishes wiring back on the main
 * thread. current_fragment records the visible screen; replaceFragment, onBackPressed and the ad
 * listeners all branch on it. The activity also runs banner, interstitial and rewarded ads with
 * timed retries and routes sign-in, multiplayer and permission results to helpers.
 */
package com.synotor.fut18draft;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.multidex.MultiDex;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.afollestad.materialdialogs.GravityEnum;
import com.afollestad.materialdialogs.MaterialDialog;
import com.chartboost.sdk.Chartboost;
import com.crashlytics.android.Crashlytics;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;
import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.games.GamesActivityResultCodes;
import com.google.firebase.database.FirebaseDatabase;
import com.synotor.fut18draft.customViews.CardSmall;
import com.synotor.fut18draft.customViews.CardZoomed;
import com.synotor.fut18draft.customViews.Loading;
import com.synotor.fut18draft.customViews.RatingChemistryBar;
import com.synotor.fut18draft.customViews.ScreenshotBar;
import com.synotor.fut18draft.customViews.TimerBar;
import com.synotor.fut18draft.customViews.TopBar;
import com.synotor.fut18draft.customViews.Waiting;
import com.synotor.fut18draft.customViews.dialogs.DialogBuyPack;
import com.synotor.fut18draft.customViews.dialogs.DialogChooseFormation;
import com.synotor.fut18draft.customViews.dialogs.DialogChoosePlayer;
import com.synotor.fut18draft.customViews.dialogs.DialogCompleteTrade;
import com.synotor.fut18draft.customViews.dialogs.DialogDBCGroupRewards;
import com.synotor.fut18draft.customViews.dialogs.DialogDBCLoading;
import com.synotor.fut18draft.customViews.dialogs.DialogDBCPublicProfileTutorial;
import com.synotor.fut18draft.customViews.dialogs.DialogDBCRewards;
import com.synotor.fut18draft.customViews.dialogs.DialogDBCTutorial;
import com.synotor.fut18draft.customViews.dialogs.DialogDraftRewardsLong;
import com.synotor.fut18draft.customViews.dialogs.DialogDraftRewardsPacks;
import com.synotor.fut18draft.customViews.dialogs.DialogDraftRewardsShort;
import com.synotor.fut18draft.customViews.dialogs.DialogDraftSummary;
import com.synotor.fut18draft.customViews.dialogs.DialogDraftTutorial;
import com.synotor.fut18draft.customViews.dialogs.DialogInstagram;
import com.synotor.fut18draft.customViews.dialogs.DialogLocalVS;
import com.synotor.fut18draft.customViews.dialogs.DialogMatchCoins;
import com.synotor.fut18draft.customViews.dialogs.DialogMultiplayerSummary;
import com.synotor.fut18draft.customViews.dialogs.DialogMultiplayerTutorial;
import com.synotor.fut18draft.customViews.dialogs.DialogOnlineVS;
import com.synotor.fut18draft.customViews.dialogs.DialogQuickSell;
import com.synotor.fut18draft.customViews.dialogs.DialogRateUs;
import com.synotor.fut18draft.customViews.dialogs.DialogRestore;
import com.synotor.fut18draft.customViews.dialogs.DialogRestoreTutorial;
import com.synotor.fut18draft.customViews.dialogs.DialogSBCRewards;
import com.synotor.fut18draft.customViews.dialogs.DialogTokensTutorial;
import com.synotor.fut18draft.customViews.widgets.AutoResizeTextView;
import com.synotor.fut18draft.customViews.widgets.RoundedButton;
import com.synotor.fut18draft.fragments.AboutFragment;
import com.synotor.fut18draft.fragments.DraftFragment;
import com.synotor.fut18draft.fragments.DuplicatesFragment;
import com.synotor.fut18draft.fragments.LatestUpdateFragment;
import com.synotor.fut18draft.fragments.LocalFragment;
import com.synotor.fut18draft.fragments.MyCardsFragment;
import com.synotor.fut18draft.fragments.MyProfileFragment;
import com.synotor.fut18draft.fragments.PackOpenerFragment;
import com.synotor.fut18draft.fragments.RestoreFragment;
import com.synotor.fut18draft.fragments.StoreFragment;
import com.synotor.fut18draft.fragments.TradingFragment;
import com.synotor.fut18draft.fragments.collections.ChooseLeagueFragment;
import com.synotor.fut18draft.fragments.collections.CollectionsCardsFragment;
import com.synotor.fut18draft.fragments.collections.CollectionsCardsPlayersFragment;
import com.synotor.fut18draft.fragments.collections.CollectionsClubsFragment;
import com.synotor.fut18draft.fragments.collections.CollectionsClubsPlayersFragment;
import com.synotor.fut18draft.fragments.collections.CollectionsFragment;
import com.synotor.fut18draft.fragments.dbc.DBCLeaderboardFragment;
import com.synotor.fut18draft.fragments.dbc.DBCRankingFragment;
import com.synotor.fut18draft.fragments.mainMenu.MainMenuCenterFragment;
import com.synotor.fut18draft.fragments.mainMenu.MainMenuLeftFragment;
import com.synotor.fut18draft.fragments.mainMenu.MainMenuRightFragment;
import com.synotor.fut18draft.fragments.mainMenu.MainMenuRootFragment;
import com.synotor.fut18draft.fragments.onlineDraft.OnlineDraftFragment;
import com.synotor.fut18draft.fragments.onlineDraft.OnlineDraftMenuFragment;
import com.synotor.fut18draft.fragments.savedDraftsSquads.SavedDraftFragment;
import com.synotor.fut18draft.fragments.savedDraftsSquads.SavedDraftsFragment;
import com.synotor.fut18draft.fragments.savedDraftsSquads.SavedSquadFragment;
import com.synotor.fut18draft.fragments.savedDraftsSquads.SavedSquadsFragment;
import com.synotor.fut18draft.fragments.sbc.SBCCategoriesFragment;
import com.synotor.fut18draft.fragments.sbc.SBCFragment;
import com.synotor.fut18draft.fragments.sbc.SBCGroupsFragment;
import com.synotor.fut18draft.fragments.sbc.SBCsFragment;
import com.synotor.fut18draft.fragments.sbc.SBCsLiveFragment;
import com.synotor.fut18draft.fragments.sim.SimFragment;
import com.synotor.fut18draft.fragments.sim.SimGameFragment;
import com.synotor.fut18draft.fragments.squadBuilder.SBChooseFormationFragment;
import com.synotor.fut18draft.fragments.squadBuilder.SBClubsFragment;
import com.synotor.fut18draft.fragments.squadBuilder.SBFiltersFragment;
import com.synotor.fut18draft.fragments.squadBuilder.SBFoundPlayersFragment;
import com.synotor.fut18draft.fragments.squadBuilder.SBLeaguesFragment;
import com.synotor.fut18draft.fragments.squadBuilder.SBNationsFragment;
import com.synotor.fut18draft.fragments.squadBuilder.SBPlayerNameFragment;
import com.synotor.fut18draft.fragments.squadBuilder.SBPositionsFragment;
import com.synotor.fut18draft.fragments.squadBuilder.SBRatingsFragment;
import com.synotor.fut18draft.fragments.squadBuilder.SBTypesFragment;
import com.synotor.fut18draft.fragments.squadBuilder.SquadBuilderFragment;
import com.synotor.fut18draft.fragments.welcome.WelcomeClubsFragment;
import com.synotor.fut18draft.fragments.welcome.WelcomeFragment;
import com.synotor.fut18draft.fragments.welcome.WelcomeLeaguesFragment;
import com.synotor.fut18draft.helpers.CardColorHelper;
import com.synotor.fut18draft.helpers.ChemistryHelper;
import com.synotor.fut18draft.helpers.ChooseFormationHelper;
import com.synotor.fut18draft.helpers.ChoosePlayerHelper;
import com.synotor.fut18draft.helpers.CollectionsHelper;
import com.synotor.fut18draft.helpers.DatabaseHelper;
import com.synotor.fut18draft.helpers.DrawLinksHelper;
import com.synotor.fut18draft.helpers.DuplicatesHelper;
import com.synotor.fut18draft.helpers.FilterPlayersHelper;
import com.synotor.fut18draft.helpers.GamesHelper;
import com.synotor.fut18draft.helpers.MyCardsHelper;
import com.synotor.fut18draft.helpers.PlayerLogicHelper;
import com.synotor.fut18draft.helpers.PositionsHelper;
import com.synotor.fut18draft.helpers.RestartHelper;
import com.synotor.fut18draft.helpers.RestoreHelper;
import com.synotor.fut18draft.helpers.RewardsHelper;
import com.synotor.fut18draft.helpers.SaveHelper;
import com.synotor.fut18draft.helpers.ShareHelper;
import com.synotor.fut18draft.helpers.Stats;
import com.synotor.fut18draft.helpers.SwitchCardsHelper;
import com.synotor.fut18draft.helpers.TeamRatingHelper;
import com.synotor.fut18draft.helpers.UpdatesHelper;
import com.synotor.fut18draft.helpers.UrlHelper;
import com.synotor.fut18draft.helpers.dbc.DBCHelper;
import com.synotor.fut18draft.helpers.packs.PacksHelper;
import com.synotor.fut18draft.helpers.sbc.SBCHelper;
import com.synotor.fut18draft.helpers.sim.SimHelper;
import com.synotor.fut18draft.utility.Util;

import io.fabric.sdk.android.Fabric;

/**
 * Most fields are static so fragments, dialogs and helpers can reach them through the class
 * without holding an activity reference. They are reassigned during each onCreate and setup run,
 * so after a recreation they point at the newest objects.
 */
public class MainActivity extends AppCompatActivity {
    /**
     * Log tag shared by every Log call in this class.
     */
    public static final String TAG = "blah";
    /**
     * One editor shared app-wide. Every write in this class is a put followed by apply(), which
     * stores the change in memory at once and writes it to disk asynchronously.
     */
    public static SharedPreferences.Editor editor;
    /**
     * Rewarded video instance created in setupAds. It is reloaded after each close and after each
     * failed load, so a video is normally pending for the store screen.
     */
    public static RewardedVideoAd rewarded;
    /**
     * Loaded from assets in onCreate, alongside typeface, before any dialog or view is built.
     */
    public static Typeface wc_typeface;
    public static DrawLinksHelper draw_links_helper;
    public static UrlHelper url_helper;
    public static UpdatesHelper updates_helper;
    public static Waiting waiting;
    public static OnlineDraftFragment online_draft_fragment;
    public static ChooseFormationHelper choose_formation_helper;
    public static PositionsHelper positions_helper;
    public static CardSmall clicked_card;
    public static SimHelper sim_helper;
    public static TimerBar timer_bar;
    public static TopBar top_bar;
    public static DialogDraftSummary dialog_draft_summary;
    public static DialogLocalVS dialog_local_vs;
    public static RestartHelper restart_helper;

    // DIALOGS
    public static DialogChooseFormation dialog_choose_formation;
    public static DialogChoosePlayer dialog_choose_player;

    public static DialogQuickSell dialog_quicksell;
    public static DialogSBCRewards dialog_sbc_rewards;
    public static DialogDraftTutorial dialog_draft_tutorial;
    public static DialogMultiplayerTutorial dialog_multiplayer_tutorial;
    public static DialogMultiplayerSummary dialog_multiplayer_summary;
    public static DialogOnlineVS dialog_online_vs;

    public static DialogDraftRewardsLong dialog_draft_rewards_long;
    public static DialogDraftRewardsShort dialog_draft_rewards_short;

    public static Loading loading;
    public static DialogCompleteTrade dialog_complete_trade;
    public static CardZoomed card_zoomed;
    public static ScreenshotBar screenshot_bar;
    public static DialogMatchCoins dialog_match_coins;
    public static DialogDraftRewardsPacks dialog_draft_rewards_packs;
    public static DialogInstagram dialog_instagram;
    public static DialogBuyPack dialog_buy_pack;
    public static PlayerLogicHelper player_logic_helper;
    public static ChoosePlayerHelper choose_player_helper;
    public static Stats stats;
    public static DialogRestoreTutorial dialog_restore_tutorial;
    public static DialogRestore dialog_restore;
    public static RestoreHelper restore_helper;
    public static DialogDBCLoading dialog_dbc_loading;
    public static DialogTokensTutorial dialog_tokens_tutorial;
    public static TradingFragment trading_fragment;
    /**
     * Looked up in setupToolbar. It is hidden as soon as a rewarded video pays out.
     */
    public static RoundedButton free_tokens_button;
    public static PacksHelper packs_helper;
    /**
     * Static handle to the live activity. It is refreshed in onCreate, onStart and onResume.
     * showToast and the progress dialog builder use it as their context.
     */
    public static MainActivity mainActivity;
    public static RatingChemistryBar rating_chemistry_bar;
    public static AutoResizeTextView title;
    public static ViewPager rating_chemistry_bar_view_pager;
    public static Typeface typeface;
    public static ChemistryHelper chemistry_helper;
    public static FrameLayout background;
    public static DuplicatesHelper duplicates_helper;
    public static SBCHelper sbc_helper;
    public static SwitchCardsHelper switch_cards_helper;
    public static SaveHelper save_helper;
    public static CardColorHelper card_color_helper;
    public static CollectionsHelper collections_helper;
    public static DatabaseHelper database_helper;
    public static FilterPlayersHelper filter_players_helper;
    /**
     * Name of the screen last passed to replaceFragment, and only assigned there. onBackPressed,
     * showAd and the interstitial and rewarded listeners compare it against the same string names
     * used in replaceFragment's switch.
     */
    public static String current_fragment;
    public static MyCardsHelper my_cards_helper;
    public static TeamRatingHelper team_rating_helper;
    public static ShareHelper share_helper;
    /**
     * Default shared preferences. Every key read or written in this class is first passed through
     * Util.encrypt, so reads and writes of one setting must use the same call.
     */
    public static SharedPreferences preferences;
    public static GamesHelper games_helper;
    public static DialogRateUs dialog_rate_us;
    public static RewardsHelper rewards_helper;
    public static DialogDBCRewards dialog_dbc_rewards;
    public static DialogDBCTutorial dialog_dbc_tutorial;
    public static DialogDBCPublicProfileTutorial dialog_dbc_public_profile_tutorial;
    /**
     * showAd and hideAd toggle this view together with banner_placeholder.
     */
    public static AdView banner_ad;
    public static AdView banner_placeholder;
    public static InterstitialAd interstitial;
    public MainMenuCenterFragment main_menu_center_fragment;
    public MainMenuLeftFragment main_menu_left_fragment;
    public MainMenuRightFragment main_menu_right_fragment;
    public MainMenuRootFragment main_menu_root_fragment;
    public static DraftFragment draft_fragment;
    StoreFragment store_fragment;
    PackOpenerFragment pack_opener_fragment;
    public static SquadBuilderFragment squad_builder_fragment;
    public static SavedDraftFragment saved_draft_fragment;
    public static SavedSquadFragment saved_squad_fragment;
    /**
     * Shared handler for the delayed reset of back_pressed_once and for the delayed first banner
     * reveal.
     */
    public static Handler handler = new Handler();
    public static LocalFragment local_fragment;
    public static DialogDBCGroupRewards dialog_dbc_group_rewards;
    SBTypesFragment sb_types_fragment;
    SBRatingsFragment sb_ratings_fragment;
    MyCardsFragment my_cards_fragment;
    SBCCategoriesFragment sbc_categories_fragment;
    SBCGroupsFragment sbc_groups_fragment;
    SBCsFragment sbcs_fragment;
    LatestUpdateFragment latest_update_fragment;
    CollectionsFragment collections_fragment;
    CollectionsClubsFragment collections_clubs_fragment;
    CollectionsClubsPlayersFragment collections_clubs_players_fragment;
    CollectionsCardsFragment collections_cards_fragment;
    CollectionsCardsPlayersFragment collections_cards_players_fragment;
    ChooseLeagueFragment choose_league_fragment;
    SavedDraftsFragment saved_drafts_fragment;
    SavedSquadsFragment saved_squads_fragment;
    SBCsLiveFragment sbcs_live_fragment;
    public static SBCFragment sbc_fragment;
    SimFragment sim_fragment;
    SimGameFragment sim_game_fragment;
    OnlineDraftMenuFragment online_draft_menu_fragment;
    WelcomeFragment welcome_fragment;
    WelcomeLeaguesFragment welcome_leagues_fragment;
    WelcomeClubsFragment welcome_clubs_fragment;
    MyProfileFragment my_profile_fragment;
    AboutFragment about_fragment;
    /**
     * Becomes true on the first showAd call. After that, the banner is shown without the 800 ms
     * delay.
     */
    boolean banner_shown = false;
    /**
     * Double-press guard shared by onBackPressed and DialogOnKeyListener. A BACK press sets it,
     * and a runnable clears it 2000 ms later, so a second press inside that window takes the
     * stronger action.
     */
    boolean back_pressed_once = false;
    /**
     * Set in onDestroy and read by finishSetup. It keeps the setup task from dismissing the
     * progress dialog after the activity is gone.
     */
    boolean activity_destroyed = false;
    RestoreFragment restore_fragment;
    /**
     * True between onResume and onPause.
     */
    public boolean isActivityVisible = false;
    public static DBCHelper dbc_helper;
    public DBCRankingFragment dbc_ranking_fragment;
    DBCLeaderboardFragment dbc_leaderboard_fragment;
    public DuplicatesFragment duplicates_fragment;
    /**
     * Blocking loading dialog shown in onPreExecute and dismissed in finishSetup.
     */
    public MaterialDialog progress_dialog;
    SBChooseFormationFragment sb_choose_formation_fragment;
    SBLeaguesFragment sb_leagues_fragment;
    SBClubsFragment sb_clubs_fragment;
    SBNationsFragment sb_nations_fragment;
    SBFiltersFragment sb_filters_fragment;
    SBPositionsFragment sb_positions_fragment;
    SBFoundPlayersFragment sb_found_players_fragment;
    SBPlayerNameFragment sb_player_name_fragment;
    public Toolbar toolbar;
    /**
     * Kept so the banner retry can reuse the same request after a failed load.
     */
    AdRequest ad_request;

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(newBase);
        // Installed right after the base context is attached, so classes in secondary dex files
        // are loadable before onCreate runs.
        MultiDex.install(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Crash reporting is started first, so failures in the rest of setup are reported.
        Fabric.with(this, new Crashlytics());
        mainActivity = MainActivity.this;
        // Typefaces are loaded before setContentView and before the dialogs that pass typeface to
        // their builders.
        typeface = Typeface.createFromAsset(getAssets(), "fonts/dinprocond.otf");
        wc_typeface = Typeface.createFromAsset(getAssets(),"fonts/dusha.ttf");
        // The theme is set before setContentView so that activity_main is inflated with AppTheme.
        setTheme(R.style.AppTheme);
        setContentView(R.layout.activity_main);
        // The root database reference must be assigned before syncListener attaches its listener
        // through it.
        DatabaseHelper.database_ref = FirebaseDatabase.getInstance().getReference();
        DatabaseHelper.syncListener();
        UpdatesHelper.latestTotwNumberListener();
        // Preferences and the shared editor are created before the setup task starts. onPreExecute
        // reads the launch counter and welcome flag from them, and onStart reads them right after
        // onCreate returns.
        preferences = PreferenceManager.getDefaultSharedPreferences(MainActivity.this);
        editor = preferences.edit();

        // These four helpers are built synchronously here rather than in initializeHelpers.
        // onStart uses games_helper and onDestroy checks it, and both can run before the worker
        // thread finishes.
        games_helper = new GamesHelper();
        rewards_helper = new RewardsHelper();
        dbc_helper = new DBCHelper();
        restore_helper = new RestoreHelper();
        // execute() runs onPreExecute immediately on this thread, so dialogs, fragments and the
        // first screen exist before onCreate returns. Only initializeHelpers runs in the
        // background, and finishSetup follows later on the main thread.
        new SetupAsyncTask().execute();

    }

    /**
     * Swaps the fragment for a screen name into fragment_container and tags it with that name.
     * Each name maps to one instance created in initializeFragments, so revisiting a screen reuses
     * the same object. Example: replaceFragment("sbcs") sets current_fragment to "sbcs" before
     * committing. A BACK press right afterwards is therefore routed as the new screen, even though
     * the commit itself is applied asynchronously.
     */
    public void replaceFragment(String fragment) {
        // Assigned before the switch. A name that matches no case still becomes current_fragment,
        // and the transaction then carries no replace.
        current_fragment = fragment;
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        switch (fragment) {
            case "main_menu": {
                fragmentTransaction.replace(R.id.fragment_container, main_menu_root_fragment, fragment);
                break;
            }
            case "draft": {
                fragmentTransaction.replace(R.id.fragment_container, draft_fragment, fragment);
                break;
            }
            case "store": {
                fragmentTransaction.replace(R.id.fragment_container, store_fragment, fragment);
                break;
            }
            case "pack_opener": {
                fragmentTransaction.replace(R.id.fragment_container, pack_opener_fragment, fragment);
                break;
            }
            case "squad_builder": {
                fragmentTransaction.replace(R.id.fragment_container, squad_builder_fragment, fragment);
                break;
            }
            case "sb_choose_formation": {
                fragmentTransaction.replace(R.id.fragment_container, sb_choose_formation_fragment, fragment);
                break;
            }
            case "sb_filters": {
                fragmentTransaction.replace(R.id.fragment_container, sb_filters_fragment, fragment);
                break;
            }
            case "sb_player_name": {
                fragmentTransaction.replace(R.id.fragment_container, sb_player_name_fragment, fragment);
                break;
            }
            case "sb_found_players": {
                fragmentTransaction.replace(R.id.fragment_container, sb_found_players_fragment, fragment);
                break;
            }
            case "sb_positions": {
                fragmentTransaction.replace(R.id.fragment_container, sb_positions_fragment, fragment);
                break;
            }
            case "sb_nations": {
                fragmentTransaction.replace(R.id.fragment_container, sb_nations_fragment, fragment);
                break;
            }
            case "sb_leagues": {
                fragmentTransaction.replace(R.id.fragment_container, sb_leagues_fragment, fragment);
                break;
            }
            case "sb_clubs": {
                fragmentTransaction.replace(R.id.fragment_container, sb_clubs_fragment, fragment);
                break;
            }
            case "sb_types": {
                fragmentTransaction.replace(R.id.fragment_container, sb_types_fragment, fragment);
                break;
            }
            case "sb_ratings": {
                fragmentTransaction.replace(R.id.fragment_container, sb_ratings_fragment, fragment);
                break;
            }
            case "my_cards": {
                fragmentTransaction.replace(R.id.fragment_container, my_cards_fragment, fragment);
                break;
            }
            case "duplicates": {
                fragmentTransaction.replace(R.id.fragment_container, duplicates_fragment, fragment);
                break;
            }
            case "sbc_categories": {
                fragmentTransaction.replace(R.id.fragment_container, sbc_categories_fragment, fragment);
                break;
            }
            case "sbc_groups": {
                fragmentTransaction.replace(R.id.fragment_container, sbc_groups_fragment, fragment);
                break;
            }
            case "sbcs": {
                fragmentTransaction.replace(R.id.fragment_container, sbcs_fragment, fragment);
                break;
            }
            case "sbc": {
                fragmentTransaction.replace(R.id.fragment_container, sbc_fragment, fragment);
                break;
            }
            case "latest_update": {
                fragmentTransaction.replace(R.id.fragment_container, latest_update_fragment, fragment);
                break;
            }
            case "collections": {
                fragmentTransaction.replace(R.id.fragment_container, collections_fragment, fragment);
                break;
            }
            case "collections_clubs": {
                fragmentTransaction.replace(R.id.fragment_container, collections_clubs_fragment, fragment);
                break;
            }
            case "collections_clubs_players": {
                fragmentTransaction.replace(R.id.fragment_container, collections_clubs_players_fragment, fragment);
                break;
            }
            case "collections_cards": {
                fragmentTransaction.replace(R.id.fragment_container, collections_cards_fragment, fragment);
                break;
            }
            case "collections_cards_players": {
                fragmentTransaction.replace(R.id.fragment_container, collections_cards_players_fragment, fragment);
                break;
            }
            case "choose_league": {
                fragmentTransaction.replace(R.id.fragment_container, choose_league_fragment, fragment);
                break;
            }
            case "saved_drafts": {
                fragmentTransaction.replace(R.id.fragment_container, saved_drafts_fragment, fragment);
                break;
            }
            case "saved_draft": {
                fragmentTransaction.replace(R.id.fragment_container, saved_draft_fragment, fragment);
                break;
            }
            case "saved_squads": {
                fragmentTransaction.replace(R.id.fragment_container, saved_squads_fragment, fragment);
                break;
            }
            case "saved_squad": {
                fragmentTransaction.replace(R.id.fragment_container, saved_squad_fragment, fragment);
                break;
            }
            case "local": {
                fragmentTransaction.replace(R.id.fragment_container, local_fragment, fragment);
                break;
            }
            case "sbcs_live": {
                fragmentTransaction.replace(R.id.fragment_container, sbcs_live_fragment, fragment);
                break;
            }
            case "sim": {
                fragmentTransaction.replace(R.id.fragment_container, sim_fragment, fragment);
                break;
            }
            case "sim_game": {
                fragmentTransaction.replace(R.id.fragment_container, sim_game_fragment, fragment);
                break;
            }
            case "online_draft_menu": {
                fragmentTransaction.replace(R.id.fragment_container, online_draft_menu_fragment, fragment);
                break;
            }
            case "online_draft": {
                fragmentTransaction.replace(R.id.fragment_container, online_draft_fragment, fragment);
                break;
            }
            case "trading": {
                fragmentTransaction.replace(R.id.fragment_container, trading_fragment, fragment);
                break;
            }
            case "welcome": {
                fragmentTransaction.replace(R.id.fragment_container, welcome_fragment, fragment);
                break;
            }
            case "welcome_leagues": {
                fragmentTransaction.replace(R.id.fragment_container, welcome_leagues_fragment, fragment);
                break;
            }
            case "welcome_clubs": {
                fragmentTransaction.replace(R.id.fragment_container, welcome_clubs_fragment, fragment);
                break;
            }
            case "my_profile": {
                fragmentTransaction.replace(R.id.fragment_container, my_profile_fragment, fragment);
                break;
            }
            case "about": {
                fragmentTransaction.replace(R.id.fragment_container, about_fragment, fragment);
                break;
            }
            case "restore": {
                fragmentTransaction.replace(R.id.fragment_container, restore_fragment, fragment);
                break;
            }
            case "dbc_ranking": {
                fragmentTransaction.replace(R.id.fragment_container, dbc_ranking_fragment, fragment);
                break;
            }
            case "dbc_leaderboard": {
                fragmentTransaction.replace(R.id.fragment_container, dbc_leaderboard_fragment, fragment);
                break;
            }
        }
        // Every call pushes a back-stack entry. onBackPressed pops one only in its final else
        // branch; most screens go back by calling replaceFragment again, which pushes another
        // entry.
        fragmentTransaction.addToBackStack(null);
        // commitAllowingStateLoss lets the swap go through even after the activity state has been
        // saved, for example from an ad callback while paused. The cost is that such a change may
        // not be restored if the activity is recreated.
        fragmentTransaction.commitAllowingStateLoss();
    }

    /**
     * Configures banner, interstitial and rewarded ads. Every failed load of any type is retried
     * after 5000 ms. The interstitial and rewarded ads also start a fresh load when closed, so one
     * is ready for the next show.
     */
    public void setupAds() {
        // Initialises the mobile ads SDK with the app id from resources before any ad is
        // requested.
        MobileAds.initialize(this, getResources().getString(R.string.admob_app_id));
        // screenshot_bar is looked up here rather than in setupToolbar, so it exists only after
        // setupAds has run.
        screenshot_bar = (ScreenshotBar) findViewById(R.id.screenshot_bar);
        banner_placeholder = (AdView) findViewById(R.id.banner_placeholder);
        banner_ad = (AdView) findViewById(R.id.banner_ad_view);
        ad_request = new AdRequest.Builder().build();
        banner_ad.loadAd(ad_request);
        banner_ad.setAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(int errorCode) {
                // A plain new Handler here binds to the main thread, because listener callbacks
                // arrive there. The retry repeats indefinitely, 5000 ms after each failure.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        banner_ad.loadAd(ad_request);
                    }
                }, 5000);
            }
        });
        // The interstitial is loaded here but shown elsewhere. Its listener keeps one loaded ad
        // queued.
        interstitial = new InterstitialAd(this);
        interstitial.setAdUnitId(getResources().getString(R.string.interstitial_ad_unit_id));
        interstitial.loadAd(new AdRequest.Builder().build());
        interstitial.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                super.onAdClosed();
                // Closing an interstitial while on the local screen starts that screen's next
                // draft, so the ad sits between drafts there. On any other screen, closing only
                // triggers the reload below.
                if (current_fragment.equals("local")) {
                    local_fragment.startNewDraft();
                }
                interstitial.loadAd(new AdRequest.Builder().build());
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                super.onAdFailedToLoad(errorCode);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        interstitial.loadAd(new AdRequest.Builder().build());
                    }
                }, 5000);
            }
        });

        rewarded = MobileAds.getRewardedVideoAdInstance(this);
        rewarded.loadAd(getString(R.string.rewarded_ad_unit_id), new AdRequest.Builder().build());
        rewarded.setRewardedVideoAdListener(new RewardedVideoAdListener() {
            @Override
            public void onRewardedVideoAdLoaded() {
                Log.i(TAG, "onRewardedVideoAdLoaded: ");
                // If a video finishes loading while the store is visible, the free-tokens offer
                // appears at once. On other screens the loaded video simply waits.
                if (current_fragment.equals("store") && store_fragment != null)
                    store_fragment.showFreeTokens();
            }

            @Override
            public void onRewardedVideoAdOpened() {
                Log.i(TAG, "onRewardedVideoAdOpened: ");
            }

            @Override
            public void onRewardedVideoStarted() {
                Log.i(TAG, "onRewardedVideoStarted: ");
            }

            @Override
            public void onRewardedVideoCompleted() {
                Log.i(TAG, "onRewardedVideoCompleted: ");
            }

            @Override
            public void onRewardedVideoAdClosed() {
                Log.i(TAG, "onRewardedVideoAdClosed: ");
                // A watched video cannot be shown again, so a new one is requested as soon as the
                // player closes.
                rewarded.loadAd(getString(R.string.rewarded_ad_unit_id), new AdRequest.Builder().build());
            }

            @Override
            public void onRewarded(RewardItem rewardItem) {
                Log.d(TAG, "onRewarded() called with: rewardItem = [" + rewardItem.getAmount() + " " + rewardItem.getType() + "]");
                // Credits two tokens and hides the offer button. It then saves Global.time_now
                // under the encrypted rewarded timestamp key, recording when the reward was
                // earned.
                top_bar.updateTokens(2);
                free_tokens_button.setVisibility(View.GONE);
                editor.putInt(Util.encrypt("rewarded_time_stamp"), Global.time_now);
                editor.apply();
            }

            @Override
            public void onRewardedVideoAdLeftApplication() {
                Log.i(TAG, "onRewardedVideoAdLeftApplication: ");
            }

            @Override
            public void onRewardedVideoAdFailedToLoad(int errorCode) {
                Log.i(TAG, "onRewardedVideoAdFailedToLoad: ");
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        rewarded.loadAd(getString(R.string.rewarded_ad_unit_id), new AdRequest.Builder().build());
                    }
                }, 5000);
            }
        });
    }

    /**
     * Hides both the placeholder and the banner, so the space reserved for the ad collapses with
     * it.
     */
    public void hideAd() {
        banner_placeholder.setVisibility(View.GONE);
        banner_ad.setVisibility(View.GONE);
    }

    public void showAd() {
        // The placeholder appears immediately and keeps the layout stable while the banner is
        // pending.
        banner_placeholder.setVisibility(View.VISIBLE);

        // On the first call the banner appears 800 ms later, and only if the user is no longer on
        // main_menu by then. Example: a call made on the draft screen followed by a return to
        // main_menu within 800 ms leaves the banner hidden. banner_shown is still set, so the next
        // call shows the banner immediately.
        if (banner_shown)
            banner_ad.setVisibility(View.VISIBLE);
        else
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (!current_fragment.equals("main_menu"))
                        banner_ad.setVisibility(View.VISIBLE);
                }
            }, 800);
        banner_shown = true;
    }

    public void setupToolbar() {
        // Must run after setContentView, because every view here is looked up in activity_main.
        toolbar = findViewById(R.id.my_toolbar);
        setSupportActionBar(toolbar);
        this.getSupportActionBar().setDisplayShowTitleEnabled(false);
        // The toolbar becomes the support action bar, but it starts hidden and without a title.
        // Screens that need it turn it on themselves.
        this.getSupportActionBar().hide();
        Drawable upArrow = getResources().getDrawable(R.drawable.ic_arrow_back_white_24dp);
        // Tints the back arrow white with SRC_ATOP, so only its opaque pixels take the colour.
        upArrow.setColorFilter(getResources().getColor(R.color.white), PorterDuff.Mode.SRC_ATOP);
        getSupportActionBar().setHomeAsUpIndicator(upArrow);
        // Caches shared views in static fields so fragments can reach the rating bar, title and
        // background without looking them up.
        rating_chemistry_bar = (RatingChemistryBar)findViewById(R.id.rating_chemistry_bar);
        rating_chemistry_bar_view_pager = (ViewPager)findViewById(R.id.rating_chemistry_bar_view_pager);
        title = findViewById(R.id.title);
        background = findViewById(R.id.background);
        free_tokens_button = findViewById(R.id.free_tokens_button);
    }

    public void setupProgressDialog() {
        // Both branches build the same non-cancelable dialog, which cannot be closed by BACK or by
        // touching outside it. On Lollipop and above, progress(true, 0) adds an indeterminate
        // spinner. Older versions get a centred title and content with no spinner.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            progress_dialog = new MaterialDialog.Builder(mainActivity)
                    .title("Loading")
                    .content("Please wait...")
                    .progress(true, 0)
                    .canceledOnTouchOutside(false)
                    .cancelable(false)
                    .typeface(typeface, typeface)
                    .build();
            // The background drawable is applied after build() and before show(), while the window
            // exists but has not been displayed.
            progress_dialog.getWindow().setBackgroundDrawableResource(R.drawable.dialog_background);
            progress_dialog.show();
        }
        else {
            progress_dialog = new MaterialDialog.Builder(mainActivity)
                    .title("Loading")
                    .content("Please wait...")
                    .titleGravity(GravityEnum.CENTER)
                    .contentGravity(GravityEnum.CENTER)
                    .canceledOnTouchOutside(false)
                    .cancelable(false)
                    .typeface(typeface, typeface)
                    .build();
            progress_dialog.getWindow().setBackgroundDrawableResource(R.drawable.dialog_background);
            progress_dialog.show();
        }
    }

    /**
     * Builds every dialog and bar once, with the activity as context and no attribute set, and
     * stores each in a static field. This runs in onPreExecute on the main thread. It comes before
     * finishSetup calls top_bar.set(), and before onStart and onBackPressed read
     * dialog_choose_player, dialog_dbc_rewards and dialog_local_vs.
     */
    public void initializeDialogs() {
        dialog_choose_formation = new DialogChooseFormation(this, null);
        dialog_choose_player = new DialogChoosePlayer(this, null);
        top_bar = new TopBar(this, null);
        dialog_quicksell = new DialogQuickSell(this, null);
        dialog_sbc_rewards = new DialogSBCRewards(this, null);
        timer_bar = new TimerBar(this, null);
        dialog_multiplayer_summary = new DialogMultiplayerSummary(this, null);
        dialog_local_vs = new DialogLocalVS(this, null);
        dialog_online_vs = new DialogOnlineVS(this, null);
        dialog_draft_rewards_long = new DialogDraftRewardsLong(this, null);
        dialog_draft_rewards_short = new DialogDraftRewardsShort(this, null);
        waiting = new Waiting(this, null);
        dialog_complete_trade = new DialogCompleteTrade(this, null);
        card_zoomed = new CardZoomed(this, null);
        dialog_match_coins = new DialogMatchCoins(this, null);
        dialog_draft_rewards_packs = new DialogDraftRewardsPacks(this, null);
        dialog_draft_summary = new DialogDraftSummary(this, null);
        dialog_draft_tutorial = new DialogDraftTutorial(this, null);
        dialog_multiplayer_tutorial = new DialogMultiplayerTutorial(this, null);
        dialog_instagram = new DialogInstagram(this, null);
        dialog_buy_pack = new DialogBuyPack(this, null);
        dialog_tokens_tutorial = new DialogTokensTutorial(this, null);
        dialog_restore_tutorial = new DialogRestoreTutorial(this, null);
        dialog_restore = new DialogRestore(this, null);
        dialog_rate_us = new DialogRateUs(this, null);
        dialog_dbc_rewards = new DialogDBCRewards(this, null);
        dialog_dbc_group_rewards = new DialogDBCGroupRewards(this, null);
        dialog_dbc_loading = new DialogDBCLoading(this, null);
        dialog_dbc_tutorial = new DialogDBCTutorial(this, null);
        dialog_dbc_public_profile_tutorial = new DialogDBCPublicProfileTutorial(this, null);
    }

    /**
     * Called from doInBackground, so these constructors run on a worker thread. Code that runs
     * before onPostExecute must not rely on these fields; save_helper, for instance, is first used
     * in finishSetup.
     */
    public void initializeHelpers() {
        card_color_helper = new CardColorHelper();
        database_helper = new DatabaseHelper();
        choose_formation_helper = new ChooseFormationHelper();
        draw_links_helper = new DrawLinksHelper();
        positions_helper = new PositionsHelper();
        player_logic_helper = new PlayerLogicHelper();
        choose_player_helper = new ChoosePlayerHelper();
        chemistry_helper = new ChemistryHelper();
        team_rating_helper = new TeamRatingHelper();
        switch_cards_helper = new SwitchCardsHelper();
        my_cards_helper = new MyCardsHelper();
        filter_players_helper = new FilterPlayersHelper();
        collections_helper = new CollectionsHelper();
        duplicates_helper = new DuplicatesHelper();
        sbc_helper = new SBCHelper();
        save_helper = new SaveHelper();
        sim_helper = new SimHelper();
        stats = new Stats(true);
        packs_helper = new PacksHelper();
        share_helper = new ShareHelper();
        url_helper = new UrlHelper();
        updates_helper = new UpdatesHelper();
    }

    /**
     * Creates one instance per screen name used by replaceFragment. It must finish before the
     * first replaceFragment call at the end of onPreExecute. Because the fields are reassigned on
     * each setup, a recreated activity gets fresh fragment objects.
     */
    public void initializeFragments() {
        main_menu_root_fragment = new MainMenuRootFragment();
        draft_fragment = new DraftFragment();
        store_fragment = new StoreFragment();
        pack_opener_fragment = new PackOpenerFragment();
        squad_builder_fragment = new SquadBuilderFragment();
        sb_choose_formation_fragment = new SBChooseFormationFragment();
        sb_filters_fragment = new SBFiltersFragment();
        sb_player_name_fragment = new SBPlayerNameFragment();
        sb_found_players_fragment = new SBFoundPlayersFragment();
        sb_positions_fragment = new SBPositionsFragment();
        sb_nations_fragment = new SBNationsFragment();
        sb_leagues_fragment = new SBLeaguesFragment();
        sb_clubs_fragment = new SBClubsFragment();
        sb_types_fragment = new SBTypesFragment();
        sb_ratings_fragment = new SBRatingsFragment();
        my_cards_fragment = new MyCardsFragment();
        duplicates_fragment = new DuplicatesFragment();
        sbc_categories_fragment = new SBCCategoriesFragment();
        sbc_groups_fragment = new SBCGroupsFragment();
        sbcs_fragment = new SBCsFragment();
        sbc_fragment = new SBCFragment();
        latest_update_fragment = new LatestUpdateFragment();
        collections_fragment = new CollectionsFragment();
        collections_clubs_fragment = new CollectionsClubsFragment();
        collections_clubs_players_fragment = new CollectionsClubsPlayersFragment();
        collections_cards_fragment = new CollectionsCardsFragment();
        collections_cards_players_fragment = new CollectionsCardsPlayersFragment();
        choose_league_fragment = new ChooseLeagueFragment();
        saved_drafts_fragment = new SavedDraftsFragment();
        saved_draft_fragment = new SavedDraftFragment();
        saved_squads_fragment = new SavedSquadsFragment();
        saved_squad_fragment = new SavedSquadFragment();
        local_fragment = new LocalFragment();
        sbcs_live_fragment = new SBCsLiveFragment();
        sim_fragment = new SimFragment();
        sim_game_fragment = new SimGameFragment();
        online_draft_menu_fragment = new OnlineDraftMenuFragment();
        online_draft_fragment = new OnlineDraftFragment();
        trading_fragment = new TradingFragment();
        welcome_fragment = new WelcomeFragment();
        welcome_leagues_fragment = new WelcomeLeaguesFragment();
        welcome_clubs_fragment = new WelcomeClubsFragment();
        my_profile_fragment = new MyProfileFragment();
        about_fragment = new AboutFragment();
        restore_fragment = new RestoreFragment();
        dbc_ranking_fragment = new DBCRankingFragment();
        dbc_leaderboard_fragment = new DBCLeaderboardFragment();
    }

    private void setScreenSize() {
        // Reads the pixel width and height of the default display into Global, so other classes
        // can size views without needing a window.
        DisplayMetrics displaymetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        Global.SCREEN_WIDTH = displaymetrics.widthPixels;
        Global.SCREEN_HEIGHT = displaymetrics.heightPixels;
    }

    /**
     * Static so any class can post a toast, using mainActivity as the context. Three spaces pad
     * each side of the message. The message TextView is centred when it is found in the toast's
     * view, which keeps wrapped lines aligned.
     */
    public static void showToast(String message, int duration) {
        Toast toast = Toast.makeText(mainActivity, "   " + message + "   ", duration);
        TextView textView = (TextView)toast.getView().findViewById(android.R.id.message);
        if( textView != null) textView.setGravity(Gravity.CENTER);
        toast.show();
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow is routed through onBackPressed, so it follows the same
        // per-screen rules as the BACK key.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // The interstitial ad SDK gets the first chance at BACK; when it reports that it handled
        // the press, nothing else runs.
        if (Chartboost.onBackPressed())
            return;
        else if (Global.state_choosing_formation || dialog_dbc_rewards.is_visible ||
                dialog_dbc_group_rewards.is_visible) {
            return;
        } else if (Global.state_choosing_player) {
            // While a player is being chosen, BACK is swallowed on every screen, and only
            // online_draft counts presses. On the first press the flag is false, so no dialog
            // appears; the flag is set and a toast is shown. A second press within 2000 ms finds
            // the flag true and shows the leave dialog.
            if (current_fragment.equals("online_draft")) {
                if (back_pressed_once)
                    online_draft_fragment.leave_dialog.show();
                back_pressed_once = true;
                showToast("Click BACK again to leave match", Toast.LENGTH_SHORT);
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        back_pressed_once = false;
                    }
                }, 2000);
            }
            return;
        } else if (current_fragment.equals("squad_builder") || current_fragment.equals("my_cards") ||
                current_fragment.equals("store") || current_fragment.equals("sbc_categories") ||
                current_fragment.equals("collections") || current_fragment.equals("saved_drafts") ||
                current_fragment.equals("saved_squads") || current_fragment.equals("online_draft_menu") ||
                current_fragment.equals("my_profile") || current_fragment.equals("about") ||
                current_fragment.equals("dbc_ranking") || current_fragment.equals("dbc_leaderboard")) {
            // These top-level screens all return straight to the main menu.
            replaceFragment("main_menu");
        } else if (current_fragment.equals("draft")) {
            // Leaving the draft screen, or the local screen below, is blocked while its summary or
            // versus view is attached to a parent, meaning it is on screen.
            if (dialog_draft_summary.getParent() == null) {
                replaceFragment("main_menu");
            }
        } else if (current_fragment.equals("local")) {
            if (dialog_local_vs.getParent() == null) {
                replaceFragment("main_menu");
            }
        } else if (current_fragment.equals("sb_filters")) {
            // The filter screen returns to whichever builder opened it, chosen by
            // Global.state_filtering. Any other state makes BACK do nothing here.
            if (Global.state_filtering == Global.StateFiltering.squadBuilder) {
                replaceFragment("squad_builder");
            } else if (Global.state_filtering == Global.StateFiltering.sbc) {
                replaceFragment("sbc");
            }
        } else if (current_fragment.equals("sb_player_name")) {
            // The name search goes back to my_cards or duplicates, or to sb_filters when it was
            // opened from the squad builder or SBC flow. Any other state ignores BACK.
            if (Global.state_filtering == Global.StateFiltering.myCards) {
                replaceFragment("my_cards");
            } else if (Global.state_filtering == Global.StateFiltering.duplicates) {
                replaceFragment("duplicates");
            }  else if (Global.state_filtering == Global.StateFiltering.squadBuilder || Global.state_filtering == Global.StateFiltering.sbc) {
                replaceFragment("sb_filters");
            }
        } else if (current_fragment.equals("sbc")) {
            // The SBC screen decides its own back step.
            sbc_fragment.backPressed();
        } else if (current_fragment.equals("sbcs")) {
            // SBC screens step back one level at a time, for example sbcs to sbc_groups to
            // sbc_categories to main_menu.
            replaceFragment("sbc_groups");
        } else if (current_fragment.equals("sbc_groups") || current_fragment.equals("sbcs_live")) {
            replaceFragment("sbc_categories");
        } else if (current_fragment.equals("collections_clubs") ||
                current_fragment.equals("collections_cards")) {
            replaceFragment("collections");
        } else if (current_fragment.equals("online_draft")) {
            // Outside player selection, BACK on an online draft opens the leave dialog on the
            // first press.
            online_draft_fragment.leave_dialog.show();
        } else if (current_fragment.equals("duplicates")) {
            // Duplicates returns to the main menu or to trading, depending on Global.state_online.
            // Any other state ignores BACK.
            if (Global.state_online == Global.StateOnline.none) {
                replaceFragment("main_menu");
            } else if (Global.state_online == Global.StateOnline.trading) {
                replaceFragment("trading");
            }
        } else if (current_fragment.equals("trading")) {
            // The trading leave dialog is offered only when neither is_completing_trade nor
            // is_complete_trade_ok_left is set on dialog_complete_trade.
            if (!dialog_complete_trade.is_completing_trade && !dialog_complete_trade.is_complete_trade_ok_left) {
                trading_fragment.leave_dialog.show();
            }
        } else if (current_fragment.equals("welcome_leagues")) {
            // The league picker goes back to whichever screen opened the badge chooser. Any state
            // other than welcome or onlineDraftMenu goes to my_profile.
            if (Global.state_choose_badge == Global.StateChooseBadge.welcome) {
                replaceFragment("welcome");
            } else if (Global.state_choose_badge == Global.StateChooseBadge.onlineDraftMenu) {
                replaceFragment("online_draft_menu");
            } else {
                replaceFragment("my_profile");
            }
        } else if (current_fragment.equals("welcome_clubs")) {
            replaceFragment("welcome_leagues");
        } else if (current_fragment.equals("main_menu") || current_fragment.equals("welcome") || current_fragment.equals("sim") || current_fragment.equals("sim_game") || current_fragment.equals("pack_opener")) {
            return;
        } else {
            // Only screens listed nowhere above, such as the collections player lists, saved draft
            // and squad views, restore or the squad builder pickers, fall through. The default
            // then pops the last back-stack entry.
            super.onBackPressed();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Refreshed here because static references may still point at an earlier instance of this
        // activity.
        mainActivity = this;

        Chartboost.onStart(this);
        // Silent sign-in runs only after the welcome flow has been seen, and not while a manual
        // sign-in is under way. Returning from the manual sign-in screen calls onStart before
        // onResume, so the flag is still true here and silent sign-in is skipped; onResume then
        // clears it.
        if(preferences.getBoolean(Util.encrypt("seen_welcome"), false) && !games_helper.is_signing_in_manually) {
            games_helper.signInSilently();
        }
        // When returning to the foreground in the middle of a choice, the first player row's
        // preview is finished, and an open formation chooser is made visible again.
        if (Global.state_choosing_player) {
            dialog_choose_player.rows.get(0).finishPreview();
        }
        if (Global.state_choosing_formation) {
            dialog_choose_formation.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.i(TAG, "onResume: ");
        mainActivity = this;
        Chartboost.onResume(this);
        isActivityVisible = true;
        // Cleared only after onStart has had its chance to skip silent sign-in; see the check in
        // onStart.
        games_helper.is_signing_in_manually = false;
    }
    @Override
    public void onPause() {
        super.onPause();
        Log.i(TAG, "onPause: ");
        Chartboost.onPause(this);
        isActivityVisible = false;
    }

    @Override
    protected void onStop() {
        super.onStop();
        Chartboost.onStop(this);
        // Global.time_now is saved on every stop, so the last known time survives the process
        // being killed in the background.
        editor.putInt(Util.encrypt("time_now"), Global.time_now);
        editor.apply();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Chartboost.onDestroy(this);
        // Lets a SetupAsyncTask that is still running see that this activity is gone before
        // finishSetup touches its dialog.
        activity_destroyed = true;
        // Unregister the invitation callbacks.
        if (games_helper != null && games_helper.mInvitationsClient != null) {
            games_helper.mInvitationsClient.unregisterInvitationCallback(games_helper.mInvitationCallback);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // 313: storage permission requested for taking a screenshot
        if (requestCode == 313) {
            // An empty grantResults array, which is what an interrupted request returns, is
            // treated the same as a denial.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                share_helper.takeScreenshot();
            } else {
                showToast("In order to take screenshot, you need to give permission to Storage", Toast.LENGTH_SHORT);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        Log.d(TAG, "onActivityResult() called with: requestCode = [" + requestCode + "], resultCode = [" + resultCode + "]");
        switch (requestCode) {
            // Google sign-in
            case 9001: {
                // On failure, the error text appends the activity resultCode rather than the
                // sign-in status, so the code shown is the one the sign-in screen returned.
                GoogleSignInResult result = Auth.GoogleSignInApi.getSignInResultFromIntent(intent);
                if (result.isSuccess()) {
                    // The signed in account is stored in the result.
                    GoogleSignInAccount signedInAccount = result.getSignInAccount();
                    // Hands the account to the games helper, passing false for its second
                    // argument.
                    games_helper.onConnected(signedInAccount, false);
                    showToast("Signed in to Google Play Games", Toast.LENGTH_SHORT);
                } else {
                    String message = getString(R.string.signin_other_error) + " (Error Code: " + resultCode + ")";
                    games_helper.showGameError(message);
                }
            } break;
            case 10000: {
                // result from the "select players" UI
                games_helper.handleSelectPlayersResult(resultCode, intent);
            } break;

            case 10001: {
                // result from the invitation inbox
                games_helper.handleInvitationInboxResult(resultCode, intent);
            } break;

            case 10002: {
                // we got the result from the "waiting room" UI.
                if (resultCode == Activity.RESULT_OK) {
                    // ready to start playing
                    Log.d(TAG, "Starting game (waiting room returned OK).");
                    games_helper.prepareForGame();
                } else if (resultCode == GamesActivityResultCodes.RESULT_LEFT_ROOM) {
                    // player indicated that they want to leave the room
                    games_helper.leaveRoom();
                } else if (resultCode == Activity.RESULT_CANCELED) {
                    // Dialog was cancelled; this means leaving the room too.
                    games_helper.leaveRoom();
                }
            } break;
        }
        // super runs after the switch for every request code, so fragments still receive results
        // even when this switch has also handled them.
        super.onActivityResult(requestCode, resultCode, intent);
    }

    /**
     * Key listener for dialogs that gives BACK the same double-press rule as online drafts: the
     * first press shows a toast, and a second within 2000 ms dismisses the dialog. It shares
     * back_pressed_once with onBackPressed, so a press in either place arms the other for two
     * seconds.
     */
    public class DialogOnKeyListener implements DialogInterface.OnKeyListener {
        @Override
        public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
            // Every event other than key-down is consumed, including the BACK release that would
            // otherwise let the dialog cancel itself. As a result, only the dismiss() below closes
            // the dialog on BACK.
            if (event.getAction() != KeyEvent.ACTION_DOWN)
                return true;
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                if (back_pressed_once)
                    dialog.dismiss();
                back_pressed_once = true;
                showToast("Click BACK again to cancel", Toast.LENGTH_SHORT);
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        back_pressed_once = false;
                    }
                }, 2000);
            }
            // Returning false for key-down events passes them on to the dialog's own handling;
            // their matching releases are already swallowed above.
            return false;
        }
    }

    /**
     * Splits start-up into three phases. onPreExecute builds everything the UI needs on the main
     * thread. doInBackground constructs helpers on a worker thread. onPostExecute then calls
     * finishSetup on the main thread once those helpers exist.
     */
    public class SetupAsyncTask extends AsyncTask<Void, Integer, String> {
        @Override
        protected String doInBackground(Void... params) {
            // The only work done off the main thread during setup.
            initializeHelpers();
            return "Done";
        }
        @Override
        protected void onPreExecute() {
            // The loading dialog is shown before any other step, so it covers the rest of the
            // setup.
            setupProgressDialog();
            // increment the launch counter unless it has been set to -1
            int launch_times = preferences.getInt(Util.encrypt("launch_times"),10);
            if (launch_times != -1){
                editor.putInt(Util.encrypt("launch_times"),launch_times+1);
                editor.apply();
            }
            // The network and time checks run before the ads and screens that follow are set up.
            Util.checkNetwork();
            Util.setTrueTime();
            setScreenSize();
            setupAds();
            setupToolbar();
            // Dialogs and fragments must both exist before replaceFragment. The first screen is
            // main_menu once seen_welcome is set, and welcome otherwise.
            initializeDialogs();
            initializeFragments();
            replaceFragment(preferences.getBoolean(Util.encrypt("seen_welcome"), false) ? "main_menu" : "welcome");

        }
        @Override
        protected void onPostExecute(String s) {
            finishSetup(s);
        }

        protected void finishSetup(String s) {
            // Requests a garbage collection after the heavy setup; the runtime is free to ignore
            // it.
            Runtime.getRuntime().gc();
            // top_bar comes from initializeDialogs and save_helper from initializeHelpers, so
            // these calls need both phases done. RestartHelper is created only here, after every
            // dialog and helper exists.
            top_bar.set();
            save_helper.initializeDialog();
            restart_helper = new RestartHelper();
            main_menu_root_fragment.set();
            // Dismissal is skipped when the activity is finishing or destroyed, because the
            // dialog's window is then no longer attached to a live activity.
            if (progress_dialog != null && progress_dialog.isShowing() && !isFinishing() && !activity_destroyed)
                progress_dialog.dismiss();
            // Older Android versions get a security provider update, and only after the rest of
            // setup has finished.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP)
                Util.updateAndroidSecurityProvider();
        }
    }
}
