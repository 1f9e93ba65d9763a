// Stands in for the map SDK's native navigator types: a passed road object, its type, and the fallback-versions observer.
package com.mapbox.navigator

enum class RoadObjectType { INCIDENT, TUNNEL }

class RoadObjectPassInfo(private val id: String, private val type: RoadObjectType) {
    fun getRoadObjectId() = id
    fun getType() = type
}

interface FallbackVersionsObserver {
    fun onCanReturnToLatest(version: String)
    fun onFallbackVersionsFound(versions: List<String>)
}
