/*
 * Maps entity classes to SQLite tables by reflection and builds their SQL at run time. Each
 * EntityTable reads its class's non-static fields once and uses that one ordered list for the
 * CREATE TABLE text, for the columns and arguments of inserts and updates, and for the constructor
 * arguments when rows come back from a cursor. DbTables registers one table per entity class and
 * finds it by a row's exact class, which is how the DAO helpers choose where a row goes.
 */
package unnamed

import android.database.Cursor
import com.ccisoftwaretoolkit.vdrscopepro.data.local.*
import java.lang.reflect.Modifier

/**
 * Maps one entity data class to one table: a column per property, in constructor order, named as
 * the property. Rows are read back through the primary constructor.
 */
class EntityTable<T : Any>(@JvmField val name: String, @JvmField val type: Class<T>, key: String = "id") {
    /**
     * declaredFields skips inherited fields, static fields are dropped, and private fields are
     * made readable.
     */
    private val fields = type.declaredFields.filter { !Modifier.isStatic(it.modifiers) }.onEach { it.isAccessible = true }
    /**
     * The constructor is matched on parameter types in field order, not on names; single throws
     * when no constructor or more than one fits, so a mismatched entity fails when DbTables is
     * first used.
     */
    private val ctor = type.declaredConstructors.single { it.parameterTypes.toList() == fields.map { f -> f.type } }
    /**
     * key must name exactly one field; team statuses use memberId.
     */
    private val keyField = fields.single { it.name == key }
    private val columns = fields.joinToString { it.name }

    /**
     * Primitive fields (non-null numbers and Booleans) get NOT NULL, but a non-null String does
     * not. Fields id: String, count: Int, note: String? give 'id TEXT PRIMARY KEY, count INTEGER
     * NOT NULL, note TEXT'.
     */
    val createSql = "CREATE TABLE IF NOT EXISTS $name (" + fields.joinToString { f ->
        f.name + " " + sqlType(f.type) + (if (f.type.isPrimitive) " NOT NULL" else "") + (if (f == keyField) " PRIMARY KEY" else "")
    } + ")"

    fun keyOf(row: Any): Any? = keyField.get(row)

    /**
     * OR REPLACE overwrites a row with the same key, which is what the DAOs' upsert methods rely
     * on.
     */
    fun insert(d: Database, row: Any) =
        d.exec("INSERT OR REPLACE INTO $name ($columns) VALUES (${fields.joinToString { "?" }})", *values(row))

    /**
     * Every column is set, the key included, and the key is bound once more for WHERE, so three
     * fields take four arguments.
     */
    fun update(d: Database, row: Any) =
        d.exec("UPDATE $name SET ${fields.joinToString { it.name + " = ?" }} WHERE ${keyField.name} = ?", *values(row), keyOf(row))

    fun delete(d: Database, row: Any) = d.exec("DELETE FROM $name WHERE ${keyField.name} = ?", keyOf(row))

    fun list(d: Database, sql: String, vararg args: Any): List<T> = d.query(sql, *args).use { c ->
        val index = fields.map { c.getColumnIndexOrThrow(it.name) }
        val rows = ArrayList<T>()
        while (c.moveToNext()) rows += type.cast(ctor.newInstance(*Array(fields.size) { i -> column(c, index[i], fields[i].type) }))
        rows
    }

    /**
     * Reads every matching row before taking the first; the result is null when none match.
     */
    fun first(d: Database, sql: String, vararg args: Any): T? = list(d, sql, *args).firstOrNull()

    private fun values(row: Any): Array<Any?> = fields.map { it.get(row) }.toTypedArray()

    /**
     * javaObjectType folds primitive and boxed types together; Int, Long, Boolean and any other
     * unlisted type become INTEGER.
     */
    private fun sqlType(t: Class<*>) = when (t.kotlin.javaObjectType) {
        String::class.java -> "TEXT"
        Double::class.javaObjectType, Float::class.javaObjectType -> "REAL"
        else -> "INTEGER"
    }

    /**
     * Only nullable (boxed) types turn SQL NULL into null. An unlisted type such as Boolean is
     * read as a long that is true when nonzero, so 0 gives false and 1 gives true.
     */
    private fun column(c: Cursor, i: Int, t: Class<*>): Any? = if (!t.isPrimitive && c.isNull(i)) null else when (t.kotlin.javaObjectType) {
        String::class.java -> c.getString(i)
        Long::class.javaObjectType -> c.getLong(i)
        Int::class.javaObjectType -> c.getInt(i)
        Double::class.javaObjectType -> c.getDouble(i)
        Float::class.javaObjectType -> c.getFloat(i)
        else -> c.getLong(i) != 0L
    }
}

object DbTables {
    @JvmField val projects = EntityTable("projects", ProjectEntity::class.java)
    @JvmField val sites = EntityTable("sites", SiteEntity::class.java)
    @JvmField val sessions = EntityTable("capture_sessions", CaptureSessionEntity::class.java)
    @JvmField val media = EntityTable("media_assets", MediaAssetEntity::class.java)
    @JvmField val mediaLinks = EntityTable("media_links", MediaLinkEntity::class.java)
    @JvmField val reports = EntityTable("reports", ReportEntity::class.java)
    @JvmField val observations = EntityTable("observations", ObservationEntity::class.java)
    @JvmField val navigationSessions = EntityTable("navigation_sessions", NavigationSessionEntity::class.java)
    @JvmField val navigationAudit = EntityTable("navigation_audit", NavigationAuditEntity::class.java)
    @JvmField val waypoints = EntityTable("site_waypoints", SiteWaypointEntity::class.java)
    @JvmField val vehicleProfiles = EntityTable("vehicle_profiles", VehicleProfileEntity::class.java)
    @JvmField val routePolicies = EntityTable("route_policies", RoutePolicyEntity::class.java)
    @JvmField val dailyRoutes = EntityTable("daily_routes", DailyRouteEntity::class.java)
    @JvmField val dailyRouteStops = EntityTable("daily_route_stops", DailyRouteStopEntity::class.java)
    @JvmField val trips = EntityTable("trips", TripEntity::class.java)
    @JvmField val assignments = EntityTable("assignments", AssignmentEntity::class.java)
    @JvmField val teamStatuses = EntityTable("team_statuses", TeamStatusEntity::class.java, "memberId")
    @JvmField val outbox = EntityTable("dispatcher_outbox", DispatcherOutboxEntity::class.java)
    @JvmField val chatMessages = EntityTable("chat_messages", ChatMessageEntity::class.java)
    @JvmField val tombstones = EntityTable("sync_tombstones", SyncTombstoneEntity::class.java)
    @JvmField val evidenceAudit = EntityTable("evidence_audit", EvidenceAuditEntity::class.java)

    @JvmField val all = listOf(
        projects, sites, sessions, media, mediaLinks, reports, observations, navigationSessions, navigationAudit, waypoints,
        vehicleProfiles, routePolicies, dailyRoutes, dailyRouteStops, trips, assignments, teamStatuses, outbox, chatMessages,
        tombstones, evidenceAudit
    )
    /**
     * The map is keyed by exact class, so a subclass of an entity finds no table and of throws
     * IllegalStateException naming the class.
     */
    private val byType: Map<Class<*>, EntityTable<*>> = all.associateBy { it.type }

    @JvmStatic fun of(row: Any): EntityTable<*> = byType[row.javaClass] ?: error("No table for ${row.javaClass.name}")
}
