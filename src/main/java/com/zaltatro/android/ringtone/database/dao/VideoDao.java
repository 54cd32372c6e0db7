/*
 * Saves VideoShow objects with Java serialization, one file per name, and reads them back. keep
 * writes an object and returns an error text, or null on success. get returns null when the file
 * is absent or cannot be read. apply is keep under APPLIED, with the result passed to a callback.
 * clear deletes only the APPLIED file and leaves OUT_CALL alone.
 */
package com.zaltatro.android.ringtone.database.dao;

import com.zaltatro.android.ringtone.app.KGRingApplication;
import com.zaltatro.android.ringtone.model.VideoShow;
import com.zaltatro.android.ringtone.video.detail.dialog.MoreDialog;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * 已设置的视频，按名称存为应用目录下的文件，各进程都能读到
 */
public class VideoDao {
    /**
     * 来电/锁屏/壁纸应用的视频
     */
    public static final String APPLIED = "applied_video";
    /**
     * 去电视频
     */
    public static final String OUT_CALL = "out_call_video";
    /**
     * Holds no state; every call resolves the file again from the application context.
     */
    private static final VideoDao INSTANCE = new VideoDao();

    public static VideoDao getInstance() {
        return INSTANCE;
    }

    private File file(String name) {
        return new File(KGRingApplication.getContext().getFilesDir(), name);
    }

    /**
     * 清除已应用的视频
     */
    public void clear() {
        // The delete result is ignored, so clearing when no file exists has no effect.
        file(APPLIED).delete();
    }

    /**
     * 应用视频，callback 收到失败原因，成功为 null
     */
    public void apply(VideoShow videoShow, MoreDialog.ResultCallback callback) {
        // The callback runs synchronously on the caller's thread, after the write has finished.
        callback.onResult(keep(APPLIED, videoShow));
    }

    /**
     * @return 失败原因，成功为 null
     */
    public String keep(String name, VideoShow videoShow) {
        // FileOutputStream truncates the file, so each keep replaces the whole previous object
        // saved under that name.
        try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(file(name)))) {
            out.writeObject(videoShow);
            return null;
        } catch (IOException e) {
            return e.toString();
        }
    }

    /**
     * @return name 下的视频，没有为 null
     */
    public VideoShow get(String name) {
        File file = file(name);
        if (!file.exists()) {
            return null;
        }
        try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(file))) {
            // A corrupt or incompatible file raises an IOException here and so reads as null, the
            // same as a missing file.
            return (VideoShow) in.readObject();
        } catch (IOException | ClassNotFoundException e) {
            return null;
        }
    }
}
