package com.telvario.chat.utils;

import java.util.HashMap;

/**
 * Request parameters for the call screens, from CommonUtils.
 */
public class Utils {
    public static HashMap<String, String> getPublicParams() {
        return CommonUtils.getAuthParams();
    }

    public static void putCameraParams(HashMap<String, String> body) {
        CommonUtils.putCameraParams(body);
    }
}
