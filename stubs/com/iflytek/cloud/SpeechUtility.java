// Stand-in for the iFlytek SDK entry com.iflytek.cloud.SpeechUtility: createUtility makes the one
// process-wide utility from its init parameters (e.g. "appid=..."); there is no speech cloud here.
package com.iflytek.cloud;

import android.content.Context;

public class SpeechUtility {
    private static SpeechUtility utility;
    private final String params;

    private SpeechUtility(String params) {
        this.params = params;
    }

    public static synchronized SpeechUtility createUtility(Context context, String params) {
        if (utility == null) utility = new SpeechUtility(params);
        return utility;
    }
}
