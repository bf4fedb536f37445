package com.telvario.chat.download;

import android.app.DownloadManager;
import android.content.Context;
import android.net.Uri;
import android.os.Environment;

import com.telvario.chat.common.utils.SpHelper;

/**
 * Starts the download of a new app version; its id goes to "version_dp"/"download_id", where the
 * download progress dialog reads it.
 */
public class ApkInstaller {

    public static long startDownload(Context context, String apkUrl, String title) {
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(apkUrl));
        request.setTitle(title);
        request.setMimeType("application/vnd.android.package-archive");
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        request.setDestinationInExternalFilesDir(context, Environment.DIRECTORY_DOWNLOADS, title + ".apk");
        long id = DownloadHelper.getInstance(context).getDownloadManager().enqueue(request);
        SpHelper.of(context, "version_dp").put("download_id", id);
        return id;
    }
}
