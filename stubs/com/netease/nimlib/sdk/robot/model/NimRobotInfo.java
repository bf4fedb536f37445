/* Stand-in for the NetEase NIM SDK (not served): an IM robot account. */
package com.netease.nimlib.sdk.robot.model;

public class NimRobotInfo {
}
