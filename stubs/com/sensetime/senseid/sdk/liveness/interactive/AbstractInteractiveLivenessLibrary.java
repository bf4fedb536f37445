// Stand-in for the SenseTime SenseID interactive-liveness SDK (AbstractInteractiveLivenessLibrary):
// the interactive library's base; subclasses decide what a finished detection leads to.
// It uses the SDK class recovered into src (SignedObject).
package com.sensetime.senseid.sdk.liveness.interactive;

import com.sensetime.senseid.sdk.liveness.interactive.common.type.ResultCode;

import java.util.List;

abstract class AbstractInteractiveLivenessLibrary extends AbstractLivenessLibrary {
    protected abstract void processDetectResult(ResultCode resultCode, DetectResult detectResult, long totalTimestamp, List<SignedObject> advancedResult);

    protected abstract void startLocalAntiHack(DetectResult detectResult);
}
