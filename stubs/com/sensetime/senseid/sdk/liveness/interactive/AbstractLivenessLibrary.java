// Stand-in for the SenseTime SenseID interactive-liveness SDK (com.sensetime.senseid.sdk.liveness.interactive.AbstractLivenessLibrary):
// the base of the liveness libraries. init checks the model files and then the licence; there is
// no SenseTime licence service here, so a licence is always refused (STID_E_LICENSE_INVALID).
package com.sensetime.senseid.sdk.liveness.interactive;

import android.content.Context;
import android.graphics.Rect;
import android.text.TextUtils;

import com.sensetime.senseid.sdk.liveness.interactive.common.type.ModelType;
import com.sensetime.senseid.sdk.liveness.interactive.common.type.ResultCode;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

abstract class AbstractLivenessLibrary {
    static final String VERSION_NAME = "3.17.0";
    protected boolean mNoneQualityModel;
    boolean qualityCheckEnabled;

    static final class InitResult {
        final ResultCode mCode;
        final Object mContent;

        InitResult(ResultCode code, Object content) {
            mCode = code;
            mContent = content;
        }
    }

    final InitResult init(Context context, String license, ModelType... models) {
        for (ModelType model : models) {
            boolean absent = TextUtils.isEmpty(model.path) || !new File(model.path).isFile();
            if (absent && !(model.optional && TextUtils.isEmpty(model.path))) return new InitResult(model.missingCode, model.path);
        }
        return new InitResult(ResultCode.STID_E_LICENSE_INVALID, "licence refused");
    }

    void initQualityConfig() {
        qualityCheckEnabled = !mNoneQualityModel;
    }

    protected String getVersionName() {
        return VERSION_NAME;
    }

    /** Face areas cropped from the frames; no face detector runs here, so there are none. */
    protected List<Rect> getCroppedRects() {
        return new ArrayList<>();
    }

    protected abstract int createWrapperHandle(String... args);

    protected abstract void notifyAligned();

    protected abstract void notifyError(ResultCode errorCode);

    protected abstract void notifyMotionSet(int index, int motion);

    protected abstract void onStatusUpdate(int status, FaceOcclusion occlusion, int faceState, int faceDistance);

    abstract void release();

    protected abstract void setDetectTimeout(int timeout);

    protected abstract boolean setFaceDistanceRate(float closeRate, float farRate);

    abstract boolean stopDetection();
}
