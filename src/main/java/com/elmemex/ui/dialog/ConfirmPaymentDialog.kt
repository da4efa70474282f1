package com.elmemex.ui.dialog

import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.elmemex.base.WebViewActivity
import com.elmemex.measure.R

class ConfirmPaymentDialog(val mContext: Context, val toDo: () -> Unit) :
    Dialog(mContext, R.style.MyDialog) {
    private lateinit var dialogContent: TextView
    private lateinit var confirmBtn: TextView
    private lateinit var cancelBtn: TextView
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_confirm_payment)
        // Both dimensions wrap content, so the window takes the size of the layout rather than the
        // theme's default width.
        window?.attributes?.apply {
            width = ViewGroup.LayoutParams.WRAP_CONTENT
            height = ViewGroup.LayoutParams.WRAP_CONTENT
        }
        dialogContent = findViewById(R.id.dialog_content)
        confirmBtn = findViewById(R.id.confirm_btn)
        cancelBtn = findViewById(R.id.cancel_btn)
        // LinkMovementMethod is what passes taps to the ClickableSpan; without it the agreement
        // text would show but not respond.
        dialogContent.movementMethod = LinkMovementMethod()
        // This lambda becomes the span's onClick, so WebViewActivity starts only when the
        // agreement text is tapped, with a "type_key" extra of 0.
        dialogContent.text = getPrivateText {
            val intent = Intent(mContext, WebViewActivity::class.java)
            intent.putExtra("type_key", 0)
            mContext.startActivity(intent)
        }
        cancelBtn.setOnClickListener { dismiss() }
        confirmBtn.setOnClickListener {
            toDo()
            dismiss()
        }
    }

    private fun getPrivateText(click: () -> Unit): SpannableStringBuilder {
        val text = SpannableStringBuilder()
        val content = "《会员服务协议》"
        val agreement = SpannableString(content)
        // Both spans cover the whole agreement string, from index 0 to its length; the exclusive
        // flags stop text inserted at either edge from taking on the link or the colour.
        agreement.setSpan(
            object : ClickableSpan() {
                override fun onClick(widget: View) {
                    click()
                }
            }, 0, content.length,
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        agreement.setSpan(
            ForegroundColorSpan(Color.parseColor("#ff0000")),
            0,
            agreement.length,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        // The prefix is appended first, so only the trailing agreement part carries the spans.
        text.append("请确保您已阅读并同意")
            .append(agreement)
        return text
    }
}
