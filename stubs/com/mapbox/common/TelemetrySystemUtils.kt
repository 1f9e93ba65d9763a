// Stands in for Mapbox Common's TelemetrySystemUtils (session identifiers).
package com.mapbox.common

import java.util.UUID

object TelemetrySystemUtils {
    @JvmStatic fun obtainUniversalUniqueIdentifier(): String = UUID.randomUUID().toString()
}
