/*
 * Receives spend-request responses and anti-spam check outcomes from the service.
 */
package com.telvario.chat.biz.p2p.av.service;

import com.telvario.chat.common.net.HttpBaseResponse;

public interface ServiceCallback {
    void onResponse(HttpBaseResponse resp);
    void onCheckResult(boolean abort);
}
