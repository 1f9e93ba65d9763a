/*
 * Keeps a JSON cache of articles in the app's no-backup files directory, in a file chosen per set
 * of account preferences. cacheFile works out that file from five current preference values;
 * writeArticles serialises a list of Article into it, and readArticles parses it back, turning any
 * failure or out-of-range file into an empty list. Both static methods look the file up again on
 * every call, so a read only finds an earlier write if those five preference values have not
 * changed in between. The constructor also creates a state flow and a read-only view of it.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.File;
import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;

import kotlin.Result;
import kotlin.ResultKt;
import kotlin.collections.CollectionsKt;
import kotlin.collections.EmptyList;
import kotlin.io.FilesKt;
import kotlin.text.Charsets;
import kotlin.text.StringsKt;
import org.json.JSONArray;
import org.json.JSONObject;
import kotlinx.coroutines.flow.FlowKt;
import kotlinx.coroutines.flow.MutableStateFlow;
import kotlinx.coroutines.flow.StateFlow;
import kotlinx.coroutines.flow.StateFlowKt;

public final class ArticleCache {
    public final DataRepository config;
    public final StateFlow flow;
    public final DispatcherApiClient store;
    public final TimeSource clock;
    public final File cacheDir;
    public final MutableStateFlow state;

    public ArticleCache(Context context, DataRepository dataRepository, DispatcherApiClient dispatcherApiClient, TimeSource timeSource) {
        context.getClass();
        dataRepository.getClass();
        dispatcherApiClient.getClass();
        timeSource.getClass();
        this.config = dataRepository;
        this.store = dispatcherApiClient;
        this.clock = timeSource;
        // The no-backup directory keeps the cache out of Android backups; mkdirs does nothing when
        // the directory already exists, and its result is not checked.
        File file = new File(context.getNoBackupFilesDir(), "knowledge-cache");
        file.mkdirs();
        this.cacheDir = file;
        this.state = StateFlowKt.MutableStateFlow(new CacheState(null, 0L, 63));
        // flow wraps state as a read-only StateFlow, so it always reports the same current value
        // that state holds.
        this.flow = FlowKt.asStateFlow(state);
    }

    // The file name comes from a hash of the account settings, so each account has its own cache file.
    public final File cacheFile() throws IOException, NoSuchAlgorithmException {
        DataRepository repository = this.config;
        SharedPreferences prefs = repository.prefs;
        SharedPreferences prefs2 = repository.prefs;
        String string = prefs.getString("pref_dispatcher_base_url", "");
        String baseUrl = string == null ? "" : string;
        String string1 = prefs2.getString("pref_organization_id", "");
        String organizationId = string1 == null ? "" : string1;
        String string2 = prefs2.getString("pref_organization_code", "");
        String organizationCode = string2 == null ? "" : string2;
        String string3 = prefs2.getString("pref_org", "");
        String org = string3 == null ? "" : string3;
        String string4 = prefs2.getString("pref_member_id", "");
        // The five values are joined with "|" and no length limit (-1), so a base URL "u", member
        // id "m" and three empty values give the key "u||||m"; a null preference counts as empty.
        String key = CollectionsKt.joinToString((Iterable) CollectionsKt.listOf(new String[]{baseUrl, organizationId, organizationCode, org, string4 == null ? "" : string4}), "|", "",
                "", -1, "...", null);
        MessageDigest digest = MessageDigest.getInstance("SHA-256");
        byte[] bytes = key.getBytes(Charsets.UTF_8);
        bytes.getClass();
        byte[] hash = digest.digest(bytes);
        hash.getClass();
        StringBuilder builder = new StringBuilder();
        ((Appendable) builder).append((CharSequence) "");
        int i = 0;
        // Each digest byte becomes exactly two lowercase hex digits, negative bytes included (-1
        // gives "ff"), so the 32-byte SHA-256 digest yields 64 characters with no separators.
        for (byte b : hash) {
            if (++i > 1) {
                ((Appendable) builder).append((CharSequence) "");
            }
            ((Appendable) builder)
                    .append((CharSequence) String.format("%02x", Arrays.copyOf(new Object[]{Byte.valueOf(b)}, 1)));
        }
        ((Appendable) builder).append((CharSequence) "");
        // Only the first 24 hex characters, which is 12 digest bytes, are kept, so every cache
        // file name is 24 characters plus ".json".
        String fileName = StringsKt.take(builder.toString(), 24).concat(".json");
        File dir = this.cacheDir;
        return new File(dir, fileName);
    }

    // Writes to a temporary file first, then moves it over the cache file.
    public static final void writeArticles(ArticleCache articleCache, ArrayList list) {
        try {
            File file = articleCache.cacheFile();
            // The temporary file sits next to the target with ".tmp" appended, so the rename stays
            // within the same directory.
            File file2 = new File(file.getAbsolutePath() + ".tmp");
            JSONArray articles = new JSONArray();
            int size = list.size();
            int i = 0;
            while (i < size) {
                Object obj = list.get(i);
                i++;
                Article article = (Article) obj;
                // Every Article field is written under the same key that readArticles later reads
                // back.
                articles.put(new JSONObject().put("slug", article.slug).put("title", article.title).put("summary", article.summary).put("category", article.category).put("body", article.body).put("updatedAt", article.updatedAt).put("cachedAt", article.cachedAt));
            }
            String json = new JSONObject().put("articles", articles).toString();
            json.getClass();
            FilesKt.writeText(file2, json, Charsets.UTF_8);
            // File.renameTo is not guaranteed to replace an existing file, so the old cache file
            // is removed before the rename.
            if (file.exists()) {
                file.delete();
            }
            // If the rename fails, the temporary file is deleted as well; because the old file is
            // already gone, no cache file remains and the next readArticles returns an empty list.
            if (!file2.renameTo(file)) {
                file2.delete();
            }
        } catch (Throwable th) {
            // Any exception, including the checked ones cacheFile declares, reaches the caller
            // unchanged and undeclared.
            throw rethrow(th);
        }
    }

    /**
     * Returns the cached articles in file order, or an empty list when the file is missing, empty,
     * larger than 1048576 bytes, or cannot be read or parsed.
     */
    public static final List readArticles(ArticleCache articleCache) {
        Object obj;
        Object empty = EmptyList.INSTANCE;
        try {
            File file = articleCache.cacheFile();
            if (file.isFile()) {
                long length = file.length();
                // Only non-empty files up to 1 MiB are parsed.
                if (1 <= length && length < 1048577) {
                    // A file without an "articles" array is treated as holding no articles.
                    JSONArray array = new JSONObject(FilesKt.readText(file, Charsets.UTF_8)).optJSONArray("articles");
                    if (array == null) {
                        array = new JSONArray();
                    }
                    List items = CollectionsKt.createListBuilder();
                    int length2 = array.length();
                    for (int i = 0; i < length2; i++) {
                        JSONObject optJSONObject = array.optJSONObject(i);
                        if (optJSONObject != null) {
                            String optString = optJSONObject.optString("slug");
                            optString.getClass();
                            // Entries that are not JSON objects or whose slug is blank are
                            // skipped; missing text fields become "" through optString, and
                            // missing times become 0 through optLong.
                            if (!StringsKt.isBlank(optString)) {
                                items.add(new Article(optString, Objects.requireNonNull(optJSONObject.optString("title")), Objects.requireNonNull(optJSONObject.optString("summary")), Objects.requireNonNull(optJSONObject.optString("category")), Objects.requireNonNull(optJSONObject.optString("body")), optJSONObject.optLong("updatedAt"), optJSONObject.optLong("cachedAt")));
                            }
                        }
                    }
                    obj = CollectionsKt.build(items);
                } else {
                    obj = empty;
                }
            } else {
                obj = empty;
            }
        } catch (Throwable th) {
            // Any exception, such as malformed JSON or an I/O error, is caught and becomes a
            // failure value, which the return below replaces with the empty list, so callers
            // cannot tell a read error from an empty cache.
            obj = ResultKt.createFailure(th);
        }
        return (List) (!(obj instanceof Result.Failure) ? obj : empty);
    }

    // Rethrows a checked exception without declaring it.
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The unchecked cast lets the compiler accept the throw, and at run time the original
        // throwable is thrown as it is; callers write "throw rethrow(th)" only so the compiler
        // sees that the branch ends.
        throw (T) thrown;
    }
}
