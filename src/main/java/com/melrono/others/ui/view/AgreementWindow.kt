/*
 * A dialog that shows the agreement text with two tappable links, each opening TextActivity for
 * its type. The decline and accept buttons report 0 or 1 to the listener and then dismiss the
 * dialog. The text is built from plain strings and spans made by link().
 */
package com.melrono.others.ui.view

import android.content.Context
import android.text.SpannableString
import android.text.Spanned
import android.text.TextPaint
import android.text.style.ClickableSpan
import android.view.View
import android.widget.TextView
import com.melrono.others.R
import com.melrono.others.ui.activity.TextActivity
import com.txf.ui_mvplibrary.ui.view.window.BaseDialogFragment

/**
 * First-launch agreement. It cannot be cancelled; the listener gets 0 on decline and 1 on accept.
 */
class AgreementWindow : BaseDialogFragment() {

    override fun onCreateContentLayout(): Int = R.layout.window_agreement

    override fun onCreate(context: Context) {
        // With isCancelable false, Back and taps outside the dialog do not dismiss it; only the
        // two buttons do.
        isCancelable = false
        setOnClick(R.id.tv_disagree, R.id.tv_agree)
        requireView().findViewById<TextView>(R.id.tv_agreement_content).apply {
            // The spans only receive taps with this movement method set. Without it, the links
            // would be plain coloured text.
            movementMethod = LinkMovementClickMethod()
            // The text is cleared first, so the appends below always build the same string from
            // scratch.
            text = ""
            append("欢迎使用本应用！在使用前请仔细阅读")
            append(link("《用户协议》", TextActivity.TYPE_2))
            append("和")
            append(link("《隐私政策》", TextActivity.TYPE_3))
            append("，我们将严格按照上述协议为您提供服务、保护您的个人信息。点击“同意”即表示您已阅读并同意全部条款。")
        }
    }

    /**
     * Wraps the whole text in one ClickableSpan that opens TextActivity with the given type.
     */
    private fun link(text: String, type: Int) = SpannableString(text).apply {
        setSpan(object : ClickableSpan() {
            override fun updateDrawState(ds: TextPaint) {
                super.updateDrawState(ds)
                // The link colour and the removed underline replace the default link look set by
                // super.updateDrawState.
                ds.color = 0xFF0D79FF.toInt()
                ds.isUnderlineText = false
            }

            override fun onClick(widget: View) {
                TextActivity.startActivity(context, type)
            }
        }, 0, text.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
    }

    override fun onClick(v: View) {
        super.onClick(v)
        // Any other id returns before dismiss, so only the two buttons close the dialog.
        when (v.id) {
            R.id.tv_disagree -> listener?.onInteractionFragment(0, null, null)
            R.id.tv_agree -> listener?.onInteractionFragment(1, null, null)
            else -> return
        }
        // The listener is notified before the dialog dismisses.
        dismiss()
    }
}
