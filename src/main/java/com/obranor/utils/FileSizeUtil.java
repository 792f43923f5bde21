/*
 * Adds up bytes with a recursive walk of the file tree in getSize, then formats the total in steps
 * of 1024 with two decimals in formatSize. The class holds no state.
 */
package com.obranor.utils;

import java.io.File;
import java.text.DecimalFormat;

/**
 * Size of a file or folder on disk, as a short readable text such as "0B", "512B", "3.25KB" or
 * "1.50MB".
 */
public class FileSizeUtil {

    /**
     * Total size of the file, or of every file under the folder, at path. A missing or empty path
     * gives "0B".
     */
    public static String getAutoFolderOrFileSize(String path) {
        long size = 0;
        if (path != null) {
            size = getSize(new File(path));
        }
        return formatSize(size);
    }

    private static long getSize(File file) {
        if (!file.exists()) {
            return 0;
        }
        if (!file.isDirectory()) {
            return file.length();
        }
        long size = 0;
        // listFiles returns null for a folder that cannot be read, and such a folder counts as 0
        // bytes instead of throwing.
        File[] files = file.listFiles();
        if (files != null) {
            for (File child : files) {
                size += getSize(child);
            }
        }
        return size;
    }

    private static String formatSize(long size) {
        DecimalFormat df = new DecimalFormat("#0.00");
        // Steps of 1024: 1023 gives "1023B", 1536 gives "1.50KB", and 3407872 gives "3.25MB".
        // Below 1024 no decimals are printed.
        if (size < 1024) {
            return size + "B";
        } else if (size < 1024L * 1024) {
            return df.format((double) size / 1024) + "KB";
        } else if (size < 1024L * 1024 * 1024) {
            return df.format((double) size / (1024 * 1024)) + "MB";
        } else {
            return df.format((double) size / (1024L * 1024 * 1024)) + "GB";
        }
    }
}
