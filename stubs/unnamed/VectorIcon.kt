// Stands in for the UI toolkit's vector icon type.
package unnamed

open class VectorIcon(@JvmField val name: String)

/** The toolkit's ImageVector under the name ThemeColors caches it by. */
open class IconVector(name: String) : VectorIcon(name)
