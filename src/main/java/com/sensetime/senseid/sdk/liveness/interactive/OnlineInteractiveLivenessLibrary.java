/*
 * Runs the online form of interactive liveness detection. After local detection,
 * processDetectResult either reports a failure at once or builds a JSON request with a fresh
 * business number and sends it through InteractiveLivenessHttpUtils, whose callback is native.
 * Results reach the caller only through mListenerWrap, and notifySuccess and both notifyFailure
 * overloads deliver only when its listener is an OnAdvancedLivenessListener. init must run first:
 * it stores the listener wrapper and application context, reads the license file and loads the
 * models, reporting problems through notifyError. dealUntrustedResult and onAntihack turn the
 * server's confidence and the anti-hack threshold into failure or success notifications.
 */
package com.sensetime.senseid.sdk.liveness.interactive;

import android.content.Context;
import android.text.TextUtils;

import com.sensetime.senseid.sdk.liveness.interactive.common.network.HttpListener;
import com.sensetime.senseid.sdk.liveness.interactive.common.network.HttpResult;
import com.sensetime.senseid.sdk.liveness.interactive.common.type.CloudInternalCode;
import com.sensetime.senseid.sdk.liveness.interactive.common.type.ModelType;
import com.sensetime.senseid.sdk.liveness.interactive.common.type.ResultCode;

import java.util.List;
import java.util.UUID;

final class OnlineInteractiveLivenessLibrary extends AbstractInteractiveLivenessLibrary {
    /**
     * Set by init; while it is null, every notify method in this class drops its result silently.
     */
    private ListenerWrapper mListenerWrap;
    /**
     * A new instance replaces this on each OK detection in processDetectResult.
     */
    private InteractiveLivenessHttpUtils mHttpUtils = null;
    private Context mApplicationContext = null;

    /**
     * Pairs an HttpResult with native accessors for its ResultCode and cloud internal code;
     * dealUntrustedResult passes the latter into CloudInfo.
     */
    private final class HttpResultWrapper {
        private final HttpResult mHttpResult;

        public HttpResultWrapper(HttpResult httpResult) {
            this.mHttpResult = httpResult;
        }

        public final native ResultCode getResultCode();

        public final native int getCloudInternalCode();
    }

    OnlineInteractiveLivenessLibrary() {
    }

    @Override
    protected final void processDetectResult(ResultCode resultCode, final DetectResult detectResult, final long totalTimestamp, final List<SignedObject> advancedResult) {
        // Maps the detection outcome to the numeric code put in the request JSON: OK gives 1,
        // STID_E_TIMEOUT gives 2, and every other code gives 3.
        int retCode;
        switch (resultCode) {
            case OK:
                retCode = 1;
                break;
            case STID_E_TIMEOUT:
                retCode = 2;
                break;
            default:
                retCode = 3;
                break;
        }
        // A non-OK local result is reported without contacting the server, with a null request id
        // and -1 for both the HTTP status and the cloud code.
        if (ResultCode.OK != resultCode) {
            notifyFailure(resultCode, detectResult.protobuf, detectResult.frameList, advancedResult, null, -1, -1);
        } else {
            notifyNetworkBegin();
            // A random UUID with its four dashes removed gives a 32-character hex business number
            // for this request.
            final String bizNo = UUID.randomUUID().toString().replace("-", "");
            String content = (this.mHttpUtils = new InteractiveLivenessHttpUtils()).generateContentJson(detectResult.protobuf, totalTimestamp, retCode, getVersionName(), bizNo).toString();
            // The callback body is native; the request also carries the certificate SHA-1
            // fingerprint, the product name and a version string.
            this.mHttpUtils.checkLivenessIdSync(new HttpListener() {
                @Override
                public final native void onFinished(HttpResult httpResult);
            }, content, getCertificateSha1Fingerprint(), "senseid_interactive_liveness", "3.17.0");
        }
    }

    private void dealUntrustedResult(int confidence, HttpResult httpResult, DetectResult detectResult, List<SignedObject> advancedResult) {
        // Zero is rejected by throwing. Confidence 1 or 2 becomes STID_E_UNTRUSTED_RESULT with the
        // server's details. Confidence 3, or a null httpResult, becomes STID_E_SERVER_ACCESS. Any
        // other value with a non-null result notifies nothing.
        if (confidence == 0) {
            throw new IllegalArgumentException("Confidence invalid.");
        }
        // detectResult may be null here; the failure then carries no signed protobuf and no
        // frames.
        SignedObject signedObject = detectResult == null ? null : detectResult.protobuf;
        List<VerifiedFrame> frameList = detectResult != null ? detectResult.frameList : null;
        if (httpResult != null) {
            HttpResultWrapper httpResultWrapper = new HttpResultWrapper(httpResult);
            // The x-request-id header is passed on in CloudInfo, so the caller gets the server's
            // request id along with the failure.
            String xRequestId = httpResult.getHeaderField("x-request-id");
            if (confidence == 1 || confidence == 2) {
                notifyFailure(ResultCode.STID_E_UNTRUSTED_RESULT, signedObject, frameList, advancedResult, xRequestId, httpResult.getHttpStatusCode(), httpResultWrapper.getCloudInternalCode());
                return;
            }
            if (confidence != 3) {
                return;
            }
        }
        // This is reached on confidence 3 or when there is no HTTP result; the empty request id
        // and the -1 codes stand for the absent server details.
        notifyFailure(ResultCode.STID_E_SERVER_ACCESS, signedObject, frameList, advancedResult, "", -1, -1);
    }

    /**
     * This form builds CloudInfo without a confidence; the eight-argument overload below adds one.
     */
    private void notifyFailure(ResultCode resultCode, SignedObject signedObject, List<VerifiedFrame> list, List<SignedObject> list2, String xRequestId, int httpStatusCode, @CloudInternalCode int errorCode) {
        if (this.mListenerWrap != null && (this.mListenerWrap.getListener() instanceof OnAdvancedLivenessListener)) {
            // getCroppedRects() is read when the notification is built, so the result holds
            // whatever rects the library has at that moment.
            this.mListenerWrap.onFailure(new LivenessResult(resultCode, signedObject, list, list2, getCroppedRects()), new CloudInfo(xRequestId, httpStatusCode, errorCode));
        }
    }

    private void notifySuccess(SignedObject signedObject, List<VerifiedFrame> list, List<SignedObject> list2, String xRequestID, int httpStatusCode, @CloudInternalCode int errorCode, double confidence) {
        if (this.mListenerWrap != null && (this.mListenerWrap.getListener() instanceof OnAdvancedLivenessListener)) {
            this.mListenerWrap.onSuccess(new LivenessResult(ResultCode.OK, signedObject, list, list2, getCroppedRects()), new CloudInfo(xRequestID, httpStatusCode, errorCode, confidence));
        }
    }

    private void notifyFailure(ResultCode resultCode, SignedObject signedObject, List<VerifiedFrame> list, List<SignedObject> list2, String xRequestID, int httpStatusCode, @CloudInternalCode int errorCode, double confidence) {
        if (this.mListenerWrap != null && (this.mListenerWrap.getListener() instanceof OnAdvancedLivenessListener)) {
            this.mListenerWrap.onFailure(new LivenessResult(resultCode, signedObject, list, list2, getCroppedRects()), new CloudInfo(xRequestID, httpStatusCode, errorCode, confidence));
        }
    }

    /**
     * Double.compare treats only +0.0 as equal to 0.0, so a threshold of exactly 0.0 gives success
     * with the confidence attached. Any other value, including -0.0 and NaN, gives STID_E_HACK.
     */
    protected final void onAntihack(int statusCode, int errorCode, String xRequestId, double antiHackThreshold, double antiHackConfidence, DetectResult detectResult, List<SignedObject> list) {
        if (Double.compare(antiHackThreshold, 0.0d) == 0) {
            notifySuccess(detectResult.protobuf, detectResult.frameList, list, xRequestId, statusCode, errorCode, antiHackConfidence);
        } else {
            notifyFailure(ResultCode.STID_E_HACK, detectResult.protobuf, detectResult.frameList, list, xRequestId, statusCode, errorCode, antiHackConfidence);
        }
    }

    @Override
    protected final native int createWrapperHandle(String... args);

    /**
     * Returns false after notifyError when the license path is empty, when the file reads as
     * empty, or when model initialisation returns a code other than OK. On success it calls
     * onInitialized and returns true.
     */
    final boolean init(Context context, String licensePath, String detectionModelPath, String alignmentModelPath, String qualityModelPath, String frameSelectorModelPath, ListenerWrapper listenerWrap) {
        // The wrapper is stored before any check, so it stays set even when init returns false.
        this.mListenerWrap = listenerWrap;
        // Only the application context is kept, so the library does not hold on to the caller's
        // own context; a null context stays null.
        mApplicationContext = context == null ? null : context.getApplicationContext();
        // An empty quality model path marks the quality model as absent; its ModelType below is
        // the only one given an extra true argument.
        mNoneQualityModel = TextUtils.isEmpty(qualityModelPath);
        if (TextUtils.isEmpty(licensePath)) {
            notifyError(ResultCode.STID_E_LICENSE_FILE_NOT_FOUND);
            return false;
        }
        String license = FileUtils.getStringFromFile(licensePath);
        if (TextUtils.isEmpty(license)) {
            notifyError(ResultCode.STID_E_LICENSE_FILE_NOT_FOUND);
            return false;
        }
        AbstractLivenessLibrary.InitResult initResult = init(context, license,
                new ModelType(detectionModelPath, ResultCode.STID_E_DETECTION_MODEL_FILE_NOT_FOUND),
                new ModelType(alignmentModelPath, ResultCode.STID_E_ALIGNMENT_MODEL_FILE_NOT_FOUND),
                new ModelType(qualityModelPath, ResultCode.STID_E_FACE_QUALITY_MODEL_FILE_NOT_FOUND, true),
                new ModelType(frameSelectorModelPath, ResultCode.STID_E_FRAME_SELECTOR_MODEL_FILE_NOT_FOUND));
        // mCode is typed as Object and is cast back to ResultCode when it is passed to
        // notifyError.
        Object code = initResult.mCode;
        if (code != ResultCode.OK) {
            notifyError((ResultCode) code, String.valueOf(initResult.mContent));
            return false;
        }
        ListenerWrapper wrapper = this.mListenerWrap;
        if (wrapper != null) {
            wrapper.onInitialized();
        }
        return true;
    }

    @Override
    final void initQualityConfig() {
        super.initQualityConfig();
    }

    private native String byte2HexFormatted(byte[] bytes);

    private native void notifyError(ResultCode errorCode, String errorMsg);

    private native ApiResult na6453be5c97c0ea7711fbe6(String first, String second);

    private native String getCertificateSha1Fingerprint();

    private native int checkCloudResult(HttpResult httpResult, String value);

    @Override
    protected final native void notifyAligned();

    @Override
    protected final native void notifyError(ResultCode errorCode);

    @Override
    protected final native void notifyMotionSet(int index, int motion);

    protected final native void notifyNetworkBegin();

    protected final native void notifyStatusUpdate(int status, FaceOcclusion occlusion, int faceState, int faceDistance);

    @Override
    protected final native void onStatusUpdate(int status, FaceOcclusion occlusion, int faceState, int faceDistance);

    @Override
    final native void release();

    protected final native void releaseReferences();

    @Override
    protected final native void setDetectTimeout(int timeout);

    @Override
    protected final native boolean setFaceDistanceRate(float closeRate, float farRate);

    final native void setMotions(int[] motions, int complexity);

    @Override
    protected final native void startLocalAntiHack(DetectResult detectResult);

    @Override
    final native boolean stopDetection();
}
