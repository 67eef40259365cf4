package com.txf.ui_mvplibrary.interfaces;

import android.os.Bundle;

public interface OnAppListener {

    interface OnFragmentListener {
        void onInteractionFragment(int checked, Object o, Bundle bundle);
    }

    interface OnAdapterListener {
        void onInteractionAdapter(int what, Bundle bundle);
    }

    interface OnViewListener {
        void onInteractionView(int action, Bundle bundle);
    }
}
