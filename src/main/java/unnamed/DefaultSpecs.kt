package unnamed

import kotlin.jvm.internal.Ref

object DefaultSpecs {
    val fastSpec: SpecConfig = SpecConfig(SpecFactory(5), false, -4057029)
    val slowSpec: SpecConfig = SpecConfig(SecondarySpecFactory(7), false, -818787646)

    suspend fun awaitFloat(scope: ScrollableState, value: Float, block: TweenSpec): Float {
        // Filled in by the task while it runs in the scope.
        val deferred = Ref.FloatRef()
        scope.run(SpecPriority.Default, FloatStepTask(value, block, deferred, null))
        // Read only after scope.run returns, once the task has set it.
        return deferred.element
    }
}
