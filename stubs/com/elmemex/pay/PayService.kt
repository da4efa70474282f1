// Stand-in for the billing service, which is not part of this project: it always answers unpaid.
// Only a test's own call to setPaid changes that.
package com.elmemex.pay

import android.app.Activity

object PayService {
    private var paid = false

    fun setPaid(paid: Boolean) {
        this.paid = paid
    }

    fun isPaid() = paid

    fun pay(activity: Activity, callback: (Boolean) -> Unit) = callback(paid)
}
