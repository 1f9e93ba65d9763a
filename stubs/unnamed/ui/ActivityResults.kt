// Stands in for androidx.activity's result launchers and the document contracts: with no system picker here, documents are files in the app's "Documents" folder.
package unnamed

import android.content.Context
import android.net.Uri
import java.io.File

/** launch hands the input to the contract and its result to the callback. */
class ResultLauncher(private val contract: (Any?) -> Any?, private val callback: (Any?) -> Unit) {
    fun launch(input: Any?) = callback(contract(input))
}

object DocumentContracts {
    @JvmStatic fun folder(context: Context): File = File(context.filesDir, "Documents").apply { mkdirs() }
    /** CreateDocument: the input is the suggested file name. */
    @JvmStatic fun create(context: Context): (Any?) -> Any? = { Uri.fromFile(File(folder(context), it as String)) }
    /** OpenDocument: picks the newest document (null when there is none). */
    @JvmStatic fun open(context: Context): (Any?) -> Any? = { folder(context).listFiles()?.maxByOrNull { f -> f.lastModified() }?.let(Uri::fromFile) }
}

object ActivityResults {
    /** rememberLauncherForActivityResult: one launcher per call site. */
    @JvmStatic fun remember(contract: (Any?) -> Any?, callback: (Any?) -> Unit, composer: UiComposer): ResultLauncher {
        val old = composer.rememberedValue()
        return old as? ResultLauncher ?: ResultLauncher(contract, callback).also { composer.updateRememberedValue(it) }
    }
}
