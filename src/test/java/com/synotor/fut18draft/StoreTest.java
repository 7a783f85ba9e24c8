package com.synotor.fut18draft;

import android.content.Context;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.synotor.fut18draft.customViews.CardSmall;
import com.synotor.fut18draft.fragments.PackOpenerFragment;
import com.synotor.fut18draft.helpers.DatabaseHelper;
import com.synotor.fut18draft.helpers.packs.Pack;
import com.synotor.fut18draft.utility.Util;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowToast;

import java.text.NumberFormat;
import java.time.Duration;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Jobs 7, 8 and 9: the store, free tokens and pack opening, then the pack rules they rest on. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = StoreTest.TextToast.class)
public class StoreTest {

    /** A text toast with a message view, as Android 28 gives it (MainActivity.showToast looks into it). */
    @Implements(Toast.class)
    public static class TextToast extends ShadowToast {
        @Implementation
        protected static Toast makeText(Context context, CharSequence text, int duration) {
            Toast toast = new Toast(context);
            TextView view = new TextView(context);
            view.setId(android.R.id.message);
            toast.setView(view);
            toast.setText(text);
            return toast;
        }
    }

    MainActivity activity;

    /** A returning user, on the main menu. */
    private void startInMenu() {
        // One frame every 16 ms, as on a device: the opener's long animations stay quick to run.
        ShadowChoreographer.setFrameDelay(Duration.ofMillis(16));
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putBoolean(Util.encrypt("seen_welcome"), true).commit();
        activity = AppRun.start();
    }

    private void enterStore() {
        tap(activity.findViewById(R.id.store_box));
        assertEquals("store", MainActivity.current_fragment);
    }

    private void tap(View v) {
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, v.getWidth() / 2f, v.getHeight() / 2f, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, v.getWidth() / 2f, v.getHeight() / 2f, 0));
        AppRun.idle(700);
    }

    private View screen(String tag) {
        return activity.getSupportFragmentManager().findFragmentByTag(tag).getView();
    }

    private TextView findText(View v, String text) {
        if (v instanceof TextView && ((TextView) v).getText().toString().equals(text)) return (TextView) v;
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
            TextView found = findText(((ViewGroup) v).getChildAt(i), text);
            if (found != null) return found;
        }
        return null;
    }

    /** Taps the store row of the pack with this name: its buy dialog opens. */
    private void tapRow(String name) {
        tap((View) findText(screen("store"), name).getParent().getParent());
        assertNotNull(MainActivity.dialog_buy_pack.getParent());
    }

    private void buyWith(int button) {
        tap(MainActivity.dialog_buy_pack.findViewById(button));
    }

    /** Opens the pack on the opener as a user does: cover, top card, SAVE. Returns the nine cards. */
    private List<CardSmall> openPack() {
        View opener = screen("pack_opener");
        tap(opener.findViewById(R.id.cover));
        // A walkout takes about 18 s before the top card can be tapped.
        for (int i = 0; i < 60 && !opener.findViewById(R.id.top_card).isClickable(); i++) { long t0 = System.currentTimeMillis(); long c0 = SystemClock.uptimeMillis(); AppRun.idle(500); System.out.println("DBG " + i + " real=" + (System.currentTimeMillis() - t0) + " sim=" + (SystemClock.uptimeMillis() - c0) + " fd=" + ShadowChoreographer.getFrameDelay() + " anim=" + android.animation.ValueAnimator.getDurationScale()); }
        assertTrue(opener.findViewById(R.id.top_card).isClickable());
        opener.findViewById(R.id.top_card).performClick();
        AppRun.idle(3000);
        CardSmall[] cards = new CardSmall[9];
        for (int i = 0; i < 9; i++) cards[i] = opener.findViewById(activity.getResources().getIdentifier("card_" + (i + 1), "id", activity.getPackageName()));
        tap(opener.findViewById(R.id.save_button));
        assertEquals("store", MainActivity.current_fragment);
        return Arrays.asList(cards);
    }

    private String shown(int id) {
        return ((TextView) MainActivity.top_bar.findViewById(id).findViewById(R.id.value)).getText().toString();
    }

    @Test
    public void buyPacksWithCoinsAndTokens() {
        startInMenu();
        enterStore();
        assertNotNull(MainActivity.dialog_tokens_tutorial.getParent());
        tap(MainActivity.dialog_tokens_tutorial.findViewById(R.id.ok_button));
        assertNull(MainActivity.dialog_tokens_tutorial.getParent());

        tapRow("Gold Pack");
        buyWith(R.id.coins_button);
        assertEquals("Not enough coins", ShadowToast.getTextOfLatestToast().trim());
        assertEquals("store", MainActivity.current_fragment);
        MainActivity.top_bar.updateCoins(6000);
        buyWith(R.id.coins_button);
        assertEquals("pack_opener", MainActivity.current_fragment);
        assertEquals("Gold Pack", PackOpenerFragment.pack.name);
        AppRun.idle(1500);
        assertEquals(NumberFormat.getIntegerInstance().format(1000), shown(R.id.coins));

        // A new user's cards are all new: each badge shows, and each card is now owned.
        for (CardSmall card : openPack()) {
            assertTrue(Util.toInt(card.player.get("rating")) >= 75);
            assertNotNull(DatabaseHelper.my_ids.get(card.id));
        }

        tapRow("Gold Pack");
        buyWith(R.id.tokens_button);
        assertEquals("Not enough tokens", ShadowToast.getTextOfLatestToast().trim());
        MainActivity.top_bar.updateTokens(5);
        buyWith(R.id.tokens_button);
        assertEquals("pack_opener", MainActivity.current_fragment);
        AppRun.idle(1500);
        assertEquals("1", shown(R.id.tokens));
    }

    @Test
    public void freeTokensAfterRewardedVideo() {
        startInMenu();
        enterStore();
        assertEquals(View.VISIBLE, MainActivity.free_tokens_button.getVisibility());
        MainActivity.free_tokens_button.performClick();
        AppRun.idle(1500);
        assertEquals("2", shown(R.id.tokens));
        // The next video has loaded again, but the reward is too recent to offer.
        assertEquals(View.GONE, MainActivity.free_tokens_button.getVisibility());
        activity.onBackPressed();
        AppRun.idle(500);
        enterStore();
        assertEquals(View.GONE, MainActivity.free_tokens_button.getVisibility());
    }

    @Test
    public void openOwnedPackCountsDuplicates() {
        startInMenu();
        // A draft reward: a Rare Gold Pack and 2 tokens (-102).
        MainActivity.packs_helper.updateMyPacks(Arrays.asList(3, -102));
        enterStore();
        ((ViewPager) screen("store").findViewById(R.id.view_pager)).setCurrentItem(1, false);
        AppRun.idle(500);
        assertNotNull(findText(screen("store"), "x1"));
        // Every card a Rare Gold Pack can hold is owned already.
        for (HashMap<String, Object> p : DatabaseHelper.players_gold) DatabaseHelper.my_ids.put(p.get("id").toString(), 0);
        for (HashMap<String, Object> p : DatabaseHelper.players_gold_special) DatabaseHelper.my_ids.put(p.get("id").toString(), 0);

        tapRow("Rare Gold Pack");
        buyWith(R.id.my_pack_button);
        assertEquals("pack_opener", MainActivity.current_fragment);
        View opener = screen("pack_opener");
        for (CardSmall card : openPack()) assertEquals(Integer.valueOf(1), DatabaseHelper.my_ids.get(card.id));
        for (int i = 1; i <= 9; i++)
            assertEquals(0f, opener.findViewById(activity.getResources().getIdentifier("new_" + i, "id", activity.getPackageName())).getAlpha(), 0f);
        assertEquals("2", shown(R.id.tokens));
        assertTrue(MainActivity.packs_helper.filtered_my_packs.isEmpty());
        assertNull(findText(screen("store"), "x1"));
    }

    @Test
    public void packRulesAndPrices() {
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putInt(Util.encrypt("launch_times"), 20).commit();
        startInMenu();
        // Contents by pack type: nine different cards, at or above the pack's rating; pack id -> lowest rating.
        int[][] minimum = {{1, 75}, {2, 75}, {3, 75}, {4, 81}, {5, 75}, {6, 83}, {9, 80}, {10, 84}, {11, 85}};
        for (int n = 0; n < 20; n++) {
            for (int[] m : minimum) {
                Set<String> ids = new HashSet<>();
                boolean special = false;
                int rares = 0;
                for (HashMap<String, Object> card : MainActivity.packs_helper.all_packs.get(m[0]).pack_logic.getPackCards()) {
                    int rating = Util.toInt(card.get("rating"));
                    assertTrue(rating >= m[1]);
                    ids.add(card.get("id").toString());
                    if (MainActivity.card_color_helper.isSpecial(rating, card.get("color").toString())) special = true;
                    else if (card.get("color").toString().equals("rare_gold")) rares++;
                }
                assertEquals(9, ids.size());
                if (m[0] == 5 || m[0] == 11) assertTrue(special);
                if (m[0] == 3) assertEquals(9, rares + (special ? 1 : 0));
            }
            for (HashMap<String, Object> card : MainActivity.packs_helper.all_packs.get(7).pack_logic.getPackCards())
                assertTrue(Util.toInt(card.get("rating")) <= 74);
        }

        // Prices: tokens only, coins only, both; the dialog shows the real prices.
        int[][] cases = {{5, R.id.only_tokens_button, 40}, {6, R.id.only_coins_button, 60000}, {1, R.id.coins_button, 5000}};
        for (int[] c : cases) {
            MainActivity.dialog_buy_pack.show(MainActivity.packs_helper.all_packs.get(c[0]));
            assertEquals(View.VISIBLE, MainActivity.dialog_buy_pack.findViewById(c[1]).getVisibility());
            assertNotNull(findText(MainActivity.dialog_buy_pack.findViewById(c[1]), NumberFormat.getIntegerInstance().format(c[2])));
        }
        // A lightning offer sells for coins at its sale price, once in each lightning period.
        Pack lightning = MainActivity.packs_helper.filtered_lightning_packs.get(0);
        MainActivity.dialog_buy_pack.show(lightning);
        assertEquals(View.VISIBLE, MainActivity.dialog_buy_pack.findViewById(R.id.only_coins_button).getVisibility());
        assertEquals(View.GONE, MainActivity.dialog_buy_pack.findViewById(R.id.coins_button).getVisibility());
        assertNotNull(findText(MainActivity.dialog_buy_pack, NumberFormat.getIntegerInstance().format(10000)));
        MainActivity.packs_helper.openLightningPack(lightning);
        MainActivity.packs_helper.filterLightningPacks();
        assertFalse(MainActivity.packs_helper.filtered_lightning_packs.contains(lightning));
        MainActivity.editor.putInt(Util.encrypt("lightning_" + lightning.id), Global.time_now / (6 * 60 * 60) - 1).apply();
        MainActivity.packs_helper.filterLightningPacks();
        assertTrue(MainActivity.packs_helper.filtered_lightning_packs.contains(lightning));

        // Owned packs are kept apart from the store's copy, and -101 is one token, not a pack.
        MainActivity.packs_helper.updateMyPacks(Arrays.asList(4, 4, -101));
        MainActivity.packs_helper.filterMyPacks();
        Pack owned = MainActivity.packs_helper.filtered_my_packs.get(0);
        assertEquals(2, owned.count + owned.mod);
        assertEquals(1, MainActivity.packs_helper.filtered_my_packs.size());
        assertEquals(-1500, MainActivity.packs_helper.all_packs.get(4).count);
        assertEquals("{\"4\":2}", MainActivity.preferences.getString(Util.encrypt("my_packs"), null));
        MainActivity.dialog_buy_pack.show(owned);
        assertEquals(View.VISIBLE, MainActivity.dialog_buy_pack.findViewById(R.id.my_pack_button).getVisibility());
        AppRun.idle(1500);
        assertEquals("1", shown(R.id.tokens));

        // Rate us: only after a walkout, once the app has been started often enough, and once.
        assertFalse(MainActivity.dialog_rate_us.shouldShow(false));
        assertTrue(MainActivity.dialog_rate_us.shouldShow(true));
        MainActivity.dialog_rate_us.show();
        AppRun.idle(600);
        assertFalse(MainActivity.dialog_rate_us.shouldShow(true));
        tap(MainActivity.dialog_rate_us.findViewById(R.id.no_button));
        assertNull(MainActivity.dialog_rate_us.getParent());
        assertEquals(10, MainActivity.preferences.getInt(Util.encrypt("launch_times"), 0));
    }
}
