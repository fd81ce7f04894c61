/*
 * Measures elapsed wall-clock time between paired startTimer and stopTimer calls that share a
 * string key, and logs the result in milliseconds under the "TIME_RANGE" tag. Start times live in
 * one static map guarded by the class lock. The enabled switch turns both calls into no-ops.
 */
package com.torvanex.android.util2;

import android.util.Log;

import java.util.HashMap;

public class TimeRangeLog {

    private static HashMap<String, Long> startTimes = new HashMap<>();
    private static boolean enabled = true;

    public static void setEnabled(boolean enabled) {
        TimeRangeLog.enabled = enabled;
    }

    public synchronized static void startTimer(String key) {
        if (!enabled)
            return;

        if (startTimes.containsKey(key)) {
            Log.d("TIME_RANGE", "exists key:" + key);
        }
        // Starting an existing key logs a notice and replaces the earlier start time.
        startTimes.put(key, System.currentTimeMillis());
    }

    public synchronized static void stopTimer(String key) {
        if (!enabled)
            return;

        if (!startTimes.containsKey(key))
            Log.d("TIME_RANGE", "not found key:" + key);
        else {
            Log.d("TIME_RANGE", "key:" + key + "  use time:" + (System.currentTimeMillis() - startTimes.get(key)));
            // Removing the entry lets the same key be timed again; a stop without a matching start
            // only logs.
            startTimes.remove(key);
        }
    }

}
