// Stand-in for the SenseTime SenseID interactive-liveness SDK (LivenessResult): the outcome handed to
// the listener: result code, signed data, verified frames, extra signed results and face areas.
// It uses SDK classes recovered into src (SignedObject, VerifiedFrame).
package com.sensetime.senseid.sdk.liveness.interactive;

import android.graphics.Rect;

import com.sensetime.senseid.sdk.liveness.interactive.common.type.ResultCode;

import java.util.List;

public final class LivenessResult {
    public final ResultCode resultCode;
    public final SignedObject signedData;
    public final List<VerifiedFrame> frames;
    public final List<SignedObject> advancedResults;
    public final List<Rect> faceRects;

    LivenessResult(ResultCode resultCode, SignedObject signedData, List<VerifiedFrame> frames,
                   List<SignedObject> advancedResults, List<Rect> faceRects) {
        this.resultCode = resultCode;
        this.signedData = signedData;
        this.frames = frames;
        this.advancedResults = advancedResults;
        this.faceRects = faceRects;
    }
}
