// Stands in for okhttp's client, request builder, request, call, response, media type and request-body factory under the merged coroutine's names.
package unnamed

import java.io.Closeable
import java.util.concurrent.CopyOnWriteArraySet
import okhttp3.MediaType
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.Response

/** OkHttpClient under the coroutine's name: it wraps the client it is given. */
class HttpClient(@JvmField val okhttp: OkHttpClient)

/** Request.Builder; [observers] is the map SDK's observer set that R8 merged under this name. */
class HttpRequestBuilder(kind: Int) : Request.Builder() {
    @JvmField val observers = CopyOnWriteArraySet<Any?>()
    fun finish() = get()
}

class HttpRequest(builder: HttpRequestBuilder) {
    @JvmField val real: Request = builder.build()
}

class HttpResponse(@JvmField val real: Response) : Closeable {
    @JvmField val successful = real.isSuccessful
    @JvmField val body = real.body
    override fun close() = real.close()
}

class HttpCall(private val client: HttpClient, private val request: HttpRequest, forWebSocket: Boolean) {
    fun execute() = HttpResponse(client.okhttp.newCall(request.real).execute())
}

class ContentType(@JvmField val media: MediaType)

object JsonMedia { @JvmField val JSON = ContentType("application/json; charset=utf-8".toMediaType()) }

object RequestBodyCompanion {
    @JvmStatic fun create(content: String, type: ContentType): RequestBody = content.toRequestBody(type.media)
}
