// Stand-in for the OAID device identifier library (com.github.gzuliyujiang.oaid), not served by any registry here.
// This host has no OAID provider, so OAID is never supported.
package com.github.gzuliyujiang.oaid;

import android.content.Context;

public final class DeviceID {
    private DeviceID() {
    }

    public static boolean supportedOAID(Context context) {
        return false;
    }
}
