// Stands in for Mapbox Common's LoggingLevel enum.
package com.mapbox.common

enum class LoggingLevel { DEBUG, INFO, WARNING, ERROR }
