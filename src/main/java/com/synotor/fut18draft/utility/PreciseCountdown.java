package com.synotor.fut18draft.utility;

import java.util.Timer;
import java.util.TimerTask;

/**
 * A countdown that does not drift: the time left is worked out from the scheduled tick times, not
 * by counting ticks. onTick and onFinished run on a background thread, so callers post their view
 * changes to the UI thread. After cancel() neither is called again.
 */
public abstract class PreciseCountdown {

    private final long total_time, interval_time, delay;
    private Timer timer;
    private long start_time = -1;
    private boolean is_cancelled = false;

    public PreciseCountdown(long total_time, long interval_time, long delay) {
        this.total_time = total_time;
        this.interval_time = interval_time;
        this.delay = delay;
    }

    public abstract void onTick(long time_left);

    public abstract void onFinished();

    /**
     * The first tick comes after delay with the whole time left; onFinished comes once total_time
     * has passed.
     */
    public synchronized void start() {
        timer = new Timer(true);
        timer.scheduleAtFixedRate(new TimerTask() {
            @Override
            public void run() {
                synchronized (PreciseCountdown.this) {
                    if (is_cancelled) return;
                    if (start_time < 0) start_time = scheduledExecutionTime();
                    long time_left = total_time - (scheduledExecutionTime() - start_time);
                    if (time_left > 0) {
                        onTick(time_left);
                    } else {
                        is_cancelled = true;
                        timer.cancel();
                        onFinished();
                    }
                }
            }
        }, delay, interval_time);
    }

    public synchronized void cancel() {
        is_cancelled = true;
        if (timer != null) timer.cancel();
    }
}
