/*
 * Marker interface with no members; types opt in by implementing it.
 */
package com.telvario.chat.biz.trtc.view

interface SessionAware
