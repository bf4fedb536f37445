/* Stand-in for the NetEase NIM SDK (not served): a member of an IM team. */
package com.netease.nimlib.sdk.team.model;

public class TeamMember {
}
