/*
 * Declares an empty interface with no methods to implement.
 */
package com.telvario.chat.my.view;

public interface EmptyMarker {
}
