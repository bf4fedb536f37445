// Stand-in for the SenseTime SenseID interactive-liveness SDK (com.sensetime.senseid.sdk.liveness.interactive.FaceOcclusion):
// which parts of the face are covered.
package com.sensetime.senseid.sdk.liveness.interactive;

public final class FaceOcclusion {
    public final boolean brow, eye, nose, mouth;

    public FaceOcclusion(boolean brow, boolean eye, boolean nose, boolean mouth) {
        this.brow = brow;
        this.eye = eye;
        this.nose = nose;
        this.mouth = mouth;
    }
}
