// Stands in for the UI toolkit's vector icon type.
package unnamed

open class VectorIcon(@JvmField val name: String)
