/*
 * Builds the app's services from one database and one FieldDataStore, mostly as lazy values built
 * on first access. Some are exposed as Lazy fields whose value callers read themselves. The one
 * eager step launches routing-default seeding on the background scope at construction, and that
 * step forces the store and database into existence.
 */
package unnamed

import android.app.Application
import com.ccisoftwaretoolkit.vdrscopepro.data.local.AppDatabase_Impl
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.asStateFlow

/** The app's services, built once from its own database and settings. */
class AppContainer(private val application: Application) {
    /**
     * SupervisorJob keeps a failed child, such as the seeding task, from cancelling the stateIn
     * collectors that share this scope.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Default)

    val database: AppDatabase_Impl by lazy { AppDatabase_Impl(application) }

    val fieldDataStore: FieldDataStore by lazy { FieldDataStore(application, database) }

    /** Seeds the routing defaults once, when the container starts. */
    val routingDefaults = scope.launch { EntityDeleteContinuation(fieldDataStore).invoke() }

    val evidenceDownloader: EvidenceDownloader by lazy { EvidenceDownloader(fieldDataStore) }

    val outboxSync: OutboxSync by lazy { OutboxSync(fieldDataStore, database.dispatcherOutboxDao(), evidenceDownloader.httpClient) }

    @JvmField val serviceBundle = lazy {
        // Eagerly starts collecting at once, and the value stays an empty list until the first
        // emission.
        ServiceBundle(
            fieldDataStore.routePoliciesFlow.stateIn(scope, SharingStarted.Eagerly, emptyList()),
            fieldDataStore.vehicleProfilesFlow.stateIn(scope, SharingStarted.Eagerly, emptyList())
        )
    }

    @JvmField val navigationHolder = lazy { NavigationHolder(fieldDataStore) }

    @JvmField val featureBundle = lazy {
        // The preference is read once, when the bundle is first built. The MutableStateFlow is not
        // kept, so this flow never changes afterwards.
        FeatureBundle(MutableStateFlow(fieldDataStore.getPrefString("pref_has_seen_onboarding_billing", "false") == "true").asStateFlow())
    }

    /** The billing client (a stand-in that answers unpaid), offering the yearly and lifetime plans. */
    val billingClient: BillingClientStandIn by lazy { BillingClientStandIn(listOf(ProductDetails("vdrscope_team_yearly"), ProductDetails("vdrscope_pro_lifetime"))) }

    @JvmField val articleCache = lazy { ArticleCache(application, fieldDataStore, evidenceDownloader, TimeSource(System::currentTimeMillis)) }

    val appServices: AppServices by lazy {
        // Signed-in state is fixed once, from whether the stored dispatcher token is non-blank.
        AppServices(MutableStateFlow(AuthState(fieldDataStore.getDispatcherApiToken().isNotBlank())).asStateFlow(), fieldDataStore)
    }

    val pillService: PillService by lazy { PillService(MutableStateFlow(emptyList<String>()).asStateFlow(), MutableStateFlow(emptyList<String>()).asStateFlow()) }

    val weatherService: WeatherService by lazy { WeatherService(MutableStateFlow(null).asStateFlow()) }
}
