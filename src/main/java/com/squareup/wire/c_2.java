/*
 * Base for generated protobuf messages. Each message keeps its ProtoAdapter and the bytes of
 * fields it did not recognise, and encodes and prints itself through that adapter. The nested
 * builder base holds unknown fields as a ByteString until a() adds a field, then switches to a
 * Buffer written through a ProtoWriter; its b() drains the buffer back into a ByteString.
 */
package com.squareup.wire;

import okio.Buffer;
import okio.ByteString;

import java.io.IOException;
import java.io.Serializable;
import java.util.Objects;

public abstract class c_2<M extends c_2<M, B>, B extends c_2.a_2<M, B>> implements Serializable {
    private final transient ProtoAdapter<M> b;
    transient int d = 0;
    protected transient int e = 0;
    private final transient ByteString c;

    public abstract static class a_2<M extends c_2<M, B>, B extends a_2<M, B>> {
        transient Buffer b;
        transient ByteString a = ByteString.EMPTY;
        transient ProtoWriter c;

        protected a_2() {
        }

        /**
         * Switches to buffer mode lazily: it copies any bytes already held in a into the new
         * Buffer and empties a, so the fields are not kept twice. Writing to an in-memory Buffer
         * does not fail, so the IOException branch throws AssertionError.
         */
        private void c() {
            if (this.b == null) {
                this.b = new Buffer();
                this.c = new ProtoWriter(this.b);
                try {
                    this.c.writeBytes(this.a);
                    this.a = ByteString.EMPTY;
                } catch (IOException e) {
                    throw new AssertionError();
                }
            }
        }

        /**
         * Appends one unknown field using the adapter for its wire encoding; for example, a VARINT
         * value is written through UINT64 under the given tag.
         */
        public final a_2<M, B> a(int tag, b_2 encoding, Object value) {
            c();
            try {
                ((ProtoAdapter) encoding.a()).encodeWithTag(this.c, tag, value);
                return this;
            } catch (IOException e) {
                throw new AssertionError();
            }
        }

        /**
         * readByteString drains the buffer and the builder returns to ByteString mode, so a later
         * a() copies these bytes into a fresh buffer.
         */
        public final ByteString b() {
            if (this.b != null) {
                this.a = this.b.readByteString();
                this.b = null;
                this.c = null;
            }
            return this.a;
        }
    }

    protected c_2(ProtoAdapter<M> adapter, ByteString unknownFields) {
        Objects.requireNonNull(adapter, "adapter == null");
        Objects.requireNonNull(unknownFields, "unknownFields == null");
        this.b = adapter;
        this.c = unknownFields;
    }

    /**
     * Serialises this message to bytes through its adapter.
     */
    public final byte[] a() {
        return ((ProtoAdapter) this.b).encode(this);
    }

    public final ByteString b() {
        // After deserialization the transient c is null despite the constructor check, so fall
        // back to ByteString.EMPTY.
        return this.c != null ? this.c : ByteString.EMPTY;
    }

    @Override
    public String toString() {
        return ((ProtoAdapter) this.b).toString(this);
    }
}
