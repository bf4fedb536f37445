/*
 * Receiver for Vivo push that inherits the NIM mixpush handling unchanged.
 */
package com.telvario.chat.biz.impush

import com.netease.nimlib.sdk.mixpush.VivoPushMessageReceiver

class TELVARIOVivoPushMessageReceiver : VivoPushMessageReceiver() {

}
