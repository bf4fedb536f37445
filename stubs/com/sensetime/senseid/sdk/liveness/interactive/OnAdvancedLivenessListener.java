// Stand-in for the SenseTime SenseID interactive-liveness SDK (OnAdvancedLivenessListener): the
// listener that receives results together with the cloud check's answer.
package com.sensetime.senseid.sdk.liveness.interactive;

public interface OnAdvancedLivenessListener {
    void onInitialized();

    void onSuccess(LivenessResult result, CloudInfo cloudInfo);

    void onFailure(LivenessResult result, CloudInfo cloudInfo);
}
