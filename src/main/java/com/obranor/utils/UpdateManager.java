/*
 * Runs the app's self-update. showDownloadDialog shows a progress dialog on the UI thread and
 * starts a worker thread that runs downloadApk. downloadApk streams the APK through fetch into
 * apkFile(), then posts back to the main thread either installApk or a failure toast. The cancel
 * button and the worker share the volatile cancelled flag: the button sets it, fetch learns of it
 * through the Progress callback's return value, and downloadApk then deletes the partial file.
 * Every posted step uses the dialog and views that showDownloadDialog creates, so that call comes
 * first.
 */
package com.obranor.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.content.FileProvider;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.obranor.youlezhuan.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Downloads the new APK in the foreground: a progress dialog stays up while the file loads and
 * the installer opens when it is complete. Status 1 is a forced update, so the dialog has no
 * cancel button; otherwise "cancel" stops the download and calls doCancle.
 */
public class UpdateManager {

    private static final String APK_NAME = "youlezhuan.apk";

    private Context context;
    private String downloadUrl;
    private int status;
    private ClickListenerInterface clickListenerInterface;
    private AlertDialog downloadDialog;
    private ProgressBar pb_update_manager;
    private TextView text_update_manager_progress;
    /**
     * Written by the cancel button on the UI thread and read by the download thread; volatile
     * makes the write visible to the worker at its next progress check.
     */
    private volatile boolean cancelled;
    /**
     * Bound to the main looper so the progress, install and error steps run on the UI thread, the
     * only thread where views and the dialog may be touched.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    public interface ClickListenerInterface {
        void doCancle();
    }

    public UpdateManager(Context context, String downloadUrl, int status) {
        this.context = context;
        this.downloadUrl = downloadUrl;
        this.status = status;
    }

    public void setClicklistener(ClickListenerInterface clickListenerInterface) {
        this.clickListenerInterface = clickListenerInterface;
    }

    /**
     * Shows the progress dialog and starts the download on a worker thread. Call on the UI thread.
     */
    public void showDownloadDialog() {
        View view = LayoutInflater.from(context).inflate(R.layout.update_manager, null);
        pb_update_manager = (ProgressBar) view.findViewById(R.id.pb_update_manager);
        text_update_manager_progress = (TextView) view.findViewById(R.id.text_update_manager_progress);
        Button btn_update_manager_cancle = (Button) view.findViewById(R.id.btn_update_manager_cancle);
        // A forced update (status 1) hides the button, and since the dialog is not cancelable
        // either, the user can only wait for the download to finish or fail.
        if (status == 1) {
            btn_update_manager_cancle.setVisibility(View.GONE);
        } else {
            btn_update_manager_cancle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Set before the dialog is dismissed so that the worker, at its next percent
                    // report, stops and deletes the partial file instead of opening the installer.
                    cancelled = true;
                    downloadDialog.dismiss();
                    if (clickListenerInterface != null) {
                        clickListenerInterface.doCancle();
                    }
                }
            });
        }
        // Not cancelable, so back presses and outside taps can't close the dialog while the worker
        // still posts progress to its views.
        downloadDialog = new AlertDialog.Builder(context).setView(view).setCancelable(false).create();
        downloadDialog.show();
        // The blocking network call in fetch has to run on a thread other than the UI thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                downloadApk();
            }
        }).start();
    }

    private void downloadApk() {
        final File apkFile = apkFile();
        try {
            fetch(downloadUrl, apkFile, new Progress() {
                @Override
                public boolean percent(final int percent) {
                    // This runs on the download thread, so the view updates are posted to the main
                    // thread; percent is final so the posted runnable can capture it.
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            pb_update_manager.setProgress(percent);
                            text_update_manager_progress.setText(percent + "%");
                        }
                    });
                    // Returning false once cancelled makes fetch stop reading and return normally,
                    // which leads to the cancelled check below.
                    return !cancelled;
                }
            });
            // fetch also returns normally when the callback stops it, so this check tells a
            // cancelled download from a finished one and removes the incomplete APK.
            if (cancelled) {
                apkFile.delete();
                return;
            }
            handler.post(new Runnable() {
                @Override
                public void run() {
                    downloadDialog.dismiss();
                    installApk(context, apkFile);
                }
            });
        } catch (Exception e) {
            // After a cancel the dialog is already gone, so no failure is reported.
            if (cancelled) {
                return;
            }
            handler.post(new Runnable() {
                @Override
                public void run() {
                    downloadDialog.dismiss();
                    Toast.makeText(context, "下载失败，请稍后重试", Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    /** Told each new whole percent of a download; returns whether to go on. */
    interface Progress {
        boolean percent(int percent);
    }

    /** Where the new APK is written: DownLoad/youlezhuan.apk on external storage. */
    static File apkFile() {
        return new File(new File(Environment.getExternalStorageDirectory(), "DownLoad"), APK_NAME);
    }

    /** Writes the file at url to file, telling progress each new percent, until the end or until progress says stop. */
    static void fetch(String url, File file, Progress progress) throws IOException {
        // Creates the DownLoad folder on first use, because FileOutputStream cannot create missing
        // parent directories.
        File dir = file.getParentFile();
        if (!dir.exists()) {
            dir.mkdirs();
        }
        // execute() blocks until the response arrives, which is why fetch must run off the UI
        // thread; network errors surface as IOException.
        Response response = new OkHttpClient().newCall(new Request.Builder().url(url).build()).execute();
        ResponseBody body = response.body();
        // A non-2xx status or a missing body closes the response and throws, and downloadApk turns
        // that into the failure toast unless the user cancelled.
        if (!response.isSuccessful() || body == null) {
            response.close();
            throw new IOException("HTTP " + response.code());
        }
        // contentLength is -1 when the server sends no length.
        long total = body.contentLength();
        InputStream in = body.byteStream();
        FileOutputStream out = new FileOutputStream(file);
        try {
            byte[] buffer = new byte[8192];
            long done = 0;
            int lastPercent = -1;
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
                done += len;
                // done is a long, so done * 100 can't overflow for large files. Example: with
                // total 2,000,000, the first 8192-byte chunk gives 819200 / 2000000 = 0, which is
                // reported because it differs from the starting -1; after three chunks, 2457600 /
                // 2000000 gives 1. With no known length, percent stays at lastPercent and nothing
                // is reported.
                int percent = total > 0 ? (int) (done * 100 / total) : lastPercent;
                if (percent != lastPercent) {
                    lastPercent = percent;
                    // The callback is told only when the whole percent changes, so a large file
                    // causes at most 101 calls rather than one per chunk.
                    if (!progress.percent(percent)) {
                        return;
                    }
                }
            }
        } finally {
            // Runs on every exit (normal end, early return after a stop, or a read or write
            // error), closing the file and releasing the connection.
            out.close();
            response.close();
        }
    }

    /** Opens the system installer on the APK (through the app's file provider from Android 7). */
    static void installApk(Context context, File apkFile) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // NEW_TASK is needed because context may not be an activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            Uri contentUri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", apkFile);
            intent.setDataAndType(contentUri, "application/vnd.android.package-archive");
            // Gives the installer temporary read access to the content URI; without it the
            // installer can't open the file.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            intent.setDataAndType(Uri.fromFile(apkFile), "application/vnd.android.package-archive");
        }
        context.startActivity(intent);
    }
}
