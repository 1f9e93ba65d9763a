// Stands in for the UI toolkit's vector icons: the named Material icons, the icon/path builders and fills.
package unnamed

private val namedIcons = HashMap<String, VectorIcon>()

/** The one icon of [name]; needs no composer, so static initialisers may call it. */
fun namedIcon(name: String): VectorIcon = synchronized(namedIcons) { namedIcons.getOrPut(name) { VectorIcon(name) } }

object DashboardIcon { @JvmStatic fun get() = namedIcon("Dashboard") }
object ProjectsIcon { @JvmStatic fun get() = namedIcon("Projects") }
object LibraryIcon { @JvmStatic fun get() = namedIcon("Library") }
object ReportsIcon { @JvmStatic fun get() = namedIcon("Reports") }
object OperationsIcon { @JvmStatic fun get() = namedIcon("Operations") }
object FindingsIcon { @JvmStatic fun get() = namedIcon("Findings") }
object SettingsIcon { @JvmStatic fun get() = namedIcon("Settings") }
object TrashIcon { @JvmStatic fun get() = namedIcon("Trash") }
object HelpIcon { @JvmStatic fun get() = namedIcon("Help") }
object AboutIcon { @JvmStatic fun get() = namedIcon("About") }
object LanguageIcon { @JvmStatic fun get() = namedIcon("Language") }
object CloudSyncIcon { @JvmStatic fun get() = namedIcon("Cloud sync") }
object OfflineIcon { @JvmStatic fun get() = namedIcon("Offline") }
object SyncIcon { @JvmStatic fun get() = namedIcon("Sync") }
object WarningIcon { @JvmStatic fun get() = namedIcon("Warning") }
object SyncedIcon { @JvmStatic fun get() = namedIcon("Synced") }

object ChatIcon { @JvmField var cached: VectorIcon? = null }
object ChatBubbleOutlineIcon { @JvmField var cached: VectorIcon? = null }

/** One path command (M, m, L, l, h, v, c, Z) with its arguments. */
data class PathNode(val command: Char, val args: List<Float>)

class PathBuilder(capacity: Int = 0) {
    @JvmField val nodes = ArrayList<PathNode>()
    private fun add(command: Char, vararg args: Float) = apply { nodes.add(PathNode(command, args.toList())) }
    fun moveTo(x: Float, y: Float) = add('M', x, y)
    fun moveToRelative(dx: Float, dy: Float) = add('m', dx, dy)
    fun lineTo(x: Float, y: Float) = add('L', x, y)
    fun lineToRelative(dx: Float, dy: Float) = add('l', dx, dy)
    fun horizontalLineRelative(dx: Float) = add('h', dx)
    fun verticalLineRelative(dy: Float) = add('v', dy)
    fun curveToRelative(dx1: Float, dy1: Float, dx2: Float, dy2: Float, dx3: Float, dy3: Float) = add('c', dx1, dy1, dx2, dy2, dx3, dy3)
    fun close() = add('Z')
    fun curveTo(x1: Float, y1: Float, x2: Float, y2: Float, x3: Float, y3: Float) = add('C', x1, y1, x2, y2, x3, y3)
    fun relativeCurveTo(dx1: Float, dy1: Float, dx2: Float, dy2: Float, dx3: Float, dy3: Float) = curveToRelative(dx1, dy1, dx2, dy2, dx3, dy3)
    fun horizontalLineTo(x: Float) = add('H', x)
    fun verticalLineTo(y: Float) = add('V', y)
    fun relativeLineTo(dx: Float, dy: Float) = lineToRelative(dx, dy)
    fun relativeHorizontalLineTo(dx: Float) = horizontalLineRelative(dx)
    fun relativeVerticalLineTo(dy: Float) = verticalLineRelative(dy)
    fun reflectiveCurveTo(x1: Float, y1: Float, x2: Float, y2: Float) = add('S', x1, y1, x2, y2)
    fun reflectiveCurveToRelative(dx1: Float, dy1: Float, dx2: Float, dy2: Float) = add('s', dx1, dy1, dx2, dy2)
}

object PathUtils {
    @JvmStatic fun lineCloseMove(path: PathBuilder, x: Float, y: Float, moveX: Float, moveY: Float) { path.lineTo(x, y); path.close(); path.moveTo(moveX, moveY) }
    @JvmStatic fun moveAndLines(path: PathBuilder, x: Float, y: Float, dx: Float, dy: Float) { path.moveTo(x, y); path.horizontalLineRelative(dx); path.verticalLineRelative(dy) }
    @JvmStatic fun moveAndLine(x: Float, y: Float, x2: Float, y2: Float): PathBuilder = PathBuilder().moveTo(x, y).lineTo(x2, y2)
    @JvmStatic fun closeMoveLine(path: PathBuilder, x: Float, y: Float, x2: Float, y2: Float) { path.close(); path.moveTo(x, y); path.lineTo(x2, y2) }
    @JvmStatic fun twoLinesRelativeClose(path: PathBuilder, dx: Float, dy: Float, dx2: Float, dy2: Float) { path.lineToRelative(dx, dy); path.lineToRelative(dx2, dy2); path.close() }
}

object PathFillTypes {
    @JvmField val nonZero = 0
    @JvmField val evenOdd = 1
}

class SolidFill(@JvmField val color: Long)

class IconPath(@JvmField val nodes: List<PathNode>, @JvmField val fillType: Int, @JvmField val fill: SolidFill?)

/** A vector icon built from paths, [width] x [height] dp. */
class PathIcon(name: String, @JvmField val width: Float, @JvmField val height: Float, @JvmField val paths: List<IconPath>) : VectorIcon(name)

/**
 * The viewport size, tint, blend mode and auto-mirror arguments are accepted but never stored.
 */
class VectorIconBuilder(
    private val name: String, private val width: Float = 24f, private val height: Float = 24f, viewportWidth: Float = 24f,
    viewportHeight: Float = 24f, tint: Long = 0L, blendMode: Int = 0, autoMirror: Boolean = false, mask: Int = 0
) {
    private val paths = ArrayList<IconPath>()

    /**
     * Only the name, size and paths reach the icon. The toolkit's ImageVector also keeps the
     * viewport, tint and auto-mirroring, so here a viewport that differs from the size is not
     * scaled.
     */
    fun build(): VectorIcon = PathIcon(name, width, height, paths.toList())

    companion object {
        @JvmStatic fun addPath(builder: VectorIconBuilder, nodes: List<*>, fillType: Int, fill: SolidFill?): VectorIconBuilder = builder.apply {
            // Entries of nodes that are not PathNode are dropped without an error. The fill type
            // and the fill are the only path attributes kept.
            paths.add(IconPath(nodes.filterIsInstance<PathNode>(), fillType, fill))
        }
    }
}
