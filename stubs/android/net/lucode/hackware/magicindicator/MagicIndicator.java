// Stand-in for MagicIndicator's tab indicator view (net.lucode.hackware.magicindicator), not served by any registry here.
// A plain horizontal LinearLayout; the app's TabUtils fills it with tab views.
package net.lucode.hackware.magicindicator;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * The library's MagicIndicator is a FrameLayout fed by a navigator; this one has no navigator or
 * page-scroll methods.
 */
public class MagicIndicator extends LinearLayout {
    public MagicIndicator(Context context) {
        super(context);
    }

    public MagicIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
