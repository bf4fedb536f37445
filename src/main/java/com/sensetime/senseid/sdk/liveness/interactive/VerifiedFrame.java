/*
 * Holds one frame's image, wrapped with its signature in a SignedObject, together with its face
 * rectangle. The constructor is marked @Keep so that shrinking does not remove it, and both
 * getters are native.
 */
package com.sensetime.senseid.sdk.liveness.interactive;

import android.graphics.Rect;

import androidx.annotation.Keep;

public final class VerifiedFrame {
    private final Rect mFaceRect;
    private final SignedObject mImage;

    @Keep
    VerifiedFrame(byte[] image, String signature, Rect faceRect) {
        this.mImage = new SignedObject(image, signature);
        this.mFaceRect = faceRect;
    }

    public final native SignedObject getImage();

    public final native Rect getFaceRect();
}
