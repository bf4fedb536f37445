/* Stand-in for the NetEase NIM SDK (not served): an IM team (group). */
package com.netease.nimlib.sdk.team.model;

public class Team {
}
