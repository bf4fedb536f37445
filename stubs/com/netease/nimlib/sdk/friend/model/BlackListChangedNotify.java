/* Stand-in for the NetEase NIM SDK (not served): accounts added to / removed from the blacklist. */
package com.netease.nimlib.sdk.friend.model;

public class BlackListChangedNotify {
}
