/*
 * Four link-mic request states: Apply, Wait, Refuse and Accept.
 */
package com.telvario.chat.biz.live.room.view.lianmai;

public enum LinkMicStatus {
    Apply, Wait, Refuse, Accept;
}
