// Stand-in for AndroidAutoSize (me.jessyan.autosize, not served): what an activity declares about
// how its screen is sized (by width or height, in how many dp).
package me.jessyan.autosize.internal;

public interface CustomAdapt {
    boolean isBaseOnWidth();

    float getSizeInDp();
}
