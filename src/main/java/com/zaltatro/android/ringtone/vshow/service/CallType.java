/*
 * Call direction passed as a Serializable extra; enum constants keep their identity after
 * deserialization, so comparing them with != works.
 */
package com.zaltatro.android.ringtone.vshow.service;

public enum CallType {
    CALL_IN, CALL_OUT
}
