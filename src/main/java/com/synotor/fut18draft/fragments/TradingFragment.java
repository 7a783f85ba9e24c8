package com.synotor.fut18draft.fragments;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.GravityEnum;
import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.Theme;
import com.google.gson.Gson;
import com.synotor.fut18draft.Global;
import com.synotor.fut18draft.MainActivity;
import com.synotor.fut18draft.R;
import com.synotor.fut18draft.customViews.CardSmall;
import com.synotor.fut18draft.customViews.CoinsTradingButton;
import com.synotor.fut18draft.helpers.DatabaseHelper;
import com.synotor.fut18draft.utility.Util;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

/**
 * A trade with a friend in a Play Games room (GamesHelper.startTrade). Left is the player's offer:
 * duplicates picked on the duplicates screen and coins; right is the opponent's, filled by
 * GamesHelper from their messages. Sliding the slider to its end confirms the offer ("ready"); when
 * both sides are ready, dialog_complete_trade asks both to accept.
 */
public class TradingFragment extends Fragment {

    View rootView;
    public MaterialDialog leave_dialog;
    public List<CardSmall> outlines_left;
    public List<CardSmall> outlines_right;
    public CoinsTradingButton coins_button_left;
    public CoinsTradingButton coins_button_right;
    View dim_left;
    public View dim_right;
    SeekBar slider;
    TextView slider_text;
    public boolean is_trade_complete = false;
    public boolean is_left_ready = false;
    public boolean is_right_ready = false;
    public boolean is_holding_button = false;
    /**
     * The room of the trade on screen; a new room starts a new trade.
     */
    String room_id;
    /**
     * The left outline that the duplicates screen is picking a card for.
     */
    int picking_tag;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.screenshot_only, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.screenshot) MainActivity.share_helper.takeScreenshot();
        return super.onOptionsItemSelected(item);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_trading, container, false);
            initialize();
        }
        MainActivity.current_fragment = "trading";
        MainActivity.mainActivity.getSupportActionBar().show();
        MainActivity.mainActivity.showAd();
        MainActivity.mainActivity.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        MainActivity.top_bar.show();
        MainActivity.rating_chemistry_bar.hide();
        // An accepted trade invite arrives from the main menu, which has reset the state.
        Global.state_online = Global.StateOnline.trading;
        // The screen is also shown again when the duplicates picker returns.
        if (room_id == null || !room_id.equals(MainActivity.games_helper.mRoomId)) startNewTrade();
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (rootView.getParent() != null) ((ViewGroup) rootView.getParent()).removeView(rootView);
    }

    public void initialize() {
        outlines_left = Arrays.asList(
                (CardSmall) rootView.findViewById(R.id.outline_left_0),
                (CardSmall) rootView.findViewById(R.id.outline_left_1),
                (CardSmall) rootView.findViewById(R.id.outline_left_2),
                (CardSmall) rootView.findViewById(R.id.outline_left_3));
        outlines_right = Arrays.asList(
                (CardSmall) rootView.findViewById(R.id.outline_right_0),
                (CardSmall) rootView.findViewById(R.id.outline_right_1),
                (CardSmall) rootView.findViewById(R.id.outline_right_2),
                (CardSmall) rootView.findViewById(R.id.outline_right_3));
        for (int i = 0; i < 4; i++) {
            outlines_left.get(i).tag = i;
            outlines_left.get(i).setOnClickListener(new OutlineOnClickListener());
            outlines_right.get(i).side = CardSmall.Side.right;
        }
        coins_button_left = rootView.findViewById(R.id.coins_left);
        coins_button_right = rootView.findViewById(R.id.coins_right);
        dim_left = rootView.findViewById(R.id.dim_left);
        dim_right = rootView.findViewById(R.id.dim_right);
        slider_text = rootView.findViewById(R.id.slider_text);
        slider = rootView.findViewById(R.id.slider);
        slider.setOnSeekBarChangeListener(new SliderListener());

        leave_dialog = new MaterialDialog.Builder(MainActivity.mainActivity)
                .content("Are you sure you want to leave the trade?")
                .positiveText("OK")
                .negativeText("Cancel")
                .theme(Theme.LIGHT)
                .canceledOnTouchOutside(false)
                .titleGravity(GravityEnum.CENTER)
                .contentGravity(GravityEnum.CENTER)
                .typeface(MainActivity.typeface, MainActivity.typeface)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        leaveTrade();
                    }
                })
                .build();
        leave_dialog.getWindow().setBackgroundDrawableResource(R.drawable.dialog_background);
        leave_dialog.getActionButton(DialogAction.POSITIVE).setTextSize(18f);
        leave_dialog.getActionButton(DialogAction.NEGATIVE).setTextSize(18f);
    }

    /**
     * Empties both offers; the right side shows the opponent of games_helper.basic_info, which
     * holds their trading_intro.
     */
    private void startNewTrade() {
        room_id = MainActivity.games_helper.mRoomId;
        is_trade_complete = false;
        is_left_ready = false;
        is_right_ready = false;
        for (int i = 0; i < 4; i++) {
            outlines_left.get(i).clear();
            outlines_right.get(i).clear();
        }
        for (CoinsTradingButton coins_button : Arrays.asList(coins_button_left, coins_button_right)) {
            coins_button.value = -coins_button.mod;
            coins_button.edit_text.setText("0");
        }
        dim_left.setVisibility(View.GONE);
        dim_right.setVisibility(View.GONE);
        slider.setProgress(0);
        slider_text.setText("SLIDE TO CONFIRM");
        ((ImageView) rootView.findViewById(R.id.badge_left)).setImageResource(Util.stringToResID("club_large_" + MainActivity.preferences.getInt(Util.encrypt("badge_id"), 1)));
        ((TextView) rootView.findViewById(R.id.name_left)).setText(Util.decrypt(MainActivity.preferences.getString(Util.encrypt("club_name"), "UGFjeUJpdHMgWEk=")).toUpperCase());
        ((ImageView) rootView.findViewById(R.id.badge_right)).setImageResource(Util.stringToResID("club_large_" + Util.toInt(MainActivity.games_helper.basic_info.get("badge_id"))));
        ((TextView) rootView.findViewById(R.id.name_right)).setText(MainActivity.games_helper.basic_info.get("club_name").toString().toUpperCase());
    }

    /**
     * Called by the duplicates screen in trading mode: the card goes into the outline being picked,
     * as long as a spare copy of it is left to offer.
     */
    public void pickOutline(HashMap<String, Object> player) {
        final String id = player.get("id").toString();
        int offered = 0;
        for (CardSmall card : outlines_left) if (card.baseId != -1 && card.id.equals(id)) offered++;
        if (offered < DatabaseHelper.my_ids.get(id)) {
            outlines_left.get(picking_tag).set(player);
            final String player_json = new Gson().toJson(player);
            MainActivity.games_helper.send("picked_outline", new HashMap<String, Object>() {{
                put("tag", picking_tag);
                put("player", player_json);
            }}, MainActivity.games_helper.type_map_string_object);
        } else {
            MainActivity.showToast("No spare copy of this player left to offer", Toast.LENGTH_SHORT);
        }
        MainActivity.mainActivity.replaceFragment("trading");
    }

    private void ready() {
        is_left_ready = true;
        slider_text.setText("SLIDE BACK TO MAKE CHANGES");
        dim_left.setVisibility(View.VISIBLE);
        MainActivity.games_helper.send("ready", "", null);
        if (is_right_ready) MainActivity.dialog_complete_trade.show();
    }

    /**
     * Takes the player's confirmation back; with should_send the opponent is told ("make_changes").
     */
    public void sliderMakeChanges(boolean should_send) {
        is_left_ready = false;
        slider.setProgress(0);
        slider_text.setText("SLIDE TO CONFIRM");
        dim_left.setVisibility(View.GONE);
        if (should_send) MainActivity.games_helper.send("make_changes", "", null);
    }

    public void leaveTrade() {
        MainActivity.dialog_complete_trade.hide();
        MainActivity.games_helper.leaveRoom();
    }

    /**
     * An empty outline opens the duplicates screen to pick a card; a filled one is taken back.
     * Nothing changes while the offer is confirmed.
     */
    private class OutlineOnClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            if (is_left_ready || MainActivity.dialog_complete_trade.is_completing_trade) return;
            CardSmall card = (CardSmall) view;
            if (card.baseId == -1) {
                picking_tag = card.tag;
                MainActivity.mainActivity.replaceFragment("duplicates");
            } else {
                card.clear();
                MainActivity.games_helper.send("deleted_outline", card.tag, null);
            }
        }
    }

    /**
     * Released at its end the slider confirms the offer; released short of it after confirming it
     * takes the confirmation back; anything else springs back.
     */
    private class SliderListener implements SeekBar.OnSeekBarChangeListener {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
            is_holding_button = true;
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            is_holding_button = false;
            if (!is_left_ready && seekBar.getProgress() == seekBar.getMax()) ready();
            else if (is_left_ready && seekBar.getProgress() < seekBar.getMax()) sliderMakeChanges(true);
            else seekBar.setProgress(is_left_ready ? seekBar.getMax() : 0);
        }
    }
}
