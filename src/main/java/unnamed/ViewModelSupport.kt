package unnamed

import kotlinx.coroutines.flow.StateFlow

enum class StartupDefaults { INITIAL }

enum class UserRole { UNSET, FIELD_WORKER, DISPATCH }

/** The dispatcher sign-in state: [LoadingState] while it is being checked. */
open class AuthState(@JvmField val signedIn: Boolean)

object LoadingState : AuthState(false)

class AppServices(@JvmField val authState: StateFlow<AuthState>, @JvmField val preferenceStore: PreferenceStore)

class ServiceBundle(@JvmField val routingFlow: StateFlow<*>, @JvmField val routeProfileFlow: StateFlow<*>)

class NavigationHolder(@JvmField val repository: FieldDataStore)

class FeatureBundle(@JvmField val lifecycleFlow: StateFlow<Boolean>)

class PillService(@JvmField val pills: StateFlow<List<String>>, @JvmField val retentionPills: StateFlow<List<String>>)

class WeatherService(@JvmField val weatherFlow: StateFlow<String?>)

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
