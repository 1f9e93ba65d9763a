package unnamed

/** The first-commit pieces shown on each route's page. */
object SmallPieces {
    fun show(route: String, vm: MainViewModel, onNavigate: RouteNavigator, composer: UiComposer) {
    }
}
