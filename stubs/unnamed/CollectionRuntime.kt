// Stands in for androidx.collection's MutableScatterSet (u44) and its iterator, kotlin's collection-to-array helper, Guava's multimap value-list pieces and index checks.
package unnamed

/** Open addressing over [b]; one control byte per slot in [a], 8 to a long (0x80 empty, 0xFE deleted, below 0x80 occupied); [d] is the size. */
class u44(capacity: Int = 7) {
    @JvmField var a = LongArray(0)
    @JvmField var b = arrayOfNulls<Any?>(0)
    @JvmField var d = 0
    private var cap = 0
    private var used = 0

    init { reset(capacity) }

    private fun reset(c: Int) {
        cap = c
        a = LongArray((c + 1) / 8 + 1) { -0x7f7f7f7f7f7f7f80L }
        b = arrayOfNulls(c)
        d = 0
        used = 0
    }

    fun ctrl(i: Int) = (a[i shr 3] ushr ((i and 7) shl 3)).toInt() and 0xFF

    private fun setCtrl(i: Int, v: Int) {
        val s = (i and 7) shl 3
        a[i shr 3] = a[i shr 3] and (0xFFL shl s).inv() or (v.toLong() shl s)
    }

    private fun hash(e: Any?) = (e?.hashCode() ?: 0) and Int.MAX_VALUE

    private fun find(e: Any?): Int {
        var i = hash(e) % cap
        repeat(cap) {
            val c = ctrl(i)
            if (c == 0x80) return -1
            if (c < 0x80 && b[i] == e) return i
            i = (i + 1) % cap
        }
        return -1
    }

    private fun elements() = (0 until cap).filter { ctrl(it) < 0x80 }.map { b[it] }

    fun a(e: Any?): Boolean {
        if (find(e) >= 0) return false
        if ((used + 1) * 8 > cap * 7) elements().also { reset(if (d * 2 >= cap) cap * 2 + 1 else cap) }.forEach { a(it) }
        var i = hash(e) % cap
        while (ctrl(i) < 0x80) i = (i + 1) % cap
        if (ctrl(i) == 0x80) used++
        setCtrl(i, hash(e) and 0x7F)
        b[i] = e
        d++
        return true
    }

    fun b() = reset(cap)
    fun c(e: Any?) = find(e) >= 0
    fun g() = d == 0
    fun i(e: Any?) { l(e) }
    fun k(e: Any?) { a(e) }
    fun l(e: Any?): Boolean = find(e).let { if (it >= 0) m(it); it >= 0 }

    fun m(index: Int) {
        setCtrl(index, 0xFE)
        b[index] = null
        d--
    }

    override fun equals(other: Any?) = other === this || other is u44 && other.d == d && elements().all { other.c(it) }
    override fun hashCode() = elements().sumOf { it?.hashCode() ?: 0 }
    override fun toString() = elements().joinToString(prefix = "[", postfix = "]")
}

class hi2(wrapper: ScatterSetWrapper) : MutableIterator<Any?> {
    private val set = wrapper.set
    private var next = -1
    private var last = -1

    init { advance() }

    private fun advance() {
        do next++ while (next < set.b.size && set.ctrl(next) >= 0x80)
    }

    override fun hasNext() = next < set.b.size

    override fun next(): Any? {
        if (!hasNext()) throw NoSuchElementException()
        last = next
        advance()
        return set.b[last]
    }

    override fun remove() {
        check(last >= 0)
        set.m(last)
        last = -1
    }
}

/** Collection toArray by iteration (the collection's own toArray delegates here). */
object a48 {
    @JvmStatic fun e(c: Collection<*>): Array<Any?> = f(c, arrayOfNulls(c.size))

    @Suppress("UNCHECKED_CAST")
    @JvmStatic fun f(c: Collection<*>, array: Array<Any?>): Array<Any?> {
        val out = if (array.size >= c.size) array else java.lang.reflect.Array.newInstance(array.javaClass.componentType, c.size) as Array<Any?>
        c.forEachIndexed { i, e -> out[i] = e }
        if (out.size > c.size) out[c.size] = null
        return out
    }
}

interface f43

interface b43

class MultimapBase {
    @JvmField var totalSize = 0
    @JvmField val map = HashMap<Any?, MutableList<Any?>>()
}

/** A multimap's value list for [key]; [delegate] joins the map with its first value. */
class ListWrapper(@JvmField val multimap: MultimapBase, @JvmField val key: Any?, @JvmField var delegate: MutableList<Any?>) {
    fun refresh() = apply { if (delegate.isEmpty()) multimap.map[key]?.let { delegate = it } }
    fun isEmpty() = refresh().delegate.isEmpty()
    fun addToMap() { multimap.map[key] = delegate }
    fun removeIfEmpty() { if (delegate.isEmpty()) multimap.map.remove(key) }
}

/** Iterates a value list (subclasses implement the raw Iterator); [validate] fails once the list was replaced in the map. */
open class IteratorWrapper(private val parent: ListWrapper, @JvmField val delegateIterator: MutableIterator<Any?>, flag: Byte) {
    private val original = parent.delegate

    constructor(parent: ListWrapper, flag: Byte) : this(parent, parent.delegate.listIterator(), flag)

    fun validate() {
        parent.refresh()
        if (parent.delegate !== original) throw ConcurrentModificationException()
    }

    fun hasNext(): Boolean = validate().let { delegateIterator.hasNext() }
    fun next(): Any? = validate().let { delegateIterator.next() }

    fun remove() {
        delegateIterator.remove()
        parent.multimap.totalSize--
        parent.removeIfEmpty()
    }
}

object IndexChecks {
    @JvmStatic fun checkElementIndex(index: Int, size: Int) = java.util.Objects.checkIndex(index, size)
}
