/*
 * Stand-in for the maker's performance-monitoring library's ApmManager (not to be had here):
 * it times a key from start to end, keeps its params, and at end logs them (tag "Apm")
 * instead of sending them.
 */
package com.zaltatro.apmlib.apm;

import android.os.SystemClock;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public class ApmManager {
    private static final ApmManager INSTANCE = new ApmManager();
    private final Map<String, Long> starts = new HashMap<>();
    private final Map<String, Map<String, String>> params = new HashMap<>();

    public static ApmManager getInstance() {
        return INSTANCE;
    }

    /**
     * @param time start time (elapsed realtime), negative for now
     */
    public synchronized void start(String key, long time) {
        starts.put(key, time < 0 ? SystemClock.elapsedRealtime() : time);
        params.put(key, new HashMap<String, String>());
    }

    public synchronized void addParam(String key, String name, String value) {
        if (params.containsKey(key)) {
            params.get(key).put(name, value);
        }
    }

    /**
     * Ends the timing of key and logs its duration and params; a key not started is ignored.
     */
    public synchronized void end(String key) {
        Long start = starts.remove(key);
        if (start != null) {
            Log.i("Apm", key + " " + (SystemClock.elapsedRealtime() - start) + "ms " + params.remove(key));
        }
    }
}
