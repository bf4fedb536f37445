/*
 * Keeps an RtcCallController's integer call state through extension functions that read it with
 * getState2 and write it with setState. As getStateString names them, the codes fall into caller
 * states 0–8, callee states 20–27 and chat states 40–50. toState is the only writer here and logs
 * each change with the old and new names. The other functions are read-only checks for branching
 * on the current state.
 */
package com.telvario.chat.biz.trtc.state

import com.telvario.chat.biz.trtc.RtcCallController
import com.telvario.chat.biz.trtc.log.TrtcLogger

interface CallStateMachine {

    /**
     * Drops a move to 40 while in 41–46; at 41, for example, toState(40) only logs the discard and
     * the state stays 41. From 47–50 or any other state, 40 is applied.
     */
    public fun RtcCallController.toState(state: Int, msg: String = "") {
        when (getState2()) {
            41, 42, 43, 44, 45, 46 -> {
                // A late BILL_WAITING must not overwrite a chat that is already running
                if (state == 40) {
                    val builder: StringBuilder = StringBuilder()
                    builder.append("[").append(getStateString(getState2())).append("] RTCCalling 状态丢弃")
                    builder.append((" 当前已经为CHATTING了，丢弃")).append("BILL_WAITING")
                    TrtcLogger.RtcLog.log(builder.toString())
                    return
                }
            }
        }
        // The old value is read before setState so the log can show both sides of the change.
        val old: Int = getState2()
        setState(state)
        val builder: StringBuilder = StringBuilder()
        builder.append("[").append(getStateString(getState2())).append(("] RTCCalling 状态切换: ")).append("[").append(getStateString(old))
        builder.append(" -> ").append(getStateString(getState2())).append("] ")
        builder.append(msg)
        TrtcLogger.RtcLog.log(builder.toString())
    }

    /**
     * Names are used for logging; an unlisted code gives "Unknown State " plus the number, for
     * example "Unknown State 99".
     */
    public fun RtcCallController.getStateString(state: Int): String {
        when (state) {
            0 -> return "NONE"
            1 -> return "A1_CALL_LOCKED"
            2 -> return "A2_ATTACHED_SESSION"
            3 -> return "A3_ENTER_ROOM_WAITING"
            4 -> return "A4_CALL_TIMEOUT"
            5 -> return "A5_USER_ENTER"
            6 -> return "A6_CANCELLING"
            7 -> return "A7_CALL_FAIL"
            8 -> return "A8_ENTER_FAIL"
            20 -> return "B1_CALLEE_LOCKED"
            21 -> return "B2_WAITING"
            22 -> return "B8_WAITING_TIMEOUT"
            23 -> return "B3_ENTER_ROOM"
            24 -> return "B4_USER_ENTER"
            25 -> return "B5_REJECTING"
            26 -> return "B6_ACCEPT_FAIL"
            27 -> return "B7_ENTER_FAIL"
            40 -> return "CH1_BILL_WAITING"
            41 -> return "CH2_CHATTING"
            42 -> return "CH3_HANGUPING"
            43 -> return "CH4_CHAT_FINISH"
            44 -> return "CH5_CHAT_OUT"
            45 -> return "CH6_CHAT_COIN"
            46 -> return "CH7_CHAT_END"
            47 -> return "CH8_BILL_FAIL"
            48 -> return "CH9_NET_ERR"
            49 -> return "CH10_LOGOUT"
            50 -> return "CH0_661"
            else -> return "Unknown State " + state
        }
    }

    public fun RtcCallController.isInRoom(): Boolean {
        val state: Int = getState2()
        val result: Boolean
        // True for exactly 11 codes: 3, 5, 23, 24, 40, 41, 42, 43, 45, 47 and 50; the chat codes
        // 44, 46, 48 and 49 give false.
        if (state != 41 && state != 42 && state != 43 && state != 45 && state != 50 && state != 47 && state != 3 && state != 23 && state != 5 && state != 24 && state != 40) {
            result = false
        } else {
            result = true
        }

        return result
    }

    /**
     * True when the current state matches none of the arguments; with no arguments it is always
     * true.
     */
    public fun RtcCallController.isNotInStates(vararg states: Int): Boolean {
        for (value in states) {
            if (getState2() == value) {
                return false
            }
        }

        return true
    }

    public fun RtcCallController.isNotState(state: Int): Boolean {
        val result: Boolean
        if (getState2() != state) {
            result = true
        } else {
            result = false
        }

        return result
    }

    public fun RtcCallController.isState(state: Int): Boolean {
        val result: Boolean
        if (getState2() == state) {
            result = true
        } else {
            result = false
        }

        return result
    }

    public companion object CallStateSingleton
}
