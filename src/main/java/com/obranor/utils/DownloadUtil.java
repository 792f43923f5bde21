/*
 * start() registers this object as the only active download for its target path, stops any earlier
 * one, and runs download() on a new thread under a global lock, so only one download in the
 * process writes at a time. download() checks what is on disk, asks the server for the rest and
 * appends it. It reports start, percent-step progress and end through post(), which moves to the
 * activity's UI thread and drops calls while no listener is set. The volatile running flag is the
 * stop signal. The copy loop reads it; pause(), a newer start() for the same file, and the end of
 * download() clear it.
 */
package com.obranor.utils;

import android.app.Activity;
import android.widget.Toast;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

/**
 * Downloads one file over HTTP into dirPath/fileName on a background thread. pause() stops it; a later start(), also
 * from a new DownloadUtil for the same file, goes on from what is already on disk by asking for the rest of the file
 * (a byte range). The caller keeps the percentage it showed (SPUtil). Listener calls arrive on the UI thread of the
 * activity.
 */
public class DownloadUtil {

    public interface OnDownloadListener {
        /** The download (re)starts; totalBytes is the full size of the file. */
        void downloadStart(int totalBytes);

        /** bytesSoFar of the file are on disk. */
        void downloadProgress(int bytesSoFar);

        /** The whole file is on disk. */
        void downloadEnd();
    }

    /** The download running for each target path, so that only one writes to a file. */
    private static final Map<String, DownloadUtil> RUNNING = new HashMap<>();
    /** Held while a download writes, so a stopped one has closed its file before the next one opens it. */
    private static final Object WRITING = new Object();

    private final File file;
    private final String url;
    private final Activity activity;
    private OnDownloadListener listener;
    /**
     * Written from the UI thread and read by the download thread without a lock, hence volatile.
     * It is true from start() until download() finishes or something stops it.
     */
    private volatile boolean running = false;

    /** threadCount: the callers ask for 1; the file is always fetched over one connection. */
    public DownloadUtil(int threadCount, String dirPath, String fileName, String url, Activity activity) {
        this.file = new File(dirPath, fileName);
        this.url = url;
        this.activity = activity;
    }

    public void setOnDownloadListener(OnDownloadListener listener) {
        this.listener = listener;
    }

    /** Starts or resumes the download. A download of the same file by another DownloadUtil is stopped first. */
    public void start() {
        final DownloadUtil previous;
        // The check and the map update share one lock with pause() and the cleanup in download().
        // So one object cannot launch two threads, and the map always names the latest starter.
        synchronized (RUNNING) {
            if (running) {
                return;
            }
            running = true;
            previous = RUNNING.put(file.getAbsolutePath(), this);
        }
        if (previous != null && previous != this) {
            // The earlier download sees this at its next loop step, closes the file and releases
            // WRITING; only then can this object's thread enter.
            previous.running = false;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                // A thread waiting here may find running already false when it gets in. download()
                // checks that first and returns without touching the file.
                synchronized (WRITING) {
                    download();
                }
            }
        }).start();
    }

    /** Stops the download of this file; what is already on disk is kept for the next start. */
    public void pause() {
        synchronized (RUNNING) {
            running = false;
            DownloadUtil current = RUNNING.get(file.getAbsolutePath());
            if (current != null) {
                current.running = false;
            }
        }
    }

    private void download() {
        HttpURLConnection connection = null;
        RandomAccessFile out = null;
        try {
            if (!running) {
                return;
            }
            File dir = file.getParentFile();
            if (dir != null && !dir.exists()) {
                dir.mkdirs();
            }
            // Bytes already on disk are the resume point. For example, 300000 bytes on disk lead
            // to the header Range: bytes=300000-.
            long done = file.exists() ? file.length() : 0;
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(15000);
            // Asks for raw bytes, so the counts in Content-Range and Content-Length match what is
            // written to disk.
            connection.setRequestProperty("Accept-Encoding", "identity");
            if (done > 0) {
                connection.setRequestProperty("Range", "bytes=" + done + "-");
            }
            int code = connection.getResponseCode();
            long total;
            if (code == HttpURLConnection.HTTP_PARTIAL) {
                String range = connection.getHeaderField("Content-Range");
                // Content-Range looks like "bytes 300000-999999/1000000"; the number after the
                // last '/' is the full size, 1000000.
                total = Long.parseLong(range.substring(range.lastIndexOf('/') + 1).trim());
            } else if (code == HttpURLConnection.HTTP_OK) {
                // The server sends the whole file: start over.
                done = 0;
                // getContentLength is -1 when the server sends no length; the size check below
                // turns that into a failure.
                total = connection.getContentLength();
            } else if (code == 416 && done > 0) {
                // Nothing left to fetch: the file on disk is complete.
                total = done;
            } else {
                throw new IOException("HTTP " + code + " for " + url);
            }
            if (total <= 0) {
                throw new IOException("unknown size of " + url);
            }
            out = new RandomAccessFile(file, "rw");
            // Cuts off anything past done. After a 200 reply done is 0, so the file is emptied and
            // written from the start.
            out.setLength(done);
            out.seek(done);
            final int totalBytes = (int) total;
            post(new Runnable() {
                @Override
                public void run() {
                    listener.downloadStart(totalBytes);
                }
            });
            // Reports the resume point at once, so a resumed progress bar starts at the bytes
            // already on disk, not at 0.
            progress(done);
            // Percent already present: 300000 of 1000000 gives 30. Progress is only reported when
            // this whole number changes, so at most about 100 times per run.
            int lastPercent = (int) (done * 100 / total);
            if (done < total) {
                InputStream in = connection.getInputStream();
                byte[] buffer = new byte[8192];
                // Checked before each read, so after a stop at most one more buffer is written.
                while (running && done < total) {
                    // Never asks for more than is left, so done cannot pass total even if the
                    // server sends extra bytes.
                    int read = in.read(buffer, 0, (int) Math.min(buffer.length, total - done));
                    // A stream that ends early is a failure. The partial file stays on disk, and a
                    // later start() resumes from it.
                    if (read == -1) {
                        throw new IOException("connection closed early for " + url);
                    }
                    out.write(buffer, 0, read);
                    done += read;
                    int percent = (int) (done * 100 / total);
                    if (percent != lastPercent) {
                        lastPercent = percent;
                        progress(done);
                    }
                }
            }
            // False when running was cleared mid-copy, so a paused download sends no end call.
            if (done >= total) {
                post(new Runnable() {
                    @Override
                    public void run() {
                        listener.downloadEnd();
                    }
                });
            }
        } catch (IOException | RuntimeException e) {
            // Every failure shows the same toast, sent directly rather than through post(), so it
            // appears even without a listener.
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(activity, "下载失败，请检查网络后重试", Toast.LENGTH_SHORT).show();
                }
            });
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ignored) {
                }
            }
            if (connection != null) {
                connection.disconnect();
            }
            // Runs on success, failure and stop. It clears running so start() works again, and it
            // removes the map entry only if the entry is still this object, so a newer download of
            // the same file keeps its place.
            synchronized (RUNNING) {
                running = false;
                if (RUNNING.get(file.getAbsolutePath()) == this) {
                    RUNNING.remove(file.getAbsolutePath());
                }
            }
        }
    }

    private void progress(long done) {
        // Narrowed to int because the listener methods take int byte counts.
        final int bytes = (int) done;
        post(new Runnable() {
            @Override
            public void run() {
                listener.downloadProgress(bytes);
            }
        });
    }

    private void post(final Runnable call) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // listener is read when the call runs on the UI thread, not when it was posted, so
                // a listener set or cleared in between takes effect.
                if (listener != null) {
                    call.run();
                }
            }
        });
    }
}
