// Stand-in for qiniu-android-sdk's UpProgressHandler (see UploadManager): told how much of an
// upload is sent.
package com.qiniu.android.storage;

public interface UpProgressHandler {
    void progress(String key, double percent);
}
