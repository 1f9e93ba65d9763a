// Stands in for the map SDK's directions models: banner instructions and a route leg step.
package com.mapbox.api.directions.v5.models

class BannerInstructions(@JvmField val text: String)

class LegStep(private val side: String?) {
    fun drivingSide() = side
}
