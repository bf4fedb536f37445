package com.telvario.chat.common.net;

/**
 * Maps each RequestType (LoginState) ordinal to a small case number starting at 1; constants not listed stay 0,
 * so a switch over this table falls to its default for them.
 */
public final class RequestTypeSwitchMap {
    public static final int[] $SwitchMap$com$telvario$chat$common$net$RequestType = new int[LoginState.values().length];

    static {
        $SwitchMap$com$telvario$chat$common$net$RequestType[LoginState.LOGIN.ordinal()] = 1;
        $SwitchMap$com$telvario$chat$common$net$RequestType[LoginState.WECHAT.ordinal()] = 2;
        $SwitchMap$com$telvario$chat$common$net$RequestType[LoginState.ONEKEY.ordinal()] = 3;
        $SwitchMap$com$telvario$chat$common$net$RequestType[LoginState.CAPTCHA.ordinal()] = 4;
        $SwitchMap$com$telvario$chat$common$net$RequestType[LoginState.SEND_MSG.ordinal()] = 5;
    }
}
