package com.telvario.chat.utils;

public class ScreenInsets {

    /**
     * Screen width in pixels, read from the display metrics.
     */
    public static float screenWidth = android.content.res.Resources.getSystem().getDisplayMetrics().widthPixels;

    /**
     * -1 means the value has not been measured yet.
     */
    public static float topInset = -1;

    public static float bottomInset = -1;

    public static float leftInset = -1;

    public static float rightInset = -1;

    public static float keyboardInset = -1;

}
