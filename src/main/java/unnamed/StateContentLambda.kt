package unnamed

/** Composable content that shows one state; [kind] picks which. */
class StateContentLambda(private val state: MutableValue<Any?>, private val kind: Int) : Action {
    override fun invoke(composer: Any?, changed: Any?): Any? {
        val c = composer as UiComposer
        when (kind) {
            // The project chat row's mark: shown while no member's conversation is chosen.
            5 -> if (state.value == null) IconViews.icon(namedIcon("Selected"), composer = c)
            // The chat header's avatar: the channel icon, or the chosen member's initial.
            6 -> (state.value as String?)?.let { c.label(it.take(1).uppercase(), bold = true) } ?: IconViews.icon(namedIcon("Channel"), composer = c)
            // The refresh button: a spinner while loading, else the refresh icon.
            16 -> if (state.value == true) ProgressIndicators.indeterminateLinear(null, 0L, 0L, 0, 0f, c, 0) else IconViews.icon(namedIcon("Refresh"), composer = c)
            // The dropdown arrow, up while the menu is open.
            25 -> IconViews.icon(namedIcon(if (state.value == true) "Collapse" else "Expand"), composer = c)
        }
        return Unit
    }
}
