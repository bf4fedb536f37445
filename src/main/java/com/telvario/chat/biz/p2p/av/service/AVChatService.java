/*
 * Base service type whose subclasses accept a client callback for results.
 */
package com.telvario.chat.biz.p2p.av.service;

import android.app.Service;

public abstract class AVChatService extends Service {

    public abstract void setCallback(ServiceCallback callback);

}
