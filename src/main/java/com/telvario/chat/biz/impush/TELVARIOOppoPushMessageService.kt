package com.telvario.chat.biz.impush

import com.netease.nimlib.sdk.mixpush.OppoPushMessageService

/**
 * OPPO PushSDK
 */
class TELVARIOOppoPushMessageService : OppoPushMessageService() {
}
