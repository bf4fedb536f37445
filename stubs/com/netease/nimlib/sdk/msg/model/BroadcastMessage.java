/* Stand-in for the NetEase NIM SDK (not served): a broadcast to all accounts (none is sent in-process, the observer is only registered). */
package com.netease.nimlib.sdk.msg.model;

public class BroadcastMessage {
}
