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
}
