/*
 * The pay button opens a confirmation dialog, and its confirm starts PayService.pay. A paid answer
 * finishes the screen, while an unpaid one shows a toast and keeps it open.
 */
package com.elmemex.ui.activity

import android.app.Activity
import android.os.Bundle
import android.widget.Toast
import com.elmemex.measure.R
import com.elmemex.pay.PayService
import com.elmemex.ui.dialog.ConfirmPaymentDialog
import kotlinx.android.synthetic.main.activity_pay.*

class PayActivity : Activity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_pay)
        pay_btn.setOnClickListener {
            ConfirmPaymentDialog(this) {
                // pay calls back at once with the paid flag last set through setPaid.
                PayService.pay(this) { paid ->
                    if (paid) finish() else Toast.makeText(this, "支付未完成", Toast.LENGTH_SHORT).show()
                }
            }.show()
        }
    }
}
