/*
 * Keeps a single ProtocolUtils for the process, built from the Context passed on the first call;
 * later calls ignore their Context.
 */
package com.welvidor.natives.zcommon.helper;

import android.content.Context;

import com.welvidor.natives.zcommon.util.ProtocolUtils;

public class ProtocolHelper {
    private ProtocolHelper() {
    }

    private static ProtocolUtils protocolUtils;

    public static ProtocolUtils getProtocolUtils(Context ctx) {
        if (protocolUtils == null) {
            protocolUtils = new ProtocolUtils(ctx);
        }
        return protocolUtils;
    }
}
