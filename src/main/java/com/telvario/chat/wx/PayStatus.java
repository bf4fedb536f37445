/*
 * Static flag that WXPayEntryActivity sets after each payment result.
 */
package com.telvario.chat.wx;

public class PayStatus {
    public static boolean paySuccess = false;
}
