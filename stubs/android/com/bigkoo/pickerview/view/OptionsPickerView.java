// Stand-in for Android-PickerView's option picker (com.bigkoo.pickerview), not served by any registry here.
// Shows the options as a single-choice android.app.AlertDialog; the positive (submit) button reports the chosen index.
package com.bigkoo.pickerview.view;

import android.app.AlertDialog;
import android.content.Context;

import com.bigkoo.pickerview.listener.OnOptionsSelectListener;

import java.util.ArrayList;
import java.util.List;

public class OptionsPickerView<T> {
    private final Context context;
    private final OnOptionsSelectListener listener;
    private final String title;
    private final String cancelText;
    private final String submitText;
    private final boolean outSideCancelable;
    private final int selected;
    private List<T> items = new ArrayList<>();

    public OptionsPickerView(Context context, OnOptionsSelectListener listener, String title, String cancelText,
                             String submitText, int selected, boolean outSideCancelable) {
        this.context = context;
        this.listener = listener;
        this.title = title;
        this.cancelText = cancelText;
        this.submitText = submitText;
        this.selected = selected;
        this.outSideCancelable = outSideCancelable;
    }

    public void setPicker(List<T> optionsItems) {
        items = optionsItems == null ? new ArrayList<T>() : optionsItems;
    }

    public void show() {
        CharSequence[] labels = new CharSequence[items.size()];
        for (int i = 0; i < labels.length; i++) {
            // Labels always come from String.valueOf. The library's wheel shows
            // getPickerViewText() for items implementing its IPickerViewData, so such items may
            // read differently here.
            labels[i] = String.valueOf(items.get(i));
        }
        AlertDialog dialog = new AlertDialog.Builder(context)
                .setTitle(title)
                .setSingleChoiceItems(labels, selected >= 0 && selected < labels.length ? selected : 0, null)
                .setNegativeButton(cancelText, null)
                .setPositiveButton(submitText, (d, which) -> {
                    AlertDialog shown = (AlertDialog) d;
                    int index = shown.getListView().getCheckedItemPosition();
                    if (index >= 0 && index < items.size()) {
                        listener.onOptionsSelect(index, 0, 0, shown.getButton(which));
                    }
                })
                .create();
        dialog.setCanceledOnTouchOutside(outSideCancelable);
        dialog.show();
    }
}
