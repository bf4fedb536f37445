/*
 * Provides a single null check that throws NullPointerException with the given message when value
 * is null.
 */
package com.squareup.wire;

import java.util.Objects;

final class d_2 {
    static void a(Object value, String message) {
        Objects.requireNonNull(value, message);
    }
}
