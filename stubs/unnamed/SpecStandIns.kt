// Stands in for Compose ComposableLambda singletons and foundation animateScrollBy (ScrollableState.scroll, MutatePriority), as DefaultSpecs.kt calls them.
package unnamed

import kotlin.coroutines.Continuation
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

/** A composable lambda: its body, whether it is tracked, its group key. */
class SpecConfig(@JvmField val block: Any, @JvmField val tracked: Boolean, @JvmField val key: Int)

/** Composable singleton bodies (composer, changed); they emit nothing. */
class SpecFactory(@JvmField val kind: Int) : (Any?, Any?) -> Unit {
    override fun invoke(composer: Any?, changed: Any?) {}
}

class SecondarySpecFactory(@JvmField val kind: Int) : (Any?, Any?) -> Unit {
    override fun invoke(composer: Any?, changed: Any?) {}
}

typealias SpecPriority = InputPriority

/** Scrollable state: runs one scroll task at a time over a consume function. */
open class ScrollableState(private val consume: (Float) -> Float) {
    private val mutex = Mutex()

    suspend fun run(priority: SpecPriority, task: FloatStepTask) {
        mutex.withLock { task(ScrollScope { consume(it) }) }
    }
}

/** Animates 0 -> value with the spec, scrolling by each frame's delta and adding what is consumed to holder. */
class FloatStepTask(private val value: Float, private val spec: TweenSpec, private val holder: Ref.FloatRef, completion: Continuation<*>?) : suspend (ScrollScope) -> Unit {
    override suspend fun invoke(scroll: ScrollScope) {
        var previous = 0f
        SuspendAnimationKt.animateTo(AnimationState<Float, Any?>(0f, 0f), value, spec, false) { frame ->
            holder.element += scroll.scrollBy(frame.value - previous)
            previous = frame.value
        }
    }
}
