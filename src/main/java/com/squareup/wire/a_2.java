package com.squareup.wire;

import java.io.IOException;

/**
 * Every value of this kind is written with the VARINT encoding.
 */
public abstract class a_2<E extends i_2> extends e_2<E> {
    protected a_2(Class<E> type) {
        super(b_2.VARINT, type);
    }

    @Override
    public final E c(f_2 reader) throws IOException {
        // A value that s cannot map is never returned as null; c throws with the raw number
        // instead.
        int value = reader.l();
        E instance = s(value);
        if (instance != null) {
            return instance;
        }
        throw new e_2.o(value, q_2);
    }

    @Override
    public final void g(g_2 writer, E value) throws IOException {
        writer.q(value.getValue());
    }

    @Override
    public final int k(E value) {
        return g_2.i(value.getValue());
    }

    protected abstract E s(int value);
}
