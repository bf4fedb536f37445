/*
 * Static entry points for NIM team data: three queries for one team, all teams and one member,
 * plus observers for team updates and removals and for member updates and removals. The queries
 * return SDK results directly rather than as futures. The observe methods pass the register flag
 * through, so one method both adds and removes an observer.
 */
package com.telvario.chat.biz.nim.api;

import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.team.TeamService;
import com.netease.nimlib.sdk.team.TeamServiceObserver;
import com.netease.nimlib.sdk.team.model.Team;
import com.netease.nimlib.sdk.team.model.TeamMember;

import java.util.List;

public class NimTeamApi {

    /**
     * 查询群资料
     */
    public static Team queryTeamBlock2(String teamId) {
        return NIMClient.getService(TeamService.class).queryTeamBlock(teamId);
    }

    /**
     * 查询所有群列表
     */
    public static List<Team> queryTeamListBlock2() {
        return NIMClient.getService(TeamService.class).queryTeamListBlock();
    }

    /**
     * 查询群成员信息
     */
    public static TeamMember queryTeamMemberBlock2(String teamId, String account) {
        // Both the team id and the account are forwarded unchecked, and the method returns
        // whatever TeamMember the SDK gives for that pair.
        return NIMClient.getService(TeamService.class).queryTeamMemberBlock(teamId, account);
    }

    /**
     * 注册/注销群信息变化观察者
     */
    public static void observeTeamUpdate2(Observer<List<Team>> observer, boolean register) {
        NIMClient.getService(TeamServiceObserver.class).observeTeamUpdate(observer, register);
    }

    /**
     * 注册/注销群移除的观察者
     */
    public static void observeTeamRemove2(Observer<Team> observer, boolean register) {
        // A team removal arrives as a single Team, whereas member removals in observeMemberRemove2
        // arrive as a list.
        NIMClient.getService(TeamServiceObserver.class).observeTeamRemove(observer, register);
    }

    /**
     * 注册/注销群成员变更观察者
     */
    public static void observeMemberUpdate2(Observer<List<TeamMember>> observer, boolean register) {
        NIMClient.getService(TeamServiceObserver.class).observeMemberUpdate(observer, register);
    }

    /**
     * 注册/注销群成员移除观察者
     */
    public static void observeMemberRemove2(Observer<List<TeamMember>> observer, boolean register) {
        NIMClient.getService(TeamServiceObserver.class).observeMemberRemove(observer, register);
    }

}
