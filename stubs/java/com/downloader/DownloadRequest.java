// Stand-in for the PRDownloader library, which no registry here serves.
package com.downloader;

import android.os.Handler;
import android.os.Looper;

import java.io.*;
import java.net.HttpURLConnection;
import java.net.URL;

public class DownloadRequest {

    private static int lastId;
    private final String url;
    private final String dirPath;
    private final String fileName;
    private OnStartOrResumeListener onStartOrResumeListener;
    private OnProgressListener onProgressListener;

    DownloadRequest(String url, String dirPath, String fileName) {
        this.url = url;
        this.dirPath = dirPath;
        this.fileName = fileName;
    }

    public DownloadRequest build() {
        return this;
    }

    public DownloadRequest setOnStartOrResumeListener(OnStartOrResumeListener listener) {
        onStartOrResumeListener = listener;
        return this;
    }

    /* The app never pauses or cancels */
    public DownloadRequest setOnPauseListener(OnPauseListener listener) {
        // The listener is dropped here; PRDownloader calls it when a download is paused.
        return this;
    }

    /**
     * Also dropped here; PRDownloader calls this listener on cancel.
     */
    public DownloadRequest setOnCancelListener(OnCancelListener listener) {
        return this;
    }

    public DownloadRequest setOnProgressListener(OnProgressListener listener) {
        onProgressListener = listener;
        return this;
    }

    public int start(OnDownloadListener listener) {
        Handler main = new Handler(Looper.getMainLooper());
        new Thread(() -> {
            main.post(onStartOrResumeListener::onStartOrResume);
            File temp = new File(dirPath, fileName + ".temp");
            try {
                HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                connection.setConnectTimeout(PRDownloader.config.connectTimeout);
                connection.setReadTimeout(PRDownloader.config.readTimeout);
                if (connection.getResponseCode() >= 400) {
                    throw new IOException("HTTP " + connection.getResponseCode());
                }
                long totalBytes = connection.getContentLengthLong();
                new File(dirPath).mkdirs();
                try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(temp)) {
                    byte[] buffer = new byte[8192];
                    long currentBytes = 0;
                    for (int n; (n = in.read(buffer)) != -1; ) {
                        out.write(buffer, 0, n);
                        Progress progress = new Progress(currentBytes += n, totalBytes);
                        main.post(() -> onProgressListener.onProgress(progress));
                    }
                }
                if (!temp.renameTo(new File(dirPath, fileName))) {
                    throw new IOException("Cannot rename " + temp);
                }
                main.post(listener::onDownloadComplete);
            } catch (IOException e) {
                temp.delete();
                main.post(() -> listener.onError(new Error()));
            }
        }).start();
        return ++lastId;
    }
}
