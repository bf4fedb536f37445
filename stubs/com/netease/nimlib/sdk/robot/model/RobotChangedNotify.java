/* Stand-in for the NetEase NIM SDK (not served): robots added or removed. */
package com.netease.nimlib.sdk.robot.model;

public class RobotChangedNotify {
}
