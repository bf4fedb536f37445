/* Stand-in for the NetEase NIM SDK (not served): IM teams; no team is ever created in this app, so the in-process cloud holds none. */
package com.netease.nimlib.sdk.team;

import com.netease.nimlib.sdk.team.model.Team;
import com.netease.nimlib.sdk.team.model.TeamMember;

import java.util.ArrayList;
import java.util.List;

public class TeamService {
    public Team queryTeamBlock(String teamId) {
        return null;
    }

    public List<Team> queryTeamListBlock() {
        return new ArrayList<>();
    }

    public TeamMember queryTeamMemberBlock(String teamId, String account) {
        return null;
    }
}
