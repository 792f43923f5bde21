package com.obranor.utils;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.support.v4.content.FileProvider;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Downloads the new APK in the background from the URL saved under SPUtil key "downloadUrl".
 * While loading it broadcasts "android.intent.action.loading" with the percent in extra
 * "progress"; when done it broadcasts "android.intent.action.loading_over" and opens the
 * installer. Must be declared as a service in the manifest.
 */
public class LoadingService extends IntentService {

    private static final String ACTION_LOADING = "android.intent.action.loading";
    private static final String ACTION_LOADING_OVER = "android.intent.action.loading_over";

    private static final String APK_NAME = "youlezhuan.apk";

    public LoadingService() {
        super("LoadingService");
    }

    /**
     * Starts the background download of the URL stored under "downloadUrl". Call on the UI thread.
     */
    public static void startUploadImg(Context context) {
        Toast.makeText(context, "新版本正在后台下载", Toast.LENGTH_SHORT).show();
        context.startService(new Intent(context, LoadingService.class));
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        String downloadUrl = SPUtil.getString("downloadUrl");
        if (downloadUrl == null || downloadUrl.length() == 0) {
            return;
        }
        File dir = new File(Environment.getExternalStorageDirectory(), "DownLoad");
        File apkFile = new File(dir, APK_NAME);
        try {
            if (!dir.exists()) {
                dir.mkdirs();
            }
            Response response = new OkHttpClient().newCall(new Request.Builder().url(downloadUrl).build()).execute();
            ResponseBody body = response.body();
            if (!response.isSuccessful() || body == null) {
                response.close();
                throw new IOException("HTTP " + response.code());
            }
            long total = body.contentLength();
            InputStream in = body.byteStream();
            FileOutputStream out = new FileOutputStream(apkFile);
            try {
                byte[] buffer = new byte[8192];
                long done = 0;
                int lastPercent = -1;
                int len;
                while ((len = in.read(buffer)) != -1) {
                    out.write(buffer, 0, len);
                    done += len;
                    if (total > 0) {
                        int percent = (int) (done * 100 / total);
                        if (percent != lastPercent) {
                            lastPercent = percent;
                            sendBroadcast(new Intent(ACTION_LOADING).putExtra("progress", percent));
                        }
                    }
                }
            } finally {
                out.close();
                response.close();
            }
        } catch (Exception e) {
            apkFile.delete();
            return;
        }
        sendBroadcast(new Intent(ACTION_LOADING_OVER));
        installApk(apkFile);
    }

    private void installApk(File apkFile) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            Uri contentUri = FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", apkFile);
            intent.setDataAndType(contentUri, "application/vnd.android.package-archive");
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            intent.setDataAndType(Uri.fromFile(apkFile), "application/vnd.android.package-archive");
        }
        startActivity(intent);
    }
}
