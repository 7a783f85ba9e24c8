/*
 * Plays out one simulated match round: the view is inflated once and kept, and each display resets
 * it through set() for the round in sim_helper.current_round. Pressing START fades the button out
 * and starts a PreciseCountdown of 9990 ms that ticks every 111 ms, and each tick maps to one
 * match minute. When a minute is listed in the round's used_minutes, the next event from
 * final_events is shown, and a goal raises a score. When the clock ends, timeIsUp shows FINISH and
 * dims a badge, and FINISH passes both scores to dialog_match_coins. The button label chooses
 * between starting and finishing, and the score text views are the only record of the score.
 */
package com.synotor.fut18draft.fragments.sim;

import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.synotor.fut18draft.MainActivity;
import com.synotor.fut18draft.R;
import com.synotor.fut18draft.adapters.recyclerAdapters.SimGameRecyclerAdapter;
import com.synotor.fut18draft.customViews.widgets.AutoResizeTextView;
import com.synotor.fut18draft.customViews.widgets.RoundedButton;
import com.synotor.fut18draft.helpers.sim.SimGameEvent;
import com.synotor.fut18draft.utility.Animations;
import com.synotor.fut18draft.utility.PreciseCountdown;
import com.synotor.fut18draft.utility.Util;

import java.util.ArrayList;
import java.util.List;

import static com.synotor.fut18draft.MainActivity.dialog_match_coins;
import static com.synotor.fut18draft.MainActivity.handler;
import static com.synotor.fut18draft.MainActivity.mainActivity;
import static com.synotor.fut18draft.MainActivity.sim_helper;

public class SimGameFragment extends Fragment {

    RoundedButton finishButton;
    AutoResizeTextView finishButtonText;
    View rootView;
    String placeholder = "blah";
    PreciseCountdown countdownTimer;
    RecyclerView recyclerView;
    SimGameRecyclerAdapter adapter;
    /**
     * Static list that set() replaces with an empty one for each round; addEvent appends to it and
     * scrolls to its last index.
     */
    public static List<SimGameEvent> events  = new ArrayList<SimGameEvent>();
    AutoResizeTextView leftScore, rightScore, minuteText;
    ImageView leftBadge, rightBadge;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The view is built and wired only the first time; onDestroyView detaches it so the same
        // tree can be returned again, with its fields still valid.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_sim_game, container, false);
            initialize();
        }

        MainActivity.current_fragment = "sim_game";
        MainActivity.mainActivity.getSupportActionBar().hide();
        MainActivity.mainActivity.showAd();
        MainActivity.mainActivity.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        MainActivity.top_bar.hide();
        MainActivity.rating_chemistry_bar.hide();
        set();

        return rootView;
    }

    /**
     * Resets the screen to its pre-kickoff state: no events, 0–0, minute 0, both badges fully
     * opaque and the button labelled START, which makes the next valid tap call startClicked.
     */
    private void set() {

        events = new ArrayList<SimGameEvent>();
        adapter.notifyDataSetChanged();

        // With no sim_helper there is no round to show, so the app is restarted.
        if (MainActivity.sim_helper == null) {
            Util.restartApp(getActivity());
        }

        // The opponent badge comes from the club of the team faced in the current round, resolved
        // by resource name.
        rightBadge.setImageResource(Util.stringToResID("club_large_" + MainActivity.sim_helper.teams_played_against.get(MainActivity.sim_helper.current_round).clubId));
        leftBadge.setAlpha(1f);
        rightBadge.setAlpha(1f);
        leftScore.setText("0");
        rightScore.setText("0");
        minuteText.setText("0'");
        finishButtonText.setText("START");
        finishButton.setAlpha(1f);
        // A fresh listener is needed because startClicked and finishClicked remove it.
        finishButton.setOnTouchListener(new FinishOnTouchListener());


    }


    private void startTimer() {

        // 9990 / 111 = 90, so the countdown spans exactly 90 tick intervals, one per match minute.
        final long total_time = 9990;
        final long interval_time = 111;
        minuteText.setText("0");

        // Cancels any earlier clock so two timers can't both push events.
        if(countdownTimer != null) {
            countdownTimer.cancel();
        }

        countdownTimer = new PreciseCountdown(total_time, interval_time, 0) {
            @Override
            public void onTick(final long time_left) {
                // Views are only changed on the UI thread, so each callback posts its work there.
                mainActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // each tick interval stands for one match minute
                        int minute = (int) (total_time - time_left) / ((int) interval_time);
                        minuteText.setText(minute + "'");
                        if (sim_helper.used_minutes.get(sim_helper.current_round).contains(minute)) {
                            // Casting to Object removes the value rather than the element at that
                            // index. It also marks the minute as used, so several ticks that land
                            // on the same minute add its event only once.
                            sim_helper.used_minutes.get(sim_helper.current_round).remove((Object) minute);
                            addEvent();
                        }
                    }
                });
            }

            @Override
            public void onFinished() {

                mainActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        timeIsUp();
                    }
                });

            }
        };

        countdownTimer.start();

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // A clock still running would go on ticking into a screen that is gone.
        if (countdownTimer != null) countdownTimer.cancel();
        // Detaching the cached view from its old parent lets onCreateView add it to a new
        // container.
        if (rootView.getParent() != null)
            ((ViewGroup) rootView.getParent()).removeView(rootView);
    }

    public void initialize() {

        leftBadge = (ImageView) rootView.findViewById(R.id.badge_left);
        rightBadge = (ImageView) rootView.findViewById(R.id.badge_right);

        leftScore = (AutoResizeTextView) rootView.findViewById(R.id.score_left);
        rightScore = (AutoResizeTextView) rootView.findViewById(R.id.score_right);
        minuteText = (AutoResizeTextView) rootView.findViewById(R.id.minute);

        finishButton = (RoundedButton) rootView.findViewById(R.id.finish_button);
        finishButtonText = (AutoResizeTextView) rootView.findViewById(R.id.finish_button_text);

        recyclerView = (RecyclerView) rootView.findViewById(R.id.recycler_view);
        adapter = new SimGameRecyclerAdapter();
        recyclerView.setLayoutManager(new GridLayoutManager(mainActivity, 1));
        recyclerView.setAdapter(adapter);

        finishButton.setOnTouchListener(new FinishOnTouchListener());

    }


    /**
     * Shows the round's next event in order: it takes the head of final_events, so the round needs
     * at least one event per entry in used_minutes, or get(0) fails.
     */
    private void addEvent() {

        SimGameEvent event = sim_helper.final_events.get(sim_helper.current_round).get(0);

        events.add(event);
        sim_helper.final_events.get(sim_helper.current_round).remove(0);

        adapter.notifyDataSetChanged();
        recyclerView.smoothScrollToPosition(events.size()-1);
        if (event.type == SimGameEvent.Type.goal) {
            if (event.side == SimGameEvent.Side.left) {
                // The score is kept only as text, so it is parsed, incremented and written back.
                leftScore.setText(String.valueOf(Integer.valueOf(leftScore.getText().toString()) + 1));
            }
            else rightScore.setText(String.valueOf(Integer.valueOf(rightScore.getText().toString()) + 1));
        }

    }

    private void timeIsUp() {

        // Minute 90 is checked again here, so an event set for it still shows if no tick reached
        // 90.
        if (sim_helper.used_minutes.get(sim_helper.current_round).contains(90)) {
            sim_helper.used_minutes.get(sim_helper.current_round).remove((Object) 90);
            addEvent();
        }
        minuteText.setText("90\'");

        finishButtonText.setText("FINISH");
        Animations.fadeIn(finishButton, 200, 500);
        // Touches are accepted again only after 700 ms, so the button can't be pressed while it
        // fades back in.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                finishButton.setOnTouchListener(new FinishOnTouchListener());
            }
        }, 700);

        // The losing side's badge is dimmed; on a draw, since left >= right holds, the right badge
        // is dimmed.
        if (Integer.valueOf(leftScore.getText().toString()) >= Integer.valueOf(rightScore.getText().toString())) rightBadge.animate().alpha(0.5f).setStartDelay(0).setDuration(500).start();
        else leftBadge.animate().alpha(0.5f).setStartDelay(0).setDuration(500).start();

    }

    private void startClicked() {
        // Removing the listener stops a second tap from starting another clock.
        finishButton.setOnTouchListener(null);
        Animations.fadeOut(finishButton, 200, 0);
        startTimer();
    }

    private void finishClicked() {
        // Dropping the listener keeps the coins dialog from being opened twice.
        finishButton.setOnTouchListener(null);
        dialog_match_coins.show(Integer.valueOf(leftScore.getText().toString()), Integer.valueOf(rightScore.getText().toString()));
    }

    /**
     * Gives press feedback and fires only on a release inside the button. The action depends on
     * the label: START calls startClicked, any other text calls finishClicked.
     */
    private class FinishOnTouchListener implements View.OnTouchListener {

        Rect touchArea;

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // The bounds are stored in the parent's coordinates, as given by
                    // getLeft/getTop.
                    touchArea = new Rect(v.getLeft(), v.getTop(), v.getRight(), v.getBottom());
                    finishButton.getBackground().setColorFilter(mainActivity.getResources().getColor(R.color.light_gold), PorterDuff.Mode.SRC_IN);
                    finishButtonText.setTextColor(mainActivity.getResources().getColor(R.color.new_black));
                    break;
                case MotionEvent.ACTION_MOVE:
                    // Touch x/y are relative to the view, so adding left/top puts them in the same
                    // frame as touchArea. For example, left 100 and x 30 give 130, which lies
                    // inside when right > 130.
                    if (touchArea.contains(v.getLeft() + (int) event.getX(), v.getTop() + (int) event.getY())) {
                        finishButton.getBackground().setColorFilter(mainActivity.getResources().getColor(R.color.light_gold), PorterDuff.Mode.SRC_IN);
                        finishButtonText.setTextColor(mainActivity.getResources().getColor(R.color.new_black));
                    }
                    else {
                        finishButton.getBackground().setColorFilter(mainActivity.getResources().getColor(R.color.new_black), PorterDuff.Mode.SRC_IN);
                        finishButtonText.setTextColor(mainActivity.getResources().getColor(R.color.light_gray));
                    }
                    break;
                case MotionEvent.ACTION_CANCEL:
                case MotionEvent.ACTION_UP:
                    finishButton.getBackground().setColorFilter(mainActivity.getResources().getColor(R.color.new_black), PorterDuff.Mode.SRC_IN);
                    finishButtonText.setTextColor(mainActivity.getResources().getColor(R.color.light_gray));
                    if (event.getAction() == MotionEvent.ACTION_UP && touchArea.contains(v.getLeft() + (int) event.getX(), v.getTop() + (int) event.getY())) {
                        if (finishButtonText.getText().toString().equals("START")) startClicked();
                        else finishClicked();
                    }
                    break;
                default:
                    // Other actions are not consumed.
                    return false;
            }
            return true;
        }


    }

}
