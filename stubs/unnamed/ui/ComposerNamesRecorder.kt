// Stands in for the UI toolkit's composer under the name ComposeRecorder: aliases of the runtime's members.
package unnamed

open class ComposeRecorder : Composer() {
    fun shouldRun(parametersChanged: Int, changed: Boolean): Boolean = shouldExecute(parametersChanged, changed)
    fun endGroup(): RestartScope = endRestartGroup()
}
