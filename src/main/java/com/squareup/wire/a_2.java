package com.squareup.wire;

import java.io.IOException;

/**
 * Every value of this kind is written with the VARINT encoding.
 */
public abstract class a_2<E extends WireEnum> extends ProtoAdapter<E> {
    protected a_2(Class<E> type) {
        super(FieldEncoding.VARINT, type);
    }

    @Override
    public final E decode(ProtoReader reader) throws IOException {
        // A value that s cannot map is never returned as null; decode throws with the raw number
        // instead.
        int value = reader.readVarint32();
        E instance = s(value);
        if (instance != null) {
            return instance;
        }
        throw new ProtoAdapter.EnumConstantNotFoundException(value, javaType);
    }

    @Override
    public final void encode(ProtoWriter writer, E value) throws IOException {
        writer.writeVarint32(value.getValue());
    }

    @Override
    public final int encodedSize(E value) {
        return ProtoWriter.varint32Size(value.getValue());
    }

    protected abstract E s(int value);
}
