/*
 * Each download call starts its own thread that fetches videoShow.url with HttpURLConnection into
 * the named file. The listener gets onStart first, then onProgress after each buffer when the
 * length is known, then exactly one of onSuccess or onFailure. Any IOException, including a
 * non-200 status, deletes the partial file.
 */
package com.zaltatro.android.ringtone.http.download;

import com.zaltatro.android.ringtone.model.VideoShow;
import com.zaltatro.android.ringtone.util.StoragePaths;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 视频下载：后台线程经 HTTP 下载到 StoragePaths.rootPath 下
 */
public class DownloadManager {
    private static final DownloadManager INSTANCE = new DownloadManager();

    public static DownloadManager getInstance() {
        return INSTANCE;
    }

    /**
     * 下载 videoShow.url 到 rootPath/name
     */
    public void download(final VideoShow videoShow, final String name, final DownloadListener listener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // An existing file with this name is overwritten, because FileOutputStream
                // truncates it.
                File file = new File(StoragePaths.rootPath, name);
                listener.onStart();
                try {
                    HttpURLConnection connection = (HttpURLConnection) new URL(videoShow.url).openConnection();
                    try {
                        int code = connection.getResponseCode();
                        if (code != HttpURLConnection.HTTP_OK) {
                            // A non-200 status is turned into an IOException so it takes the same
                            // path as a network error. For example, 404 deletes the file and calls
                            // onFailure with the message HTTP 404.
                            throw new IOException("HTTP " + code);
                        }
                        // getContentLength returns -1 when the server sends no length or the
                        // length exceeds int range.
                        long total = connection.getContentLength();
                        InputStream in = connection.getInputStream();
                        OutputStream out = new FileOutputStream(file);
                        try {
                            byte[] buffer = new byte[8192];
                            long count = 0;
                            int read;
                            while ((read = in.read(buffer)) != -1) {
                                out.write(buffer, 0, read);
                                // count is cumulative. For example, with total 20000 and reads of
                                // 8192, 8192 and 3616 bytes, progress reports 8192, 16384 and
                                // 20000.
                                count += read;
                                if (total > 0) { // 服务器未给出长度(-1)时不报进度
                                    listener.onProgress(total, count);
                                }
                            }
                        } finally {
                            // out is closed before in, and both close even after a failed write;
                            // the outer finally then disconnects the connection.
                            out.close();
                            in.close();
                        }
                    } finally {
                        connection.disconnect();
                    }
                } catch (IOException e) {
                    file.delete();
                    listener.onFailure(e, e.getMessage());
                    return;
                }
                // Reached only when no IOException escaped, so onSuccess never follows an
                // onFailure.
                listener.onSuccess(file, videoShow.url);
            }
        }, "download").start();
    }
}
