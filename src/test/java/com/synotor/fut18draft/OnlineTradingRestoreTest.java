/*
 * Robolectric tests that drive MainActivity through its profile, online lobby, trading, cloud
 * restore and real-time match screens, asserting on the static state imported from MainActivity,
 * such as current_fragment, games_helper and the dialogs. Screens the app starts for a result are
 * answered through the shadow activity by answer, and incoming room messages are built by receive
 * as a serialized header/value map, put into a RealTimeMessage by reflection and handed to the
 * listener that GamesHelper holds. Each test begins with start, which commits its stored progress
 * and the seen-tutorial flags before launching, and forgetCardsAndPicking clears the static card
 * maps and picking flag around every test. Every helper calls AppRun.idle after acting, so the
 * next assertion sees the result.
 */
package com.synotor.fut18draft;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Parcel;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.google.android.gms.games.multiplayer.Invitation;
import com.google.android.gms.games.multiplayer.Participant;
import com.google.android.gms.games.multiplayer.realtime.OnRealTimeMessageReceivedListener;
import com.google.android.gms.games.multiplayer.realtime.RealTimeMessage;
import com.google.android.gms.games.multiplayer.realtime.RoomStatusUpdateCallback;
import com.google.gson.Gson;
import com.synotor.fut18draft.customViews.dialogs.DialogDraftRewardsLong;
import com.synotor.fut18draft.fragments.TradingFragment;
import com.synotor.fut18draft.helpers.DatabaseHelper;
import com.synotor.fut18draft.helpers.GamesHelper;
import com.synotor.fut18draft.utility.Util;

import org.apache.commons.lang3.SerializationUtils;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

import static com.synotor.fut18draft.MainActivity.*;
import static com.synotor.fut18draft.utility.Util.encrypt;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Profile, restore, online lobby, trading and invites, then the message rules. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class OnlineTradingRestoreTest {

    @Test
    public void profileRenamesClubRefusingBadNamesAndChangesBadge() throws Exception {
        // Keys and values are stored through encrypt, so the app reads this club name as "Blue
        // Town"; the profile then shows it in capitals.
        MainActivity a = start(prefs().edit().putString(encrypt("club_name"), encrypt("Blue Town")));
        DraftTest.tap(a.main_menu_right_fragment.getView().findViewById(R.id.my_profile_box));
        AppRun.idle(1000);
        View profile = a.my_profile_fragment.getView();
        assertEquals("BLUE TOWN", text(profile, R.id.name));
        DraftTest.tap(profile.findViewById(R.id.name));
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        // With an empty input the positive button stays disabled.
        dialog.getInputEditText().setText("");
        assertFalse(dialog.getActionButton(DialogAction.POSITIVE).isEnabled());
        // "Bad!" is refused, so the dialog is still showing after the positive click.
        assertTrue(enter(dialog, "Bad!").isShowing());
        // Accepted names close the dialog, and the saved value shows the run of spaces reduced to
        // one: "Red   Lions 7" becomes "Red Lions 7".
        assertFalse(enter(dialog, "Red   Lions 7").isShowing());
        assertEquals("Red Lions 7", Util.decrypt(prefs().getString(encrypt("club_name"), "")));
        assertEquals("RED LIONS 7", text(profile, R.id.name));

        DraftTest.tap(profile.findViewById(R.id.badge));
        AppRun.idle(500);
        // The first pick takes the league at cell 0 and the second the club at cell 1, so the
        // saved badge_id is the id of club 1 in the first league's club list; getInt's default of
        // 1 is used only if nothing was saved.
        pickCell(a, 0);
        pickCell(a, 1);
        assertEquals("my_profile", current_fragment);
        assertEquals((int) Global.league_to_clubs.get(Global.leagues.get(0).last).get(1).last, prefs().getInt(encrypt("badge_id"), 1));
    }

    @Test
    public void lobbyMatchesAndInvitesEndBackInTheLobbyWhenNobodyJoins() throws Exception {
        MainActivity a = start(prefs().edit().putString(encrypt("club_name"), encrypt("Blue Town")));
        DraftTest.tap(a.main_menu_left_fragment.getView().findViewById(R.id.online_draft_box));
        AppRun.idle(1000);
        assertEquals("online_draft_menu", current_fragment);
        View lobby = a.online_draft_menu_fragment.getView();
        assertEquals("BLUE TOWN", text(lobby, R.id.name));

        // Quick match, a friend chosen in the player picker and an accepted inbox invitation each
        // reach the waiting room, and leaving it returns to the lobby.
        click(lobby, R.id.quick_match_button);
        nobodyJoins(a, "online_draft_menu");
        click(lobby, R.id.play_friend_button);
        answer(a, GamesHelper.RC_SELECT_PLAYERS, Activity.RESULT_OK, friend());
        nobodyJoins(a, "online_draft_menu");
        // An invitation accepted from the inbox.
        click(lobby, R.id.invitations_button);
        answer(a, GamesHelper.RC_INVITATION_INBOX, Activity.RESULT_OK, new Intent().putExtra("invitation", invitation(1)));
        nobodyJoins(a, "online_draft_menu");
    }

    @Test
    public void tradeInvitesFromTheTradingBoxAndFromAFriendEndInTheMainMenu() throws Exception {
        MainActivity a = start(prefs().edit());
        // The trading box goes straight to the player picker, so the next started screen must
        // carry RC_SELECT_PLAYERS.
        DraftTest.tap(a.main_menu_left_fragment.getView().findViewById(R.id.trading_box));
        AppRun.idle(500);
        answer(a, GamesHelper.RC_SELECT_PLAYERS, Activity.RESULT_OK, friend());
        nobodyJoins(a, "main_menu");
        // A friend's trade invite arrives and is accepted.
        games_helper.mInvitationCallback.onInvitationReceived(invitation(2));
        // Variant 2 is the trade invite; receiving it shows the invite dialog, whose positive
        // button accepts.
        assertTrue(games_helper.invite_dialog.isShowing());
        games_helper.invite_dialog.getActionButton(DialogAction.POSITIVE).performClick();
        AppRun.idle(500);
        nobodyJoins(a, "main_menu");
    }

    @Test
    public void progressSavedToTheCloudIsRestoredOnANewDevice() throws Exception {
        // The stored progress is 25,000 coins and 3,000 xp.
        start(prefs().edit().putString(encrypt("coins"), encrypt("25000")).putString(encrypt("xp"), encrypt("3000")));
        // Saved at sign-in, and again on a milestone.
        top_bar.updateLevel("complete_sbc");
        AppRun.idle(500);
        // One complete_sbc milestone adds 100 xp, giving a cloud save of 3,100.
        assertEquals(3100, restore_helper.valueOf(restore_helper.cloud_progress, "xp"));

        // A new device signs in with the same account: the save is offered, and not overwritten meanwhile.
        MainActivity a = start(prefs().edit().clear());
        // The restore offer is attached to the view tree because the cleared device holds no
        // progress.
        assertNotNull(dialog_restore.getParent());
        top_bar.updateLevel("complete_sbc");
        AppRun.idle(500);
        // A milestone reached while the offer is open leaves the cloud save at 3,100.
        assertEquals(3100, restore_helper.valueOf(restore_helper.cloud_progress, "xp"));
        DraftTest.tap(dialog_restore.findViewById(R.id.yes_button));
        AppRun.idle(1000);
        assertEquals("restore", current_fragment);
        // The restore tutorial has two pages to pass.
        for (int i = 0; i < 2; i++) click(dialog_restore_tutorial, R.id.next_button);
        View restore = a.restore_fragment.getView();
        assertEquals("3,100", text(restore, R.id.cloud_xp));
        // The cleared device holds only the 100 xp from the single milestone it reached.
        assertEquals("100", text(restore, R.id.device_xp));
        assertEquals("25,000", text(restore, R.id.cloud_coins));
        DraftTest.look(a, "l_restore");
        click(restore, R.id.restore_button);
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        assertEquals("25000", Util.decrypt(prefs().getString(encrypt("coins"), "")));
        // After the restore is confirmed, the coins are back to 25,000 and the activity finishes.
        assertTrue(a.isFinishing());
    }

    @Test
    public void tradeMessagesFillTheBoardTakeBackReadinessAndBothAcceptancesExchangeTheOffers() throws Exception {
        // One spare copy of A to offer; the friend offers B and 2,000 coins.
        String a_id = "20545", b_id = "20544";
        // my_ids is written as plain JSON under an encrypted key: one copy of card A, so it is the
        // one card the picker offers.
        MainActivity a = start(prefs().edit().putString(encrypt("my_ids"), "{\"" + a_id + "\":1}").putString(encrypt("coins"), encrypt("1000")));
        TradingFragment trading = openTrade();
        receive("coins", 2000);
        // The first outline on this side opens the card picker, and cell 0 puts card A into that
        // outline.
        trading.outlines_left.get(0).performClick();
        AppRun.idle(500);
        pickCell(a, 0);
        assertEquals("trading", current_fragment);
        assertEquals(a_id, trading.outlines_left.get(0).id);
        // Back from the picker, each box shows its own side's amount.
        assertEquals("0", trading.coins_button_left.edit_text.getText().toString());
        assertEquals("2,000", trading.coins_button_right.edit_text.getText().toString());
        // Dragging the slider to its end marks this side ready.
        slide(trading);
        assertTrue(trading.is_left_ready);

        // A change on the other side takes this side's confirmation back.
        HashMap<String, Object> b = null;
        for (HashMap<String, Object> player : DatabaseHelper.all_players) if (player.get("id").equals(b_id)) b = player;
        // The friend's pick reaches outline 1 on the right as the player's own JSON inside the
        // message value.
        receive("picked_outline", map("tag", 1, "player", new Gson().toJson(b)));
        assertFalse(trading.is_left_ready);
        assertEquals(b_id, trading.outlines_right.get(1).id);
        DraftTest.look(a, "l_trading");

        // Both ready: the friend rejects and makes changes, which closes the dialog on this side too.
        slide(trading);
        // Once both sides are ready the completion dialog opens.
        receive("ready", "");
        assertTrue(dialog_complete_trade.is_completing_trade);
        receive("complete_trade_cancel", "");
        assertEquals("REJECTED", dialog_complete_trade.title.getText().toString());
        // make_changes clears readiness on both sides, and the dialog is removed after the idle.
        receive("make_changes", "");
        assertFalse(trading.is_right_ready);
        assertFalse(trading.is_left_ready);
        AppRun.idle(1000);
        assertNull(dialog_complete_trade.getParent());

        // Both ready again, and both accept: the offers are exchanged and the room is left.
        slide(trading);
        receive("ready", "");
        AppRun.idle(200);
        // This side's OK sets is_complete_trade_ok_left; the friend's complete_trade_ok and the
        // handshake finish the exchange.
        DraftTest.tap(dialog_complete_trade.findViewById(R.id.ok_button));
        assertTrue(dialog_complete_trade.is_complete_trade_ok_left);
        receive("complete_trade_ok", "");
        receive("finish_trade_handshake", "");
        assertEquals(0, (int) DatabaseHelper.my_ids.get(a_id));
        assertEquals(0, (int) DatabaseHelper.my_ids.get(b_id));
        // Coins: 1,000 held plus the friend's 2,000 gives 3,000.
        assertEquals("3000", Util.decrypt(prefs().getString(encrypt("coins"), "")));
        assertEquals(1, stats.players_traded_in);
        assertEquals(1, stats.players_traded_out);
        AppRun.idle(2000);
        // After the exchange the room is left and the app returns to the main menu.
        assertEquals("main_menu", current_fragment);
        // A new trade starts empty, unconfirmed.
        trading = openTrade();
        // The new trade shows no coins from the friend and the slider back at 0.
        assertEquals("0", trading.coins_button_right.edit_text.getText().toString());
        assertEquals(0, ((SeekBar) trading.getView().findViewById(R.id.slider)).getProgress());
    }

    @Test
    public void matchMessagesStartTheDraftAndAnOpponentLeavingEndsItWithRewards() throws Exception {
        MainActivity a = start(prefs().edit());
        // The online state and a room id are set by hand, as a started match would have them,
        // before messages arrive.
        Global.state_online = Global.StateOnline.draft;
        games_helper.mRoomId = "room";
        // The rival's basic_info message gives the name, level and record that the versus dialog
        // shows.
        receive("basic_info", map("badge_id", 9, "club_name", "Rivals FC", "level", 4, "last_five_games", "W W L - -",
                "total_cards_count", DatabaseHelper.all_players.size() + 1, "tie_breaker", 0));
        receive("ready_to_start_match", "");
        AppRun.idle(1000);
        assertEquals("online_draft", current_fragment);
        assertEquals("RIVALS FC", dialog_online_vs.name_right.getText().toString());
        receive("countdown", "");
        // After the countdown and 3.5 s the versus dialog is gone and the first pick is awaited.
        AppRun.idle(3500);
        assertNull(dialog_online_vs.getParent());
        assertTrue(Global.state_choosing_player);
        assertEquals(games_helper.formation, online_draft_fragment.formation);

        // The state is reset to none so that only the messages below can change it.
        dialog_draft_rewards_long.state = DialogDraftRewardsLong.StatePlayAgain.none;
        // A message holds only strings and numbers: one holding any other object is dropped unread.
        receive("play_again", new StringBuilder());
        assertEquals(DialogDraftRewardsLong.StatePlayAgain.none, dialog_draft_rewards_long.state);
        receive("play_again", "");
        assertEquals(DialogDraftRewardsLong.StatePlayAgain.invited, dialog_draft_rewards_long.state);

        // The opponent leaves after 11 picks: the rewards follow, and MENU leaves the room for the lobby.
        online_draft_fragment.num_of_picked_players = 11;
        games_helper.is_playing_against_friend = false;
        ((RoomStatusUpdateCallback) field(GamesHelper.class, "mRoomStatusUpdateCallback").get(games_helper)).onPeerLeft(null, new ArrayList<String>());
        // The message dialog's neutral button leads on to the rewards.
        games_helper.message_dialog.getActionButton(DialogAction.NEUTRAL).performClick();
        AppRun.idle(2000);
        assertEquals("OPPONENT LEFT", text(dialog_draft_rewards_long, R.id.play_again_text));
        DraftTest.tap(dialog_draft_rewards_long.findViewById(R.id.menu_button));
        AppRun.idle(1000);
        assertEquals("online_draft_menu", current_fragment);
        // Back in the lobby, the choose-player dialog has been detached.
        assertNull(dialog_choose_player.getParent());
    }

    /** Owned cards and the picking state are static: no test should find another's. */
    @Before
    @After
    public void forgetCardsAndPicking() {
        DatabaseHelper.my_players.clear();
        DatabaseHelper.duplicates.clear();
        DatabaseHelper.my_ids.clear();
        Global.state_choosing_player = false;
    }

    private static SharedPreferences prefs() {
        // The default preferences of the Robolectric application, which the app reads at start.
        return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
    }

    /** A returning user (welcome and multiplayer tutorial seen) with the given stored progress. */
    private static MainActivity start(SharedPreferences.Editor progress) {
        // commit writes synchronously, so the values are in place before AppRun.start launches the
        // activity.
        progress.putBoolean(encrypt("seen_welcome"), true).putBoolean(encrypt("seen_multiplayer_tutorial"), true).commit();
        MainActivity a = AppRun.start();
        assertEquals("main_menu", current_fragment);
        return a;
    }

    /** The friend has joined the room and both sides have introduced themselves. */
    private static TradingFragment openTrade() throws Exception {
        // The room id takes the current uptime, so a second trade in one test gets a new room.
        games_helper.mRoomId = "room_" + SystemClock.uptimeMillis();
        // Both messages are needed in this order: the friend's intro, then the start of the trade.
        receive("trading_intro", map("badge_id", 5, "club_name", "Rivals FC"));
        receive("ready_to_start_trade", "");
        assertEquals("trading", current_fragment);
        return trading_fragment;
    }

    /** A message built as the other device's GamesHelper.send builds it, given to the room's listener. */
    private static void receive(String header, Object value) throws Exception {
        // A HashMap value is turned into JSON text first, and any other value is put in as it is,
        // so the map normally holds only strings and numbers.
        HashMap<String, Object> message = map("header", header, "value", value instanceof HashMap ? new Gson().toJson(value) : value);
        // The message has no public way to set its bytes, so a RealTimeMessage is built through
        // its private constructor and its message_data is set to the Java-serialized map.
        Constructor<RealTimeMessage> constructor = RealTimeMessage.class.getDeclaredConstructor();
        constructor.setAccessible(true);
        RealTimeMessage real_time_message = constructor.newInstance();
        field(RealTimeMessage.class, "message_data").set(real_time_message, SerializationUtils.serialize(message));
        ((OnRealTimeMessageReceivedListener) field(GamesHelper.class, "mOnRealTimeMessageReceivedListener").get(games_helper))
                .onRealTimeMessageReceived(real_time_message);
        // Half a second of idling lets the app's handling of the message run before the caller
        // checks it.
        AppRun.idle(500);
    }

    private static Field field(Class<?> owner, String name) throws Exception {
        Field field = owner.getDeclaredField(name);
        // setAccessible allows private fields to be read and written.
        field.setAccessible(true);
        return field;
    }

    private static HashMap<String, Object> map(Object... entries) {
        HashMap<String, Object> map = new HashMap<>();
        // Arguments alternate key and value; an odd count throws on the missing value, a
        // non-String key throws ClassCastException, and a repeated key keeps its last value.
        for (int i = 0; i < entries.length; i += 2) map.put((String) entries[i], entries[i + 1]);
        return map;
    }

    /** The Play Games screen that the app started answers with the given result. */
    private static void answer(MainActivity a, int request_code, int result_code, Intent data) {
        // Takes the next screen started for a result; if none was started, reading its request
        // code throws.
        ShadowActivity.IntentForResult started = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(request_code, started.requestCode);
        shadowOf(a).receiveResult(started.intent, result_code, data);
        AppRun.idle(1000);
    }

    /** The waiting room is left as nobody joins: the room ends cleanly on the given screen. */
    private static void nobodyJoins(MainActivity a, String screen) {
        // Cancelling the waiting room with no data is the nobody-joined path; the screen, the
        // hidden progress dialog and the cleared room id are then checked.
        answer(a, GamesHelper.RC_WAITING_ROOM, Activity.RESULT_CANCELED, null);
        assertEquals(screen, current_fragment);
        assertFalse(a.progress_dialog.isShowing());
        assertNull(games_helper.mRoomId);
    }

    private static MaterialDialog enter(MaterialDialog dialog, String name) {
        dialog.getInputEditText().setText(name);
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
        // The same dialog is returned so the caller can check whether it stayed open.
        return dialog;
    }

    private static Intent friend() {
        // The picker result names one player, "friend", under the "players" extra.
        return new Intent().putStringArrayListExtra("players", new ArrayList<>(Arrays.asList("friend")));
    }

    /** The slider dragged to its end and released. */
    private static void slide(TradingFragment trading) {
        View slider = trading.getView().findViewById(R.id.slider);
        long t = SystemClock.uptimeMillis();
        // The touch goes down at the slider's last pixel, 5 px from the top, and is released there
        // 50 ms later.
        slider.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, slider.getWidth() - 1, 5, 0));
        slider.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, slider.getWidth() - 1, 5, 0));
        AppRun.idle(300);
    }

    private static void click(View root, int id) {
        root.findViewById(id).performClick();
        AppRun.idle(500);
    }

    private static void pickCell(MainActivity a, int position) {
        ((RecyclerView) a.findViewById(R.id.recycler_view)).findViewHolderForAdapterPosition(position).itemView.performClick();
        AppRun.idle(500);
    }

    private static Invitation invitation(final int variant) {
        return new Invitation() {
            // The variant tells the app which kind of invite it is: the lobby test uses 1 and the
            // trade test 2.
            public int getVariant() { return variant; }
            public String getInvitationId() { return "invitation_" + variant; }
            public Participant getInviter() {
                return new Participant() {
                    // The inviter always has the participant id "p_2" and the display name
                    // "Friend".
                    public String getParticipantId() { return "p_2"; }
                    public String getDisplayName() { return "Friend"; }
                };
            }
            public int describeContents() { return 0; }
            // Nothing is written to the parcel.
            public void writeToParcel(Parcel dest, int flags) { }
        };
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }
}
