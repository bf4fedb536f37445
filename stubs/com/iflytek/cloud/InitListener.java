// Stand-in for the iFlytek speech SDK init callback com.iflytek.cloud.InitListener (0 = ready).
package com.iflytek.cloud;

public interface InitListener {
    void onInit(int code);
}
