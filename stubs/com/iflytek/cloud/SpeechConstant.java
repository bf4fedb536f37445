// Stand-in for the iFlytek SDK parameter names com.iflytek.cloud.SpeechConstant (only the one the app uses).
package com.iflytek.cloud;

public class SpeechConstant {
    public static final String APPID = "appid";
}
