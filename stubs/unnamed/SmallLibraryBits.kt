// Stands in for small library pieces: a vector path node base, a string-append helper, a style tag with R8's hash helper, a serializer's structure encoder and kotlin's function-reference base.
package unnamed

/** A vector path command; the int is the defaults mask of its (isCurve, isQuad) flags, both false. */
abstract class PathCommand(defaults: Int)

object StringHelpers {
    @JvmStatic fun appendWithSuffix(sb: StringBuilder, value: Float, suffix: Char): String = sb.append(value).append(suffix).toString()
}

data class StyleTag(val name: String)

object HashHelpers { @JvmStatic fun mix(hash: Int, value: Int, factor: Int): Int = hash * factor + value }

/** Encodes a structure's elements in order. */
open class StructureEncoder {
    @JvmField val values = ArrayList<Any?>()
    fun encodeValue(value: Any?) { values.add(value) }
    fun encodeInt(value: Int) { values.add(value) }
}

/** kotlin's FunctionReferenceImpl without its raw kotlin.Function supertype, which javac cannot join with Mapper's Function1. */
abstract class FunctionReferenceImpl(@JvmField val arity: Int, @JvmField val owner: Class<*>, @JvmField val name: String, @JvmField val signature: String, flags: Int)
