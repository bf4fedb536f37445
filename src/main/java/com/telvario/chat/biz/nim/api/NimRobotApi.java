/*
 * Reads NIM robot accounts and watches robot changes; both methods fetch their SDK service from
 * NIMClient on each call and forward their arguments unchanged.
 */
package com.telvario.chat.biz.nim.api;

import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.robot.RobotService;
import com.netease.nimlib.sdk.robot.RobotServiceObserve;
import com.netease.nimlib.sdk.robot.model.NimRobotInfo;
import com.netease.nimlib.sdk.robot.model.RobotChangedNotify;

import java.util.List;

public class NimRobotApi {

    /**
     * 获取所有机器人账号
     */
    public static List<NimRobotInfo> getAllRobots2(){
        // Returns the SDK's list directly, not a future.
        return NIMClient.getService(RobotService.class).getAllRobots();
    }

    /**
     * 注册/注销机器人信息变化通知
     */
    public static void observeRobotChanged(Observer<RobotChangedNotify> observer, boolean register){
        NIMClient.getService(RobotServiceObserve.class).observeRobotChangedNotify(observer, register);
    }

}
