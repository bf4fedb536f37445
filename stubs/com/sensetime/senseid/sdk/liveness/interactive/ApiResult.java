// Stand-in for the SenseTime SenseID interactive-liveness SDK (com.sensetime.senseid.sdk.liveness.interactive.ApiResult):
// a code and content returned by an SDK call.
package com.sensetime.senseid.sdk.liveness.interactive;

import com.sensetime.senseid.sdk.liveness.interactive.common.type.ResultCode;

final class ApiResult {
    final ResultCode code;
    final String content;

    ApiResult(ResultCode code, String content) {
        this.code = code;
        this.content = content;
    }
}
