/*
 * Locates the download folder and formats download progress; Constants.PATH is null until
 * getRootDirPath has run once.
 */
package org.garranix.garranix.utils;

import android.content.Context;

import java.util.Locale;

public class Utils {

    /**
     * The folder that the game is downloaded to. Constants.PATH is derived here too, so that the
     * two always name the same file.
     */
    public static String getRootDirPath(Context context) {
        String dirPath = context.getExternalFilesDir(null).getAbsolutePath();
        Constants.PATH = dirPath + "/" + Constants.GAME_NAME;
        return dirPath;
    }

    public static String getProgressDisplayLine(long currentBytes, long totalBytes) {
        return getBytesToMBString(currentBytes) + "/" + getBytesToMBString(totalBytes);
    }

    private static String getBytesToMBString(long bytes) {
        // Divides by 1048576, so 1572864 bytes gives "1.50Mb". Locale.ENGLISH keeps the decimal
        // point a dot whatever the device's language.
        return String.format(Locale.ENGLISH, "%.2fMb", bytes / (1024.00 * 1024.00));
    }
}
