package com.obranor.utils;

import android.app.Activity;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

/**
 * Downloads one file over HTTP into dirPath/fileName, split into threadCount byte ranges that are
 * fetched in parallel. pause() stops the download; a later start(), also from a new DownloadUtil
 * for the same file, goes on from what is already on disk: the progress of each range is kept in
 * "fileName.cfg" beside the file until the download is complete. Listener calls arrive on the UI
 * thread of the activity.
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

    private final int threadCount;
    private final File file;
    private final File configFile;
    private final String url;
    private final Activity activity;
    private OnDownloadListener listener;
    private volatile boolean running = false;

    private long total;
    private long[] partStart;
    private long[] partEnd;
    private long[] partDone;
    private long doneBytes;
    private int lastReported = -1;
    private boolean failed;

    public DownloadUtil(int threadCount, String dirPath, String fileName, String url, Activity activity) {
        this.threadCount = Math.max(1, threadCount);
        this.file = new File(dirPath, fileName);
        this.configFile = new File(dirPath, fileName + ".cfg");
        this.url = url;
        this.activity = activity;
    }

    public void setOnDownloadListener(OnDownloadListener listener) {
        this.listener = listener;
    }

    /**
     * Starts or resumes the download on a background thread. A download of the same file by
     * another DownloadUtil is stopped first.
     */
    public void start() {
        final DownloadUtil previous;
        synchronized (RUNNING) {
            if (running) {
                return;
            }
            running = true;
            previous = RUNNING.put(file.getAbsolutePath(), this);
        }
        if (previous != null && previous != this) {
            previous.running = false;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                // One lock per file: a stopped download finishes saving its state before this one
                // reads it.
                synchronized (lockFor(file)) {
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

    private static final Map<String, Object> LOCKS = new HashMap<>();

    private static Object lockFor(File file) {
        synchronized (LOCKS) {
            Object lock = LOCKS.get(file.getAbsolutePath());
            if (lock == null) {
                lock = new Object();
                LOCKS.put(file.getAbsolutePath(), lock);
            }
            return lock;
        }
    }

    private void download() {
        try {
            if (!running) {
                return;
            }
            total = contentLength();
            if (total <= 0) {
                throw new IOException("unknown size of " + url);
            }
            preparePartsAndFile();
            final int totalBytes = (int) total;
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (listener != null) {
                        listener.downloadStart(totalBytes);
                    }
                }
            });
            reportProgress(true);

            Thread[] workers = new Thread[partStart.length];
            for (int i = 0; i < workers.length; i++) {
                final int part = i;
                workers[i] = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        downloadPart(part);
                    }
                });
                workers[i].start();
            }
            for (Thread worker : workers) {
                worker.join();
            }

            if (doneBytes >= total && !failed) {
                configFile.delete();
                reportProgress(true);
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null) {
                            listener.downloadEnd();
                        }
                    }
                });
            } else {
                saveConfig();
                if (failed) {
                    showFailure();
                }
            }
        } catch (IOException e) {
            showFailure();
        } catch (InterruptedException e) {
            saveConfigQuietly();
            Thread.currentThread().interrupt();
        } finally {
            synchronized (RUNNING) {
                running = false;
                if (RUNNING.get(file.getAbsolutePath()) == this) {
                    RUNNING.remove(file.getAbsolutePath());
                }
            }
        }
    }

    private long contentLength() throws IOException {
        HttpURLConnection connection = open(-1, -1);
        try {
            int code = connection.getResponseCode();
            if (code / 100 != 2) {
                throw new IOException("HTTP " + code + " for " + url);
            }
            String length = connection.getHeaderField("Content-Length");
            return length == null ? -1 : Long.parseLong(length.trim());
        } finally {
            connection.disconnect();
        }
    }

    /**
     * Takes the saved ranges when they belong to a download of the same size and range count;
     * otherwise starts over with an empty file of the full size.
     */
    private void preparePartsAndFile() throws IOException {
        File dir = file.getParentFile();
        if (dir != null && !dir.exists()) {
            dir.mkdirs();
        }
        if (!readConfig()) {
            int parts = (int) Math.min(threadCount, total);
            partStart = new long[parts];
            partEnd = new long[parts];
            partDone = new long[parts];
            long size = total / parts;
            for (int i = 0; i < parts; i++) {
                partStart[i] = i * size;
                partEnd[i] = (i == parts - 1) ? total - 1 : (i + 1) * size - 1;
            }
            RandomAccessFile raf = new RandomAccessFile(file, "rw");
            try {
                raf.setLength(total);
            } finally {
                raf.close();
            }
            saveConfig();
        }
        doneBytes = 0;
        for (long done : partDone) {
            doneBytes += done;
        }
    }

    private boolean readConfig() {
        if (!configFile.exists() || !file.exists() || file.length() != total) {
            return false;
        }
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new FileReader(configFile));
            long savedTotal = Long.parseLong(reader.readLine().trim());
            int parts = Integer.parseInt(reader.readLine().trim());
            if (savedTotal != total || parts != Math.min(threadCount, total)) {
                return false;
            }
            partStart = new long[parts];
            partEnd = new long[parts];
            partDone = new long[parts];
            for (int i = 0; i < parts; i++) {
                String[] values = reader.readLine().trim().split(" ");
                partStart[i] = Long.parseLong(values[0]);
                partEnd[i] = Long.parseLong(values[1]);
                partDone[i] = Long.parseLong(values[2]);
            }
            return true;
        } catch (IOException | RuntimeException e) {
            return false;
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    private synchronized void saveConfig() throws IOException {
        FileWriter writer = new FileWriter(configFile);
        try {
            StringBuilder sb = new StringBuilder();
            sb.append(total).append('\n').append(partStart.length).append('\n');
            for (int i = 0; i < partStart.length; i++) {
                sb.append(partStart[i]).append(' ').append(partEnd[i]).append(' ').append(partDone[i]).append('\n');
            }
            writer.write(sb.toString());
        } finally {
            writer.close();
        }
    }

    private void saveConfigQuietly() {
        try {
            if (partStart != null) {
                saveConfig();
            }
        } catch (IOException ignored) {
        }
    }

    /** Fetches what is missing of one range and writes it at its place in the file. */
    private void downloadPart(int part) {
        long from = partStart[part] + partDone[part];
        long to = partEnd[part];
        if (from > to) {
            return;
        }
        HttpURLConnection connection = null;
        RandomAccessFile raf = null;
        try {
            connection = open(from, to);
            int code = connection.getResponseCode();
            InputStream in = connection.getInputStream();
            if (code == HttpURLConnection.HTTP_OK) {
                // The server ignored the range and sends the whole file: skip to the range.
                skipFully(in, from);
            } else if (code != HttpURLConnection.HTTP_PARTIAL) {
                throw new IOException("HTTP " + code + " for " + url);
            }
            raf = new RandomAccessFile(file, "rw");
            raf.seek(from);
            byte[] buffer = new byte[8192];
            long unsaved = 0;
            while (running && from <= to) {
                int read = in.read(buffer, 0, (int) Math.min(buffer.length, to - from + 1));
                if (read == -1) {
                    throw new IOException("connection closed early for " + url);
                }
                raf.write(buffer, 0, read);
                from += read;
                unsaved += read;
                synchronized (this) {
                    partDone[part] += read;
                    doneBytes += read;
                }
                reportProgress(false);
                if (unsaved >= 256 * 1024) {
                    saveConfig();
                    unsaved = 0;
                }
            }
        } catch (IOException e) {
            synchronized (this) {
                failed = true;
            }
            running = false;
        } finally {
            if (raf != null) {
                try {
                    raf.close();
                } catch (IOException ignored) {
                }
            }
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    private static void skipFully(InputStream in, long count) throws IOException {
        byte[] buffer = new byte[8192];
        while (count > 0) {
            int read = in.read(buffer, 0, (int) Math.min(buffer.length, count));
            if (read == -1) {
                throw new IOException("stream ended before the range");
            }
            count -= read;
        }
    }

    private HttpURLConnection open(long from, long to) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setConnectTimeout(10000);
        connection.setReadTimeout(15000);
        connection.setRequestProperty("Accept-Encoding", "identity");
        if (from >= 0) {
            connection.setRequestProperty("Range", "bytes=" + from + "-" + to);
        }
        return connection;
    }

    /** Reports the bytes on disk, at most once per whole percent unless forced. */
    private void reportProgress(boolean force) {
        final int bytes;
        synchronized (this) {
            int percent = (int) (doneBytes * 100 / total);
            if (!force && percent == lastReported) {
                return;
            }
            lastReported = percent;
            bytes = (int) doneBytes;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.downloadProgress(bytes);
                }
            }
        });
    }

    private void showFailure() {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(activity, "下载失败，请检查网络后重试", Toast.LENGTH_SHORT).show();
            }
        });
    }
}
