package unnamed

import java.util.concurrent.CancellationException

object FloatAnimations {
    val UnitScale = vi1(1f, 1f)

    suspend fun animateValue(
        animation: au5,
        targetValue: Float,
        animationState: yi<Float, *>,
        animationConfig: ae1,
        onStep: (Float) -> Unit
    ): ui<Float, *> {
        val endState = kb5()
        val isRunning = animationState.a() != 0f
        wf8.d(
            animationState, animationConfig,
            isRunning,
            p56(targetValue, endState, animation, onStep, 0)
        )
        // Returns the distance still left to the target.
        return ui(
            targetValue - endState.b,
            animationState
        )
    }

    suspend fun animateWithSpeed(
        animation: au5,
        targetValue: Float,
        velocityThreshold: Float,
        currentState: yi<Float, *>,
        anchorPosition: TweenSpec,
        onStep: (Float) -> Unit
    ): ui<Float, *> {
        val endState = kb5()
        // Reads a() before the run so it can cap the value read afterwards.
        val residualVelocity = currentState.a()
        val isRunning = currentState.a() != 0f
        wf8.e(
            currentState,
            targetValue,
            anchorPosition,
            isRunning,
            p56(velocityThreshold, endState, animation, onStep, 1)
        )
        val initialVelocity = currentState.a()
        val clampedVelocity = clampToLimit(initialVelocity, residualVelocity)
        val clampedState = j29.b(
            currentState,
            0f, clampedVelocity,
            29
        )
        return ui(
            targetValue - endState.b,
            clampedState
        )
    }

    fun applyAnimationStep(
        endState: wi<*, *>,
        animation: au5,
        onStep: (Float) -> Unit,
        value: Float
    ) {
        val displayValue = try {
            animation.a(value)
        } catch (e: CancellationException) {
            // A cancelled step marks the end state and reports 0.
            endState.a()
            0f
        }
        onStep.invoke(displayValue)
        val delta = value - displayValue
        // Stops when the step was not fully taken, for example value 10 and display 9.2 give 0.8.
        if (Math.abs(delta) > 0.5f) {
            endState.a()
        }
    }

    /**
     * Caps targetValue at the limit on the limit's side: (5, 3) gives 3, (2, 3) gives 2, (5, -3)
     * gives 5, and a limit of 0 always gives 0.
     */
    fun clampToLimit(
        targetValue: Float,
        velocityThreshold: Float
    ): Float {
        if (velocityThreshold == 0f) return 0f
        val isAbove = if (velocityThreshold > 0f) {
            targetValue > velocityThreshold
        } else {
            targetValue < velocityThreshold
        }
        return if (isAbove) velocityThreshold else targetValue
    }
}
