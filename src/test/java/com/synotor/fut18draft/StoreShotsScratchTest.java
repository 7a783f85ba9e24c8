package com.synotor.fut18draft;

import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;

import com.synotor.fut18draft.utility.Util;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowChoreographer;

import java.time.Duration;
import java.util.Arrays;

// Scratch (issue F): screenshots of the store screens; removed after looking.
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StoreShotsScratchTest {
    private void tap(View v) {
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, v.getWidth() / 2f, v.getHeight() / 2f, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, v.getWidth() / 2f, v.getHeight() / 2f, 0));
        AppRun.idle(700);
    }

    @Test
    public void shots() throws Exception {
        ShadowChoreographer.setFrameDelay(Duration.ofMillis(16));
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putBoolean(Util.encrypt("seen_welcome"), true).commit();
        MainActivity a = AppRun.start();
        MainActivity.packs_helper.updateMyPacks(Arrays.asList(3, 3, 5, 11));
        tap(a.findViewById(R.id.store_box));
        AppRun.screenshot(a, "f7_store_tutorial").getAbsolutePath();
        tap(MainActivity.dialog_tokens_tutorial.findViewById(R.id.ok_button));
        AppRun.screenshot(a, "f7_store_buy");
        View store = a.getSupportFragmentManager().findFragmentByTag("store").getView();
        ((ViewPager) store.findViewById(R.id.view_pager)).setCurrentItem(1, false);
        AppRun.idle(500);
        AppRun.screenshot(a, "f7_store_my");
        ((ViewPager) store.findViewById(R.id.view_pager)).setCurrentItem(2, false);
        AppRun.idle(500);
        AppRun.screenshot(a, "f7_store_lightning");
        MainActivity.dialog_buy_pack.show(MainActivity.packs_helper.all_packs.get(1));
        AppRun.idle(700);
        AppRun.screenshot(a, "f7_buy_dialog");
        MainActivity.dialog_buy_pack.hide();
        AppRun.idle(700);
        MainActivity.top_bar.updateCoins(100000);
        MainActivity.dialog_buy_pack.show(MainActivity.packs_helper.all_packs.get(4));
        AppRun.idle(700);
        tap(MainActivity.dialog_buy_pack.findViewById(R.id.coins_button));
        AppRun.idle(500);
        AppRun.screenshot(a, "f7_opener_cover");
        View opener = a.getSupportFragmentManager().findFragmentByTag("pack_opener").getView();
        tap(opener.findViewById(R.id.cover));
        while (!opener.findViewById(R.id.top_card).isClickable()) AppRun.idle(500);
        AppRun.screenshot(a, "f7_opener_top");
        opener.findViewById(R.id.top_card).performClick();
        AppRun.idle(3000);
        AppRun.screenshot(a, "f7_opener_nine");
        MainActivity.dialog_rate_us.show();
        AppRun.idle(700);
        AppRun.screenshot(a, "f7_rate_us");
    }
}
