// Stands in for androidx.collection's MutableScatterSet and its iterator, and Guava's multimap value-list pieces.
package unnamed

/** Open addressing over [elements]; one control byte per slot in [metadata], 8 to a long (0x80 empty, 0xFE deleted, below 0x80 occupied); [_size] is the size. */
class MutableScatterSet(capacity: Int = 7) {
    @JvmField var metadata = LongArray(0)
    @JvmField var elements = arrayOfNulls<Any?>(0)
    @JvmField var _size = 0
    private var cap = 0
    private var used = 0

    init { reset(capacity) }

    private fun reset(c: Int) {
        cap = c
        metadata = LongArray((c + 1) / 8 + 1) { -0x7f7f7f7f7f7f7f80L }
        elements = arrayOfNulls(c)
        _size = 0
        used = 0
    }

    fun ctrl(i: Int) = (metadata[i shr 3] ushr ((i and 7) shl 3)).toInt() and 0xFF

    private fun setCtrl(i: Int, v: Int) {
        val s = (i and 7) shl 3
        metadata[i shr 3] = metadata[i shr 3] and (0xFFL shl s).inv() or (v.toLong() shl s)
    }

    /**
     * The raw hash code with the sign bit cleared gives both the probe start and the 7-bit tag,
     * whereas androidx scrambles the hash first and takes the start and the tag from separate
     * bits.
     */
    private fun hash(e: Any?) = (e?.hashCode() ?: 0) and Int.MAX_VALUE

    private fun find(e: Any?): Int {
        var i = hash(e) % cap
        repeat(cap) {
            val c = ctrl(i)
            if (c == 0x80) return -1
            if (c < 0x80 && elements[i] == e) return i
            i = (i + 1) % cap
        }
        return -1
    }

    private fun present() = (0 until cap).filter { ctrl(it) < 0x80 }.map { elements[it] }

    fun add(e: Any?): Boolean {
        if (find(e) >= 0) return false
        if ((used + 1) * 8 > cap * 7) present().also { reset(if (_size * 2 >= cap) cap * 2 + 1 else cap) }.forEach { add(it) }
        var i = hash(e) % cap
        // Probes one slot at a time, whereas androidx scans groups of eight control bytes.
        while (ctrl(i) < 0x80) i = (i + 1) % cap
        if (ctrl(i) == 0x80) used++
        setCtrl(i, hash(e) and 0x7F)
        elements[i] = e
        _size++
        return true
    }

    fun clear() = reset(cap)
    fun contains(e: Any?) = find(e) >= 0
    fun isEmpty() = _size == 0
    fun minusAssign(e: Any?) { remove(e) }
    fun plusAssign(e: Any?) { add(e) }
    fun remove(e: Any?): Boolean = find(e).let { if (it >= 0) removeElementAt(it); it >= 0 }

    fun removeElementAt(index: Int) {
        setCtrl(index, 0xFE)
        elements[index] = null
        _size--
    }

    override fun equals(other: Any?) = other === this || other is MutableScatterSet && other._size == _size && present().all { other.contains(it) }
    override fun hashCode() = present().sumOf { it?.hashCode() ?: 0 }
    override fun toString() = present().joinToString(prefix = "[", postfix = "]")
}

class ScatterSetIterator(wrapper: ScatterSetWrapper) : MutableIterator<Any?> {
    private val set = wrapper.set
    private var next = -1
    private var last = -1

    init { advance() }

    private fun advance() {
        do next++ while (next < set.elements.size && set.ctrl(next) >= 0x80)
    }

    override fun hasNext() = next < set.elements.size

    override fun next(): Any? {
        if (!hasNext()) throw NoSuchElementException()
        last = next
        advance()
        return set.elements[last]
    }

    override fun remove() {
        check(last >= 0)
        set.removeElementAt(last)
        last = -1
    }
}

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
