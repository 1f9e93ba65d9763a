// Stands in for kotlin's when-exhaustiveness failure (NoWhenBranchMatchedException) under the name the files call.
package unnamed

object Branches {
    @JvmStatic fun noMatch(): Nothing = throw NoWhenBranchMatchedException()
}
