/*
 * Tests of the my cards, duplicates with quick sell, and collections screens. Each test clears the
 * preferences and the static owned-card lists in DatabaseHelper, starts the app, and hands over
 * cards through my_cards_helper.update as a pack would. It then navigates by clicks and reads
 * counts and prices from the current fragment's views. Cards are chosen from
 * DatabaseHelper.all_players and synotor_players by field value, and the expected numbers are
 * worked out from that same data. Views are found through the fragment tagged with
 * MainActivity.current_fragment, and forgetCards clears the statics after each test.
 */
package com.synotor.fut18draft;

import android.os.AsyncTask;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.synotor.fut18draft.customViews.Coins;
import com.synotor.fut18draft.helpers.DatabaseHelper;
import com.synotor.fut18draft.utility.Tuple;
import com.synotor.fut18draft.utility.Util;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** My cards, duplicates and quick sell, collections; then the rules they rest on. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MyCardsDuplicatesCollectionsTest {

    /**
     * startWithNoCards sets this field and the view helpers use it. One test replaces it with a
     * fresh start.
     */
    MainActivity activity;

    @Test
    public void myCardsListsOwnedCardsAndFiltersByNation() throws Exception {
        startWithNoCards();
        // b comes from league 53 with a nation other than a's, and c comes from league 31.
        HashMap<String, Object> a = card(13, 0), b = other(cardsWhere("leagueId", 53), a, "nationId"), c = card(31, 0);
        giveCards(Arrays.asList(a, b, c));
        touch(activity.main_menu_right_fragment.my_cards_box);
        assertEquals("my_cards", MainActivity.current_fragment);
        // The label reads owned / total, where total covers both player lists.
        assertEquals("3 / " + total(), text(R.id.count));
        assertEquals(3, grid().getAdapter().getItemCount());
        AppRun.screenshot(activity, "j11_my_cards");

        view(R.id.nation).performClick();
        AppRun.idle(500);
        assertEquals("sb_nations", MainActivity.current_fragment);
        int nationId = Util.toInt(a.get("nationId"));
        int owned = 0;
        // b's nation differs from a's, so owned is 1 or 2, depending on c.
        for (HashMap<String, Object> p : Arrays.asList(a, b, c)) if (Util.toInt(p.get("nationId")) == nationId) owned++;
        // Global.nations holds tuples whose last field is the nation id, and the matching cell is
        // clicked.
        for (int i = 0; i < Global.nations.size(); i++) if (Global.nations.get(i).last == nationId) clickCell(i);
        assertEquals("my_cards", MainActivity.current_fragment);
        assertEquals(owned + " / " + total(), text(R.id.count));

        // A second click on the nation button clears the filter without the picker, so all 3 cards
        // count again.
        view(R.id.nation).performClick();
        assertEquals("3 / " + total(), text(R.id.count));
    }

    @Test
    public void duplicatesShowCopiesAndValueAndQuickSellAddsCoins() throws Exception {
        startWithNoCards();
        // b comes from league 53 with a rating other than a's.
        HashMap<String, Object> a = card(13, 0), b = other(cardsWhere("leagueId", 53), a, "rating");
        giveCards(Arrays.asList(a, a, a, b, b, card(31, 0)));
        // Prices are read before the screen opens, to build the expected totals.
        int pa = MainActivity.duplicates_helper.priceOf(a), pb = MainActivity.duplicates_helper.priceOf(b);
        int coins = coins();
        touch(activity.main_menu_right_fragment.duplicates_box);
        assertEquals("duplicates", MainActivity.current_fragment);
        // a given three times leaves 2 extra copies and b given twice leaves 1, so 3 in all.
        assertEquals("3 CARDS", text(R.id.count));
        // The expected value is 2 × pa + pb with group separators; for example, pa 500 and pb 300
        // show "1,300".
        assertEquals(String.format("%,d", 2 * pa + pb), ((Coins) view(R.id.price)).value.getText().toString());
        // Only the two distinct cards with extra copies appear in the grid.
        assertEquals(2, grid().getAdapter().getItemCount());

        view(R.id.rating).performClick();
        AppRun.idle(500);
        assertEquals("sb_ratings", MainActivity.current_fragment);
        // The cell index is the position of b's rating in the ratings list.
        clickCell(MainActivity.collections_helper.ratings.indexOf(Util.toInt(b.get("rating"))));
        assertEquals("duplicates", MainActivity.current_fragment);
        assertEquals("1 CARD", text(R.id.count));
        view(R.id.sell_all_button).performClick();
        AppRun.idle(500);
        // all_button sells every extra copy shown, here b's one.
        MainActivity.dialog_quicksell.findViewById(R.id.all_button).performClick();
        AppRun.idle(1500);
        assertEquals(coins + pb, coins());
        // my_ids counts copies beyond the first, so b drops from 1 to 0.
        assertEquals(0, (int) DatabaseHelper.my_ids.get(b.get("id").toString()));
        assertEquals(0, grid().getAdapter().getItemCount());

        // Clicking rating again clears the filter, which leaves a's 2 extra copies.
        view(R.id.rating).performClick();
        AppRun.idle(500);
        assertEquals("2 CARDS", text(R.id.count));
        // A click on a cell opens the quick sell dialog for that card.
        grid().findViewHolderForAdapterPosition(0).itemView.performClick();
        AppRun.idle(500);
        AppRun.screenshot(activity, "j11_quick_sell");
        MainActivity.dialog_quicksell.findViewById(R.id.one_button).performClick();
        AppRun.idle(1500);
        assertEquals(coins + pb + pa, coins());
        assertEquals("1 CARD", text(R.id.count));
        // a drops from 2 to 1, and the saved JSON in preferences must hold the same count.
        assertEquals(1, (int) DatabaseHelper.my_ids.get(a.get("id").toString()));
        assertTrue(MainActivity.preferences.getString(Util.encrypt("my_ids"), "").contains("\"" + a.get("id") + "\":1"));
    }

    @Test
    public void collectionsShowPercentLeaguesClubsAndTypes() throws Exception {
        startWithNoCards();
        // This takes the first club of league 53; the tuple's last field is the club id.
        Tuple<String, Integer> club = Global.league_to_clubs.get(53).get(0);
        List<HashMap<String, Object>> clubCards = cardsWhere("clubId", club.last);
        HashMap<String, Object> totw = cardsWhere("color", "totw_gold").get(0);
        giveCards(Arrays.asList(clubCards.get(0), totw));
        touch(activity.main_menu_right_fragment.collections_box);
        assertEquals("collections", MainActivity.current_fragment);
        // The integer division truncates; for example, 2 cards out of 700 give 200 / 700 = 0,
        // which shows "0%".
        assertEquals(100 * 2 / total() + "%", text(R.id.percent));

        view(R.id.clubs_button).performClick();
        AppRun.idle(500);
        view(R.id.change_league_button).performClick();
        AppRun.idle(500);
        assertEquals("choose_league", MainActivity.current_fragment);
        for (int i = 0; i < Global.leagues.size(); i++) if (Global.leagues.get(i).last == 53) clickCell(i);
        assertEquals("collections_clubs", MainActivity.current_fragment);
        // The totw card may also belong to league 53, which adds one to the count.
        int leagueOwned = Util.toInt(totw.get("leagueId")) == 53 ? 2 : 1;
        assertEquals(leagueOwned + "/" + cardsWhere("leagueId", 53).size() + " CARDS", text(R.id.league_count));
        AppRun.screenshot(activity, "j11_collections_clubs");
        // Cell 0 is expected to be the chosen club, the first in league 53's list.
        clickCell(0);
        assertEquals("collections_clubs_players", MainActivity.current_fragment);
        assertEquals("1 / " + clubCards.size(), text(R.id.count));
        // The owned card is fully opaque, and the unowned one at position 1 is drawn at 0.3.
        assertEquals(1f, grid().findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.card).getAlpha(), 0f);
        assertEquals(0.3f, grid().findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.card).getAlpha(), 0f);

        // Two back presses return to the main collections screen.
        activity.onBackPressed();
        AppRun.idle(500);
        activity.onBackPressed();
        AppRun.idle(500);
        view(R.id.cards_button).performClick();
        AppRun.idle(500);
        assertEquals("collections_cards", MainActivity.current_fragment);
        // The cell index is the position of totw_gold in available_colors.
        clickCell(MainActivity.collections_helper.available_colors.indexOf("totw_gold"));
        assertEquals("collections_cards_players", MainActivity.current_fragment);
        assertEquals("1 / " + cardsWhere("color", "totw_gold").size(), text(R.id.count));
    }

    @Test
    public void duplicateCountingIsSavedAndCountsEachCardOnce() throws Exception {
        startWithNoCards();
        Tuple<String, Integer> club = Global.league_to_clubs.get(13).get(0);
        // x and y are two different cards from the same club in league 13.
        HashMap<String, Object> x = cardsWhere("clubId", club.last).get(0), y = cardsWhere("clubId", club.last).get(1);
        giveCards(Arrays.asList(y));
        // The first card ever given is new, which sets has_new_player.
        assertTrue(MainActivity.my_cards_helper.has_new_player);
        giveCards(Arrays.asList(x, x, y));
        giveCards(Arrays.asList(y));
        // The last update holds only y, which is already owned, so the flag clears.
        assertFalse(MainActivity.my_cards_helper.has_new_player);
        // x was given twice and keeps 1 extra copy; y was given four times and keeps 2. my_ids
        // counts only copies beyond the first.
        assertEquals(1, (int) DatabaseHelper.my_ids.get(x.get("id").toString()));
        assertEquals(2, (int) DatabaseHelper.my_ids.get(y.get("id").toString()));
        assertEquals(2, DatabaseHelper.my_players.size());
        assertEquals(2, DatabaseHelper.duplicates.size());
        // 1 extra x plus 2 extra y make 3, and the price follows the same weights.
        assertEquals(3, MainActivity.duplicates_helper.total_count);
        assertEquals(MainActivity.duplicates_helper.priceOf(x) + 2 * MainActivity.duplicates_helper.priceOf(y), MainActivity.duplicates_helper.total_price);
        assertEquals(2, (int) MainActivity.collections_helper.clubs.get(club.last).get("my_cards_count"));

        // The app starts again in a new process: the saved counts come back.
        DatabaseHelper.my_players.clear();
        DatabaseHelper.duplicates.clear();
        DatabaseHelper.my_ids.clear();
        activity = AppRun.start();
        assertEquals(2, (int) DatabaseHelper.my_ids.get(y.get("id").toString()));
        assertEquals(2, DatabaseHelper.duplicates.size());
        assertEquals(3, MainActivity.duplicates_helper.total_count);
    }

    @Test
    public void quickSellOfTheLastCopyUnderAFilterRemovesTheCardOnce() throws Exception {
        startWithNoCards();
        HashMap<String, Object> a = card(13, 0), b = other(cardsWhere("leagueId", 53), a, "nationId");
        // a and b each get 1 extra copy, and their nations differ.
        giveCards(Arrays.asList(a, a, b, b));
        MainActivity.dialog_quicksell.hide();
        int coins = coins();
        touch(activity.main_menu_right_fragment.duplicates_box);
        view(R.id.nation).performClick();
        AppRun.idle(500);
        // Filtering by a's nation leaves only a in the grid.
        for (int i = 0; i < Global.nations.size(); i++) if (Global.nations.get(i).last == Util.toInt(a.get("nationId"))) clickCell(i);
        assertEquals(1, grid().getAdapter().getItemCount());
        grid().findViewHolderForAdapterPosition(0).itemView.performClick();
        AppRun.idle(500);
        View sellOne = MainActivity.dialog_quicksell.findViewById(R.id.one_button);
        sellOne.performClick();
        // The second click comes after the only extra copy is sold, so the coins rise by one price
        // only.
        sellOne.performClick();
        AppRun.idle(1500);
        assertEquals(coins + MainActivity.duplicates_helper.priceOf(a), coins());
        assertEquals(0, (int) DatabaseHelper.my_ids.get(a.get("id").toString()));
        assertFalse(DatabaseHelper.duplicates.contains(a));
        assertEquals(0, grid().getAdapter().getItemCount());
        assertEquals("0 CARDS", text(R.id.count));
        // The dialog is detached once the last copy is sold.
        assertEquals(null, MainActivity.dialog_quicksell.getParent());
    }

    @Test
    public void collectionPercentIsTruncatedAndClubsCountDistinctPlayers() throws Exception {
        startWithNoCards();
        HashMap<String, Object> first = null, second = null;
        // This finds two distinct cards with the same baseId and club, keeping the last pair
        // found. If there is no such pair, first stays null and the test fails at its first use.
        for (HashMap<String, Object> p : DatabaseHelper.all_players)
            for (HashMap<String, Object> q : DatabaseHelper.all_players)
                if (p != q && p.get("baseId").equals(q.get("baseId")) && p.get("clubId").equals(q.get("clubId"))) { first = p; second = q; }
        List<HashMap<String, Object>> cards = new ArrayList<>(Arrays.asList(first, second));
        // Enough cards for a percentage whose fraction is .5 or more, so rounding would show one more.
        for (int i = 0; 100 * cards.size() / total() < 1 || 2 * (100 * cards.size() % total()) < total(); i++)
            if (!cards.contains(DatabaseHelper.all_players.get(i))) cards.add(DatabaseHelper.all_players.get(i));
        giveCards(cards);
        touch(activity.main_menu_right_fragment.collections_box);
        assertEquals(100 * cards.size() / total() + "%", text(R.id.percent));
        HashMap<String, Integer> club = MainActivity.collections_helper.clubs.get(Util.toInt(first.get("clubId")));
        int clubCards = 0;
        // This counts every given card in first's club, both of the pair included.
        for (HashMap<String, Object> p : cards) if (p.get("clubId").equals(first.get("clubId"))) clubCards++;
        assertEquals(clubCards, (int) club.get("my_cards_count"));
        // The pair shares a baseId and counts once as a player, so there is one player fewer than
        // cards.
        assertEquals(clubCards - 1, (int) club.get("my_players_count"));
    }

    /** The owned cards live in static lists; the next test class should not find these. */
    @After
    public void forgetCards() {
        DatabaseHelper.my_players.clear();
        DatabaseHelper.duplicates.clear();
        DatabaseHelper.my_ids.clear();
    }

    private void startWithNoCards() {
        // clear() wipes every preference, the saved counts included, before the welcome is marked
        // as seen.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().clear()
                .putBoolean(Util.encrypt("seen_welcome"), true).commit();
        DatabaseHelper.my_players.clear();
        DatabaseHelper.duplicates.clear();
        DatabaseHelper.my_ids.clear();
        activity = AppRun.start();
        assertEquals("main_menu", MainActivity.current_fragment);
    }

    /** As a store pack does, then waits for the duplicate totals worked out in the background. */
    private void giveCards(List<HashMap<String, Object>> cards) throws Exception {
        // This is the same call that a store pack makes to hand over cards.
        MainActivity.my_cards_helper.update(cards, false);
        CountDownLatch done = new CountDownLatch(1);
        // SERIAL_EXECUTOR runs its tasks one at a time in order, so the countdown runs only after
        // the tasks queued before it. The wait fails after 10 s.
        AsyncTask.SERIAL_EXECUTOR.execute(done::countDown);
        assertTrue(done.await(10, TimeUnit.SECONDS));
        // A short idle lets any results posted to the main thread run.
        AppRun.idle(100);
    }

    private HashMap<String, Object> card(int leagueId, int index) {
        return cardsWhere("leagueId", leagueId).get(index);
    }

    private HashMap<String, Object> other(List<HashMap<String, Object>> cards, HashMap<String, Object> than, String key) {
        // Returns the first card whose value for key differs from than's as an int, and throws if
        // there is none.
        for (HashMap<String, Object> p : cards) if (Util.toInt(p.get(key)) != Util.toInt(than.get(key))) return p;
        throw new AssertionError("no card with another " + key);
    }

    private List<HashMap<String, Object>> cardsWhere(String key, Object value) {
        List<HashMap<String, Object>> cards = new ArrayList<>();
        List<HashMap<String, Object>> all = new ArrayList<>(DatabaseHelper.all_players);
        all.addAll(DatabaseHelper.synotor_players);
        for (HashMap<String, Object> p : all)
            if (p.get(key) instanceof String ? p.get(key).equals(value) : Util.toInt(p.get(key)) == (int) value) cards.add(p);
        return cards;
    }

    private int total() {
        // The full card pool, used as the denominator in "owned / total" and in the percent.
        return DatabaseHelper.all_players.size() + DatabaseHelper.synotor_players.size();
    }

    private int coins() {
        // The coins counted are current plus mod.
        return MainActivity.top_bar.coins.current + MainActivity.top_bar.coins.mod;
    }

    private View screen() {
        // This finds the fragment by the tag in current_fragment. If no fragment has that tag, the
        // call on its view throws.
        return activity.getSupportFragmentManager().findFragmentByTag(MainActivity.current_fragment).getView();
    }

    private View view(int id) {
        return screen().findViewById(id);
    }

    private String text(int id) {
        return ((TextView) view(id)).getText().toString();
    }

    private RecyclerView grid() {
        return (RecyclerView) view(R.id.recycler_view);
    }

    private void clickCell(int position) {
        // The scroll comes first because findViewHolderForAdapterPosition returns null for rows
        // that are not laid out.
        grid().scrollToPosition(position);
        AppRun.idle(100);
        grid().findViewHolderForAdapterPosition(position).itemView.performClick();
        AppRun.idle(500);
    }

    private void touch(View v) {
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, v.getWidth() / 2f, v.getHeight() / 2f, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, v.getWidth() / 2f, v.getHeight() / 2f, 0));
        // Unlike tap in DraftTest, this waits 500 ms after the touch.
        AppRun.idle(500);
    }
}
