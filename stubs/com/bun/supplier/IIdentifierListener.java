// Stand-in for the MSA OAID SDK (com.bun.supplier, not served): the callback that gets the ids.
package com.bun.supplier;

public interface IIdentifierListener {
    void OnSupport(boolean support, IdSupplier supplier);
}
