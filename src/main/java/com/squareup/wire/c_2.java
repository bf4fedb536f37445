package com.squareup.wire;

import java.io.IOException;
import java.io.Serializable;
import java.util.Objects;

/**
 * All fields are transient, so nothing of them survives Java serialization.
 */
public abstract class c_2<M extends c_2<M, B>, B extends c_2.a_2<M, B>> implements Serializable {
    private final transient e_2<M> b;
    transient int d = 0;
    protected transient int e = 0;
    private final transient k.i_2 c;

    /**
     * Either b is null and a holds all added data, or b is set and a has been moved into it.
     */
    public abstract static class a_2<M extends c_2<M, B>, B extends a_2<M, B>> {
        transient k.f_2 b;
        transient k.i_2 a = k.i_2.b;
        transient g_2 c;

        protected a_2() {
        }

        /**
         * Created lazily, and the bytes already in a are written first so that earlier data stays
         * ahead of new fields.
         */
        private void c() {
            if (this.b == null) {
                this.b = new k.f_2();
                this.c = new g_2(this.b);
                try {
                    this.c.k(this.a);
                    this.a = k.i_2.b;
                } catch (IOException e) {
                    // An IOException here is treated as impossible.
                    throw new AssertionError();
                }
            }
        }

        public final a_2<M, B> a(int tag, b_2 encoding, Object value) {
            c();
            try {
                ((e_2) encoding.a()).j(this.c, tag, value);
                return this;
            } catch (IOException e) {
                throw new AssertionError();
            }
        }

        /**
         * Moves the buffered bytes back into a and drops the buffer. A later call to a(...) copies
         * them forward again.
         */
        public final k.i_2 b() {
            if (this.b != null) {
                this.a = this.b.g0();
                this.b = null;
                this.c = null;
            }
            return this.a;
        }
    }

    protected c_2(e_2<M> adapter, k.i_2 unknownFields) {
        Objects.requireNonNull(adapter, "adapter == null");
        Objects.requireNonNull(unknownFields, "unknownFields == null");
        this.b = adapter;
        this.c = unknownFields;
    }

    public final byte[] a() {
        return ((e_2) this.b).i(this);
    }

    public final k.i_2 b() {
        // After deserialization the transient c is null despite the constructor check, so fall
        // back to k.i_2.b.
        return this.c != null ? this.c : k.i_2.b;
    }

    @Override
    public String toString() {
        return ((e_2) this.b).o(this);
    }
}
