// Stand-in for the Shanyan one-key login SDK (not served): the auth page action listener. type 2 =
// agreement checkbox clicked, type 3 = login button clicked; code 1 = checked, 0 = not checked.
package com.chuanglan.shanyan_sdk.g;

public interface a_2 {
    void a(int type, int code, String message);
}
