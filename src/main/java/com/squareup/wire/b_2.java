/*
 * Lists the protobuf wire encodings, with each wire-type number held in g. a() returns the
 * ProtoAdapter that reads or writes a field of that encoding, for example UINT64 for VARINT and
 * BYTES for LENGTH_DELIMITED.
 */
package com.squareup.wire;

public enum b_2 {
    VARINT(0),
    FIXED64(1),
    LENGTH_DELIMITED(2),
    FIXED32(5);
    
    final int g;

    private b_2(int value) {
        this.g = value;
    }

    public ProtoAdapter<?> a() {
        switch (this) {
            case VARINT:
                return ProtoAdapter.UINT64;
            case FIXED32:
                return ProtoAdapter.FIXED32;
            case FIXED64:
                return ProtoAdapter.FIXED64;
            case LENGTH_DELIMITED:
                return ProtoAdapter.BYTES;
            default:
                throw new AssertionError();
        }
    }
}
