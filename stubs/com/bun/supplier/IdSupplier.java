// Stand-in for the MSA OAID SDK (com.bun.supplier, not served): the ids a device reports.
package com.bun.supplier;

public interface IdSupplier {
    String getOAID();

    String getVAID();

    String getAAID();
}
