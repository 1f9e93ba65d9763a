/*
 * Declares the app's database as one accessor per DAO and builds it over a plain SQLite handle.
 * AppDatabase_Impl opens the named file in the app's private database folder, or an in-memory
 * database when the name is null. It then runs every table's create statement from DbTables.all
 * before any DAO is constructed. Each DAO implementation is built once with the database itself,
 * and each accessor hands back that same instance.
 */
package com.ccisoftwaretoolkit.vdrscopepro.data.local

import android.content.Context
import android.database.sqlite.SQLiteDatabase
import androidx.room.RoomDatabase
import kotlin.coroutines.CoroutineContext
import unnamed.*

abstract class AppDatabase(sqlite: SQLiteDatabase, queryContext: CoroutineContext?) : RoomDatabase(sqlite, queryContext) {
    // Each abstract accessor is overridden in AppDatabase_Impl to return one stored field, so
    // adding a DAO needs a declaration here, a field there and an override returning it.
    abstract fun projectDao(): ProjectDao
    abstract fun siteDao(): SiteDao
    abstract fun sessionDao(): SessionDao
    abstract fun mediaDao(): MediaDao
    abstract fun mediaLinkDao(): MediaLinkDao
    abstract fun reportDao(): ReportDao
    abstract fun observationDao(): ObservationDao
    abstract fun navigationSessionDao(): NavigationSessionDao
    abstract fun navigationAuditDao(): NavigationAuditDao
    abstract fun siteWaypointDao(): SiteWaypointDao
    abstract fun vehicleProfileDao(): VehicleProfileDao
    abstract fun routePolicyDao(): RoutePolicyDao
    abstract fun dailyRouteDao(): DailyRouteDao
    abstract fun dailyRouteStopDao(): DailyRouteStopDao
    abstract fun siteVisitDao(): SiteVisitDao
    abstract fun tripDao(): TripDao
    abstract fun tripPointDao(): TripPointDao
    abstract fun assignmentDao(): AssignmentDao
    abstract fun teamStatusDao(): TeamStatusDao
    abstract fun dispatcherOutboxDao(): DispatcherOutboxDao
    abstract fun chatMessageDao(): ChatMessageDao
    abstract fun syncTombstoneDao(): SyncTombstoneDao
    abstract fun evidenceAuditDao(): EvidenceAuditDao
}

/**
 * The database file [name] in the app's database folder, or an in-memory database when [name] is
 * null. Queries run on [queryContext] when given (e.g. Dispatchers.Main.immediate in a test), else on
 * a thread of their own.
 */
class AppDatabase_Impl @JvmOverloads constructor(context: Context, name: String? = NAME, queryContext: CoroutineContext? = null) :
    AppDatabase(if (name == null) SQLiteDatabase.create(null) else context.openOrCreateDatabase(name, Context.MODE_PRIVATE, null), queryContext) {
    /**
     * Kotlin runs property initializers and init blocks in declaration order, so placing this
     * block above the DAO fields creates the tables before any DAO implementation is built. It
     * runs on every construction, including when the database file already exists.
     */
    init {
        DbTables.all.forEach { sqlite.execSQL(it.createSql) }
    }

    /**
     * Every DAO receives this database object and lives as long as it does.
     */
    private val projects = ProjectEntityDaoImpl(this)
    private val sites = SiteDaoImpl(this)
    private val sessions = SessionDaoImpl(this)
    private val media = MediaDaoImpl(this)
    private val mediaLinks = MediaLinkDaoImpl(this)
    private val reports = ReportDaoImpl(this)
    private val observations = ObservationDaoImpl(this)
    private val navigationSessions = NavigationSessionDaoImpl(this)
    private val navigationAudit = NavigationAuditDaoImpl(this)
    private val waypoints = SiteWaypointDaoImpl(this)
    private val vehicleProfiles = VehicleProfileDaoImpl(this)
    private val routePolicies = RoutePolicyDaoImpl(this)
    private val dailyRoutes = DailyRouteDaoImpl(this)
    private val dailyRouteStops = DailyRouteStopDaoImpl(this)
    private val siteVisits = SiteVisitDaoImpl(this)
    private val trips = TripDaoImpl(this)
    private val tripPoints = TripPointDaoImpl(this)
    private val assignments = AssignmentDaoImpl(this)
    private val teamStatuses = TeamStatusDaoImpl(this)
    private val outbox = DispatcherOutboxDaoImpl(this)
    private val chatMessages = ChatMessageDaoImpl(this)
    private val tombstones = SyncTombstoneDaoImpl(this)
    private val evidenceAudit = EvidenceAuditDaoImpl(this)

    /**
     * Accessors return the stored instances rather than new ones, so every caller shares the same
     * DAO object.
     */
    override fun projectDao(): ProjectDao = projects
    override fun siteDao(): SiteDao = sites
    override fun sessionDao(): SessionDao = sessions
    override fun mediaDao(): MediaDao = media
    override fun mediaLinkDao(): MediaLinkDao = mediaLinks
    override fun reportDao(): ReportDao = reports
    override fun observationDao(): ObservationDao = observations
    override fun navigationSessionDao(): NavigationSessionDao = navigationSessions
    override fun navigationAuditDao(): NavigationAuditDao = navigationAudit
    override fun siteWaypointDao(): SiteWaypointDao = waypoints
    override fun vehicleProfileDao(): VehicleProfileDao = vehicleProfiles
    override fun routePolicyDao(): RoutePolicyDao = routePolicies
    override fun dailyRouteDao(): DailyRouteDao = dailyRoutes
    override fun dailyRouteStopDao(): DailyRouteStopDao = dailyRouteStops
    override fun siteVisitDao(): SiteVisitDao = siteVisits
    override fun tripDao(): TripDao = trips
    override fun tripPointDao(): TripPointDao = tripPoints
    override fun assignmentDao(): AssignmentDao = assignments
    override fun teamStatusDao(): TeamStatusDao = teamStatuses
    override fun dispatcherOutboxDao(): DispatcherOutboxDao = outbox
    override fun chatMessageDao(): ChatMessageDao = chatMessages
    override fun syncTombstoneDao(): SyncTombstoneDao = tombstones
    override fun evidenceAuditDao(): EvidenceAuditDao = evidenceAudit

    companion object {
        /**
         * Default for the constructor's name parameter, which AppContainer relies on by passing
         * only the application.
         */
        const val NAME = "vdr_scope.db"
    }
}
