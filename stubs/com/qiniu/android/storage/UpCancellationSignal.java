// Stand-in for qiniu-android-sdk's UpCancellationSignal (see UploadManager): asked whether the
// caller cancelled an upload.
package com.qiniu.android.storage;

public interface UpCancellationSignal {
    boolean isCancelled();
}
