/*
 * Writes the player, local and service process ids, plus any string values, into one private
 * preferences file named global_preference. PreferenceHolder is a single eagerly built instance.
 * Every setter looks the file up again through MultiProcessApplication's context, so that context
 * must exist before any setter runs.
 */
package com.zaltatro.android.ringtone;

import android.content.Context;
import android.content.SharedPreferences;

import com.zaltatro.android.ringtone.app.MultiProcessApplication;

/**
 * 全局配置，保存在应用Context的preferences中
 */
public class GlobalPreference {
    private static final String NAME = "global_preference";
    private static final String PLAYER_PROCESS_ID = "player_process_id";
    private static final String LOCAL_PROCESS_ID = "local_process_id";
    private static final String SERVICE_PROCESS_ID = "service_process_id";

    public static class PreferenceHolder {
        private static final PreferenceHolder INSTANCE = new PreferenceHolder();

        public static PreferenceHolder getInstance() {
            return INSTANCE;
        }

        /**
         * The preferences object is fetched on every call and not cached, so the singleton keeps
         * no reference to it.
         */
        private SharedPreferences preferences() {
            return MultiProcessApplication.getContext().getSharedPreferences(NAME, Context.MODE_PRIVATE);
        }

        /**
         * apply() writes asynchronously. A reader in this process sees the id at once, while the
         * disk write may finish later.
         */
        public void setPlayerProcessId(int pid) {
            preferences().edit().putInt(PLAYER_PROCESS_ID, pid).apply();
        }

        public void setLocalProcessId(int pid) {
            preferences().edit().putInt(LOCAL_PROCESS_ID, pid).apply();
        }

        public void setServiceProcessId(int pid) {
            preferences().edit().putInt(SERVICE_PROCESS_ID, pid).apply();
        }

        public void putString(String key, String value) {
            preferences().edit().putString(key, value).apply();
        }
    }
}
