// Stand-in for the SenseTime SenseID interactive-liveness SDK (DetectResult): one local detection,
// the signed detection data and the frames it was made from.
// It uses SDK classes recovered into src (SignedObject, VerifiedFrame).
package com.sensetime.senseid.sdk.liveness.interactive;

import java.util.List;

final class DetectResult {
    final SignedObject protobuf;
    final List<VerifiedFrame> frameList;

    DetectResult(SignedObject protobuf, List<VerifiedFrame> frameList) {
        this.protobuf = protobuf;
        this.frameList = frameList;
    }
}
