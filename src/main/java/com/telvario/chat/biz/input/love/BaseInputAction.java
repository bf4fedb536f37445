package com.telvario.chat.biz.input.love;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.netease.nim.uikit.business.session.module.Container;

import java.io.Serializable;

/**
 * One entry of the chat input's action panel (icon and title). The panel gives each action its
 * index and the session container; an action that starts a screen for a result tags the request
 * code with its index (makeRequestCode), and the panel hands the result back to it.
 */
public abstract class BaseInputAction implements Serializable {
    private final int iconResId;
    private final int titleId;
    private int index;
    private transient Container container;
    private boolean redPoint;

    protected BaseInputAction(int iconResId, int titleId) {
        this.iconResId = iconResId;
        this.titleId = titleId;
    }

    public int getIconResId() {
        return iconResId;
    }

    public int getTitleId() {
        return titleId;
    }

    public boolean getRedPointVisible() {
        return redPoint;
    }

    public void setRedPointVisible(boolean visible) {
        redPoint = visible;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public void setContainer(Container container) {
        this.container = container;
        onAttachContainer(container);
    }

    protected void onAttachContainer(Container container) {
    }

    public Container inputContainer() {
        return container;
    }

    public Activity getActivity() {
        return container == null ? null : container.activity.get();
    }

    public String getAccount() {
        return container == null ? null : container.account;
    }

    /** The slot (index + 1) goes in bits 8..15, the action's own code in the low byte. */
    protected int makeRequestCode(int requestCode) {
        return ((index + 1) << 8) + (requestCode & 0xff);
    }

    public abstract void onItemClick(AdapterView<?> parent, View view);

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
