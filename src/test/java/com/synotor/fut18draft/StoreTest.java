/*
 * Drives the store as a returning user. Each test marks the welcome as seen in the default
 * preferences, starts the app and enters the store by touching its box. It then works the buy
 * dialog, the pack opener and the top bar through touch events followed by idle time. Helpers find
 * views by fragment tag, by recycler class inside the store pager, or by exact text, so a change
 * to labels or layout classes breaks them. Tests run in name order and read static state on
 * MainActivity and DatabaseHelper. packRulesAndPrices calls pack logic and dialogs directly
 * instead of by touch.
 */
package com.synotor.fut18draft;

import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.synotor.fut18draft.customViews.CardSmall;
import com.synotor.fut18draft.customViews.StoreBuyPacksRecycler;
import com.synotor.fut18draft.customViews.StoreLightningRecycler;
import com.synotor.fut18draft.customViews.StoreMyPacksRecycler;
import com.synotor.fut18draft.fragments.PackOpenerFragment;
import com.synotor.fut18draft.helpers.DatabaseHelper;
import com.synotor.fut18draft.helpers.packs.Pack;
import com.synotor.fut18draft.utility.Util;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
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

/** The store, free tokens and pack opening, then the pack rules they rest on. */
@RunWith(RobolectricTestRunner.class)
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class StoreTest {

    /**
     * Set by startInMenu, which every test calls first. Each helper below reads views through this
     * activity.
     */
    MainActivity activity;

    /** A returning user, on the main menu. */
    private void startInMenu() {
        // One frame every 16 ms, as on a device: the opener's long animations stay quick to run.
        ShadowChoreographer.setFrameDelay(Duration.ofMillis(16));
        // The flag is stored under its Util.encrypt key and must be written before start, so that
        // the app opens on the main menu and not the welcome flow. commit() writes at once, so the
        // start already sees the flag.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putBoolean(Util.encrypt("seen_welcome"), true).commit();
        activity = AppRun.start();
    }

    private void enterStore() {
        // Entering by touch follows the user's click path. The assertion fails at once if
        // store_box did not open the store.
        tap(activity.findViewById(R.id.store_box));
        assertEquals("store", MainActivity.current_fragment);
    }

    private void tap(View v) {
        // Sends a down and an up 50 ms apart at the view's centre, and both share down time t as
        // one gesture. Idling 700 ms afterwards gives the click's effects time to land before the
        // caller asserts.
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, v.getWidth() / 2f, v.getHeight() / 2f, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, v.getWidth() / 2f, v.getHeight() / 2f, 0));
        AppRun.idle(700);
    }

    private View screen(String tag) {
        // Looks the fragment up by its tag. If no fragment has that tag, the lookup gives null and
        // getView() throws a NullPointerException.
        return activity.getSupportFragmentManager().findFragmentByTag(tag).getView();
    }

    private TextView findText(View v, String text) {
        // Depth-first search for the first TextView whose whole text equals the string. Partial
        // matches don't count, so "x1" matches a label reading exactly x1 but not x12. Null means
        // no view in the subtree has that text.
        if (v instanceof TextView && ((TextView) v).getText().toString().equals(text)) return (TextView) v;
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
            TextView found = findText(((ViewGroup) v).getChildAt(i), text);
            if (found != null) return found;
        }
        return null;
    }

    /** The store tab (0 buy packs, 1 my packs, 2 lightning) as a view. */
    private View tab(int position) {
        // Children are matched by recycler class, not by their index in the pager. For example,
        // position 1 looks for a StoreMyPacksRecycler. A page the pager has not attached gives
        // null, which is why tests select a tab before reading it.
        ViewGroup pager = screen("store").findViewById(R.id.view_pager);
        for (int i = 0; i < pager.getChildCount(); i++)
            if (pager.getChildAt(i).getClass() == Arrays.asList(StoreBuyPacksRecycler.class, StoreMyPacksRecycler.class, StoreLightningRecycler.class).get(position))
                return pager.getChildAt(i);
        return null;
    }

    /** Taps the row of the pack with this name in a store tab: its buy dialog opens. */
    private void tapRow(int tab, String name) {
        // The pack name's text view sits two levels below the clickable row, so its grandparent is
        // what gets tapped. The dialog having a parent is how the tests tell that it was added to
        // the screen.
        tap((View) findText(tab(tab), name).getParent().getParent());
        assertNotNull(MainActivity.dialog_buy_pack.getParent());
    }

    private void buyWith(int button) {
        // Which of the dialog's buttons are visible depends on the pack: coins only, tokens only,
        // both, or an owned pack.
        tap(MainActivity.dialog_buy_pack.findViewById(button));
    }

    /** Opens a silver pack on the opener as a user does: cover, top card, SAVE. Returns the nine cards. */
    private List<CardSmall> openPack() {
        View opener = screen("pack_opener");
        // Tapping the cover starts the opening animation.
        tap(opener.findViewById(R.id.cover));
        // Silver cards never walk out: the top card shows its details and can be tapped within 4 s.
        AppRun.idle(4000);
        assertTrue(opener.findViewById(R.id.top_card).isClickable());
        // The top card is clicked directly once it is clickable. The 3 s that follow let the nine
        // small cards and the SAVE button come in.
        opener.findViewById(R.id.top_card).performClick();
        AppRun.idle(3000);
        CardSmall[] cards = new CardSmall[9];
        // Cards are looked up by resource name, card_1 to card_9, so list index i lines up with
        // badge new_(i+1).
        for (int i = 0; i < 9; i++) cards[i] = opener.findViewById(activity.getResources().getIdentifier("card_" + (i + 1), "id", activity.getPackageName()));
        // SAVE is fully opaque only once it can be used, and saving returns to the store.
        assertEquals(1f, opener.findViewById(R.id.save_button).getAlpha(), 0f);
        tap(opener.findViewById(R.id.save_button));
        assertEquals("store", MainActivity.current_fragment);
        return Arrays.asList(cards);
    }

    private View badge(View opener, int i) {
        // Badge for list index i. Alpha 1 marks a card not owned before the pack, and alpha 0
        // marks a copy of an owned one.
        return opener.findViewById(activity.getResources().getIdentifier("new_" + (i + 1), "id", activity.getPackageName()));
    }

    private String shown(int id) {
        // Reads the value text inside a top-bar item (coins or tokens) exactly as shown, so
        // callers compare it against the formatted string.
        return ((TextView) MainActivity.top_bar.findViewById(id).findViewById(R.id.value)).getText().toString();
    }

    @Test
    public void buyPacksWithCoinsAndTokens() {
        startInMenu();
        enterStore();
        // The first store visit shows the tokens tutorial. OK closes it, and the dialog's parent
        // becomes null.
        assertNotNull(MainActivity.dialog_tokens_tutorial.getParent());
        tap(MainActivity.dialog_tokens_tutorial.findViewById(R.id.ok_button));
        assertNull(MainActivity.dialog_tokens_tutorial.getParent());

        // Silver packs sell for coins only.
        tapRow(0, "Silver Pack");
        assertEquals(View.GONE, MainActivity.dialog_buy_pack.findViewById(R.id.coins_button).getVisibility());
        buyWith(R.id.only_coins_button);
        // With the starting balance, the buy is refused with a toast and the store stays open.
        assertEquals("Not enough coins", ShadowToast.getTextOfLatestToast().trim());
        assertEquals("store", MainActivity.current_fragment);
        MainActivity.top_bar.updateCoins(3000);
        buyWith(R.id.only_coins_button);
        assertEquals("pack_opener", MainActivity.current_fragment);
        assertEquals("Silver Pack", PackOpenerFragment.pack.name);
        // The top bar is read only after waiting, so that the purchase's change has reached it.
        AppRun.idle(1500);
        assertEquals("500", shown(R.id.coins));

        // Cards not owned before are marked new and are owned now; owned ones count one more copy.
        HashMap<String, Integer> before = new HashMap<>(DatabaseHelper.my_ids);
        // The opener view is kept from before openPack returns to the store, so its badges can
        // still be read afterwards.
        View opener = screen("pack_opener");
        List<CardSmall> cards = openPack();
        for (int i = 0; i < 9; i++) {
            String id = cards.get(i).id;
            assertTrue(Util.toInt(cards.get(i).player.get("rating")) <= 74);
            assertEquals(before.containsKey(id) ? 0f : 1f, badge(opener, i).getAlpha(), 0f);
            // A first copy is stored as 0 and each further copy adds one. So a card held at 2
            // becomes 3, and a new card reads 0.
            assertEquals(Integer.valueOf(before.containsKey(id) ? before.get(id) + 1 : 0), DatabaseHelper.my_ids.get(id));
        }

        // The gold pack is bought with tokens. It is refused at the starting balance, goes through
        // after updateTokens(5), and the bar then reads 1.
        tapRow(0, "Gold Pack");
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
        // Clicking the button leads to the reward. After idling, the bar reads 2 tokens.
        MainActivity.free_tokens_button.performClick();
        AppRun.idle(1500);
        assertEquals("2", shown(R.id.tokens));
        // The next video has loaded again, but the reward is too recent to offer.
        assertEquals(View.GONE, MainActivity.free_tokens_button.getVisibility());
        // Leaving and entering the store again checks the offer anew. The button stays hidden
        // while the last reward is recent.
        activity.onBackPressed();
        AppRun.idle(500);
        enterStore();
        assertEquals(View.GONE, MainActivity.free_tokens_button.getVisibility());
    }

    @Test
    public void instagramOfferOnALaterVisitGivesASpecialPack() {
        startInMenu();
        enterStore();
        // On the first visit only the tutorial shows, not the Instagram offer.
        assertNull(MainActivity.dialog_instagram.getParent());
        tap(MainActivity.dialog_tokens_tutorial.findViewById(R.id.ok_button));
        // The offer appears on a second visit, after the tutorial has been dismissed.
        activity.onBackPressed();
        AppRun.idle(500);
        enterStore();
        assertNotNull(MainActivity.dialog_instagram.getParent());
        // Accepting puts one Special Pack into My Packs. Tab 1 is selected without animation so
        // that its page is attached before tab(1) looks for it.
        tap(MainActivity.dialog_instagram.findViewById(R.id.yes_button));
        ((ViewPager) screen("store").findViewById(R.id.view_pager)).setCurrentItem(1, false);
        AppRun.idle(500);
        assertNotNull(findText(tab(1), "Special Pack"));
        assertNotNull(findText(tab(1), "x1"));
    }

    @Test
    public void openOwnedPackCountsDuplicates() {
        startInMenu();
        // A draft reward: a Silver Pack and 2 tokens (-102).
        MainActivity.packs_helper.updateMyPacks(Arrays.asList(7, -102));
        enterStore();
        ((ViewPager) screen("store").findViewById(R.id.view_pager)).setCurrentItem(1, false);
        AppRun.idle(500);
        // "x1" is the count label of the owned Silver Pack.
        assertNotNull(findText(tab(1), "x1"));
        // Every card a Silver Pack can hold is owned already.
        for (HashMap<String, Object> p : DatabaseHelper.players_silver) DatabaseHelper.my_ids.put(p.get("id").toString(), 0);
        for (HashMap<String, Object> p : DatabaseHelper.players_silver_special) DatabaseHelper.my_ids.put(p.get("id").toString(), 0);

        tapRow(1, "Silver Pack");
        // my_pack_button opens the owned pack rather than buying one.
        buyWith(R.id.my_pack_button);
        assertEquals("pack_opener", MainActivity.current_fragment);
        View opener = screen("pack_opener");
        List<CardSmall> cards = openPack();
        for (int i = 0; i < 9; i++) {
            // Each card was owned at 0, so one more copy makes 1. No badge shows, since no card is
            // new.
            assertEquals(Integer.valueOf(1), DatabaseHelper.my_ids.get(cards.get(i).id));
            assertEquals(0f, badge(opener, i).getAlpha(), 0f);
        }
        // The -102 entry reached the bar as 2 tokens, not as a pack.
        assertEquals("2", shown(R.id.tokens));
        // The only owned pack has been used up, so My Packs is empty and its x1 label is gone.
        assertTrue(MainActivity.packs_helper.filtered_my_packs.isEmpty());
        assertNull(findText(tab(1), "x1"));
    }

    @Test
    public void packRulesAndPrices() {
        // launch_times is set high before start, so that shouldShow(true) can pass later in this
        // test.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putInt(Util.encrypt("launch_times"), 20).commit();
        startInMenu();
        // Contents by pack type: nine different cards, at or above the pack's rating; pack id -> lowest rating.
        int[][] minimum = {{1, 75}, {2, 75}, {3, 75}, {4, 81}, {5, 75}, {6, 83}, {9, 80}, {10, 84}, {11, 85}};
        // Pack contents are random, so each pack type is drawn 20 times. This makes a rule broken
        // only now and then likely to show.
        for (int n = 0; n < 20; n++) {
            for (int[] m : minimum) {
                Set<String> ids = new HashSet<>();
                boolean special = false;
                int rares = 0;
                // Each getPackCards() call draws one pack. A duplicate card would leave the id set
                // below 9.
                for (HashMap<String, Object> card : MainActivity.packs_helper.all_packs.get(m[0]).pack_logic.getPackCards()) {
                    int rating = Util.toInt(card.get("rating"));
                    assertTrue(rating >= m[1]);
                    ids.add(card.get("id").toString());
                    // A special card counts only toward the flag, not toward rares. For pack 3,
                    // either nine rare gold cards pass, or eight plus one special. Two specials
                    // with seven rares fail, since the flag adds only one.
                    if (MainActivity.card_color_helper.isSpecial(rating, card.get("color").toString())) special = true;
                    else if (card.get("color").toString().equals("rare_gold")) rares++;
                }
                assertEquals(9, ids.size());
                // Packs 5 and 11 must hold at least one special card.
                if (m[0] == 5 || m[0] == 11) assertTrue(special);
                if (m[0] == 3) assertEquals(9, rares + (special ? 1 : 0));
            }
            // Pack 7, the Silver Pack, must never contain a card rated above 74.
            for (HashMap<String, Object> card : MainActivity.packs_helper.all_packs.get(7).pack_logic.getPackCards())
                assertTrue(Util.toInt(card.get("rating")) <= 74);
        }

        // Prices: tokens only, coins only, both; the dialog shows the real prices.
        int[][] cases = {{5, R.id.only_tokens_button, 40}, {6, R.id.only_coins_button, 60000}, {1, R.id.coins_button, 5000}};
        // Each case is a pack id, the button that must be visible, and the price on it. Pack 6,
        // for example, shows only_coins_button with 60000 formatted for the default locale.
        for (int[] c : cases) {
            MainActivity.dialog_buy_pack.show(MainActivity.packs_helper.all_packs.get(c[0]));
            assertEquals(View.VISIBLE, MainActivity.dialog_buy_pack.findViewById(c[1]).getVisibility());
            // The price text must match exactly, so the dialog has to group digits the same way as
            // NumberFormat's integer instance.
            assertNotNull(findText(MainActivity.dialog_buy_pack.findViewById(c[1]), NumberFormat.getIntegerInstance().format(c[2])));
        }
        // A lightning offer sells for coins at its sale price, once in each lightning period.
        Pack lightning = MainActivity.packs_helper.filtered_lightning_packs.get(0);
        // The price is checked across the whole dialog, which must show 10000 in the same
        // formatting.
        MainActivity.dialog_buy_pack.show(lightning);
        assertEquals(View.VISIBLE, MainActivity.dialog_buy_pack.findViewById(R.id.only_coins_button).getVisibility());
        assertEquals(View.GONE, MainActivity.dialog_buy_pack.findViewById(R.id.coins_button).getVisibility());
        assertNotNull(findText(MainActivity.dialog_buy_pack, NumberFormat.getIntegerInstance().format(10000)));
        // Opening the offer records it, and filtering then drops it for the current period.
        MainActivity.packs_helper.openLightningPack(lightning);
        MainActivity.packs_helper.filterLightningPacks();
        assertFalse(MainActivity.packs_helper.filtered_lightning_packs.contains(lightning));
        // Global.time_now / (6*60*60) is the index of the current six-hour period. Storing one
        // less makes the purchase look older. For example, time_now 216000 gives period 10, stored
        // as 9, and the offer comes back.
        MainActivity.editor.putInt(Util.encrypt("lightning_" + lightning.id), Global.time_now / (6 * 60 * 60) - 1).apply();
        MainActivity.packs_helper.filterLightningPacks();
        assertTrue(MainActivity.packs_helper.filtered_lightning_packs.contains(lightning));

        // Owned packs are kept apart from the store's copy, and -101 is one token, not a pack.
        MainActivity.packs_helper.updateMyPacks(Arrays.asList(4, 4, -101));
        MainActivity.packs_helper.filterMyPacks();
        // The two copies of pack 4 merge into one owned entry whose count plus mod is 2. The
        // store's pack 4 keeps its own count of -1500, so the owned entry is a separate object.
        Pack owned = MainActivity.packs_helper.filtered_my_packs.get(0);
        assertEquals(2, owned.count + owned.mod);
        assertEquals(1, MainActivity.packs_helper.filtered_my_packs.size());
        assertEquals(-1500, MainActivity.packs_helper.all_packs.get(4).count);
        // The saved JSON holds only real packs, the one pack id with its count of 2. The token
        // entry is not stored.
        assertEquals("{\"4\":2}", MainActivity.preferences.getString(Util.encrypt("my_packs"), null));
        MainActivity.dialog_buy_pack.show(owned);
        assertEquals(View.VISIBLE, MainActivity.dialog_buy_pack.findViewById(R.id.my_pack_button).getVisibility());
        AppRun.idle(1500);
        // The -101 entry shows on the bar as 1 token.
        assertEquals("1", shown(R.id.tokens));

        // Rate us: only after a walkout, once the app has been started often enough, and once.
        assertFalse(MainActivity.dialog_rate_us.shouldShow(false));
        assertTrue(MainActivity.dialog_rate_us.shouldShow(true));
        // Once shown, the dialog no longer asks to show, even after a walkout.
        MainActivity.dialog_rate_us.show();
        AppRun.idle(600);
        assertFalse(MainActivity.dialog_rate_us.shouldShow(true));
        tap(MainActivity.dialog_rate_us.findViewById(R.id.no_button));
        assertNull(MainActivity.dialog_rate_us.getParent());
        // Declining closes the dialog, and launch_times reads 10 afterwards.
        assertEquals(10, MainActivity.preferences.getInt(Util.encrypt("launch_times"), 0));
    }
}
