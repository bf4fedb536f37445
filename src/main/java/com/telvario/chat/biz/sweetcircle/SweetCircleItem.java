package com.telvario.chat.biz.sweetcircle;

/**
 * Anything a sweet circle list shows (a post, a like message, a comment, a spacer); the adapters
 * pick the row kind by its class.
 */
public abstract class SweetCircleItem {
}
