// Stand-in for the OAID device identifier library (com.github.gzuliyujiang.oaid), not served by any registry here.
// No OAID provider on this host: the identifier is always empty.
package com.github.gzuliyujiang.oaid;

import android.content.Context;

public final class DeviceIdentifier {
    private DeviceIdentifier() {
    }

    public static String getOAID(Context context) {
        return "";
    }
}
