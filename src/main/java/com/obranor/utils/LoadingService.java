/*
 * startDownload shows a toast and queues an intent. IntentService then runs onHandleIntent on its
 * worker thread, which reads the URL and lets UpdateManager.fetch write the APK to
 * UpdateManager.apkFile() while relaying percentages as broadcasts. On success it broadcasts the
 * end and hands the file to UpdateManager.installApk.
 */
package com.obranor.utils;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import java.io.File;

/**
 * Downloads the new APK in the background from the URL saved under SPUtil key "downloadUrl".
 * While loading it broadcasts "android.intent.action.loading" with the percent in extra
 * "progress"; when done it broadcasts "android.intent.action.loading_over" and opens the
 * installer. Must be declared as a service in the manifest.
 */
public class LoadingService extends IntentService {

    private static final String ACTION_LOADING = "android.intent.action.loading";
    private static final String ACTION_LOADING_OVER = "android.intent.action.loading_over";

    public LoadingService() {
        super("LoadingService");
    }

    /**
     * Starts the background download of the URL stored under "downloadUrl". Call on the UI thread.
     */
    public static void startDownload(Context context) {
        Toast.makeText(context, "新版本正在后台下载", Toast.LENGTH_SHORT).show();
        // Each call queues one more intent. IntentService handles them one at a time and stops
        // itself when the queue is empty.
        context.startService(new Intent(context, LoadingService.class));
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        String downloadUrl = SPUtil.getString("downloadUrl");
        // SPUtil.getString returns "" for a missing key, so an unset URL ends the work quietly,
        // with no broadcast.
        if (downloadUrl == null || downloadUrl.length() == 0) {
            return;
        }
        File apkFile = UpdateManager.apkFile();
        try {
            UpdateManager.fetch(downloadUrl, apkFile, new UpdateManager.Progress() {
                @Override
                public boolean percent(int percent) {
                    // Sent from the worker thread, once for each percentage fetch reports.
                    sendBroadcast(new Intent(ACTION_LOADING).putExtra("progress", percent));
                    return true;
                }
            });
        } catch (Exception e) {
            // A failed fetch deletes the partial APK and returns before the over broadcast, so
            // receivers get no end signal.
            apkFile.delete();
            return;
        }
        sendBroadcast(new Intent(ACTION_LOADING_OVER));
        // Reached only when fetch returned normally, so the installer always gets the finished
        // file.
        UpdateManager.installApk(this, apkFile);
    }
}
