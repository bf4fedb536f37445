/* Stand-in for the NetEase NIM SDK (not served): an IM friend with alias and server extension. */
package com.netease.nimlib.sdk.friend.model;

import java.io.Serializable;

public class Friend implements Serializable {
    private final String account;
    private String alias;
    private String serverExtension;

    public Friend(String account) {
        this.account = account;
    }

    public String getAccount() {
        return account;
    }

    public String getAlias() {
        return alias;
    }

    /** The server side: the alias the app's server keeps for this friend. */
    public void setAlias(String alias) {
        this.alias = alias;
    }

    public String getServerExtension() {
        return serverExtension;
    }
}
