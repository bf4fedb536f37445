// Stand-in for qiniu-android-sdk's Configuration (see UploadManager): where uploads go. The SDK's
// default zone asks Qiniu's own server for the upload host; here upHost names it, and the start
// command and the tests point it at the backend stand-in's storage server.
package com.qiniu.android.storage;

public final class Configuration {
    /** The storage server's upload URL that configurations built from now on use. */
    public static volatile String upHost;

    final String host;

    private Configuration(String host) {
        this.host = host;
    }

    public static class Builder {
        public Configuration build() {
            return new Configuration(upHost);
        }
    }
}
