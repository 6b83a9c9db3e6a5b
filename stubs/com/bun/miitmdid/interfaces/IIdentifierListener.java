/* Stand-in for the MSA device id SDK's result listener (com.bun.miitmdid, served by no registry). */
package com.bun.miitmdid.interfaces;

public interface IIdentifierListener {
    void onSupport(boolean isSupport, IdSupplier supplier);
}
