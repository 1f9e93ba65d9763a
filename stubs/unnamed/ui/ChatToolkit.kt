// Stands in for the UI toolkit pieces of the chat screen: the theme's colour scheme and typography, the rounded corner shape, the border stroke, the modal bottom
// sheet, the lazy list state and LaunchedEffect.
package unnamed

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/** MaterialTheme: the colour scheme and typography that the composition provides. */
object MaterialTheme {
    @JvmStatic fun colorScheme(composer: Composer): ColorScheme = composer.consume(ColorSchemeLocal.LOCAL) as ColorScheme
    @JvmStatic fun typography(composer: Composer): Typography = composer.consume(TypographyLocal.LOCAL) as Typography
}

class CornerSize(@JvmField val size: Float)
/** RoundedCornerShape (topStart, topEnd, bottomEnd, bottomStart); views draw the largest corner. */
class RoundedCornerShape(a: CornerSize, b: CornerSize, c: CornerSize, d: CornerSize) : RoundedShape(maxOf(a.size, b.size, c.size, d.size))

/** BorderStroke(width, color). */
class BorderStroke(@JvmField val width: Float, @JvmField val color: Long) { companion object { @JvmStatic fun of(width: Float, color: Long) = BorderStroke(width, color) } }

/** ModalBottomSheet: while shown, its content sits in a card node. */
class SheetState
object BottomSheetDefaults { @JvmField val dragHandle = Any() }
object BottomSheets {
    @JvmStatic fun rememberSheetState(composer: UiComposer): SheetState = composer.rememberedValue() as? SheetState ?: SheetState().also { composer.updateRememberedValue(it) }
    @JvmStatic fun modalBottomSheet(
        onDismiss: () -> Any?, modifier: Modifier?, state: SheetState, maxWidth: Float, gestures: Boolean, shape: Shape?, color: Long, contentColor: Long, tonal: Long,
        dragHandle: Any?, insets: Any?, properties: Any?, content: ComposableBlock, composer: UiComposer, changed: Int
    ) {
        composer.pushNode(UiNode("card").apply { policy = ColumnMeasurePolicy(8f); props["color"] = color })
        content.invoke(null, composer, 0)
        composer.end(true)
    }
}

/** LazyListState: the first visible item index. */
class LazyListState(@JvmField var firstVisibleItemIndex: Int) { fun scrollToItem(i: Int) { firstVisibleItemIndex = i } }
object LazyListStates {
    @JvmStatic fun rememberLazyListState(initial: Int, composer: UiComposer, mask: Int): LazyListState =
        composer.rememberedValue() as? LazyListState ?: LazyListState(initial).also { composer.updateRememberedValue(it) }
}

private class EffectHolder(val key: Any?, val job: Job?) : Forgettable { override fun forget() { job?.cancel() } }

/** LaunchedEffect(key1, key2): relaunches [block] (a suspend lambda object) when a key changes. */
object LaunchedEffects {
    @JvmStatic fun launchedEffect(key1: Any?, key2: Any?, block: Any, composer: UiComposer) = launched(listOf(key1, key2), block, composer)

    @JvmStatic fun launched(key: Any?, block: Any, composer: UiComposer) {
        val old = composer.rememberedValue()
        if (old is EffectHolder && old.key == key) return
        @Suppress("UNCHECKED_CAST")
        composer.updateRememberedValue(EffectHolder(key, composer.composition?.scope?.launch(block = block as suspend CoroutineScope.() -> Unit)))
    }
}

/** Vector icons: builder and path builder; the paths are kept, nothing is drawn. */
