// Stand-in for the MSA OAID SDK (com.bun.miitmdid.core.MdidSdk, not served). No MSA device service
// exists here, so it answers as on an unsupported device: code 1008612, no ids.
package com.bun.miitmdid.core;

import android.content.Context;

import com.bun.supplier.IIdentifierListener;
import com.bun.supplier.IdSupplier;

public class MdidSdk {
    public static final int INIT_ERROR_DEVICE_NOSUPPORT = 1008612;

    public int InitSdk(Context context, IIdentifierListener listener) {
        if (listener != null) {
            listener.OnSupport(false, new IdSupplier() {
                public String getOAID() {
                    return "";
                }

                public String getVAID() {
                    return "";
                }

                public String getAAID() {
                    return "";
                }
            });
        }
        return INIT_ERROR_DEVICE_NOSUPPORT;
    }
}
