/*
 * Delivers each posted BusEvent to every subscribed listener in subscription order, on the
 * caller's thread.
 */
package com.zaltatro.android.ringtone.ringcommon.event;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 订阅事件的页面，post 时依次收到事件
 */
public class ActivityTracker {
    /**
     * Copy-on-write, so a listener may unsubscribe during post without breaking the loop; that
     * post still reaches it.
     */
    private static final List<OnEventListener> pages = new CopyOnWriteArrayList<>();

    public interface OnEventListener {
        void onEvent(BusEvent event);
    }

    public static void subscribe(OnEventListener page) {
        // A page subscribed twice is stored once, so it gets each event once.
        if (!pages.contains(page)) {
            pages.add(page);
        }
    }

    public static void unsubscribe(OnEventListener page) {
        pages.remove(page);
    }

    public static void post(BusEvent event) {
        for (OnEventListener page : pages) {
            page.onEvent(event);
        }
    }
}
