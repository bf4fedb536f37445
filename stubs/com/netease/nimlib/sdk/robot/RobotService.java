/* Stand-in for the NetEase NIM SDK (not served): IM robots; the in-process cloud has none. */
package com.netease.nimlib.sdk.robot;

import com.netease.nimlib.sdk.robot.model.NimRobotInfo;

import java.util.ArrayList;
import java.util.List;

public class RobotService {
    public List<NimRobotInfo> getAllRobots() {
        return new ArrayList<>();
    }
}
