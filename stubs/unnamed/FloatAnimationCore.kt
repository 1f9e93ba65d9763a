// Stands in for Compose animation-core (AnimationState, AnimationScope, decay/tween specs, animateDecay/animateTo), foundation ScrollScope and ui ScaleFactor, as FloatAnimations.kt calls them.
package unnamed

import kotlin.jvm.internal.Ref
import kotlin.math.abs
import kotlin.math.exp
import kotlinx.coroutines.delay

/** A pair of floats (scale x, y). */
data class ScaleFactor(@JvmField val scaleX: Float, @JvmField val scaleY: Float)

/** ScrollScope: scrollBy returns the amount consumed. */
fun interface ScrollScope {
    fun scrollBy(pixels: Float): Float
}

/** AnimationState: current value and velocity (units per second). */
class AnimationState<T, V>(@JvmField var value: T, @JvmField var velocity: Float)

/** AnimationScope of one running animation; cancelAnimation stops it after the current frame. */
class AnimationScope<T, V>(@JvmField var value: T, @JvmField var velocity: Float) {
    @JvmField var running = true
    fun cancelAnimation() { running = false }
}

/** AnimationResult: what remains and the end state. */
class AnimationResult<T, V>(@JvmField val remainingOffset: T, @JvmField val currentAnimationState: AnimationState<T, V>)

/** Exponential decay spec. */
class DecayAnimationSpec(private val friction: Float = 4.2f, private val threshold: Float = 0.1f) {
    fun value(start: Float, velocity: Float, millis: Long): Float = start + velocity / friction * (1 - exp(-friction * millis / 1000f))
    fun velocity(velocity: Float, millis: Long): Float = velocity * exp(-friction * millis / 1000f)
    fun done(velocity: Float): Boolean = abs(velocity) <= threshold
}

/** Tween spec with linear easing. */
open class TweenSpec(@JvmField val durationMillis: Int = 300)

object AnimationStateKt {
    /** AnimationState.copy$default: mask bit 1 keeps the value, bit 2 keeps the velocity. */
    @JvmStatic fun copy(state: AnimationState<Float, *>, value: Float, velocity: Float, mask: Int): AnimationState<Float, *> =
        AnimationState<Float, Any?>(if (mask and 1 != 0) state.value else value, if (mask and 2 != 0) state.velocity else velocity)
}

/** Per-frame block: kind 0 stops at the target (decay), kind 1 caps at the limit (animateTo). */
class AnimationStep(
    private val target: Float,
    private val consumed: Ref.FloatRef,
    private val scroll: ScrollScope,
    private val onStep: (Float) -> Unit,
    private val kind: Int
) : (AnimationScope<Float, *>) -> Unit {
    override fun invoke(scope: AnimationScope<Float, *>) {
        val value = scope.value
        if (kind == 0 && abs(value) < abs(target)) {
            FloatAnimations.applyAnimationStep(scope, scroll, onStep, value - consumed.element)
            consumed.element = value
            return
        }
        val capped = FloatAnimations.clampToLimit(value, target)
        FloatAnimations.applyAnimationStep(scope, scroll, onStep, capped - consumed.element)
        if (kind == 0 || capped != value) scope.cancelAnimation()
        consumed.element = capped
    }
}

/** Frame loop (one frame per 16 ms) that writes the end value and velocity back into the state. */
object SuspendAnimationKt {
    suspend fun animateDecay(state: AnimationState<Float, *>, spec: DecayAnimationSpec, sequential: Boolean, block: (AnimationScope<Float, *>) -> Unit) {
        val start = state.value
        val v0 = state.velocity
        loop(state, block) { scope, t ->
            scope.value = spec.value(start, v0, t)
            scope.velocity = spec.velocity(v0, t)
            spec.done(scope.velocity)
        }
    }

    suspend fun animateTo(state: AnimationState<Float, *>, target: Float, spec: TweenSpec, sequential: Boolean, block: (AnimationScope<Float, *>) -> Unit) {
        val start = state.value
        val duration = spec.durationMillis.coerceAtLeast(1)
        loop(state, block) { scope, t ->
            val fraction = (t.toFloat() / duration).coerceAtMost(1f)
            scope.value = start + (target - start) * fraction
            scope.velocity = if (fraction < 1f) (target - start) * 1000f / duration else 0f
            fraction >= 1f
        }
    }

    private suspend fun loop(state: AnimationState<Float, *>, block: (AnimationScope<Float, *>) -> Unit, frame: (AnimationScope<Float, *>, Long) -> Boolean) {
        val scope = AnimationScope<Float, Any?>(state.value, state.velocity)
        var t = 0L
        while (scope.running) {
            delay(16L)
            t += 16L
            if (frame(scope, t)) scope.running = false
            block(scope)
        }
        state.value = scope.value
        state.velocity = scope.velocity
    }
}
