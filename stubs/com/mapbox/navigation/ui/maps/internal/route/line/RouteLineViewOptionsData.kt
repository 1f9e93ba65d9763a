// Stands in for the map SDK's route-line view options (only its type is used).
package com.mapbox.navigation.ui.maps.internal.route.line

class RouteLineViewOptionsData
