/*
 * Names the page states that are sent as status reports. Each constant carries a wire name equal
 * to its own name, plus an optional extra value.
 */
package com.telvario.chat.utils;

public enum PageScene {
    call("call"), live("live"), watchlive("watchlive"), chat("chat"), recharge("recharge"), background("background"), dialog("dialog"), active("active"), normal("normal"), busy("busy");

    private String name;
    private Object extra;

    PageScene(String name) {
        this.name = name;
    }

    /**
     * Each enum constant is a single shared object, so the extra is visible to every holder of the
     * constant and is replaced by the next call.
     */
    public PageScene withExtra(Object extra) {
        this.extra = extra;
        return this;
    }

    /**
     * The scene's target (e.g. the chat peer) is its extra.
     */
    public PageScene withTarget(String target) {
        return withExtra(target);
    }

    public Object getExtra() {
        return extra;
    }

    public String getName() {
        return name;
    }
}
