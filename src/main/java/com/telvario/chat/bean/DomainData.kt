/*
 * Holds a single integer field, effect, which starts at zero.
 */
package com.telvario.chat.bean

class DomainData {
    var effect = 0
}
