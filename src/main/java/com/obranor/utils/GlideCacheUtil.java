/*
 * Each method compares Looper.myLooper() with the main looper to choose one of three things: run
 * the Glide call in place, start a new thread, or post to a main-thread Handler.
 * clearImageAllCache simply chains the disk and memory methods. The single instance holds no state
 * of its own.
 */
package com.obranor.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.bumptech.glide.Glide;

/**
 * Clears Glide's image caches. Glide wants the disk cache cleared off the main thread and the
 * memory cache on it; these methods may be called from either thread and move the work where it
 * must run.
 */
public class GlideCacheUtil {

    private static GlideCacheUtil instance;

    private GlideCacheUtil() {
    }

    /**
     * synchronized, so two threads calling this for the first time at once still share one
     * instance.
     */
    public static synchronized GlideCacheUtil getInstance() {
        if (instance == null) {
            instance = new GlideCacheUtil();
        }
        return instance;
    }

    /**
     * Clears both the disk and the memory cache.
     */
    public void clearImageAllCache(Context context) {
        clearImageDiskCache(context);
        clearImageMemoryCache(context);
    }

    /**
     * Deletes the images Glide stored on disk. From the main thread this runs on a new thread.
     */
    public void clearImageDiskCache(final Context context) {
        // Looper.myLooper() is null on a plain thread, so any thread other than the main one takes
        // the direct branch below.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // The thread is not tracked, so this method returns before the disk cache is
                    // cleared.
                    Glide.get(context).clearDiskCache();
                }
            }).start();
        } else {
            Glide.get(context).clearDiskCache();
        }
    }

    /**
     * Drops the images Glide holds in memory. From another thread this is posted to the main
     * thread.
     */
    public void clearImageMemoryCache(final Context context) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Glide.get(context).clearMemory();
        } else {
            // From a background thread, clearImageAllCache thus clears the disk at once and the
            // memory later, on the main thread.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    Glide.get(context).clearMemory();
                }
            });
        }
    }
}
