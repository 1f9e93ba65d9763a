/*
 * Animates a scroll toward a target distance. animateValue runs a decay and animateWithSpeed runs
 * a tween, each handing a FloatRef to an AnimationStep and returning targetValue minus what that
 * ref holds afterwards, together with the state to continue from. applyAnimationStep scrolls by
 * one frame's value, reports the consumed amount and cancels the animation when scrolling falls
 * short. clampToLimit caps a value at a signed limit.
 */
package unnamed

import java.util.concurrent.CancellationException
import kotlin.jvm.internal.Ref

object FloatAnimations {
    val UnitScale = ScaleFactor(1f, 1f)

    suspend fun animateValue(
        animation: ScrollScope,
        targetValue: Float,
        animationState: AnimationState<Float, *>,
        animationConfig: DecayAnimationSpec,
        onStep: (Float) -> Unit
    ): AnimationResult<Float, *> {
        val endState = Ref.FloatRef()
        // Passed as the start flag to animateDecay; it is true exactly when the state still has
        // velocity.
        val isRunning = animationState.velocity != 0f
        SuspendAnimationKt.animateDecay(
            animationState, animationConfig,
            isRunning,
            AnimationStep(targetValue, endState, animation, onStep, 0)
        )
        // For example, targetValue 300 with 120 left in endState returns 180.
        return AnimationResult(
            targetValue - endState.element,
            animationState
        )
    }

    suspend fun animateWithSpeed(
        animation: ScrollScope,
        targetValue: Float,
        velocityThreshold: Float,
        currentState: AnimationState<Float, *>,
        anchorPosition: TweenSpec,
        onStep: (Float) -> Unit
    ): AnimationResult<Float, *> {
        val endState = Ref.FloatRef()
        // Reads the velocity before the run so it can cap the value read afterwards.
        val residualVelocity = currentState.velocity
        val isRunning = currentState.velocity != 0f
        SuspendAnimationKt.animateTo(
            currentState,
            targetValue,
            anchorPosition,
            isRunning,
            AnimationStep(velocityThreshold, endState, animation, onStep, 1)
        )
        val initialVelocity = currentState.velocity
        // The velocity after the run may not exceed the velocity read before it in that direction:
        // 900 before and 1200 after gives 900.
        val clampedVelocity = clampToLimit(initialVelocity, residualVelocity)
        val clampedState = AnimationStateKt.copy(
            currentState,
            0f, clampedVelocity,
            29
        )
        return AnimationResult(
            targetValue - endState.element,
            clampedState
        )
    }

    fun applyAnimationStep(
        endState: AnimationScope<*, *>,
        animation: ScrollScope,
        onStep: (Float) -> Unit,
        value: Float
    ) {
        // A cancellation thrown by scrollBy cancels the animation and counts as zero consumed, so
        // onStep still runs once, with 0.
        val displayValue = try {
            animation.scrollBy(value)
        } catch (e: CancellationException) {
            endState.cancelAnimation()
            0f
        }
        onStep.invoke(displayValue)
        val delta = value - displayValue
        // More than half a unit left unconsumed means scrolling could not follow; for example,
        // value 10 with 4 consumed leaves 6 and stops the animation.
        if (Math.abs(delta) > 0.5f) {
            endState.cancelAnimation()
        }
    }

    fun clampToLimit(
        targetValue: Float,
        velocityThreshold: Float
    ): Float {
        // A zero limit always yields 0. Otherwise only values past the limit on its own side are
        // cut: limit 5 maps 8 to 5 but leaves 3 and -8 unchanged, and limit -5 maps -8 to -5.
        if (velocityThreshold == 0f) return 0f
        val isAbove = if (velocityThreshold > 0f) {
            targetValue > velocityThreshold
        } else {
            targetValue < velocityThreshold
        }
        return if (isAbove) velocityThreshold else targetValue
    }
}
