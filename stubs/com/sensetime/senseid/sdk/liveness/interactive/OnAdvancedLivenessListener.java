// Stand-in for the SenseTime SenseID interactive-liveness SDK (OnAdvancedLivenessListener): the
// listener that receives results together with the cloud check's answer.
// It sits beside the SDK classes recovered into src, which its results use, so it cannot live in stubs/.
package com.sensetime.senseid.sdk.liveness.interactive;

public interface OnAdvancedLivenessListener {
    void onInitialized();

    void onSuccess(LivenessResult result, CloudInfo cloudInfo);

    void onFailure(LivenessResult result, CloudInfo cloudInfo);
}
