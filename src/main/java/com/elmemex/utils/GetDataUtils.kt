/*
 * Reports VIP state straight from PayService's paid flag.
 */
package com.elmemex.utils

import com.elmemex.pay.PayService

object GetDataUtils {
    fun isVip() = PayService.isPaid()
}
