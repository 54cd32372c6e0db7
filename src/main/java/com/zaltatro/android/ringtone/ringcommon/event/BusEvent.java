/*
 * type is fixed at construction; data is a mutable payload whose meaning depends on type.
 */
package com.zaltatro.android.ringtone.ringcommon.event;

/**
 * 页面间事件，经 ActivityTracker 分发
 */
public class BusEvent {
    public final int type;
    public Object data;

    public BusEvent(int type) {
        this.type = type;
    }
}
