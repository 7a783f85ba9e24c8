package com.synotor.fut18draft.utility;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Rect;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Base64;
import android.view.View;

import com.google.android.gms.security.ProviderInstaller;
import com.synotor.fut18draft.Global;
import com.synotor.fut18draft.MainActivity;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;

/**
 * Static helpers used all over the app: random numbers, number conversion, the stored form of
 * preference keys and values, resources by name, and the DBC week arithmetic.
 */
public final class Util {

    private static final Random random = new Random();

    private static final Charset UTF_8 = Charset.forName("UTF-8");

    /**
     * DBC weeks start on Monday 00:00 UTC. Week 1 is the week starting at this time (Monday 25
     * September 2017).
     */
    private static final int DBC_FIRST_WEEK_START = 1506297600;
    private static final int WEEK = 7 * 24 * 60 * 60;

    private static final List<String> inappropriate_words = Arrays.asList(
            "fuck", "shit", "bitch", "cunt", "pussy", "whore", "slut", "asshole", "nigger", "nigga", "faggot");

    private static Timer time_timer;
    private static BroadcastReceiver network_receiver;

    private Util() {}

    /**
     * Both ends are included: randInt(1, 3) returns 1, 2 or 3.
     */
    public static int randInt(int min, int max) {
        return min + random.nextInt(max - min + 1);
    }

    /**
     * Accepts any Number (Gson gives Doubles such as 85.0, Firebase gives Longs) and numeric
     * Strings such as "83".
     */
    public static int toInt(Object o) {
        if (o instanceof Number) return ((Number) o).intValue();
        return (int) Double.parseDouble(o.toString());
    }

    /**
     * The stored form of preference keys and values. The same input always gives the same output,
     * because the result is used as a preference key for reads and writes alike.
     */
    public static String encrypt(String s) {
        return Base64.encodeToString(s.getBytes(UTF_8), Base64.NO_WRAP);
    }

    public static String decrypt(String s) {
        return new String(Base64.decode(s, Base64.NO_WRAP), UTF_8);
    }

    /**
     * The drawable named drawableName, or 0 when there is none.
     */
    public static int stringToResID(String drawableName) {
        return MainActivity.mainActivity.getResources().getIdentifier(drawableName, "drawable", MainActivity.mainActivity.getPackageName());
    }

    /**
     * Called when the static helpers are gone because the process was killed in the background.
     * Starts the app again from MainActivity and ends this process.
     */
    public static void restartApp(Activity activity) {
        Intent intent = new Intent(activity, MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        activity.startActivity(intent);
        activity.finish();
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    /**
     * The view's rectangle in screen coordinates, or null without a view.
     */
    public static Rect locateView(View v) {
        if (v == null) return null;
        int[] location = new int[2];
        v.getLocationOnScreen(location);
        return new Rect(location[0], location[1], location[0] + v.getWidth(), location[1] + v.getHeight());
    }

    /**
     * The whole text of a file in assets/.
     */
    public static String readJson(Context context, String fileName) {
        try {
            InputStream inputStream = context.getAssets().open(fileName);
            ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int read;
            while ((read = inputStream.read(buffer)) != -1) outputStream.write(buffer, 0, read);
            inputStream.close();
            return new String(outputStream.toByteArray(), UTF_8);
        } catch (IOException e) {
            throw new RuntimeException("Cannot read asset " + fileName, e);
        }
    }

    /**
     * Inserts player after every entry that PlayerComparator puts before or level with it, so a
     * sorted list stays sorted.
     */
    public static void insertInCorrectPosition(List<HashMap<String, Object>> list, HashMap<String, Object> player) {
        PlayerComparator comparator = new PlayerComparator();
        int low = 0;
        int high = list.size();
        while (low < high) {
            int mid = (low + high) / 2;
            if (comparator.compare(list.get(mid), player) <= 0) low = mid + 1;
            else high = mid;
        }
        list.add(low, player);
    }

    /**
     * A copy ordered by value, biggest first. Entries with equal values keep the order they had in
     * the given map.
     */
    public static <K, V extends Comparable<? super V>> HashMap<K, V> sortMapByValue(HashMap<K, V> map) {
        List<Map.Entry<K, V>> entries = new ArrayList<>(map.entrySet());
        Collections.sort(entries, new Comparator<Map.Entry<K, V>>() {
            @Override
            public int compare(Map.Entry<K, V> e1, Map.Entry<K, V> e2) {
                return e2.getValue().compareTo(e1.getValue());
            }
        });
        HashMap<K, V> sorted = new LinkedHashMap<>();
        for (Map.Entry<K, V> entry : entries) sorted.put(entry.getKey(), entry.getValue());
        return sorted;
    }

    public static String getUniqueId() {
        return UUID.randomUUID().toString();
    }

    /**
     * 5-15 characters of English letters, digits and spaces, not only spaces, and none of the
     * inappropriate words, even with spaces inside them.
     */
    public static boolean isClubNameValid(String name) {
        if (!name.matches("[A-Za-z0-9 ]{5,15}") || name.trim().isEmpty()) return false;
        String joined = name.replace(" ", "").toLowerCase();
        for (String word : inappropriate_words) {
            if (joined.contains(word)) return false;
        }
        return true;
    }

    public static int convertDpToPixel(float dp, Context context) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    /**
     * Shows the interstitial when should_show is true and an ad has loaded. Closing the ad reloads
     * it (MainActivity's ad listener).
     */
    public static void showInterstitial(boolean should_show) {
        if (should_show && MainActivity.interstitial != null && MainActivity.interstitial.isLoaded()) {
            MainActivity.interstitial.show();
        }
    }

    /**
     * Reads the connectivity service, and again on each connectivity change; online features check
     * the result.
     */
    public static void checkNetwork() {
        ConnectivityManager connectivityManager = (ConnectivityManager) MainActivity.mainActivity.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        Global.is_connected_to_internet = networkInfo != null && networkInfo.isConnected();
        if (network_receiver == null) {
            network_receiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    checkNetwork();
                }
            };
            MainActivity.mainActivity.getApplicationContext().registerReceiver(network_receiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        }
    }

    /**
     * Sets Global.time_now from the device clock straight away and keeps it current every second
     * on a background timer, so nothing waits on the main thread.
     */
    public static void setTrueTime() {
        Global.time_now = (int) (System.currentTimeMillis() / 1000);
        if (time_timer == null) {
            time_timer = new Timer(true);
            time_timer.scheduleAtFixedRate(new TimerTask() {
                @Override
                public void run() {
                    Global.time_now = (int) (System.currentTimeMillis() / 1000);
                }
            }, 1000, 1000);
        }
    }

    /**
     * Brings the TLS provider up to date through Play services on old devices. A failure leaves
     * the system provider in place.
     */
    public static void updateAndroidSecurityProvider() {
        try {
            ProviderInstaller.installIfNeeded(MainActivity.mainActivity);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static int sumOfList(List<Integer> list) {
        int sum = 0;
        for (int i : list) sum += i;
        return sum;
    }

    /**
     * Start of the current DBC week in Unix seconds, which is also the end of the previous week.
     */
    public static int findDBCPreviousWeekTime() {
        return DBC_FIRST_WEEK_START + (Global.time_now - DBC_FIRST_WEEK_START) / WEEK * WEEK;
    }

    /**
     * 1 for the first DBC week, counting up. 0 or less while the time is not known.
     */
    public static int getDBCThisWeekNumber() {
        return (Global.time_now - DBC_FIRST_WEEK_START) / WEEK + 1;
    }

    /**
     * Each DBC week has its own leaderboard, so an all-time leaderboard holds one week's scores.
     */
    public static String getThisWeekLeaderboardId() {
        return "dbc_week_" + getDBCThisWeekNumber();
    }

    public static String getPreviousWeekLeaderboardId() {
        return "dbc_week_" + (getDBCThisWeekNumber() - 1);
    }

    /**
     * Highest rating first.
     */
    public static class PlayerComparator implements Comparator<HashMap<String, Object>> {
        @Override
        public int compare(HashMap<String, Object> p1, HashMap<String, Object> p2) {
            return toInt(p2.get("rating")) - toInt(p1.get("rating"));
        }
    }
}
