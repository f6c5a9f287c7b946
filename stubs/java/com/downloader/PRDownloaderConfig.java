// Stand-in for the PRDownloader library, which no registry here serves.
package com.downloader;

public class PRDownloaderConfig {

    int readTimeout;
    int connectTimeout;

    public static PRDownloaderConfig newBuilder() {
        return new PRDownloaderConfig();
    }

    public PRDownloaderConfig setReadTimeout(int readTimeout) {
        this.readTimeout = readTimeout;
        return this;
    }

    public PRDownloaderConfig setConnectTimeout(int connectTimeout) {
        this.connectTimeout = connectTimeout;
        return this;
    }

    /**
     * Ignored here; PRDownloader uses it to resume downloads across restarts.
     */
    public PRDownloaderConfig setDatabaseEnabled(boolean databaseEnabled) {
        return this;
    }

    public PRDownloaderConfig build() {
        return this;
    }
}
