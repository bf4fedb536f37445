// Stand-in for the SenseTime SenseID interactive-liveness SDK (com.sensetime.senseid.sdk.liveness.interactive.common.type.ResultCode):
// the result codes its recovered classes report.
package com.sensetime.senseid.sdk.liveness.interactive.common.type;

public enum ResultCode {
    OK,
    STID_E_TIMEOUT,
    STID_E_HACK,
    STID_E_UNTRUSTED_RESULT,
    STID_E_SERVER_ACCESS,
    STID_E_LICENSE_FILE_NOT_FOUND,
    STID_E_LICENSE_INVALID,
    STID_E_DETECTION_MODEL_FILE_NOT_FOUND,
    STID_E_ALIGNMENT_MODEL_FILE_NOT_FOUND,
    STID_E_FACE_QUALITY_MODEL_FILE_NOT_FOUND,
    STID_E_FRAME_SELECTOR_MODEL_FILE_NOT_FOUND
}
