/* Stand-in for the NetEase NIM SDK (not served): anti-spam switch carried by a message. */
package com.netease.nimlib.sdk.msg.model;

import java.io.Serializable;

public class NIMAntiSpamOption implements Serializable {
    public boolean enable = true;
}
