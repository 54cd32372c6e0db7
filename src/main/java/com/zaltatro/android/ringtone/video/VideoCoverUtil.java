/*
 * Chooses a cover path for a video. A local video has a frame thumbnail written as a JPEG beside
 * the file; every other case, and any failure, returns cover_url.
 */
package com.zaltatro.android.ringtone.video;

import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.provider.MediaStore;

import com.zaltatro.android.ringtone.model.VideoShow;

import java.io.FileOutputStream;
import java.io.IOException;

public class VideoCoverUtil {

    /**
     * 本地视频取一帧存为 url + ".jpg" 作封面；取不到时用视频原有的封面
     */
    public static String getCoverUrl(VideoShow videoShow) {
        if (videoShow.local == 1) {
            Bitmap bitmap = ThumbnailUtils.createVideoThumbnail(videoShow.url, MediaStore.Images.Thumbnails.MINI_KIND);
            if (bitmap != null) {
                // For a url of /a/b.mp4 the cover is /a/b.mp4.jpg, and it is overwritten on each
                // call.
                String cover = videoShow.url + ".jpg";
                try (FileOutputStream out = new FileOutputStream(cover)) {
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
                    return cover;
                } catch (IOException e) {
                    // A write failure falls through to cover_url rather than returning the path
                    // that failed.
                    e.printStackTrace();
                }
            }
        }
        return videoShow.cover_url;
    }
}
