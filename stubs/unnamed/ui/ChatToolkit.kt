// Stands in for the UI toolkit under the chat screen's short obfuscated names: modifiers, layouts, node setters, theme, text, surface, sheet, lazy column, state, effects and vector icons.
package unnamed

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch

interface r14 : Scope
open class o14(elements: List<Any>) : ModifierChain(elements), r14 { companion object { @JvmField val b = o14(emptyList()) } }
class h62(elements: List<Any>) : o14(elements)
class d83(weight: Float, fill: Boolean) : o14(listOf(WeightElement(weight)))

private fun Any?.with(element: Any?): o14 = o14(((this as? UiModifier)?.elements ?: emptyList()) + listOfNotNull(element))

object n36 {
    @JvmField val c = h62(listOf(FillElement(true, true)))
    @JvmStatic fun e(m: r14, fraction: Float): r14 = m.with(FillElement(true, false))
    /** widthIn(max): a cap only, so nothing to force. */
    @JvmStatic fun t(m: r14, max: Float): r14 = m.with(null)
    @JvmStatic fun o(m: r14, size: Float): r14 = m.with(SizeElement(size, size))
    @JvmStatic fun g(m: r14, height: Float): r14 = m.with(SizeElement(height = height))
}

interface wo4
class ap4(start: Float, top: Float, end: Float, bottom: Float) : PaddingSpec(start, top, end, bottom), wo4

object yf8 {
    @JvmStatic fun l(m: r14, start: Float, top: Float, end: Float, bottom: Float, mask: Int): r14 = m.with(PaddingElement(start, top, end, bottom))
    @JvmStatic fun g(m: r14, p: wo4): r14 = Paddings.fromValues(m, p as PaddingSpec).let { o14(it.elements) }
    @JvmStatic fun h(m: r14, all: Float): r14 = m.with(PaddingElement(all, all, all, all))
}

object t54 { @JvmStatic fun a(m: r14, color: Long, shape: Shape?): r14 = m.with(BackgroundElement(color)) }
object gr9 { @JvmStatic fun c(composer: xh2, m: r14): r14 = m }

class g40(name: String) : AlignmentSpec(name)
class ny1(kind: Int) : ArrangementLambda(kind)
class up(space: Float, rtlMirror: Boolean, alignment: ny1) : SpacedArrangement(space, rtlMirror, alignment)
class ov0(spacing: Float) : ColumnLayoutPolicy(spacing)
class tv3 : BoxLayoutPolicy()
object mv0 { @JvmStatic fun a(arrangement: Any?, alignment: g40, composer: xh2, changed: Int) = ov0(spacing(arrangement)) }
object v60 { @JvmStatic fun d(alignment: Any?, propagate: Boolean) = tv3() }

object b01 { @JvmField val o = Any() }
interface u01 : NodeConstructor
class oh(setter: NodeSetter) : NodeSetter by setter
class pf0(hook: NodeCallback) : NodeCallback by hook

object a01 {
    @JvmField val b: u01 = object : u01 { override fun invoke(): Any? = UiNode("layout") }
    @JvmField val f = oh(UiNodeSetters.setPolicy)
    @JvmField val e = oh(UiNodeSetters.setLocals)
    @JvmField val g = oh(UiNodeSetters.setKeyHash)
    @JvmField val d = oh(UiNodeSetters.setModifier)
    @JvmField val h = pf0(UiNodeSetters.initNode)
}

object yv8 {
    @JvmStatic fun c(setter: oh, composer: xh2, value: Any?) = NodeUpdater.update(setter, composer, value)
    @JvmStatic fun b(composer: xh2, hook: pf0) = NodeUpdater.init(composer, hook)
}

object u50 {
    @JvmStatic fun t(keyHash: Int, composer: xh2, setter: oh, composer2: xh2, hook: pf0) = ComposeUtils.setKeyHashAndAttach(keyHash, composer, setter, composer2, hook)
    @JvmStatic fun c(x: Float, y: Float, x2: Float, y2: Float): jo2 = jo2().apply { j(x, y); h(x2, y2) }
}

object ph1 { @JvmStatic fun l(a: String?, b: String?, c: String?): String = a + b + c }

/** The colour scheme by its M3 letters: a primary, n background, p surface, q onSurface, r surfaceVariant, B outlineVariant. */
open class bv0 : AppColors() {
    @JvmField val a = primary
    @JvmField val n = background
    @JvmField val p = surface
    @JvmField val q = onSurface
    @JvmField val r = containerColor
    @JvmField val B = neutral
}

open class no6(size: Float, weight: FontWeightSpec? = null) : TextStyleSpec(size, weight)

/** Typography: h titleMedium, l bodySmall, o labelSmall. */
open class ax6 : TextStyles() {
    @JvmField val h = no6(16f, FontWeightSpec.medium)
    @JvmField val l = no6(12f)
    @JvmField val o = no6(11f, FontWeightSpec.medium)
}

object ev0 { @JvmField val a = LocalKey(bv0()) }
object dx6 { @JvmField val a = LocalKey(ax6()) }
object bca {
    @JvmStatic fun a(composer: xh2): bv0 = composer.consume(ev0.a) as bv0
    @JvmStatic fun b(composer: xh2): ax6 = composer.consume(dx6.a) as ax6
}

class nc2(weight: Int) : FontWeightSpec(weight) { companion object { @JvmField val y = nc2(600) } }
class kk6(@JvmField val align: Int)

object rn6 {
    @JvmStatic fun b(
        text: String, modifier: r14?, color: Long, fontSize: Long, weight: nc2?, letterSpacing: Long, align: kk6?, lineHeight: Long,
        overflow: Int, softWrap: Boolean, maxLines: Int, minLines: Int, style: no6?, composer: xh2, changed: Int, changed1: Int, mask: Int
    ) = TextViews.text(text, modifier, color, fontSize, weight, letterSpacing, align, lineHeight, overflow, softWrap, maxLines, minLines, style, composer, changed, changed1, mask)
}

object uu0 {
    @JvmField val b = ColorOps.black
    @JvmStatic fun b(alpha: Float, color: Long): Long = ColorOps.withAlpha(alpha, color)
}

class fo1(@JvmField val size: Float)
/** RoundedCornerShape (topStart, topEnd, bottomEnd, bottomStart); views draw the largest corner. */
class rk5(a: fo1, b: fo1, c: fo1, d: fo1) : RoundedShape(maxOf(a.size, b.size, c.size, d.size))
object sk5 { @JvmField val a = rk5(fo1(4f), fo1(4f), fo1(4f), fo1(4f)) }
object sh8 { @JvmField val a: Shape = RectangleShapes.RECTANGLE }
class mf9(@JvmField val width: Float, @JvmField val color: Long) { companion object { @JvmStatic fun a(width: Float, color: Long) = mf9(width, color) } }

class xx0(key: Int, lambda: Any) : ComposableBlock(key, lambda)
object wq9 {
    @JvmStatic fun b(key: Int, lambda: Any, composer: xh2): xx0 {
        val old = composer.rememberedValue()
        if (old is xx0 && old.lambda === lambda) return old
        return xx0(key, lambda).also { composer.updateRememberedValue(it) }
    }
}

object hf6 {
    @JvmStatic fun a(m: r14?, shape: Shape?, color: Long, contentColor: Long, tonal: Float, shadow: Float, border: mf9?, content: xx0, composer: xh2, changed: Int, mask: Int) =
        SurfaceContainer.render(m, shape, color, contentColor, tonal, shadow, border, content, composer, changed, mask)
}

object xb8 { @JvmStatic fun a(composer: xh2, m: r14) = Spacers.spacer(composer, m) }
object os2 { @JvmStatic fun a(icon: fv2, description: String?, m: r14?, tint: Long, composer: xh2, changed: Int, mask: Int) = IconViews.icon(icon, description, m, tint, composer) }

/** Modal bottom sheet: while shown, its content sits in a card node. */
class l26
object v48 { @JvmField val b = Any() }
object f14 {
    @JvmStatic fun f(composer: xh2): l26 = composer.rememberedValue() as? l26 ?: l26().also { composer.updateRememberedValue(it) }
    @JvmStatic fun a(
        onDismiss: rf2, m: r14?, state: l26, maxWidth: Float, gestures: Boolean, shape: Shape?, color: Long, contentColor: Long, tonal: Long,
        dragHandle: Any?, insets: Any?, properties: Any?, content: xx0, composer: xh2, changed: Int
    ) {
        composer.pushNode(UiNode("card").apply { policy = ColumnMeasurePolicy(8f); props["color"] = color })
        content.invoke(null, composer, 0)
        composer.end(true)
    }
}

interface rf2 : NoArgFunction

/** LazyListState: the first visible item index. */
class lb3(@JvmField var index: Int) { fun scrollToItem(i: Int) { index = i } }
object mb3 { @JvmStatic fun a(initial: Int, composer: xh2, mask: Int): lb3 = composer.rememberedValue() as? lb3 ?: lb3(initial).also { composer.updateRememberedValue(it) } }
object s8a {
    @JvmStatic fun a(m: r14, state: lb3, padding: ap4, arrangement: up, alignment: Any?, fling: Any?, reverse: Boolean, overscroll: Any?, content: tf2, composer: xh2, changed: Int, mask: Int) =
        LazyLists.column(m, state, padding, arrangement, alignment, fling, reverse, overscroll, content, composer, changed, mask)
}

open class z44(value: Any?) : MutableValue<Any?>(value), n96
interface n96 : ObservableValue<Any?>
object za8 { @JvmStatic fun f(value: Any?) = z44(value) }

/** collectAsState: one state per call site; a new flow restarts the collection but keeps the value until it emits. */
private class CollectedState(value: Any?) : z44(value), Forgettable {
    var source: Flow<*>? = null
    var job: Job? = null
    override fun forget() { job?.cancel() }
}

object q2a {
    @JvmStatic fun c(flow: StateFlow<*>, composer: xh2): z44 = collect(flow, flow.value, composer)
    @JvmStatic fun b(flow: Flow<*>, composer: xh2): n96 = collect(flow, emptyList<Any?>(), composer)

    private fun collect(flow: Flow<*>, initial: Any?, composer: UiComposer): CollectedState {
        val state = composer.rememberedValue() as? CollectedState ?: CollectedState(if (flow is StateFlow<*>) flow.value else initial).also { composer.updateRememberedValue(it) }
        if (state.source !== flow) {
            state.job?.cancel()
            state.source = flow
            state.job = composer.composition?.scope?.launch { flow.collect { state.value = it } }
        }
        return state
    }
}

private class EffectHolder(val key: Any?, val job: Job?) : Forgettable { override fun forget() { job?.cancel() } }

/** LaunchedEffect(key1, key2): relaunches [block] (a suspend lambda object) when a key changes. */
object ta8 {
    @JvmStatic fun d(key1: Any?, key2: Any?, block: Any, composer: xh2) = launched(listOf(key1, key2), block, composer)

    @JvmStatic fun launched(key: Any?, block: Any, composer: UiComposer) {
        val old = composer.rememberedValue()
        if (old is EffectHolder && old.key == key) return
        @Suppress("UNCHECKED_CAST")
        composer.updateRememberedValue(EffectHolder(key, composer.composition?.scope?.launch(block = block as suspend CoroutineScope.() -> Unit)))
    }
}

/** Vector icons: builder, path builder and fills; the paths are kept, nothing is drawn. */
object c47 { @JvmField val a = 0 }
class a76(@JvmField val color: Long)
class fv2(name: String, @JvmField val paths: List<List<Any>>) : VectorIcon(name)
class ev2(private val name: String, w: Float, h: Float, vw: Float, vh: Float, tint: Long, blend: Int, autoMirror: Boolean, mask: Int) {
    private val paths = ArrayList<List<Any>>()
    fun b() = fv2(name, paths.toList())
    companion object { @JvmStatic fun a(builder: ev2, nodes: List<Any>, fillType: Int, fill: a76) { builder.paths.add(nodes.toList()) } }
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

object pe4 { @JvmStatic fun h(x: Float, y: Float): jo2 = jo2().apply { j(x, y) } }
object b71 {
    @JvmStatic fun z(p: jo2, x: Float, y: Float, x2: Float, y2: Float) { p.c(); p.j(x, y); p.h(x2, y2) }
    @JvmStatic fun y(p: jo2, dx: Float, dy: Float, dx2: Float, dy2: Float) { p.i(dx, dy); p.i(dx2, dy2); p.c() }
    @JvmStatic fun B(p: jo2, x: Float, y: Float, dx: Float, dy: Float) { p.h(x, y); p.g(dx); p.p(dy); p.c() }
}
object bn9 { @JvmField var a: fv2? = null }
