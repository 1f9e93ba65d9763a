// Stands in for the UI toolkit pieces of the chat screen: the theme's colour scheme and typography, the rounded corner shape, the border stroke, the modal bottom
// sheet, the lazy list state and LaunchedEffect, and under their short obfuscated names the vector icons.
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
class fv2(name: String, @JvmField val paths: List<List<Any>>) : VectorIcon(name)
class ev2(private val name: String, w: Float, h: Float, vw: Float, vh: Float, tint: Long, blend: Int, autoMirror: Boolean, mask: Int) {
    private val paths = ArrayList<List<Any>>()
    fun b() = fv2(name, paths.toList())
    companion object { @JvmStatic fun a(builder: ev2, nodes: List<Any>, fillType: Int, fill: SolidFill) { builder.paths.add(nodes.toList()) } }
}

class jo2 {
    @JvmField val a = ArrayList<Any>()
    private fun add(command: Char, vararg args: Float) { a.add(PathNode(command, args.toList())) }
    fun c() = add('Z')
    fun d(x1: Float, y1: Float, x2: Float, y2: Float, x3: Float, y3: Float) = add('C', x1, y1, x2, y2, x3, y3)
    fun e(x1: Float, y1: Float, x2: Float, y2: Float, x3: Float, y3: Float) = add('c', x1, y1, x2, y2, x3, y3)
    fun g(dx: Float) = add('h', dx)
    fun h(x: Float, y: Float) = add('L', x, y)
    fun i(dx: Float, dy: Float) = add('l', dx, dy)
    fun j(x: Float, y: Float) = add('M', x, y)
    fun l(x1: Float, y1: Float, x2: Float, y2: Float) = add('S', x1, y1, x2, y2)
    fun m(x1: Float, y1: Float, x2: Float, y2: Float) = add('s', x1, y1, x2, y2)
    fun p(dy: Float) = add('v', dy)
}

object u50 { @JvmStatic fun c(x: Float, y: Float, x2: Float, y2: Float): jo2 = jo2().apply { j(x, y); h(x2, y2) } }
object pe4 { @JvmStatic fun h(x: Float, y: Float): jo2 = jo2().apply { j(x, y) } }
object b71 {
    @JvmStatic fun z(p: jo2, x: Float, y: Float, x2: Float, y2: Float) { p.c(); p.j(x, y); p.h(x2, y2) }
    @JvmStatic fun y(p: jo2, dx: Float, dy: Float, dx2: Float, dy2: Float) { p.i(dx, dy); p.i(dx2, dy2); p.c() }
    @JvmStatic fun B(p: jo2, x: Float, y: Float, dx: Float, dy: Float) { p.h(x, y); p.g(dx); p.p(dy); p.c() }
}
object bn9 { @JvmField var a: fv2? = null }
