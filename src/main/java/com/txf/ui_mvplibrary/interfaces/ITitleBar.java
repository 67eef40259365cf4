package com.txf.ui_mvplibrary.interfaces;

/**
 * Marks a View that the screen bases place in their title area.
 */
public interface ITitleBar {
}
