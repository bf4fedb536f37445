/*
 * Pairs a content byte array with its signature string; both are set once in the constructor and
 * read through native getters.
 */
package com.sensetime.senseid.sdk.liveness.interactive;

public final class SignedObject {
    private final byte[] mContent;
    private final String mSignature;

    SignedObject(byte[] content, String signature) {
        this.mContent = content;
        this.mSignature = signature;
    }

    public final native byte[] getContent();

    public final native String getSignature();
}
