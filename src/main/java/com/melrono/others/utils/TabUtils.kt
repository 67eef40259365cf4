/*
 * Builds a row of TextView tabs inside a MagicIndicator and keeps them in sync with a ViewPager2.
 * A tap on a tab sets the pager's page, and the pager's page-change callback restyles the tabs.
 * Both paths go through the same select lambda.
 */
package com.melrono.others.utils

import android.content.Context
import android.graphics.Typeface
import android.util.TypedValue
import android.view.Gravity
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.viewpager2.widget.ViewPager2
import net.lucode.hackware.magicindicator.MagicIndicator

object TabUtils {
    /**
     * Fills indicator with one tab per title: a click shows that page, and the tab of the page shown
     * is selected (selectedColor, bold). adjustMode gives every tab an equal share of the width.
     */
    fun setupTabs(
        context: Context,
        indicator: MagicIndicator,
        titles: MutableList<String>,
        viewPager: ViewPager2,
        selectedColor: Int,
        normalColor: Int,
        textSizeSp: Int,
        adjustMode: Boolean
    ) {
        // Old tabs are removed first, so calling this again rebuilds the row from titles.
        indicator.removeAllViews()
        indicator.orientation = LinearLayout.HORIZONTAL
        // 10dp of horizontal padding, converted to pixels; at density 3 this is 30 pixels.
        val padding = (10 * context.resources.displayMetrics.density).toInt()
        // One tab per title, in order, so a tab's index equals its page index.
        val tabs = titles.mapIndexed { index, title ->
            TextView(context).apply {
                text = title
                gravity = Gravity.CENTER
                setPadding(padding, 0, padding, 0)
                setTextSize(TypedValue.COMPLEX_UNIT_SP, textSizeSp.toFloat())
                // Setting currentItem triggers onPageSelected, which restyles the tabs.
                setOnClickListener { viewPager.currentItem = index }
                // In adjust mode each tab gets width 0 and weight 1, so three tabs each take a
                // third of the width. Otherwise each tab wraps its own text.
                indicator.addView(
                    this,
                    if (adjustMode) LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1f)
                    else LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT)
                )
            }
        }
        // Marks only the tab at position as selected, with the selected colour and bold type, and
        // resets all the others.
        val select = { position: Int ->
            tabs.forEachIndexed { index, tab ->
                tab.isSelected = index == position
                tab.setTextColor(if (index == position) selectedColor else normalColor)
                tab.typeface = if (index == position) Typeface.DEFAULT_BOLD else Typeface.DEFAULT
            }
        }
        // Styles the tabs for the page already showing, before any page change has happened.
        select(viewPager.currentItem)
        viewPager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) = select(position)
        })
    }
}
