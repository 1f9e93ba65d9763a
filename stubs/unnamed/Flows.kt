// Stands in for kotlinx.coroutines' MutableStateFlow and androidx viewModelScope under the obfuscated names the billing code uses, and for Room's query flow.
@file:OptIn(ExperimentalForInheritanceCoroutinesApi::class)
@file:Suppress("UNCHECKED_CAST")

package unnamed

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import androidx.room.RoomDatabase
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.ExperimentalForInheritanceCoroutinesApi
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow

/** MutableStateFlow: `k` sets, `l` compares and sets (a null expected value sets unconditionally). */
open class q96<T>(initial: T) : MutableStateFlow<T> by MutableStateFlow(initial) {
    fun k(v: T) {
        value = v
    }

    fun l(expect: Any?, v: T): Boolean = if (expect == null) true.also { value = v } else compareAndSet(expect as T, v)
}

object r96 {
    @JvmStatic fun <T> a(initial: T): q96<T> = q96(initial)
}

object c3a {
    /** Runs [block] on the database now and again after each write to one of [tables]. */
    @JvmStatic fun a(db: RoomDatabase, tables: Array<String>, block: (Database) -> Any?): Flow<Any?> = db.createFlow(tables, block)
}

interface yt0 : CoroutineScope

private class ScopeView(override val coroutineContext: CoroutineContext) : yt0

object y77 {
    /** The view model's own viewModelScope. */
    @JvmStatic fun a(viewModel: ViewModel): yt0 = ScopeView(viewModel.viewModelScope.coroutineContext)
}
