/*
 * DownloadManager calls these from its worker thread, so implementations must move to the main
 * thread before touching views.
 */
package com.zaltatro.android.ringtone.http.download;

import java.io.File;

/**
 * 下载回调，在下载线程中调用
 */
public interface DownloadListener {
    void onStart();

    void onProgress(long total, long count);

    void onSuccess(File file, String url);

    void onFailure(Exception e, String fail);

    void onCancel();
}
