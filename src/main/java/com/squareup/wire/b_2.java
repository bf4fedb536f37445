package com.squareup.wire;

/**
 * The numbers are the Protocol Buffers wire types. 3 and 4 have no constant.
 */
public enum b_2 {
    VARINT(0),
    FIXED64(1),
    LENGTH_DELIMITED(2),
    FIXED32(5);
    
    final int g;

    private b_2(int value) {
        this.g = value;
    }

    public e_2<?> a() {
        switch (this) {
            case VARINT:
                return e_2.h;
            case FIXED32:
                return e_2.e;
            case FIXED64:
                return e_2.j;
            case LENGTH_DELIMITED:
                return e_2.o;
            // Reached only if a constant is added without a case here.
            default:
                throw new AssertionError();
        }
    }
}
