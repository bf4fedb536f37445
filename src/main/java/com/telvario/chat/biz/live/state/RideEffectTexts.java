package com.telvario.chat.biz.live.state;

import android.content.Context;

import com.belroVio.ContextApplication;

import java.io.IOException;

/**
 * Names of the ride (mount) flash animations, by ride effect id: ride &lt;id&gt; plays the frames
 * in assets flash/ride_&lt;id&gt;/. An id with no such animation gives an empty name, which the
 * callers skip.
 */
public class RideEffectTexts {

    private RideEffectTexts() {
    }

    public static String getRide(int effectId) {
        String name = "ride_" + effectId;
        Context context = ContextApplication.getAppContext();
        if (context == null) {
            return "";
        }
        try {
            String[] frames = context.getAssets().list("flash/" + name);
            return frames != null && frames.length > 0 ? name : "";
        } catch (IOException e) {
            return "";
        }
    }

    /**
     * Animation name for a gift played as flash (the big-gift panel asks for id 5).
     */
    public static String getText(int effectId) {
        return getRide(effectId);
    }
}
