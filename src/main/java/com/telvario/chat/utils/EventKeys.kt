package com.telvario.chat.utils

/**
 * 事件key
 */
object EventKeys {
    /**
     * Fields are var rather than const, so Java callers read them at runtime and any reassignment
     * is seen by every later reader.
     */
    @JvmField var CODE_2000 = 2000
    @JvmField var CODE_2001 = 2001
    @JvmField var CODE_2002 = 2002
    @JvmField var CODE_2003 = 2003
    @JvmField var CODE_2004 = 2004
    @JvmField var CODE_2005 = 2005
    @JvmField var CODE_2006 = 2006
    @JvmField var CODE_2007 = 2007
    @JvmField var CODE_2008 = 2008
    @JvmField var CODE_2009 = 2009
    @JvmField var CODE_2010 = 2010
    @JvmField var CODE_2011 = 2011
    @JvmField var CODE_2012 = 2012
    @JvmField var CODE_2013 = 2013
    @JvmField var CODE_2014 = 2014
    @JvmField var CODE_2015 = 2015
    @JvmField var CODE_2016 = 2016

    /**
     * Named keys. Names that one side posts and another observes for the same event share a
     * value: the dating-screen data (VIDEO_DATING*), the blocked-account contact choice, the
     * call-ended flag, the stranger unread count, and entering a dating page clearing the cards.
     */
    @JvmField var DATING_RESET = 1001
    @JvmField var DATING_AGREED = 1002
    @JvmField var DATING_ENTER_TIME = 1003
    @JvmField var DATING_CLEAR = 1003
    @JvmField var CALL_FINISHED = 1004
    @JvmField var DATING_CALL_HANG_UP = 1004
    @JvmField var VIDEO_DATING = 1005
    @JvmField var VIDEO_DATING_DATA = 1005
    @JvmField var DATING_DATA = 1005
    @JvmField var KEY_VIDEO_DATING_DATA = 1005
    @JvmField var CUSTOMER_SERVICE = 1006
    @JvmField var ACCOUNT_BLOCKED_CONTACT = 1006
    @JvmField var ACCOUNT_BLOCK_CONTACT = 1006
    @JvmField var SWITCH_LOGIN_MODE = 1007
    @JvmField var STRANGER_UNREAD_COUNT = 1008
    @JvmField var strangerUnread = 1008
    @JvmField var CLEAR_EVENT = 1009
    @JvmField var SYS_NOTIFY_UPDATE = 1010
    @JvmField var SHOW_CLEAR_DIALOG = 1011
    @JvmField var NOTIFY_STATE_CHANGED = 1012
    @JvmField var CHECK_NOTIFICATION_PERMISSION = 1013
    @JvmField var STOP_HEADER_BANNER = 1014
    @JvmField var EVENT_CONDITION_INFO_LOADED = 1015
    @JvmField var friendAlertKey = 1016
    @JvmField var CHAT_UP_TO_P2P = 1017
    @JvmField var NOTIFY_CONTENT = 1018
    @JvmField var SCHEME_URL_PARAM = 1019
    @JvmField var MSG_TAB_MORE_FUNC = 1020
    @JvmField var REFRESH_TRACE_POINT = 1021
    @JvmField var GET_POINT = 1022
}
