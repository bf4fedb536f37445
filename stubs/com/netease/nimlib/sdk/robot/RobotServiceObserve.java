/* Stand-in for the NetEase NIM SDK (not served): robot change observers. */
package com.netease.nimlib.sdk.robot;

import com.netease.nimlib.NimCloud;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.robot.model.RobotChangedNotify;

public class RobotServiceObserve {
    public void observeRobotChangedNotify(Observer<RobotChangedNotify> observer, boolean register) {
        NimCloud.observe("robots", observer, register);
    }
}
