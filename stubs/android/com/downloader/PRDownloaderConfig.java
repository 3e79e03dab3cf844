package com.downloader;

/** Stand-in for PRDownloader's config (see PRDownloader): the two timeouts the app sets, in ms. */
public class PRDownloaderConfig {
    int readTimeout = 20000;
    int connectTimeout = 20000;

    public static Builder newBuilder() {
        return new Builder();
    }

    public static class Builder {
        private final PRDownloaderConfig config = new PRDownloaderConfig();

        public Builder setReadTimeout(int readTimeout) {
            config.readTimeout = readTimeout;
            return this;
        }

        public Builder setConnectTimeout(int connectTimeout) {
            config.connectTimeout = connectTimeout;
            return this;
        }

        public PRDownloaderConfig build() {
            return config;
        }
    }
}
