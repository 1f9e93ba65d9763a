// Stands in for kotlin's when-exhaustiveness failure (NoWhenBranchMatchedException) under the two names the files call.
package unnamed

object Branches {
    @JvmStatic fun noMatch(): Nothing = throw NoWhenBranchMatchedException()
}

object WhenBranches {
    @JvmStatic fun noneMatched(): Nothing = Branches.noMatch()
}
