// Stand-in for the Shanyan one-key login SDK (not served): b() is the manager, under its short name.
package com.chuanglan.shanyan_sdk;

public class a_2 {
    public static OneKeyLoginManager b() {
        return OneKeyLoginManager.getInstance();
    }
}
