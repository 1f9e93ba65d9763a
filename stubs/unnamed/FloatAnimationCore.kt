// Stands in for Compose animation-core (AnimationState, AnimationScope, decay/tween specs, animateDecay/animateTo) and foundation ScrollScope, as FloatAnimations.kt calls them.
package unnamed

import kotlin.math.abs
import kotlin.math.exp
import kotlinx.coroutines.delay

/** A pair of floats (scale x, y). */
data class vi1(@JvmField val a: Float, @JvmField val b: Float)

/** ScrollScope: scrollBy returns the amount consumed. */
fun interface au5 {
    fun a(pixels: Float): Float
}

/** AnimationState: current value and velocity (units per second). */
class yi<T, V>(@JvmField var value: T, @JvmField var velocity: Float) {
    fun a(): Float = velocity
}

/** AnimationScope of one running animation; a() cancels it after the current frame. */
class wi<T, V>(@JvmField var value: T, @JvmField var velocity: Float) {
    @JvmField var running = true
    fun a() { running = false }
}

/** AnimationResult: what remains and the end state. */
class ui<T, V>(@JvmField val a: T, @JvmField val b: yi<T, V>)

/** FloatRef. */
class kb5 {
    @JvmField var b = 0f
}

/** Exponential decay spec. */
class ae1(private val friction: Float = 4.2f, private val threshold: Float = 0.1f) {
    fun value(start: Float, velocity: Float, millis: Long): Float = start + velocity / friction * (1 - exp(-friction * millis / 1000f))
    fun velocity(velocity: Float, millis: Long): Float = velocity * exp(-friction * millis / 1000f)
    fun done(velocity: Float): Boolean = abs(velocity) <= threshold
}

/** Tween spec with linear easing. */
open class TweenSpec(@JvmField val durationMillis: Int = 300)

object j29 {
    /** AnimationState.copy$default: mask bit 1 keeps the value, bit 2 keeps the velocity. */
    @JvmStatic fun b(state: yi<Float, *>, value: Float, velocity: Float, mask: Int): yi<Float, *> =
        yi<Float, Any?>(if (mask and 1 != 0) state.value else value, if (mask and 2 != 0) state.velocity else velocity)
}

/** Per-frame block: kind 0 stops at the target (decay), kind 1 caps at the limit (animateTo). */
class p56(
    private val target: Float,
    private val consumed: kb5,
    private val scroll: au5,
    private val onStep: (Float) -> Unit,
    private val kind: Int
) : (wi<Float, *>) -> Unit {
    override fun invoke(scope: wi<Float, *>) {
        val value = scope.value
        if (kind == 0 && abs(value) < abs(target)) {
            FloatAnimations.applyAnimationStep(scope, scroll, onStep, value - consumed.b)
            consumed.b = value
            return
        }
        val capped = FloatAnimations.clampToLimit(value, target)
        FloatAnimations.applyAnimationStep(scope, scroll, onStep, capped - consumed.b)
        if (kind == 0 || capped != value) scope.a()
        consumed.b = capped
    }
}

/** Frame loop (one frame per 16 ms) that writes the end value and velocity back into the state. */
object wf8 {
    suspend fun d(state: yi<Float, *>, spec: ae1, sequential: Boolean, block: (wi<Float, *>) -> Unit) {
        val start = state.value
        val v0 = state.velocity
        loop(state, block) { scope, t ->
            scope.value = spec.value(start, v0, t)
            scope.velocity = spec.velocity(v0, t)
            spec.done(scope.velocity)
        }
    }

    suspend fun e(state: yi<Float, *>, target: Float, spec: TweenSpec, sequential: Boolean, block: (wi<Float, *>) -> Unit) {
        val start = state.value
        val duration = spec.durationMillis.coerceAtLeast(1)
        loop(state, block) { scope, t ->
            val fraction = (t.toFloat() / duration).coerceAtMost(1f)
            scope.value = start + (target - start) * fraction
            scope.velocity = if (fraction < 1f) (target - start) * 1000f / duration else 0f
            fraction >= 1f
        }
    }

    private suspend fun loop(state: yi<Float, *>, block: (wi<Float, *>) -> Unit, frame: (wi<Float, *>, Long) -> Boolean) {
        val scope = wi<Float, Any?>(state.value, state.velocity)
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
