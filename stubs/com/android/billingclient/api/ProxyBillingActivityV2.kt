// Stands in for Play Billing's ProxyBillingActivityV2: the activity that relays an external-offer result to its receiver (x).
package com.android.billingclient.api

import android.app.Activity
import android.os.ResultReceiver

open class ProxyBillingActivityV2 : Activity() {
    @JvmField var x: ResultReceiver? = null
}
