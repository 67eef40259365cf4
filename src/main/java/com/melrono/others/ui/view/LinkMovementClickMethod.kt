/*
 * Replaces LinkMovementMethod's touch handling for down and up events: it hit-tests the touch
 * against the text layout and fires only the first ClickableSpan under the finger. Every other
 * action goes to the default handling.
 */
package com.melrono.others.ui.view

import android.text.Selection
import android.text.Spannable
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.MotionEvent
import android.widget.TextView

/**
 * Fires a ClickableSpan on the tap that ends on it, without leaving the link highlighted. Touches
 * outside a link are not consumed, so the TextView's parent still gets them.
 */
class LinkMovementClickMethod : LinkMovementMethod() {
    override fun onTouchEvent(widget: TextView, buffer: Spannable, event: MotionEvent): Boolean {
        val action = event.action
        // Moves and cancels keep the default behaviour. Only down and up are hit-tested here.
        if (action != MotionEvent.ACTION_UP && action != MotionEvent.ACTION_DOWN) {
            return super.onTouchEvent(widget, buffer, event)
        }
        // Before layout there is no Layout to hit-test, so the touch is left unhandled.
        val layout = widget.layout ?: return false
        // Converts view coordinates into layout coordinates. For example, x 50 with
        // totalPaddingLeft 20 and scrollX 0 becomes 30.
        val x = event.x.toInt() - widget.totalPaddingLeft + widget.scrollX
        val y = event.y.toInt() - widget.totalPaddingTop + widget.scrollY
        // Finds the line under y first, then the character offset nearest to x on that line.
        val offset = layout.getOffsetForHorizontal(layout.getLineForVertical(y), x.toFloat())
        val links = buffer.getSpans(offset, offset, ClickableSpan::class.java)
        // The selection is cleared on every down and up, so a link never stays highlighted.
        Selection.removeSelection(buffer)
        // Returning false lets the parent handle taps that are not on a link.
        if (links.isEmpty()) return false
        // Down on a link returns true without firing, so the up event arrives here and fires it.
        // With overlapping spans, only the first one runs.
        if (action == MotionEvent.ACTION_UP) links[0].onClick(widget)
        return true
    }
}
