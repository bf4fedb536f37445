package com.telvario.chat.biz.impush

import com.netease.nimlib.sdk.mixpush.OppoAppPushMessageService

/**
 * OPPO AppPush SDK
 */
class TELVARIOOppoAppPushMessageService : OppoAppPushMessageService() {

}
