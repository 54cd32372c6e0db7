/*
 * Stand-in for the maker's reporting library (apmlib stat): one report, its event and fields.
 */
package com.zaltatro.apmlib.stat;

import android.content.Context;

import java.util.LinkedHashMap;

public class ReportBuilder {
    final ReportEvent event;
    final LinkedHashMap<String, String> fields = new LinkedHashMap<>();

    public ReportBuilder(Context context, ReportEvent event) {
        this.event = event;
    }

    private ReportBuilder put(String key, String value) {
        fields.put(key, value);
        return this;
    }

    public ReportBuilder setSource(String source) {
        return put("source", source);
    }

    public ReportBuilder setVideoId(String videoId) {
        return put("video_id", videoId);
    }

    public ReportBuilder setUserInfo(String userInfo) {
        return put("user_info", userInfo);
    }

    public ReportBuilder setRecommendInfo(String recommendInfo) {
        return put("recommend_info", recommendInfo);
    }

    public ReportBuilder setFailReason(String failReason) {
        return put("fail_reason", failReason);
    }
}
