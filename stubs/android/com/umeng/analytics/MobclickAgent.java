// Stand-in for the Umeng analytics SDK (com.umeng.analytics), not served by any registry here.
// Nothing is sent anywhere: each event is logged and kept in EVENTS (name followed by its attributes).
package com.umeng.analytics;

import android.content.Context;
import android.util.Log;

import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class MobclickAgent {
    /**
     * The Umeng SDK has no such list; here every onEvent call appends to it through a synchronized
     * wrapper.
     */
    public static final List<Map.Entry<String, Map<String, String>>> EVENTS =
            Collections.synchronizedList(new ArrayList<Map.Entry<String, Map<String, String>>>());

    private MobclickAgent() {
    }

    public static void onEvent(Context context, String eventId, Map<String, String> attributes) {
        Map<String, String> copy = attributes == null ? new HashMap<String, String>() : new HashMap<>(attributes);
        EVENTS.add(new AbstractMap.SimpleImmutableEntry<>(eventId, copy));
        Log.i("MobclickAgent", "onEvent " + eventId + " " + copy);
    }
}
