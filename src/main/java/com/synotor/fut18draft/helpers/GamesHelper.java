/*
 * Runs a two-player real-time session over Google Play Games: signing in, creating or joining a
 * room by invitation, friend picker or auto-match, and the message protocol that sets up and
 * drives an online draft or a trade. Room and invitation callbacks, registered through
 * makeBasicRoomConfigBuilder, store the room id, participant ids and variant in fields. send()
 * writes a header/value HashMap that the peer's onRealTimeMessageReceived deserializes and
 * dispatches by header. Setup is a handshake started by prepareForGame: in a draft the host picked
 * by chooseHost sends the formation and match info, and in a trade each side waits for the other's
 * intro and ready signal. Most game state is read and changed through static fields of
 * MainActivity and Global, and every dialog here is built once in the constructor and reused.
 */
package com.synotor.fut18draft.helpers;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Vibrator;
import android.support.annotation.NonNull;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Toast;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.GravityEnum;
import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.Theme;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.drive.Drive;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.GamesCallbackStatusCodes;
import com.google.android.gms.games.GamesClient;
import com.google.android.gms.games.GamesClientStatusCodes;
import com.google.android.gms.games.InvitationsClient;
import com.google.android.gms.games.Player;
import com.google.android.gms.games.PlayersClient;
import com.google.android.gms.games.multiplayer.Invitation;
import com.google.android.gms.games.multiplayer.InvitationCallback;
import com.google.android.gms.games.multiplayer.Participant;
import com.google.android.gms.games.multiplayer.realtime.OnRealTimeMessageReceivedListener;
import com.google.android.gms.games.multiplayer.realtime.RealTimeMessage;
import com.google.android.gms.games.multiplayer.realtime.Room;
import com.google.android.gms.games.multiplayer.realtime.RoomConfig;
import com.google.android.gms.games.multiplayer.realtime.RoomStatusUpdateCallback;
import com.google.android.gms.games.multiplayer.realtime.RoomUpdateCallback;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.synotor.fut18draft.Global;
import com.synotor.fut18draft.MainActivity;
import com.synotor.fut18draft.R;
import com.synotor.fut18draft.customViews.dialogs.DialogDraftRewardsLong;
import com.synotor.fut18draft.fragments.onlineDraft.OnlineDraftFragment;
import com.synotor.fut18draft.utility.Animations;
import com.synotor.fut18draft.utility.Util;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectStreamClass;
import java.lang.reflect.Type;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

import org.apache.commons.lang3.SerializationUtils;

public class GamesHelper {
    /**
     * Tag used by every Log call in this class.
     */
    String logTag = "blah";

    /**
     * Built in the constructor with games sign-in plus the Drive app-folder scope, and used for
     * silent sign-in. signInManually builds its own client without that extra scope.
     */
    public GoogleSignInClient mGoogleSignInClient;
    /**
     * Last account handed to onConnected. It is compared by reference, so the player id lookup and
     * the restore helper run again only when a different account object arrives.
     */
    private GoogleSignInAccount mSignedInAccount = null;

    // requestCodes to be used with activities
    public static final int RC_SELECT_PLAYERS = 10000;
    /**
     * Request codes passed to startActivityForResult for the invitation inbox and the waiting
     * room. The activity gets them back with the result.
     */
    public static final int RC_INVITATION_INBOX = 10001;
    public static final int RC_WAITING_ROOM = 10002;

    /**
     * Request code for the interactive sign-in screen launched by signInManually.
     */
    public static final int RC_SIGN_IN = 9001;
    public InvitationsClient mInvitationsClient = null;
    /**
     * Set to true by signInManually. Nothing in this class sets it back to false.
     */
    public boolean is_signing_in_manually = false;

    /**
     * Room id. It is set in onRoomCreated or onConnectedToRoom and cleared on disconnection, on
     * leave completion and in switchToMainScreen. While it is null, send() and leaveRoom() make no
     * network call.
     */
    public String mRoomId = null;
    /**
     * Filled asynchronously after onConnected. onConnectedToRoom turns it into this device's
     * participant id for the room.
     */
    private String mPlayerId;
    String myParticipantId = null;
    /**
     * The one peer this class talks to. Every send() targets it, and messages are silently not
     * sent while it is null.
     */
    String opponentParticipantId = null;
    /**
     * Invitation from the latest callback, activation hint or inbox result. acceptInvitation and
     * the invite dialog's decline button both act on it.
     */
    String invitationId = null;
    RoomConfig roomConfig = null;
    public String opponentName = null;
    /**
     * 1 marks draft rooms and 2 marks trade rooms; -1 means no room has been set up yet. It
     * decides the invite dialog text and which intro message prepareForGame sends.
     */
    int roomVariant = -1;


    public MaterialDialog message_dialog;
    public MaterialDialog invite_dialog;
    public boolean is_host;
    /**
     * Opponent details, parsed from the JSON in a basic_info or trading_intro message. chooseHost
     * reads total_cards_count and tie_breaker from it.
     */
    public HashMap<String, Object> basic_info = new HashMap<>();
    public String formation;
    /**
     * Handshake flags for the current room. resetVars clears all four before each new room so that
     * flags left over from an earlier round cannot start a game early.
     */
    boolean formationReceived = false;
    boolean matchInfoReceived = false;
    boolean tradingIntroReceived = false;
    boolean readyToStartTrade = false;
    /**
     * Set when the opponent reports that its choose-player dialog closed. No code in this class
     * clears it.
     */
    public boolean is_dialog_choose_player_closed = false;
    /**
     * Random number sent in basic_info. It decides the host only when both sides report the same
     * card count.
     */
    int tieBreaker;

    /**
     * True for games set up by inviting or accepting a friend. The connection-lost dialog then
     * skips the rewards path.
     */
    public boolean is_playing_against_friend = false;


    // Callback for when we get an invitation to play a game with GooglePlay.
    public InvitationCallback mInvitationCallback = new InvitationCallback() {
        @Override
        public void onInvitationReceived(@NonNull Invitation invitation) {
            Log.d(logTag, "onInvitationReceived() called with: invitation = [" + invitation + "]");
            Log.i(logTag, "variant: " + invitation.getVariant());
            // The variant and id are stored so that the dialog's accept and decline buttons act on
            // this invitation.
            roomVariant = invitation.getVariant();
            invitationId = invitation.getInvitationId();
            // Only variants 1 and 2 change the text. Any other variant leaves whatever title and
            // content the dialog had before.
            if (roomVariant == 1) {
                invite_dialog.setTitle("Match Invite");
                invite_dialog.setContent(invitation.getInviter().getDisplayName()+" invited you to play");
            } else if (roomVariant == 2) {
                invite_dialog.setTitle("Trade Invite");
                invite_dialog.setContent(invitation.getInviter().getDisplayName()+" invited you to trade");
            }
            // While an online draft or trade screen is open, no dialog or vibration appears. The
            // invitation id is still stored above, so a later accept would use it.
            if (MainActivity.current_fragment.equals("online_draft") || MainActivity.current_fragment.equals("trading")) {
            } else {
                Vibrator v = (Vibrator) MainActivity.mainActivity.getSystemService(Context.VIBRATOR_SERVICE);
                // A 30 ms buzz to draw attention to the dialog that follows.
                v.vibrate(30);
                invite_dialog.show();
            }
        }

        @Override
        public void onInvitationRemoved(@NonNull String invitationId) {
            // Reacts only when the removed invitation is the one held here. The dialog is hidden
            // rather than dismissed, so the same instance can be shown for the next invitation.
            if (GamesHelper.this.invitationId != null && GamesHelper.this.invitationId.equals(invitationId)) {
                GamesHelper.this.invitationId = null;
                if (invite_dialog.isShowing()) {
                    invite_dialog.hide();
                }
            }
        }
    };

    // Listens to events from Room.
    private RoomStatusUpdateCallback mRoomStatusUpdateCallback = new RoomStatusUpdateCallback() {

        @Override
        public void onConnectedToRoom(Room room) {
            Log.d(logTag, "onConnectedToRoom");

            // get participants and my ID:
            myParticipantId = room.getParticipantId(mPlayerId);

            // In a two-person room exactly one participant differs from this device, and it
            // becomes the opponent. If there were more, the last one listed would win.
            for (Participant p : room.getParticipants()) {
                if (!p.getParticipantId().equals(myParticipantId)) {
                    opponentParticipantId = p.getParticipantId();
                    opponentName = p.getDisplayName();
                }
            }

            // save room ID if its not initialized in onRoomCreated() so we can leave cleanly before the game starts.
            if(mRoomId==null)
                mRoomId = room.getRoomId();
        }

        @Override
        public void onDisconnectedFromRoom(Room room) {
            Log.d(logTag, "onDisconnectedFromRoom");
            // With the id cleared, later send() calls do nothing and leaveRoom goes straight to
            // the main screen.
            mRoomId = null;
        }

        @Override
        public void onRoomConnecting(Room room) {
            Log.d(logTag, "onRoomConnecting() called with: room = [" + room + "]");
        }

        @Override
        public void onRoomAutoMatching(Room room) {
            Log.d(logTag, "onRoomAutoMatching() called with: room = [" + room + "]");
        }

        @Override
        public void onPeerInvitedToRoom(Room room, @NonNull List<String> list) {
            Log.d(logTag, "onPeerInvitedToRoom() called with: room = [" + room + "], list = [" + list + "]");
        }

        @Override
        public void onPeerDeclined(Room room, @NonNull List<String> list) {
            Log.d(logTag, "onPeerDeclined() called with: room = [" + room + "], list = [" + list + "]");
        }

        @Override
        public void onPeerJoined(Room room, @NonNull List<String> list) {
            Log.d(logTag, "onPeerJoined() called with: room = [" + room + "], list = [" + list + "]");
        }

        @Override
        public void onPeerLeft(Room room, @NonNull List<String> list) {
            Log.d(logTag, "onPeerLeft() called with: room = [" + room + "], list = [" + list + "]");
            // Closes any pick or waiting overlay left open by the departed peer, so the player is
            // not stuck waiting for a reply that will never come.
            if (Global.state_choosing_player) {
                MainActivity.dialog_choose_player.hide();
            }
            MainActivity.waiting.hide();
            // If the match summary is already showing, the play-again state becomes disconnected,
            // so the rewards dialog can reflect that the opponent is gone.
            if (MainActivity.dialog_multiplayer_summary.is_visible) {
                MainActivity.dialog_draft_rewards_long.state = DialogDraftRewardsLong.StatePlayAgain.disconnected;
            }
            // The draft branch shows the lost-connection text only mid-draft, not once the summary
            // is up. The trade branch fires only if the trade has not already completed. The
            // neutral button of message_dialog, set up in createDialogs, then decides what happens
            // next.
            if (MainActivity.current_fragment.equals("online_draft") && Global.state_online == Global.StateOnline.draft && !MainActivity.dialog_multiplayer_summary.is_visible) {
                message_dialog.setContent(MainActivity.mainActivity.getString(R.string.connection_lost));
                message_dialog.show();
            } else if (Global.state_online == Global.StateOnline.trading && !MainActivity.trading_fragment.is_trade_complete) {
                // The trade's own leave prompt and the quicksell dialog are closed first, so only
                // the departure message stays on screen.
                if (MainActivity.trading_fragment.leave_dialog != null && MainActivity.trading_fragment.leave_dialog.isShowing()) {
                    MainActivity.trading_fragment.leave_dialog.dismiss();
                }
                MainActivity.dialog_quicksell.hide();
                message_dialog.setContent(opponentName+" has left the trade");
                message_dialog.show();
            }
        }

        @Override
        public void onPeersConnected(Room room, @NonNull List<String> list) {
            Log.d(logTag, "onPeersConnected() called with: room = [" + room + "], list = [" + list + "]");
        }

        @Override
        public void onPeersDisconnected(Room room, @NonNull List<String> list) {
            Log.d(logTag, "onPeersDisconnected, list = [" + list + "]");
        }

        @Override
        public void onP2PConnected(@NonNull String s) {
            Log.d(logTag, "onP2PConnected() called with: s = [" + s + "]");
        }

        @Override
        public void onP2PDisconnected(@NonNull String s) {
            Log.d(logTag, "onP2PDisconnected() called with: s = [" + s + "]");
        }
    };

    // Reports the results of leaving, creating, joining and connecting to a room.
    private RoomUpdateCallback mRoomUpdateCallback = new RoomUpdateCallback() {

        @Override
        public void onLeftRoom(int statusCode, @NonNull String roomId) {
            Log.d(logTag, "onLeftRoom, code " + statusCode);
            // Leaving always ends on the menu. switchToMainScreen also clears mRoomId.
            switchToMainScreen();
        }

        @Override
        public void onRoomCreated(int statusCode, Room room) {
            Log.d(logTag, "onRoomCreated, code " + statusCode);
            // The spinner is removed before the status is checked, so it does not stay up on
            // either outcome.
            hideLoading();
            if (statusCode != GamesCallbackStatusCodes.OK) {
                Log.e(logTag, "*** Error: onRoomCreated, status " + statusCode);
                // The error text carries the numeric status. showGameError also sends the player
                // back to the menu.
                showGameError(MainActivity.mainActivity.getString(R.string.game_problem)+"\n\n(Error Code: "+statusCode+")");
                return;
            }
            // save room ID so we can leave cleanly before the game starts.
            mRoomId = room.getRoomId();
            // Show the waiting room UI
            showWaitingRoom(room);
        }

        @Override
        public void onJoinedRoom(int statusCode, Room room) {
            Log.d(logTag, "onJoinedRoom, code " + statusCode);
            // A joiner follows the same path as the creator: on success both sides land in the
            // waiting room.
            hideLoading();
            if (statusCode != GamesCallbackStatusCodes.OK) {
                Log.e(logTag, "*** Error: onJoinedRoom, status " + statusCode);
                showGameError(MainActivity.mainActivity.getString(R.string.game_problem)+"\n\n(Error Code: "+statusCode+")");
                return;
            }
            // Show the waiting room UI
            showWaitingRoom(room);
        }

        @Override
        public void onRoomConnected(int statusCode, Room room) {
            Log.d(logTag, "onRoomConnected, code " + statusCode);
            // A successful connection needs no action here. Only a failure status produces an
            // error dialog.
            if (statusCode != GamesCallbackStatusCodes.OK) {
                Log.e(logTag, "*** Error: onRoomConnected, status " + statusCode);
                showGameError(MainActivity.mainActivity.getString(R.string.game_problem)+"\n\n(Error Code: "+statusCode+")");
            }
        }
    };

    // A message is a HashMap of String keys to String or Integer values, as send() builds it. Any
    // other class is refused before an object of it is made, and the message is dropped.
    private HashMap<String, Object> deserialize(byte[] data) {
        try (ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(data)) {
            @Override
            protected Class<?> resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException {
                // Strings are written to a Java serialization stream without a class descriptor,
                // so they never reach resolveClass. Number must be allowed because Integer's
                // descriptor carries its superclass descriptor, and that one is resolved too.
                if (!Arrays.asList(HashMap.class.getName(), Integer.class.getName(), Number.class.getName()).contains(desc.getName()))
                    throw new InvalidClassException(desc.getName(), "not in a message");
                return super.resolveClass(desc);
            }
        }) {
            // The class check ensures only HashMap, Integer and String objects can be built. If
            // the top-level object were an Integer instead of a map, the cast would throw
            // ClassCastException, which is caught below.
            return (HashMap<String, Object>) in.readObject();
        } catch (IOException | ClassNotFoundException | ClassCastException e) {
            // Any malformed or refused stream yields null, and the listener drops the message.
            return null;
        }
    }

    // Called when we receive a real-time message from the network.
    private OnRealTimeMessageReceivedListener mOnRealTimeMessageReceivedListener = new OnRealTimeMessageReceivedListener() {
        @Override
        public void onRealTimeMessageReceived(@NonNull RealTimeMessage realTimeMessage) {
            HashMap<String, Object> map = deserialize(realTimeMessage.getMessageData());
            if (map == null) return;
            // send() always puts a header key in the map, and the header alone selects the handler
            // below.
            String header = map.get("header").toString();
            Log.d(logTag, "onRealTimeMessageReceived: header = " + header + ", value = " + map.get("value"));
            switch (header) {
                case "basic_info":
                    // Both devices send basic_info and both run chooseHost. Only the side that
                    // ends up as host sends formation and match_info, so both drafts use the same
                    // formation, pick types and captains.
                    basic_info = new Gson().fromJson(map.get("value").toString(), type_map_string_object);
                    chooseHost();
                    if (is_host) {
                        Log.d(logTag, "I am host");
                        // Picks a formation using a random index between 0 and one less than the
                        // number of formations.
                        formation = MainActivity.choose_formation_helper.formations.get(Util.randInt(0, MainActivity.choose_formation_helper.formations.size() - 1));
                        // The formation goes out as a plain String, so the receiver reads it
                        // directly without JSON parsing.
                        send("formation", formation, null);
                        MainActivity.online_draft_fragment.pick_types = MainActivity.player_logic_helper.setPickTypes();
                        MainActivity.player_logic_helper.pickCaptainForOnlineDraft();
                        // This anonymous map subclass is turned into JSON by send(), so only a
                        // String travels through Java serialization.
                        HashMap<String, Object> matchInfo = new HashMap<String, Object>() {{
                            put("pick_types", MainActivity.online_draft_fragment.pick_types);
                            put("captain_index", MainActivity.player_logic_helper.captain_index);
                            // Captains travel as ids. The receiver rebuilds the player objects
                            // with getPlayersFromIds.
                            put("captain_ids", MainActivity.player_logic_helper.getIdsFromPlayers(MainActivity.player_logic_helper.captain_five_players));
                        }};
                        send("match_info", matchInfo, type_map_string_object);
                    }
                    break;
                case "formation":
                    // Formation and match_info may arrive in either order, and whichever comes
                    // second starts the game and sends ready_to_start_match. For example, the
                    // guest gets the formation (only the flag is set) and then match_info (both
                    // flags are set, so it starts and replies), and the host starts when the reply
                    // arrives.
                    formationReceived = true;
                    formation = map.get("value").toString();
                    if (matchInfoReceived) {
                        startGame();
                        send("ready_to_start_match","",null);
                    }
                    break;
                case "match_info":
                    matchInfoReceived = true;
                    // Gson parses an Object-typed JSON map into lists and Doubles, so pick_types
                    // comes back as a List and captain_index is converted with Util.toInt.
                    HashMap<String, Object> matchInfo = new Gson().fromJson(map.get("value").toString(), type_map_string_object);
                    MainActivity.online_draft_fragment.pick_types = (List) matchInfo.get("pick_types");
                    MainActivity.player_logic_helper.captain_index = Util.toInt(matchInfo.get("captain_index"));
                    List<String> captainIds = (List<String>) matchInfo.get("captain_ids");
                    MainActivity.player_logic_helper.captain_five_players = MainActivity.player_logic_helper.getPlayersFromIds(captainIds);
                    if (formationReceived) {
                        startGame();
                        send("ready_to_start_match","",null);
                        // During a play-again round, the previous match's summary and rewards
                        // dialogs are closed as the new draft begins.
                        if (MainActivity.dialog_draft_rewards_long.state != DialogDraftRewardsLong.StatePlayAgain.none) {
                            MainActivity.dialog_multiplayer_summary.hide();
                            MainActivity.dialog_draft_rewards_long.hide();
                        }
                    }
                    break;
                case "ready_to_start_match":
                    // The host side starts here. It also closes the previous round's summary
                    // dialogs if this is a play-again match.
                    if (MainActivity.dialog_draft_rewards_long.state != DialogDraftRewardsLong.StatePlayAgain.none) {
                        MainActivity.dialog_multiplayer_summary.hide();
                        MainActivity.dialog_draft_rewards_long.hide();
                    }
                    startGame();
                    break;
                case "countdown":
                    // Each countdown message from the peer is passed on to the versus dialog's
                    // countDown.
                    MainActivity.dialog_online_vs.countDown();
                    break;
                case "picked_row_index":
                    // If the local timer has already run out, the waiting overlay is dropped
                    // because the opponent's choice has now arrived.
                    if (MainActivity.timer_bar.time_is_up) {
                        MainActivity.waiting.hide();
                    }
                    // The value is the index of the row the opponent picked. Util.toInt accepts it
                    // whether it came as an Integer or a String.
                    MainActivity.dialog_choose_player.rows.get(Util.toInt(map.get("value"))).finishPickForOnline();
                    break;
                case "five_players":
                    if (MainActivity.timer_bar.time_is_up) {
                        MainActivity.waiting.hide();
                    }
                    HashMap<String, Object> choose_player_map = new Gson().fromJson(map.get("value").toString(), type_map_string_object);
                    // clicked_card_index selects the opponent's card slot on the right side. The
                    // five ids then rebuild the choice set, which startChoosing displays.
                    MainActivity.clicked_card = MainActivity.online_draft_fragment.cards_right.get(Util.toInt(choose_player_map.get("clicked_card_index")));
                    List<String> five_players_ids = (List<String>) choose_player_map.get("five_players_ids");
                    MainActivity.choose_player_helper.fivePlayers =  MainActivity.player_logic_helper.getPlayersFromIds(five_players_ids);
                    MainActivity.choose_player_helper.startChoosing("");
                    break;
                case "finish_clicked":
                    HashMap<String, Object> stats_map = new Gson().fromJson(map.get("value").toString(), type_map_string_object);
                    // Numbers come out of Gson as Doubles, so Util.toInt converts them before 1500
                    // is subtracted. For example, a received chemistry of 1585 is stored as 85.
                    OnlineDraftFragment.team_chemistry_right = Util.toInt(stats_map.get("chemistry")) - 1500;
                    OnlineDraftFragment.team_rating_right = Util.toInt(stats_map.get("rating")) - 1500;
                    // The league and nation lists are copied into sets, so repeated ids collapse
                    // into one entry.
                    MainActivity.online_draft_fragment.league_ids_right = new HashSet<>((ArrayList<Integer>)stats_map.get("league_ids"));
                    MainActivity.online_draft_fragment.nation_ids_right = new HashSet<>((ArrayList<Integer>)stats_map.get("nation_ids"));
                    MainActivity.online_draft_fragment.finishRightClicked();
                    break;
                case "dialog_choose_player_closed":
                    is_dialog_choose_player_closed = true;
                    break;
                case "play_again":
                    // If this side already asked to play again (state waiting), both players now
                    // agree and the next setup handshake starts. Otherwise this side is marked as
                    // invited and the button is updated so the player can accept.
                    if (MainActivity.dialog_draft_rewards_long.state == DialogDraftRewardsLong.StatePlayAgain.waiting) {
                        prepareForGame();
                    } else {
                        MainActivity.dialog_draft_rewards_long.state = DialogDraftRewardsLong.StatePlayAgain.invited;
                        MainActivity.dialog_draft_rewards_long.setPlayAgainButton();
                    }
                    break;
                case "trading_intro":
                    // Each side sends trading_intro from prepareForGame and answers every intro
                    // with ready_to_start_trade. A side starts trading once it holds both the
                    // intro and the peer's ready, so arrival order does not matter.
                    basic_info = new Gson().fromJson(map.get("value").toString(), type_map_string_object);
                    tradingIntroReceived = true;
                    send("ready_to_start_trade","",null);
                    if (readyToStartTrade) {
                        startTrade();
                    }
                    break;
                case "ready_to_start_trade":
                    readyToStartTrade = true;
                    if (tradingIntroReceived) {
                        startTrade();
                    }
                    break;
                case "picked_outline":
                    // Once the complete-trade dialog is open, edits from the opponent are ignored.
                    // Otherwise, any change to their offer pulls this side out of its ready state
                    // so it can review the new offer.
                    if (!MainActivity.dialog_complete_trade.is_completing_trade) {
                        if (MainActivity.trading_fragment.is_left_ready) {
                            MainActivity.trading_fragment.sliderMakeChanges(true);
                        }
                        HashMap<String, Object> picked_outline_map = new Gson().fromJson(map.get("value").toString(), type_map_string_object);
                        if (MainActivity.trading_fragment.outlines_right != null) {
                            // tag is the index of the opponent's outline slot. The player inside
                            // is a nested JSON string, so it is parsed a second time into a map.
                            MainActivity.trading_fragment.outlines_right.get(Util.toInt(picked_outline_map.get("tag"))).set(new Gson().fromJson(picked_outline_map.get("player").toString(), type_map_string_object));
                        }
                    }
                    break;
                case "deleted_outline":
                    if (!MainActivity.dialog_complete_trade.is_completing_trade) {
                        if (MainActivity.trading_fragment.is_left_ready) {
                            MainActivity.trading_fragment.sliderMakeChanges(true);
                        }
                        // The value is the index of the opponent's outline slot to empty.
                        MainActivity.trading_fragment.outlines_right.get(Util.toInt(map.get("value"))).clear();
                    }
                    break;
                case "coins":
                    if (!MainActivity.dialog_complete_trade.is_completing_trade) {
                        if (MainActivity.trading_fragment.is_left_ready) {
                            MainActivity.trading_fragment.sliderMakeChanges(true);
                        }
                        // The field shows the amount with locale digit grouping, while value
                        // stores the amount minus coins_button_right.mod.
                        MainActivity.trading_fragment.coins_button_right.edit_text.setText(NumberFormat.getIntegerInstance().format(Util.toInt(map.get("value"))));
                        MainActivity.trading_fragment.coins_button_right.value = Util.toInt(map.get("value")) - MainActivity.trading_fragment.coins_button_right.mod;
                    }
                    break;
                case "ready":
                    // The opponent's side is dimmed to show it is locked in. The confirm dialog
                    // opens only when both sides are ready.
                    MainActivity.trading_fragment.dim_right.setVisibility(View.VISIBLE);
                    MainActivity.trading_fragment.dim_right.startAnimation(Animations.inFromRightAnimation(300));
                    MainActivity.trading_fragment.is_right_ready = true;
                    if (MainActivity.trading_fragment.is_left_ready) {
                        MainActivity.dialog_complete_trade.show();
                    }
                    break;
                case "make_changes":
                    // The slide-out animation lasts 300 ms, and the view is set to GONE after the
                    // same delay, so it disappears as the animation ends.
                    MainActivity.trading_fragment.dim_right.startAnimation(Animations.outToRightAnimation(300));
                    MainActivity.handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            MainActivity.trading_fragment.dim_right.setVisibility(View.GONE);
                        }
                    }, 300);
                    MainActivity.trading_fragment.is_right_ready = false;
                    // If the confirm dialog was open, it closes and this side also returns to
                    // editing.
                    if (MainActivity.dialog_complete_trade.is_completing_trade) {
                        MainActivity.dialog_complete_trade.hide();
                        MainActivity.trading_fragment.sliderMakeChanges(true);
                    }
                    break;
                case "complete_trade_cancel":
                    // A rejection resets both OK flags, so each player must confirm again. The
                    // dialog blocks input and shows the result for 1 s before hiding.
                    MainActivity.dialog_complete_trade.is_complete_trade_ok_right = false;
                    MainActivity.dialog_complete_trade.is_complete_trade_ok_left = false;
                    MainActivity.dialog_complete_trade.sign_right.setImageResource(R.drawable.red_cross);
                    MainActivity.dialog_complete_trade.sign_right.setVisibility(View.VISIBLE);
                    MainActivity.dialog_complete_trade.title.setText("REJECTED");
                    MainActivity.dialog_complete_trade.blocking_view.setVisibility(View.VISIBLE);
                    MainActivity.handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            MainActivity.dialog_complete_trade.hide();
                        }
                    }, 1000);
                    break;
                case "complete_trade_ok":
                    // While the activity is in the background, the OK is ignored entirely and
                    // nothing is recorded.
                    if (!MainActivity.mainActivity.isActivityVisible) { return; }
                    MainActivity.dialog_complete_trade.is_complete_trade_ok_right = true;
                    MainActivity.dialog_complete_trade.sign_right.setImageResource(R.drawable.green_check);
                    MainActivity.dialog_complete_trade.sign_right.setVisibility(View.VISIBLE);
                    // When both OKs are set on this device, it sends finish_trade_handshake, and
                    // the device that receives it completes the trade.
                    if (MainActivity.dialog_complete_trade.is_complete_trade_ok_left) {
                        MainActivity.dialog_complete_trade.blocking_view.setVisibility(View.VISIBLE);
                        send("finish_trade_handshake", "",null);
                    }
                    break;
                case "finish_trade_handshake":
                    // The guard stops a second completion and any completion while the app is in
                    // the background.
                    if (!MainActivity.trading_fragment.is_trade_complete && MainActivity.mainActivity.isActivityVisible) {
                        MainActivity.dialog_complete_trade.completeTrade();
                    }
                    break;
            }

        }
    };


    /**
     * Type used for every Gson encode and decode of map values in this class.
     */
    public Type type_map_string_object = new TypeToken<HashMap<String, Object>>() {}.getType();

    public GamesHelper() {
        // Reads MainActivity.mainActivity, so it must be constructed after that is set. The
        // dialogs are built here once and reused for every session.
        mGoogleSignInClient = GoogleSignIn.getClient(MainActivity.mainActivity,
                new GoogleSignInOptions.Builder(
                        GoogleSignInOptions.DEFAULT_GAMES_SIGN_IN)
                        .requestScopes(Drive.SCOPE_APPFOLDER)
                        .build());
        createDialogs();
    }


    // Are we signed in?
    public boolean isSignedIn() {
        // Relies only on the account cached by Google Sign-In. No network check is made.
        if (GoogleSignIn.getLastSignedInAccount(MainActivity.mainActivity) == null) {
            return false;
        }
        return true;
    }

    public void signInManually(){
        Log.d(logTag, "signInManually: ");
        is_signing_in_manually = true;
        GoogleSignInClient signInClient = GoogleSignIn.getClient(MainActivity.mainActivity,
                GoogleSignInOptions.DEFAULT_GAMES_SIGN_IN);
        Intent intent = signInClient.getSignInIntent();
        // The result comes back to the activity under RC_SIGN_IN.
        MainActivity.mainActivity.startActivityForResult(intent, RC_SIGN_IN);
    }

    // Try to sign in silently; falls back to manual sign-in when online.
    public void signInSilently() {
        Log.d(logTag, "signInSilently()");
        mGoogleSignInClient.silentSignIn().addOnCompleteListener(MainActivity.mainActivity,
                new OnCompleteListener<GoogleSignInAccount>() {
                    @Override
                    public void onComplete(@NonNull Task<GoogleSignInAccount> task) {
                        // When offline, a failed silent sign-in is dropped without a message or an
                        // interactive retry.
                        if (task.isSuccessful()) {
                            Log.d(logTag, "signInSilently(): success");
                            // Passes true so that onConnected also notifies the restore helper
                            // about the account.
                            onConnected(task.getResult(),true);
                        } else if (Global.is_connected_to_internet) {
                            Exception e = task.getException();
                            Log.d(logTag, "signInSilently(): failure", e);
                            MainActivity.showToast("Connecting to Google Play Games...",Toast.LENGTH_LONG);
                            signInManually();
                        }
                    }
                });
    }

    public void onConnected(GoogleSignInAccount googleSignInAccount, boolean backgroundSignIn) {
        Log.d(logTag, "onConnected(): connected to Google APIs");
        // The same account object seen again skips the player id fetch and the restore
        // notification.
        if (mSignedInAccount != googleSignInAccount) {
            mSignedInAccount = googleSignInAccount;
            PlayersClient playersClient = Games.getPlayersClient(MainActivity.mainActivity, googleSignInAccount);
            if (isSignedIn()) {
                playersClient.getCurrentPlayer().addOnSuccessListener(new OnSuccessListener<Player>() {
                    @Override
                    public void onSuccess(Player p) {
                        mPlayerId = p.getPlayerId();
                    }
                }).addOnFailureListener(createFailureListener("There was a problem getting the player id."));
            }
            // The restore helper is notified only for background sign-ins, and only if it exists.
            if (backgroundSignIn && MainActivity.restore_helper != null) {
                MainActivity.restore_helper.onAccountChanged(googleSignInAccount);
            }

        }

        // This runs on every call, even for the same account, so the invitation callback is
        // registered again each time.
        mInvitationsClient = Games.getInvitationsClient(MainActivity.mainActivity, googleSignInAccount);
        // register a listener so we get notified if we receive an invitation to play a game
        mInvitationsClient.registerInvitationCallback(mInvitationCallback);

        GamesClient gamesClient = Games.getGamesClient(MainActivity.mainActivity,  googleSignInAccount);
        if (isSignedIn()) {
            // The activation hint holds an invitation when the app was opened from one.
            // handleInvitation then accepts it without a prompt.
            gamesClient.getActivationHint().addOnSuccessListener(new OnSuccessListener<Bundle>() {
                @Override
                public void onSuccess(Bundle hint) {
                    handleInvitation(hint);
                }
            }).addOnFailureListener(createFailureListener("There was a problem getting the activation hint."));
        }

        // Weekly scores are loaded only once the time is known, when no load is already running,
        // and while signed in.
        if (Global.time_now > 0 && MainActivity.dbc_helper != null) {
            if (!MainActivity.dbc_helper.is_loading_this_week_scores && isSignedIn()) {
                MainActivity.dbc_helper.loadThisWeekScores();
            }

        }

    }

    /**
     * Returns a listener that adds a context message to handleException.
     */
    private OnFailureListener createFailureListener(final String details) {
        return new OnFailureListener() {
            @Override
            public void onFailure(@NonNull Exception e) {
                handleException(e, details);
            }
        };
    }

    private void handleException(Exception e, String details) {
        // A non-ApiException leaves the status at 0, which shows no popup.
        int status = 0;

        if (e instanceof ApiException) {
            ApiException apiException = (ApiException) e;
            status = apiException.getStatusCode();
        }

        String message = null;

        // Known codes map to specific string resources, and any other code shows its status-code
        // name. For example, an ApiException with status 8 shows the internal_error text inside
        // status_exception_error, along with the details and the number 8.
        switch (status) {
            case 0:
                // Using a null message to indicate we shouldn't display a popup.
                break;
            case 8:
                message = MainActivity.mainActivity.getString(R.string.internal_error);
                break;
            case 26506:
                message = MainActivity.mainActivity.getString(R.string.match_error_already_rematched);
                break;
            case 26597:
                message = MainActivity.mainActivity.getString(R.string.match_error_locally_modified);
                break;
            case 26595:
                message = MainActivity.mainActivity.getString(R.string.match_error_inactive_match);
                break;
            case 26591:
                message = MainActivity.mainActivity.getString(R.string.status_multiplayer_error_not_trusted_tester);
                break;
            case 26581:
                message = MainActivity.mainActivity.getString(R.string.network_error_operation_failed);
                break;
            default:
                message = MainActivity.mainActivity.getString(
                        R.string.unexpected_status,
                        GamesClientStatusCodes.getStatusCodeString(status));
                break;
        }
        if (message == null) {
            return;
        }
        // This goes through showGameError, so the error also returns the player to the menu.
        showGameError(MainActivity.mainActivity.getString(
                R.string.status_exception_error,
                details,
                status,
                message));

    }

    public void inviteFriends(){
        // The flags are cleared and a fresh tie breaker is drawn before the picker opens, so
        // prepareForGame sends a new value for this match.
        resetVars();
        tieBreaker = Util.randInt(0, Integer.MAX_VALUE - 1);
        is_playing_against_friend = true;
        // When not signed in, silent sign-in is attempted and an error shown, so the player can
        // try again after it finishes.
        if (!isSignedIn()) {
            signInSilently();
            showGameError("There was a problem selecting opponents. Please, try again.");
            return;
        }
        GoogleSignInAccount account = GoogleSignIn.getLastSignedInAccount(MainActivity.mainActivity);
        // The picker allows exactly one opponent, as set by minimum and maximum 1.
        Games.getRealTimeMultiplayerClient(MainActivity.mainActivity, account)
                .getSelectOpponentsIntent(1,1).addOnSuccessListener(new OnSuccessListener<Intent>() {
            @Override
            public void onSuccess(Intent intent) {
                MainActivity.mainActivity.startActivityForResult(intent, RC_SELECT_PLAYERS);
            }
        }).addOnFailureListener(createFailureListener("There was a problem selecting opponents."));
    }

    public void findRandomMatch() {
        // Auto-match asks for exactly one other player with no exclusive role bits.
        Bundle autoMatchCriteria = RoomConfig.createAutoMatchCriteria(1,1,0);
        RoomConfig.Builder rtmConfigBuilder = makeBasicRoomConfigBuilder();
        rtmConfigBuilder.setAutoMatchCriteria(autoMatchCriteria);
        // Auto-matching pairs only rooms with the same variant, so variant 1 finds only other
        // draft players.
        rtmConfigBuilder.setVariant(1);
        roomConfig = rtmConfigBuilder.build();

        // roomConfig is stored before this check, so leaveRoom has a config even if sign-in fails
        // here.
        if (!isSignedIn()) {
            signInSilently();
            showGameError("There was a problem creating a match. Please, try again.");
            return;
        }
        GoogleSignInAccount account = GoogleSignIn.getLastSignedInAccount(MainActivity.mainActivity);
        Games.getRealTimeMultiplayerClient(MainActivity.mainActivity,account).create(roomConfig);
        keepScreenOn();
        showLoading();
        // Room callbacks arrive only after create's task runs, so resetting the flags and setting
        // variant and tie breaker here still happens before any message is received.
        resetVars();
        roomVariant = 1;
        tieBreaker = Util.randInt(0, Integer.MAX_VALUE - 1);
        is_playing_against_friend = false;
    }

    public void prepareForGame() {
        showLoading();
        // A trade intro sends only the badge and club name. A draft also sends the level, recent
        // results, card count and tie breaker that chooseHost compares.
        if (roomVariant == 2) {
            send("trading_intro", new HashMap<String, Object>() {{
                // Preference keys and values are stored encrypted. The encoded default is
                // decrypted when no club name has been saved.
                put("badge_id", MainActivity.preferences.getInt(Util.encrypt("badge_id"), 1));
                put("club_name", Util.decrypt(MainActivity.preferences.getString(Util.encrypt("club_name"), "UGFjeUJpdHMgWEk=")));
            }}, type_map_string_object);
        } else {
            send("basic_info", new HashMap<String, Object>() {{
                put("badge_id", MainActivity.preferences.getInt(Util.encrypt("badge_id"), 1));
                put("club_name", Util.decrypt(MainActivity.preferences.getString(Util.encrypt("club_name"), "UGFjeUJpdHMgWEk=")));
                put("level", MainActivity.top_bar.level.current_level);
                put("last_five_games", MainActivity.stats.last5ToString(MainActivity.stats.last_5_online));
                // The size of the local card database. chooseHost prefers the side with fewer
                // cards as host.
                put("total_cards_count", DatabaseHelper.all_players.size());
                put("tie_breaker", tieBreaker);
            }}, type_map_string_object);
        }
    }

    private void startGame() {
        hideLoading();
        // When the draft screen is already showing, as after a play-again, the draft restarts in
        // place instead of replacing the fragment.
        if (MainActivity.current_fragment.equals("online_draft")) {
            MainActivity.online_draft_fragment.startNewDraft();
        } else {
            MainActivity.mainActivity.replaceFragment("online_draft");
        }
    }

    /**
     * Clears the loading spinner, then opens the trading screen.
     */
    private void startTrade() {
        hideLoading();
        MainActivity.mainActivity.replaceFragment("trading");
    }

    private RoomConfig.Builder makeBasicRoomConfigBuilder() {
        // Every room config, whether created, auto-matched or joined, gets the same message and
        // status callbacks, so all rooms use one protocol.
        return RoomConfig.builder(mRoomUpdateCallback)
                .setOnMessageReceivedListener(mOnRealTimeMessageReceivedListener)
                .setRoomStatusUpdateCallback(mRoomStatusUpdateCallback);
    }

    public void leaveRoom() {
        stopKeepingScreenOn();
        // The timer is stopped, and each overlay is hidden only if it is attached to a parent.
        if(MainActivity.timer_bar.timer!=null) MainActivity.timer_bar.timer.cancel();
        if(MainActivity.dialog_online_vs.getParent()!=null) MainActivity.dialog_online_vs.hide();
        if(MainActivity.waiting.getParent()!=null) MainActivity.waiting.hide();
        if(MainActivity.dialog_choose_player.getParent()!=null) MainActivity.dialog_choose_player.hide();
        // A network leave needs the room id, sign-in and the config the room was made with. On
        // success onLeftRoom returns to the menu, and completion clears the id and config whether
        // or not the leave succeeded.
        if ((mRoomId != null) && isSignedIn() && roomConfig!=null) {
            GoogleSignInAccount account = GoogleSignIn.getLastSignedInAccount(MainActivity.mainActivity);
            Games.getRealTimeMultiplayerClient(MainActivity.mainActivity,account)
                    .leave(roomConfig, mRoomId)
                    .addOnCompleteListener(new OnCompleteListener<Void>() {
                        @Override
                        public void onComplete(@NonNull Task<Void> task) {
                            mRoomId = null;
                            roomConfig = null;
                        }
                    });
        } else {
            // With no room to leave, the player goes straight back to the menu.
            switchToMainScreen();
        }
    }

    private void showWaitingRoom(Room room) {
        if (!isSignedIn()) {
            signInSilently();
            showGameError("There was a problem getting the waiting room.");
            return;
        }
        GoogleSignInAccount account = GoogleSignIn.getLastSignedInAccount(MainActivity.mainActivity);
        Games.getRealTimeMultiplayerClient(MainActivity.mainActivity,account)
                .getWaitingRoomIntent(room, Integer.MAX_VALUE)
                .addOnSuccessListener(new OnSuccessListener<Intent>() {
                    @Override
                    public void onSuccess(Intent intent) {
                        MainActivity.mainActivity.startActivityForResult(intent, RC_WAITING_ROOM);
                    }
                }).addOnFailureListener(createFailureListener("There was a problem getting the waiting room."));
    }

    public void showGameError(String message) {
            // A new error dialog is built each time, and it cannot be cancelled, so the player
            // must press OK.
            MaterialDialog md = new MaterialDialog.Builder(MainActivity.mainActivity)
                    .title("ERROR")
                    .content(message)
                    .neutralText("OK")
                    .buttonsGravity(GravityEnum.CENTER)
                    .theme(Theme.LIGHT)
                    .cancelable(false)
                    .canceledOnTouchOutside(false)
                    .titleGravity(GravityEnum.CENTER)
                    .contentGravity(GravityEnum.START)
                    .typeface(MainActivity.typeface,MainActivity.typeface)
                    .build();
            md.getWindow().setBackgroundDrawableResource(R.drawable.dialog_background);
            md.getActionButton(DialogAction.NEUTRAL).setTextSize(18);
            md.show();
        // The switch to the menu happens at once, while the error dialog is still on screen.
        switchToMainScreen();
    }

    public void showInvitations() {
        // The client is null until the first onConnected, so this path tries to sign in and
        // reports the problem.
        if (mInvitationsClient == null) {
            signInSilently();
            showGameError("There was a problem getting the inbox.");
            return;
        }
        mInvitationsClient.getInvitationInboxIntent()
                .addOnSuccessListener(new OnSuccessListener<Intent>() {
                    @Override
                    public void onSuccess(Intent intent) {
                        MainActivity.mainActivity.startActivityForResult(intent, RC_INVITATION_INBOX);
                    }
                })
                .addOnFailureListener(createFailureListener("There was a problem getting the inbox."));
    }

    public void handleSelectPlayersResult(int response, Intent data) {
        // Cancelling goes through leaveRoom. With no room yet, that falls through to the main
        // screen.
        if (response != Activity.RESULT_OK) {
            Log.w(logTag, "*** select players UI cancelled, " + response);
            leaveRoom();
            return;
        }
        // get the invitee list
        final ArrayList<String> ids = data.getStringArrayListExtra("players");
        // get the automatch criteria
        Bundle autoMatchCriteria = null;
        int minAutoMatchPlayers = data.getIntExtra("min_automatch_players", 0);
        int maxAutoMatchPlayers = data.getIntExtra("max_automatch_players", 0);
        // Auto-match criteria are added only if the picker asked for auto-matched slots.
        if (minAutoMatchPlayers > 0 || maxAutoMatchPlayers > 0) {
            autoMatchCriteria = RoomConfig.createAutoMatchCriteria(minAutoMatchPlayers, maxAutoMatchPlayers, 0);
        }
        // create the room
        RoomConfig.Builder rtmConfigBuilder = makeBasicRoomConfigBuilder();
        rtmConfigBuilder.addPlayersToInvite(ids);
        // The variant follows the current online mode. In any other mode the previous roomVariant
        // is kept.
        if (Global.state_online == Global.StateOnline.draft) {
            roomVariant = 1;
        } else if (Global.state_online == Global.StateOnline.trading) {
            roomVariant = 2;
        }
        rtmConfigBuilder.setVariant(roomVariant);
        if (autoMatchCriteria != null) {
            rtmConfigBuilder.setAutoMatchCriteria(autoMatchCriteria);
        }
        roomConfig = rtmConfigBuilder.build();
        showLoading();
        keepScreenOn();
        resetVars();
        // The config is built and the flags are reset before this check, so a failed sign-in still
        // leaves a fresh config for leaveRoom.
        if (!isSignedIn()) {
            signInSilently();
            showGameError("There was a problem creating a match. Please, try again.");
            return;
        }
        GoogleSignInAccount account = GoogleSignIn.getLastSignedInAccount(MainActivity.mainActivity);
        Games.getRealTimeMultiplayerClient(MainActivity.mainActivity,account).create(roomConfig);
        Log.d(logTag, "Room created, waiting for it to be ready...");
    }

    public void handleInvitation(Bundle bundle) {
        // A hint or result with no invitation, or one without an id, is ignored.
        if (bundle == null) {
            return;
        }
        Invitation invitation = bundle.getParcelable("invitation");
        if (invitation == null || invitation.getInvitationId() == null) {
            return;
        }
        invitationId = invitation.getInvitationId();
        roomVariant = invitation.getVariant();
        // Invitations from the activation hint or the inbox are accepted at once, with no confirm
        // dialog.
        acceptInvitation();
    }

    public void handleInvitationInboxResult(int response, Intent data) {
        if (response != Activity.RESULT_OK) {
            Log.w(logTag, "*** invitation inbox UI cancelled, " + response);
            // Cancelling the inbox returns to the menu.
            switchToMainScreen();
            return;
        }
        Bundle bundle = data.getExtras();
        handleInvitation(bundle);
    }

    private void acceptInvitation() {
        Log.d(logTag, "Accepting invitation: " + invitationId);
        // Joining by invitation always counts as a friend game, so the connection-lost dialog
        // skips rewards.
        is_playing_against_friend = true;
        RoomConfig.Builder builder = makeBasicRoomConfigBuilder();
        builder.setInvitationIdToAccept(invitationId);
        roomConfig = builder.build();
        showLoading();
        keepScreenOn();
        resetVars();
        // After the join request, any pending player or formation choice is closed. Finishing row
        // 0 ends an open player pick.
        if (isSignedIn() && roomConfig!=null) {
            GoogleSignInAccount account = GoogleSignIn.getLastSignedInAccount(MainActivity.mainActivity);
            Games.getRealTimeMultiplayerClient(MainActivity.mainActivity,account).join(roomConfig);
            if (Global.state_choosing_player) {
                Global.state_choosing_player = false;
                MainActivity.dialog_choose_player.rows.get(0).finishPick();
            }
            if (Global.state_choosing_formation) {
                Global.state_choosing_formation = false;
                MainActivity.dialog_choose_formation.hide();
            }
        } else {
            signInSilently();
            showGameError("There was a problem joining a match. Please, try again.");
        }
    }

    public void send(String header, Object value, Type type) {
        Log.d(logTag, "send: " + header);
        HashMap<String, Object> map = new HashMap<>();
        map.put("header", header);
        // Strings and Integers go into the map as they are. Anything else becomes a JSON string
        // built with the given Type, so those headers must be parsed with Gson on the receiving
        // side.
        if (value instanceof String || value instanceof Integer) {
            map.put("value", value);
        } else {
            map.put("value", new Gson().toJson(value, type));
        }
        // Standard Java serialization, which deserialize reads on the receiving device.
        byte[] obj = SerializationUtils.serialize(map);
        // Without sign-in, a room or a known peer, the message is built but silently not sent.
        if (isSignedIn() && mRoomId != null && opponentParticipantId != null) {
            GoogleSignInAccount account = GoogleSignIn.getLastSignedInAccount(MainActivity.mainActivity);
            // The message is sent reliably with no completion callback, so delivery is not
            // reported back here.
            Games.getRealTimeMultiplayerClient(MainActivity.mainActivity,account).sendReliableMessage(obj, mRoomId, opponentParticipantId, null);
        }
    }

    private void chooseHost() {
        // The side with fewer cards hosts. For example, with 900 local cards against 950 remote,
        // this side is host. With equal counts the larger tie breaker wins: 42 against 17 makes
        // this side host and the other side not, so exactly one host results unless both numbers
        // match.
        if (DatabaseHelper.all_players.size() != Util.toInt(basic_info.get("total_cards_count"))) {
            is_host = DatabaseHelper.all_players.size() < Util.toInt(basic_info.get("total_cards_count"));
        } else {
            is_host = tieBreaker > Util.toInt(basic_info.get("tie_breaker"));
        }
    }

    private void switchToMainScreen() {
        // Clearing the room id stops any further send() calls from going out.
        mRoomId = null;
        // A signed-in player in draft mode returns to the online draft menu. Everyone else returns
        // to the main menu.
        if (isSignedIn() && Global.state_online == Global.StateOnline.draft) {
            MainActivity.mainActivity.replaceFragment("online_draft_menu");
        } else {
            MainActivity.mainActivity.replaceFragment("main_menu");
        }
        // If the draft screen is current, its versus, player-choice and formation overlays are
        // closed.
        if (MainActivity.current_fragment.equals("online_draft")) {
            MainActivity.dialog_online_vs.hide();
            if (Global.state_choosing_player) {
                MainActivity.dialog_choose_player.hide();
            }
            if (Global.state_choosing_formation) {
                MainActivity.dialog_choose_formation.hide();
            }
        }
    }

    private void showLoading() {
        // The dialog is shown only if not already visible. The key listener is attached on every
        // call.
        if(!MainActivity.mainActivity.progress_dialog.isShowing()) {
            MainActivity.mainActivity.progress_dialog.show();
        }
        MainActivity.mainActivity.progress_dialog.setOnKeyListener(MainActivity.mainActivity.new DialogOnKeyListener());
    }

    private void hideLoading() {
        if(MainActivity.mainActivity.progress_dialog.isShowing()) {
            MainActivity.mainActivity.progress_dialog.dismiss();
        }
    }

    private void keepScreenOn() {
        // Keeps the screen on during a match. leaveRoom clears the flag.
        MainActivity.mainActivity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    private void stopKeepingScreenOn() {
        MainActivity.mainActivity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    private void resetVars() {
        // Clearing these flags stops a previous round's messages from triggering startGame or
        // startTrade in a new room.
        formationReceived = false;
        matchInfoReceived = false;
        tradingIntroReceived = false;
        readyToStartTrade = false;
    }

    private void createDialogs() {
        // Reused for both the lost-connection and left-trade messages. Callers set the content
        // before each show.
        message_dialog = new MaterialDialog.Builder(MainActivity.mainActivity)
                .content(MainActivity.mainActivity.getString(R.string.connection_lost))
                .neutralText("OK")
                .buttonsGravity(GravityEnum.CENTER)
                .theme(Theme.LIGHT)
                .cancelable(false)
                .canceledOnTouchOutside(false)
                .titleGravity(GravityEnum.CENTER)
                .contentGravity(GravityEnum.CENTER)
                .typeface(MainActivity.typeface,MainActivity.typeface)
                .onNeutral(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        // A random-opponent draft with at least one pick pays out when the
                        // opponent leaves. With 11 or more picks it counts as a win and shows the
                        // long rewards in the disconnected state; with fewer it shows the short
                        // rewards. A friend draft or one with no picks just leaves the room, and a
                        // trade leaves through the trading screen.
                        if (Global.state_online == Global.StateOnline.draft && !is_playing_against_friend && MainActivity.online_draft_fragment.num_of_picked_players >= 1) {
                            if (MainActivity.online_draft_fragment.num_of_picked_players >= 11) {
                                MainActivity.stats.updateOnline(0, 0, new ArrayList<>(), Stats.Result.win,false);
                                MainActivity.dialog_draft_rewards_long.state = DialogDraftRewardsLong.StatePlayAgain.disconnected;
                                MainActivity.dialog_draft_rewards_long.show(MainActivity.rewards_helper.getOnlineRewards("opponent_left_11",0));
                            } else {
                                MainActivity.dialog_draft_rewards_short.show(MainActivity.rewards_helper.getOnlineRewards("opponent_left",0));
                            }
                        } else if (Global.state_online == Global.StateOnline.draft) {
                            leaveRoom();
                        } else if (Global.state_online == Global.StateOnline.trading) {
                            MainActivity.trading_fragment.leaveTrade();
                        }
                    }
                })
                .build();
        message_dialog.getWindow().setBackgroundDrawableResource(R.drawable.dialog_background);
        message_dialog.getActionButton(DialogAction.NEUTRAL).setTextSize(18);

        // The title and content are overwritten in onInvitationReceived before the dialog is
        // shown.
        invite_dialog = new MaterialDialog.Builder(MainActivity.mainActivity)
                .title("Match Invite")
                .content("SamplePlayer invited you to play")
                .positiveText("ACCEPT")
                .negativeText("IGNORE")
                .theme(Theme.LIGHT)
                .canceledOnTouchOutside(false)
                .cancelable(false)
                .titleGravity(GravityEnum.START)
                .contentGravity(GravityEnum.START)
                .iconRes(R.mipmap.ic_launcher)
                .typeface(MainActivity.typeface,MainActivity.typeface)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        // Joins the room for the stored invitationId.
                        acceptInvitation();
                    }
                })
                .onNegative(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        if (isSignedIn()) {
                            GoogleSignInAccount account = GoogleSignIn.getLastSignedInAccount(MainActivity.mainActivity);
                            // Declines the stored invitation. When not signed in, only silent
                            // sign-in is attempted and the invitation is not declined.
                            Games.getRealTimeMultiplayerClient(MainActivity.mainActivity,account).declineInvitation(invitationId);
                        } else {
                            signInSilently();
                        }
                    }
                })
                .build();
        invite_dialog.getWindow().setBackgroundDrawableResource(R.drawable.dialog_background);
        invite_dialog.getActionButton(DialogAction.POSITIVE).setTextSize(18);
        invite_dialog.getActionButton(DialogAction.NEGATIVE).setTextSize(18);

    }
}
