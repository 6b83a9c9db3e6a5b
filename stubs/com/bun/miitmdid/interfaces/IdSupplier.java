/* Stand-in for the MSA device id SDK's id supplier (com.bun.miitmdid, served by no registry). */
package com.bun.miitmdid.interfaces;

public interface IdSupplier {
    boolean isSupported();

    String getOAID();

    String getAAID();

    String getVAID();
}
