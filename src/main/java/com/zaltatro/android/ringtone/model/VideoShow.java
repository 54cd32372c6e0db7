/*
 * Serializable data for one video: VideoDao stores it, and DownloadManager fetches its url field.
 */
package com.zaltatro.android.ringtone.model;

import java.io.Serializable;

/**
 * 视频秀
 */
public class VideoShow implements Serializable, Cloneable {
    public String video_id;
    public String url;
    public String cover_url;
    public String content;
    /**
     * 1 审核通过，0/3 待审核，-1 已下架，2 已删除
     */
    public int status;
    /**
     * 1 为本地文件，url 即文件路径
     */
    public int local;
    public int is_from_net;
    public int isUse;
    /**
     * 来源
     */
    public String fo;
    /**
     * Must stay Serializable, because writing a VideoShow through VideoDao also serializes its
     * account; otherwise keep would fail.
     */
    public Account account;
    /**
     * 推荐信息，随上报发出
     */
    public String recommend_info;

    public String getRecommendInfo() {
        return recommend_info;
    }

    /**
     * @return 浅拷贝，account 共用
     */
    public VideoShow copy() {
        try {
            return (VideoShow) clone();
        } catch (CloneNotSupportedException e) {
            // Cannot happen while the class implements Cloneable, so it is rethrown as an error
            // rather than declared.
            throw new AssertionError(e);
        }
    }

    /**
     * 发布者账号
     */
    public static class Account implements Serializable {
        public String user_id;
        public String kugou_id;

        public String getUser_id() {
            return user_id;
        }
    }
}
