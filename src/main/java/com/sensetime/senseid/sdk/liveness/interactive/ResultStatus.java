/*
 * Carries a result code, a message and a data object. The full constructor sets all three, the
 * no-argument one leaves them null, and every accessor is native. @Keep keeps the class from being
 * removed or renamed when the code is shrunk.
 */
package com.sensetime.senseid.sdk.liveness.interactive;

import androidx.annotation.Keep;

import com.sensetime.senseid.sdk.liveness.interactive.common.type.ResultCode;

@Keep
public class ResultStatus {
    protected Object mData;
    protected String mMessage;
    protected ResultCode mResultCode;

    ResultStatus() {
    }

    ResultStatus(ResultCode resultCode, String message, Object data) {
        this.mResultCode = resultCode;
        this.mMessage = message;
        this.mData = data;
    }

    native void setResultCode(ResultCode resultCode);

    public native ResultCode getResultCode();

    native void setMessage(String message);

    public native String getMessage();

    native void setData(Object mBestFrame);

    public native Object getData();
}
