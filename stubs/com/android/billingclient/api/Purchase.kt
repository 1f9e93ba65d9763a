// Stands in for Play Billing's Purchase (the purchase JSON and its product ids).
package com.android.billingclient.api

import org.json.JSONObject

class Purchase(json: String, @JvmField val signature: String) {
    @JvmField val c = JSONObject(json)

    /** The product ids: "productIds", or the single "productId". */
    fun a(): ArrayList<String> {
        val ids = c.optJSONArray("productIds") ?: return if (c.has("productId")) arrayListOf(c.getString("productId")) else ArrayList()
        return ArrayList(List(ids.length()) { ids.getString(it) })
    }
}
