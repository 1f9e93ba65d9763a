/*
 * Tests small pieces of the composition runtime, the modifier classes, the view renderer and
 * several state holders under Robolectric, which supplies a real Context and main looper. compose
 * builds a Composition over a RuntimeComposer, counts runs of its content lambda, stores each
 * emitted root node in root and records the composition so @After disposes it. label builds a
 * ContentLambda that emits a text node and counts its own runs, which lets assertRestarted tell a
 * full recomposition from a restart of only the recorded block. The other tests check equality
 * contracts, date and scroll arithmetic, list moves and state encoding directly, without
 * composing.
 */
package unnamed

import android.app.Activity
import android.os.Looper
import android.view.KeyEvent
import android.view.View
import android.widget.FrameLayout
import java.time.LocalDate
import java.time.ZoneOffset
import java.util.Locale
import kotlin.coroutines.intrinsics.suspendCoroutineUninterceptedOrReturn
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class SmallPiecesTest {
    /**
     * Every composition made by compose, so each one is disposed after the test.
     */
    private val compositions = ArrayList<Composition>()
    /**
     * Replaced by the composition's callback each time it emits a root.
     */
    private var root = UiNode("root")
    /**
     * contentRuns counts runs of the lambda given to compose; runs counts invocations of any label
     * lambda.
     */
    private var contentRuns = 0
    private var runs = 0
    private val context get() = RuntimeEnvironment.getApplication()

    @After fun dispose() = compositions.forEach { it.dispose() }

    /**
     * Restarts after invalidate only show up once the main looper has been idled.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()
    /**
     * Calls compose() right away, so the content has run once when this returns; callers may call
     * compose() again on the result.
     */
    private fun compose(content: (UiComposer) -> Unit) =
        Composition(emptyMap(), RuntimeComposer(), { c -> contentRuns++; content(c) }) { root = it }.also { compositions.add(it); it.compose() }
    /**
     * Flattens the tree in pre-order: a node, then each child's subtree.
     */
    private fun nodes(n: UiNode): List<UiNode> = listOf(n) + n.children.flatMap { nodes(it) }
    /**
     * Exactly one node in the tree must carry this text, so duplicate emissions fail here too.
     */
    private fun text(t: String) = nodes(root).single { it.props["text"] == t }
    /**
     * Ignores changed and returns Unit; the composer argument must be a UiComposer.
     */
    private fun label(t: String) = object : ContentLambda {
        override fun invoke(c: Any?, changed: Any?): Any? { runs++; TextElements.text(t, composer = c as UiComposer); return Unit }
    }
    /**
     * Midnight UTC of the given date in epoch milliseconds; day(2024, 5, 1) is the first instant
     * of May 2024 in UTC.
     */
    private fun day(y: Int, m: Int, d: Int) = LocalDate.of(y, m, d).atStartOfDay(ZoneOffset.UTC).toInstant().toEpochMilli()

    /** A second pass goes through the root restart lambda alone: the composition's own content runs once. */
    private fun assertRestarted(shown: String) {
        assertEquals(1 to 1, contentRuns to runs)
        // Invalidates only the most recently created composition.
        compositions.last().invalidate()
        idle()
        assertEquals(1 to 2, contentRuns to runs)
        // After the restart the label must still appear exactly once, not twice.
        text(shown)
    }

    @Test fun graphicsLayersSetTheirDefaultsAndTheViewShowsThem() {
        // The expected element below keeps 0.5f, while the other passed numbers come out as 1f
        // scales and 0f values, so with this mask only some arguments are taken.
        val plain = ModifierExtensions.graphicsLayer(BaseModifier.INSTANCE, 0f, 0f, 0.5f, 9f, null, 0x1 or 0x2 or 0x20 or 0x800)
        assertEquals(GraphicsLayerElement(1f, 1f, 0.5f, 0f, 0f, 0f, 0f, Colors.DEFAULT, RectangleShapes.RECTANGLE, false, TransformOrigins.CENTER, TransformOrigins.CENTER), plain.elements.single())
        val shape = RoundedShape(8f)
        val clipped = ModifierExtensions.graphicsLayerClip(BaseModifier.INSTANCE, 2f, 1f, 1f, 5f, 10f, 4f, shape, 0x8)
        val view = ViewRenderer.render(UiNode("box").apply { modifier = clipped }, context)
        // Translation and elevation are given in dp and converted with ViewRenderer.dp; the 1f
        // arguments leave rotation at 0.
        assertEquals(listOf(2f, 0f, ViewRenderer.dp(context, 10f).toFloat(), ViewRenderer.dp(context, 4f).toFloat(), 0f), listOf(view.scaleX, view.translationX, view.translationY, view.elevation, view.rotation))
        // Clipping to a RoundedShape turns on clipToOutline.
        assertTrue(view.clipToOutline)
        val mapper = object : Mapper { override fun invoke(p1: Any?) = p1 }
        // composeWith appends a ModifierElement that holds the given mapper itself as its factory.
        assertSame(mapper, (ModifierExtensions.composeWith(plain, mapper).elements.last() as ModifierElement).factory)
    }

    @Test fun textStyleProviderGivesTheHeadlineStyleAroundItsContent() {
        // The three labels go into the provider and "after" is emitted once it returns.
        compose { c -> TextStyleProvider(label("L"), label("M"), label("T"), 1L, 2L).invoke(c, 0); label("after").invoke(c, 0) }
        val type = TypeScale()
        // L and T get the headline size and M the body size; "after" has size 0f, so the style
        // does not carry past the provider.
        assertEquals(listOf(type.headline.size, type.body.size, type.headline.size, 0f), listOf("L", "M", "T", "after").map { text(it).props["size"] })
    }

    @Test fun rowStyleIsSharedForDefaultsAndRememberedUntilItsInputsChange() {
        var arrangement = SpacedArrangement(6f)
        val styles = ArrayList<RowMeasurePolicy>()
        // compose runs the content once, and it runs twice more below, so styles gets indices 0 to
        // 5, two per pass.
        val composition = compose { c ->
            styles.add(StyleFactory.rememberStyle(Arrangements.START, Alignments.TOP, c as Composer, 0))
            styles.add(StyleFactory.rememberStyle(arrangement, Alignments.TOP, c, 0))
        }
        composition.compose()
        // A new arrangement object with the same spacing as the old one.
        arrangement = SpacedArrangement(6f)
        composition.compose()
        assertSame(StyleFactory.DEFAULT_STYLE, styles[0])
        // The same arrangement object gives the remembered style on the next pass.
        assertSame(styles[1], styles[3])
        // The new object gives a new style even though its spacing is equal.
        assertNotSame(styles[3], styles[5])
        assertEquals("row" to 6f, styles[5].kind to styles[5].spacing)
    }

    @Test fun composableSlotRestartsThroughItsRestartBlock() {
        val modifier = SlotModifier()
        compose { c -> ComposableSlot.Content(SlotState(label("slot")), modifier, c as ComposeRecorder, 0) }
        assertRestarted("slot")
        // The slot's box keeps the modifier instance that was passed in.
        assertSame(modifier, nodes(root).single { it.kind == "box" }.modifier)
    }

    @Test fun composeBlockLambdaRerendersTheBlockWithItsDefaults() {
        compose { c -> ComposeBlocks.render(null, label("block"), c as Context2, 0, 1) }
        assertRestarted("block")
        // With a null modifier the box gets BaseModifier.INSTANCE.
        assertSame(BaseModifier.INSTANCE, nodes(root).single { it.kind == "box" }.modifier)
    }

    @Test fun lambdaInvokerReappliesTheOwnerWithItsCapturedArguments() {
        var clicks = 0
        val onClick = object : Callback { override fun invoke(): Any? = clicks++ }
        compose { c -> Owner().apply(Config(), BaseModifier.INSTANCE, false, onClick, label("item"), null, 0f, 1f, c as Context2, 0, 0) }
        assertRestarted("item")
        val box = nodes(root).single { it.kind == "box" }
        // The false argument to apply shows up as enabled = false, and the click callback is
        // stored as the same object.
        assertEquals(false, box.props["enabled"])
        assertSame(onClick, box.props["onClick"])
    }

    @Test fun keyInputElementRunsPreThenKeyHandlersOnTheView() {
        val seen = ArrayList<String>()
        // Records "key" and handles the event only for Enter.
        val onKey = object : (Any?) -> Any? { override fun invoke(p1: Any?): Any? = seen.add("key").let { (p1 as KeyInput).nativeEvent.keyCode == KeyEvent.KEYCODE_ENTER } }
        // Records "pre" and never handles the event, so every event also reaches onKey.
        val onPre = object : (Any?) -> Any? { override fun invoke(p1: Any?): Any? = seen.add("pre").let { false } }
        val element = LambdaPairElement(onKey, onPre)
        val view = ViewRenderer.render(UiNode("box").apply { modifier = ModifierChain(listOf(element)) }, context)
        // Layout and touch-mode focusability are needed for requestFocus to succeed, and key
        // events only reach the focused view.
        view.layout(0, 0, 10, 10); view.isFocusableInTouchMode = true
        assertTrue(view.requestFocus())
        assertTrue(view.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER)))
        assertFalse(view.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_A)))
        // For each event the pre handler runs before the key handler.
        assertEquals(listOf("pre", "key", "pre", "key"), seen)
        val node = KeyInputNode().also { element.update(it) }
        // update copies both lambdas into the node.
        assertEquals(listOf(onKey, onPre), listOf(node.onEvent, node.onPreEvent))
        assertEquals(element, LambdaPairElement(onKey, onPre))
        // Equality depends on which lambda sits in which position, not only on the pair.
        assertNotEquals(element, LambdaPairElement(onPre, onKey))
    }

    @Test fun localToScreenTranslatesOnlyWhileTheViewIsAttached() {
        val node = PlatformInputNode()
        val function = LocalToScreenFunction(node)
        val holder = MatrixHolder()
        // A copy of the starting matrix, used to check that nothing changed.
        val identity = holder.matrix.copyOf()
        // No coordinates are set yet, so the matrix must stay as it was.
        function.invoke(holder)
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val view = View(activity)
        node.coordinatesState.value = TransformNode(view)
        // The view has coordinates but is not attached to a window, so the matrix still must not
        // change.
        function.invoke(holder)
        // Both calls so far must have left the matrix unchanged.
        assertArrayEquals(identity, holder.matrix, 0f)
        activity.setContentView(FrameLayout(activity).apply { setPadding(30, 40, 0, 0); addView(view) })
        idle()
        function.invoke(holder)
        val at = IntArray(2).also { view.getLocationOnScreen(it) }
        // The padding makes the on-screen x at least 30, so the check below cannot pass with
        // zeros.
        assertTrue(at[0] >= 30)
        // Entries 12 and 13 take the view's on-screen x and y, and entry 15 is 1.
        assertEquals(listOf(at[0].toFloat(), at[1].toFloat(), 1f), listOf(holder.matrix[12], holder.matrix[13], holder.matrix[15]))
    }

    @Test fun relativeHorizontalOffsetComparesByDistance() {
        assertEquals(RelativeHorizontalOffset(2f), RelativeHorizontalOffset(2f))
        assertEquals(RelativeHorizontalOffset(2f).hashCode(), RelativeHorizontalOffset(2f).hashCode())
        assertNotEquals(RelativeHorizontalOffset(2f), RelativeHorizontalOffset(3f))
        // toString uses the name RelativeHorizontalTo, not the class name.
        assertEquals("RelativeHorizontalTo(dx=2.0)", RelativeHorizontalOffset(2f).toString())
    }

    @Test fun sizedTagsAreEqualBySizeAndTag() {
        val set = hashSetOf(SizedTag(12f, StyleTag("bold")))
        assertTrue(SizedTag(12f, StyleTag("bold")) in set)
        assertFalse(SizedTag(12f, StyleTag("italic")) in set)
        // Equal tags with a different size are not equal.
        assertFalse(SizedTag(14f, StyleTag("bold")) in set)
    }

    @Test fun dateRangeStateKeepsSelectableDatesAndFallsBackToThisMonth() {
        val from2024 = SelectableDates { it >= day(2024, 1, 1) }
        val state = DateRangeState(day(2024, 5, 10), day(2024, 5, 20), from2024, 2024, CurrentMonth(), Locale.US)
        // A start date allowed by from2024 is kept as given.
        assertEquals(day(2024, 5, 10), state.getSelectedStartMillis())
        // The displayed month is the month of the start date, from 1 May 2024.
        assertEquals(day(2024, 5, 1), (state.displayedMonth.value as CalendarMonth).startUtcTimeMillis)
        assertEquals(2024, state.getYear())
        val thisMonth = LocalDate.now(ZoneOffset.UTC).withDayOfMonth(1).atStartOfDay(ZoneOffset.UTC).toInstant().toEpochMilli()
        // A date in December 2023 is rejected by from2024; null means no selection at all.
        for (early in listOf(day(2023, 12, 5), null)) {
            val rejected = DateRangeState(early, early, from2024, 2023, CurrentMonth(), Locale.US)
            assertNull(rejected.getSelectedStartMillis())
            // Both cases fall back to the current month in UTC.
            assertEquals(thisMonth, (rejected.displayedMonth.value as CalendarMonth).startUtcTimeMillis)
        }
    }

    @Test fun scrollStateConsumesDeltasWithinItsRangeAndRunsScrollBlocks() {
        val state = LazyAnimationState(0)
        state.maxCount.value = 100
        // At position 0 of 100 it can only go forward.
        assertEquals(false to true, state.canGoBack() to state.canGoForward())
        assertEquals(40.4f, state.dispatch(40.4f), 0f)
        // The second dispatch consumes 60, not 59.6, so the first one left the position at 40; 40
        // plus 60 reaches the limit of 100.
        assertEquals(60f, state.dispatch(100f), 0.001f)
        assertEquals(100, state.activeCount.value)
        assertEquals(true to false, state.canGoBack() to state.canGoForward())
        var activeInside = false
        val result = runBlocking {
            suspendCoroutineUninterceptedOrReturn<Any?> { c ->
                state.run(MotionPriority.Default, MotionBlock { activeInside = state.isActive(); it.scrollBy(-30f) }, Resumption(c))
            }
        }
        // The block saw the state active, which is inactive again once run returns Unit.
        assertEquals(Triple(kotlin.Unit, true, false), Triple(result, activeInside, state.isActive()))
        @Suppress("UNCHECKED_CAST")
        val saved = (LazyAnimationState.writer.save as (Any?, Any?) -> Any?)(null, state)
        @Suppress("UNCHECKED_CAST")
        assertEquals(70, ((LazyAnimationState.writer.restore as (Any?) -> Any?)(saved) as LazyAnimationState).activeCount.value)
    }

    @Test fun animationCurvesInitialise() {
        // Loading with initialize = true runs the class's static initialiser, which must not
        // throw.
        assertEquals("AnimationCurves", Class.forName("unnamed.AnimationCurves", true, javaClass.classLoader).simpleName)
    }

    @Test fun listItemMoverMovesOneSlotWithinTheList() {
        val list = mutableListOf("a", "b", "c")
        ListItemMover("b", 1, 0, list).invoke()
        // The call with "b", 1 and 0 moves b to the front.
        assertEquals(listOf("b", "a", "c"), list)
        ListItemMover("b", 0, 0, list).invoke()
        // With the same two indices nothing moves.
        assertEquals(listOf("b", "a", "c"), list)
        ListItemMover("b", 0, 1, list).invoke()
        assertEquals(listOf("a", "b", "c"), list)
        assertEquals(kotlin.Unit, ListItemMover("c", 2, 1, list).invoke())
        // The call with "c", 2 and 1 returns Unit and leaves the list unchanged.
        assertEquals(listOf("a", "b", "c"), list)
    }

    @Test fun viewStateWriterEncodesPayloadThenValue() {
        for (mode in 0..2) {
            val encoder = StructureEncoder()
            assertEquals(kotlin.Unit, ViewStateWriter(RouteStateUpdate("route"), 7, mode).invoke(encoder))
            // In each mode the payload's route is written first, then the value.
            assertEquals(listOf("route", 7), encoder.values)
        }
    }
}
