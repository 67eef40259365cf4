package com.txf.ui_mvplibrary.bean;

/**
 * A list row holding any data together with the item type that picks its layout.
 */
public class CommonItem {
    private final Object data;
    private final int itemType;

    public CommonItem(Object data, int itemType) {
        this.data = data;
        this.itemType = itemType;
    }

    public Object getData() {
        return data;
    }

    public int getItemType() {
        return itemType;
    }
}
