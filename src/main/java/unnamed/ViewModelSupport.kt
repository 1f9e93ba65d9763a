package unnamed

enum class StartupDefaults { INITIAL }

enum class UserRole { UNSET, FIELD_WORKER, DISPATCH }

/** The dispatcher sign-in state: [LoadingState] while it is being checked. */
open class AuthState(@JvmField val signedIn: Boolean)

object LoadingState : AuthState(false)

class AppServices(@JvmField val authState: d85<AuthState>, @JvmField val preferenceStore: PreferenceStore)

class ServiceBundle(@JvmField val routingFlow: d85<*>, @JvmField val routeProfileFlow: d85<*>)

class NavigationHolder(@JvmField val repository: FieldDataStore)

class FeatureBundle(@JvmField val lifecycleFlow: d85<Boolean>)

class PillService(@JvmField val pills: d85<List<String>>, @JvmField val retentionPills: d85<List<String>>)

class WeatherService(@JvmField val weatherFlow: d85<String?>)

data class Article(
    @JvmField val slug: String,
    @JvmField val title: String,
    @JvmField val summary: String,
    @JvmField val category: String,
    @JvmField val body: String,
    @JvmField val updatedAt: Long,
    @JvmField val cachedAt: Long
)

data class CacheState(val articles: List<Article> = emptyList(), val refreshedAt: Long = 0L) {
    /** Each set bit of [mask] (articles = 1, refreshedAt = 2) takes the default. */
    constructor(articles: List<Article>?, refreshedAt: Long, mask: Int) :
        this(if (mask and 1 != 0 || articles == null) emptyList() else articles, if (mask and 2 != 0) 0L else refreshedAt)
}


fun interface TimeSource {
    fun nowMillis(): Long
}
