/*
 * Runs one of many small, unrelated background jobs, picked by taskId: saving a picked image as
 * the company logo, chat read marks, camera flash changes, help-article download, logout, bitmap
 * rendering, navigation observer dispatch and photo orientation. A caller builds an instance with
 * its captured values, and invoke() then calls create() to get a fresh copy, passing in the scope
 * or event argument, and runs invokeSuspend() on that copy with Unit as the resumed value. The
 * fields first and second carry the captured values between these steps, and their meaning changes
 * with taskId. No body suspends: each runs to its end in one invokeSuspend call, and any Throwable
 * is rethrown unchanged.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.location.Location;
import android.net.Uri;

import com.ccisoftwaretoolkit.vdrscopepro.data.local.ChatMessageEntity;
import com.ccisoftwaretoolkit.vdrscopepro.data.local.MediaAssetEntity;
import com.mapbox.api.directions.v5.models.BannerInstructions;
import com.mapbox.api.directions.v5.models.LegStep;
import com.mapbox.navigation.ui.maps.internal.route.line.RouteLineViewOptionsData;
import com.mapbox.navigator.FallbackVersionsObserver;
import com.mapbox.navigator.RoadObjectPassInfo;
import com.mapbox.navigator.RoadObjectType;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CancellationException;
import java.util.concurrent.CopyOnWriteArraySet;
import java.util.concurrent.atomic.AtomicIntegerFieldUpdater;
import java.util.concurrent.atomic.AtomicReference;
import java.util.regex.Pattern;

import kotlin.Unit;
import kotlin.coroutines.CoroutineContext;
import kotlin.io.ByteStreamsKt;
import kotlin.io.CloseableKt;
import kotlin.jvm.functions.Function0;
import kotlinx.coroutines.CoroutineScope;

import org.json.JSONObject;
import androidx.lifecycle.ViewModelKt;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.Dispatchers;
import kotlinx.coroutines.Job;
import kotlinx.coroutines.JobKt;
import kotlin.text.StringsKt;
import kotlin.ResultKt;

/**
 * Works as a two-argument coroutine lambda whose body is chosen at run time. taskId fixes both
 * which branch runs and which concrete types first and second must hold; a mismatch fails with
 * ClassCastException in create().
 */
public final class MultiTaskCoroutine extends CoroutineLambdaBase implements Action {
    /**
     * Values 0 to 28 each have their own branch. Any other value falls to the default branch, the
     * media-asset decode, and create() rebuilds such an instance with id 29.
     */
    public final int taskId;
    /**
     * Not final, because create() for cases 7, 10, 11, 16, 18 and 20 stores the lambda's incoming
     * argument here after construction. In the other cases it holds a captured receiver such as
     * the view model.
     */
    public Object first;
    /**
     * The captured payload, set once at construction. Each branch casts it to the type it expects.
     */
    public final Object second;

    /**
     * Overload resolution picks this constructor whenever the second argument is statically a
     * MainViewModel, as in cases 6 and 8. That is why those cases pass second before first: the
     * view model still lands in first and the other value in second.
     */
    public MultiTaskCoroutine(Object obj, MainViewModel viewModel, ContinuationCallback continuationCallback, int taskId) {
        super(2, continuationCallback);
        this.taskId = taskId;
        this.second = obj;
        this.first = viewModel;
    }

    /**
     * Returns a fresh instance with the same taskId and the same captured values, so each
     * invocation runs on its own object. The incoming obj is kept only for cases 7, 10, 11, 16, 18
     * and 20, where it becomes first; elsewhere it is dropped.
     */
    @Override
    public final ContinuationCallback create(Object obj, ContinuationCallback continuationCallback) {
        switch (this.taskId) {
            case 0:
                return new MultiTaskCoroutine((MainViewModel) this.first, (Uri) this.second, continuationCallback, 0);
            case 1:
                return new MultiTaskCoroutine((ChatSyncRepository) this.first, (ChatSyncEvent) this.second, continuationCallback, 1);
            case 2:
                return new MultiTaskCoroutine((ChatObserverHolder) this.first, (ChatSyncEvent) this.second, continuationCallback, 2);
            case 3:
                return new MultiTaskCoroutine((ViewLifecycleCleaner) this.first, (CompletionCallback) this.second, continuationCallback, 3);
            case 4:
                return new MultiTaskCoroutine((HelpArticleLoader) this.first, (String) this.second, continuationCallback, 4);
            case 5:
                return new MultiTaskCoroutine((ObservableValue) this.first, (FlashModeSetting) this.second, continuationCallback, 5);
            case 6:
                return new MultiTaskCoroutine((ChatMessageEntity) this.second, (MainViewModel) this.first, continuationCallback, 6);
            case 7: {
                // The two-argument constructor leaves first null, so the scope passed to create()
                // is assigned on the next line before the body can read it.
                MultiTaskCoroutine coroutine = new MultiTaskCoroutine((CaptureSessionHolder) this.second, continuationCallback, 7);
                coroutine.first = obj;
                return coroutine;
            }
            case 8:
                return new MultiTaskCoroutine((Context) this.second, (MainViewModel) this.first, continuationCallback, 8);
            case 9:
                return new MultiTaskCoroutine((String) this.first, (EvidenceDownloader) this.second, continuationCallback, 9);
            case 10: {
                MultiTaskCoroutine coroutine = new MultiTaskCoroutine((EvidenceDownloader) this.second, continuationCallback, 10);
                coroutine.first = obj;
                return coroutine;
            }
            case 11: {
                MultiTaskCoroutine coroutine = new MultiTaskCoroutine((RoadObjectPassInfo) this.second, continuationCallback, 11);
                coroutine.first = obj;
                return coroutine;
            }
            case 12:
                return new MultiTaskCoroutine((HttpRequestBuilder) this.first, (Action) this.second, continuationCallback, 12);
            case 13:
                return new MultiTaskCoroutine((Bitmap) this.first, (ObservableValue) this.second, continuationCallback, 13);
            case 14:
                return new MultiTaskCoroutine((Bitmap) this.first, (ArrayList) this.second, continuationCallback, 14);
            case 15:
                return new MultiTaskCoroutine((RouteLineRenderer) this.first, (RouteLineViewOptionsData) this.second, continuationCallback, 15);
            case 16: {
                MultiTaskCoroutine coroutine = new MultiTaskCoroutine((Function0) this.second, continuationCallback, 16);
                coroutine.first = obj;
                return coroutine;
            }
            case 17:
                return new MultiTaskCoroutine((ObservedListStore) this.first, (ObservableValue) this.second, continuationCallback, 17);
            case 18: {
                MultiTaskCoroutine coroutine = new MultiTaskCoroutine((LifecycleObserverHolder) this.second, continuationCallback, 18);
                coroutine.first = obj;
                return coroutine;
            }
            case 19:
                return new MultiTaskCoroutine((RouteFilter) this.first, (List) this.second, continuationCallback, 19);
            case 20: {
                MultiTaskCoroutine coroutine = new MultiTaskCoroutine((NavigationEndHandler) this.second, continuationCallback, 20);
                coroutine.first = obj;
                return coroutine;
            }
            case 21:
                return new MultiTaskCoroutine((RouteProgressSource) this.first, (SyncHost) this.second, continuationCallback, 21);
            case 22:
                return new MultiTaskCoroutine((RouteLineCallback) this.first, (RouteStateUpdate) this.second, continuationCallback, 22);
            case 23:
                return new MultiTaskCoroutine((AudioFileWriter) this.first, (InputStream) this.second, continuationCallback, 23);
            case 24:
                return new MultiTaskCoroutine((FallbackVersionsNotifier) this.first, (String) this.second, continuationCallback, 24);
            case 25:
                return new MultiTaskCoroutine((FallbackVersionsNotifier) this.first, (List) this.second, continuationCallback, 25);
            case 26:
                return new MultiTaskCoroutine((TripSessionLocationHolder) this.first, (LocationUpdate) this.second, continuationCallback, 26);
            case 27:
                return new MultiTaskCoroutine((FallbackVersionsNotifier) this.first, (RouteProgressUpdate) this.second, continuationCallback, 27);
            case 28:
                return new MultiTaskCoroutine((RouteProgressHolder) this.first, (RouteProgressUpdate) this.second, continuationCallback, 28);
            default:
                // Catches every id outside 0 to 28 and normalises it to 29, which invokeSuspend
                // also sends to its default branch.
                return new MultiTaskCoroutine((MediaAssetEntity) this.first, (ObservableValue) this.second, continuationCallback, 29);
        }
    }

    /**
     * Entry point for callers. It casts the first argument to the scope type (in case 20, to
     * NavigationEvent), rebuilds through create(), and runs the body with Unit.INSTANCE, so the
     * throwOnFailure check in each branch passes. Cases 0, 4, 7, 9, 13 to 16, 19 and 21 to 23
     * return the body's result; the rest return Unit.INSTANCE and drop it.
     */
    @Override
    public final Object invoke(Object obj, Object obj2) {
        Object unit;
        switch (this.taskId) {
            case 0:
                // Gives back the saved logo path, or null when the image stream could not be
                // opened.
                unit = ((MultiTaskCoroutine) create((CoroutineScopeHolder) obj, (ContinuationCallback) obj2)).invokeSuspend(Unit.INSTANCE);
                return unit;
            case 1:
                ((MultiTaskCoroutine) create((CoroutineScopeHolder) obj, (ContinuationCallback) obj2)).invokeSuspend(Unit.INSTANCE);
                return Unit.INSTANCE;
            case 2:
                ((MultiTaskCoroutine) create((CoroutineScopeHolder) obj, (ContinuationCallback) obj2)).invokeSuspend(Unit.INSTANCE);
                return Unit.INSTANCE;
            case 3:
                ((MultiTaskCoroutine) create((CoroutineScopeHolder) obj, (ContinuationCallback) obj2)).invokeSuspend(Unit.INSTANCE);
                return Unit.INSTANCE;
            case 4:
                unit = ((MultiTaskCoroutine) create((CoroutineScopeHolder) obj, (ContinuationCallback) obj2)).invokeSuspend(Unit.INSTANCE);
                return unit;
            case 5:
                ((MultiTaskCoroutine) create((CoroutineScopeHolder) obj, (ContinuationCallback) obj2)).invokeSuspend(Unit.INSTANCE);
                return Unit.INSTANCE;
            case 6:
                ((MultiTaskCoroutine) create((CoroutineScopeHolder) obj, (ContinuationCallback) obj2)).invokeSuspend(Unit.INSTANCE);
                return Unit.INSTANCE;
            case 7:
                unit = ((MultiTaskCoroutine) create((CoroutineScopeHolder) obj, (ContinuationCallback) obj2)).invokeSuspend(Unit.INSTANCE);
                return unit;
            case 8:
                ((MultiTaskCoroutine) create((CoroutineScopeHolder) obj, (ContinuationCallback) obj2)).invokeSuspend(Unit.INSTANCE);
                return Unit.INSTANCE;
            case 9:
                unit = ((MultiTaskCoroutine) create((CoroutineScopeHolder) obj, (ContinuationCallback) obj2)).invokeSuspend(Unit.INSTANCE);
                return unit;
            case 10:
                ((MultiTaskCoroutine) create((CoroutineScopeHolder) obj, (ContinuationCallback) obj2)).invokeSuspend(Unit.INSTANCE);
                return Unit.INSTANCE;
            case 11:
                if (obj == null) {
                    ((MultiTaskCoroutine) create(null, (ContinuationCallback) obj2)).invokeSuspend(Unit.INSTANCE);
                    throw null;
                }
                throw new ClassCastException();
            case 12:
                ((MultiTaskCoroutine) create((CoroutineScopeHolder) obj, (ContinuationCallback) obj2)).invokeSuspend(Unit.INSTANCE);
                return Unit.INSTANCE;
            case 13:
                unit = ((MultiTaskCoroutine) create((CoroutineScopeHolder) obj, (ContinuationCallback) obj2)).invokeSuspend(Unit.INSTANCE);
                return unit;
            case 14:
                unit = ((MultiTaskCoroutine) create((CoroutineScopeHolder) obj, (ContinuationCallback) obj2)).invokeSuspend(Unit.INSTANCE);
                return unit;
            case 15:
                unit = ((MultiTaskCoroutine) create((CoroutineScopeHolder) obj, (ContinuationCallback) obj2)).invokeSuspend(Unit.INSTANCE);
                return unit;
            case 16:
                unit = ((MultiTaskCoroutine) create((CoroutineScopeHolder) obj, (ContinuationCallback) obj2)).invokeSuspend(Unit.INSTANCE);
                return unit;
            case 17:
                ((MultiTaskCoroutine) create((CoroutineScopeHolder) obj, (ContinuationCallback) obj2)).invokeSuspend(Unit.INSTANCE);
                return Unit.INSTANCE;
            case 18:
                ((MultiTaskCoroutine) create((CoroutineScopeHolder) obj, (ContinuationCallback) obj2)).invokeSuspend(Unit.INSTANCE);
                return Unit.INSTANCE;
            case 19:
                unit = ((MultiTaskCoroutine) create((CoroutineScopeHolder) obj, (ContinuationCallback) obj2)).invokeSuspend(Unit.INSTANCE);
                return unit;
            case 20:
                ((MultiTaskCoroutine) create((NavigationEvent) obj, (ContinuationCallback) obj2)).invokeSuspend(Unit.INSTANCE);
                return Unit.INSTANCE;
            case 21:
                unit = ((MultiTaskCoroutine) create((CoroutineScopeHolder) obj, (ContinuationCallback) obj2)).invokeSuspend(Unit.INSTANCE);
                return unit;
            case 22:
                unit = ((MultiTaskCoroutine) create((CoroutineScopeHolder) obj, (ContinuationCallback) obj2)).invokeSuspend(Unit.INSTANCE);
                return unit;
            case 23:
                unit = ((MultiTaskCoroutine) create((CoroutineScopeHolder) obj, (ContinuationCallback) obj2)).invokeSuspend(Unit.INSTANCE);
                return unit;
            case 24:
                ((MultiTaskCoroutine) create((CoroutineScopeHolder) obj, (ContinuationCallback) obj2)).invokeSuspend(Unit.INSTANCE);
                return Unit.INSTANCE;
            case 25:
                ((MultiTaskCoroutine) create((CoroutineScopeHolder) obj, (ContinuationCallback) obj2)).invokeSuspend(Unit.INSTANCE);
                return Unit.INSTANCE;
            case 26:
                ((MultiTaskCoroutine) create((CoroutineScopeHolder) obj, (ContinuationCallback) obj2)).invokeSuspend(Unit.INSTANCE);
                return Unit.INSTANCE;
            case 27:
                ((MultiTaskCoroutine) create((CoroutineScopeHolder) obj, (ContinuationCallback) obj2)).invokeSuspend(Unit.INSTANCE);
                return Unit.INSTANCE;
            case 28:
                ((MultiTaskCoroutine) create((CoroutineScopeHolder) obj, (ContinuationCallback) obj2)).invokeSuspend(Unit.INSTANCE);
                return Unit.INSTANCE;
            default:
                ((MultiTaskCoroutine) create((CoroutineScopeHolder) obj, (ContinuationCallback) obj2)).invokeSuspend(Unit.INSTANCE);
                return Unit.INSTANCE;
        }
    }

    /**
     * Each branch calls ResultKt.throwOnFailure on the resumed value before its work, so a failed
     * Result rethrows its exception instead of running the task. The bodies call no suspending
     * functions: work that must run concurrently is started with launch and not awaited.
     */
    @Override
    public final Object invokeSuspend(Object obj) {
        try {
            switch (this.taskId) {
                case 0: {
                    ResultKt.throwOnFailure(obj);
                    MainViewModel viewModel = (MainViewModel) this.first;
                    Context context = viewModel.context;
                    File filesDir = context.getFilesDir();
                    // The current time in milliseconds makes the name differ per call. The file
                    // sits in the app's private files directory.
                    File file = new File(filesDir, "company_logo_" + System.currentTimeMillis() + ".png");
                    // The content resolver may return null for the Uri. That path logs an error,
                    // returns null and leaves the profile as it was.
                    InputStream openInputStream = context.getContentResolver().openInputStream((Uri) this.second);
                    if (openInputStream != null) {
                        try {
                            FileOutputStream fileOutputStream = new FileOutputStream(file);
                            try {
                                // Copies with an 8192-byte buffer until end of stream. On failure
                                // closeFinally closes the output, adding any close error as
                                // suppressed, and the original error is rethrown; the partly
                                // written file stays on disk.
                                ByteStreamsKt.copyTo(openInputStream, fileOutputStream, 8192);
                            } catch (Throwable th) {
                                CloseableKt.closeFinally(fileOutputStream, th);
                                throw th;
                            }
                            // Closes the output before the input, in the reverse order of opening,
                            // as nested use blocks would.
                            fileOutputStream.close();
                        } catch (Throwable th) {
                            CloseableKt.closeFinally(openInputStream, th);
                            throw th;
                        }
                        openInputStream.close();
                        String absolutePath = file.getAbsolutePath();
                        CompanyProfile value = (CompanyProfile) viewModel.companyProfile.getValue();
                        // The mask 63 has the low six bits set, so the first six properties keep
                        // their current values from the profile. Only the seventh, the logo path,
                        // takes absolutePath; the null arguments in those six slots are ignored.
                        viewModel.updateCompanyProfile(CompanyProfile.copy$default(value, null, null, null, null, null, null, absolutePath, 63));
                        return absolutePath;
                    } else {
                        Logger.error("Unable to open selected image stream");
                        return null;
                    }
                }
                case 1:
                    ResultKt.throwOnFailure(obj);
                    ((ChatSyncRepository) this.first).markRead(((ChatSyncEvent) this.second).messageId);
                    return Unit.INSTANCE;
                case 2: {
                    ResultKt.throwOnFailure(obj);
                    // Each registered observer gets the same message id, in the set's iteration
                    // order. An observer that throws stops the rest from being called.
                    Iterator it = ((ChatObserverHolder) this.first).observers.iterator();
                    while (it.hasNext()) {
                        ChatObserver next = (ChatObserver) it.next();
                        next.onChatSynced(((ChatSyncEvent) this.second).messageId);
                    }
                    return Unit.INSTANCE;
                }
                case 3: {
                    ResultKt.throwOnFailure(obj);
                    ViewLifecycleCleaner cleanable = (ViewLifecycleCleaner) this.first;
                    // Both the cleaner and the callback may be null. When both exist, cleaning
                    // finishes before the callback receives its null result.
                    if (cleanable != null) {
                        cleanable.clean();
                    }
                    CompletionCallback completionCallback = (CompletionCallback) this.second;
                    if (completionCallback != null) {
                        completionCallback.onResult(null);
                    }
                    return Unit.INSTANCE;
                }
                case 4:
                    ResultKt.throwOnFailure(obj);
                    return ((HelpArticleLoader) this.first).load((String) this.second);
                case 5: {
                    ResultKt.throwOnFailure(obj);
                    // With no current capture state, nothing changes and Unit is returned.
                    ImageCaptureState imageCapture = (ImageCaptureState) ((ObservableValue) this.first).getValue();
                    if (imageCapture != null) {
                        FlashModeSetting wrapper = (FlashModeSetting) this.second;
                        int i = wrapper.getMode();
                        String tag = "ImageCapture";
                        DebugLog.d(tag, "setFlashMode: flashMode = " + i);
                        // Modes 0, 1 and 2 go straight to the update. Mode 3 needs a screen-flash
                        // instance and, when a camera is bound, a lens facing of 0; with no camera
                        // bound it is accepted. Any other mode, such as 7, logs "Invalid flash
                        // mode: 7" and returns null.
                        if (!(i == 0 || i == 1 || i == 2)) {
                            if (i != 3) {
                                Logger.warn(FormatUtils.concat(i, "Invalid flash mode: "));
                                return null;
                            } else if (imageCapture.screenFlash.instance == null) {
                                Logger.warn("A ScreenFlash instance is required for FLASH_MODE_SCREEN but was not found. If value from PreviewView.getScreenFlash() is set to ImageCapture.setScreenFlash(), ensure PreviewView.setScreenFlashWindow() is invoked first.");
                                return null;
                            } else if (imageCapture.getCamera() != null) {
                                BoundCamera camera = imageCapture.getCamera();
                                // If the camera is gone by this second read, -1 is used, which
                                // also fails the check and rejects the mode.
                                if ((camera != null ? camera.getCameraInfo().getLensFacing() : -1) != 0) {
                                    Logger.warn("Not a front camera despite setting FLASH_MODE_SCREEN");
                                    return null;
                                }
                            }
                        }
                        AtomicReference atomicReference = imageCapture.flashLock;
                        // Setting the mode and refreshing the config under the flashLock monitor
                        // keeps the pair atomic for any other code that locks the same object.
                        synchronized (atomicReference) {
                            imageCapture.flashMode = i;
                            imageCapture.refreshConfig();
                        }
                    }
                    return Unit.INSTANCE;
                }
                case 6: {
                    ResultKt.throwOnFailure(obj);
                    ChatMessageEntity message = (ChatMessageEntity) this.second;
                    // Messages already read are skipped. The read mark runs in a separate
                    // coroutine on the view model's scope, so this returns before that work
                    // finishes.
                    if (!message.isRead()) {
                        MainViewModel viewModel = (MainViewModel) this.first;
                        String id = message.getId();
                        BuildersKt.launch(ViewModelKt.getViewModelScope(viewModel), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new ChatReadCoroutine(viewModel, id, null, 1));
                    }
                    return Unit.INSTANCE;
                }
                case 7: {
                    ResultKt.throwOnFailure(obj);
                    CoroutineScopeHolder scope = (CoroutineScopeHolder) this.first;
                    CaptureSessionHolder holder = (CaptureSessionHolder) this.second;
                    // Takes the current job out of the slot and empties it before launching. The
                    // new CaptureCoroutine receives that earlier job, and the empty slot lets the
                    // compareAndSet(null, …) below succeed unless another caller fills it first.
                    Job previousJob = holder.job.getAndSet(null);
                    AtomicReference jobRef = holder.job;
                    Job newJob = BuildersKt.launch(scope, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new CaptureCoroutine(previousJob, holder, null, 29));
                    // Retries only while the slot is still empty.
                    while (true) {
                        // True means this launch now owns the slot. False means another job was
                        // stored first, and newJob is not kept in the slot.
                        if (jobRef.compareAndSet(null, newJob)) {
                            return true;
                        } else if (jobRef.get() != null) {
                            return false;
                        }
                    }
                }
                case 8: {
                    ResultKt.throwOnFailure(obj);
                    // With no last known location, nothing is launched. Otherwise the coordinates
                    // are handed to a coroutine on the IO dispatcher, and this returns at once.
                    Location location = LocationHelper.lastKnown((Context) this.second);
                    if (location != null) {
                        MainViewModel viewModel = (MainViewModel) this.first;
                        double latitude = location.getLatitude();
                        double longitude = location.getLongitude();
                        CoroutineScope scope = ViewModelKt.getViewModelScope(viewModel);
                        BuildersKt.launch(scope, Dispatchers.getIO(), CoroutineStart.DEFAULT, new UpdateLocationCoroutine(latitude, longitude, viewModel, null));
                    }
                    return Unit.INSTANCE;
                }
                case 9: {
                    EvidenceDownloader evidenceDownloader = (EvidenceDownloader) this.second;
                    ResultKt.throwOnFailure(obj);
                    String requestedSlug = (String) this.first;
                    // A slug must start with a lowercase letter or digit, followed by 1 to 79
                    // lowercase letters, digits or hyphens, so it is 2 to 80 characters long.
                    // "getting-started" matches; "a" is too short, and "-intro" and "Intro" fail
                    // on the first character.
                    Pattern slugPattern = Pattern.compile("[a-z0-9][a-z0-9-]{1,79}");
                    if (slugPattern.matcher(requestedSlug).matches()) {
                        // The stored base URL falls back to the built-in default when the
                        // preference is missing or null, and is then normalised before paths are
                        // added.
                        String storedBaseUrl = evidenceDownloader.store.prefs.getString("pref_dispatcher_base_url", "https://dispatcher.example");
                        String baseUrl = BaseUrls.normalize(storedBaseUrl != null ? storedBaseUrl : "https://dispatcher.example");
                        // The token is fetched before the request is built and goes into the
                        // Bearer header.
                        String token = EvidenceDownloader.fetchToken(evidenceDownloader, baseUrl);

                        HttpRequestBuilder builder = new HttpRequestBuilder(15);
                        builder.url(baseUrl + "/api/v1/field/help/articles/" + requestedSlug);
                        builder.header("Authorization", "Bearer ".concat(token));
                        builder.finish();
                        // The label names the operation for error messages. A non-successful
                        // response throws the error built by httpError, and closeFinally then
                        // closes the response before it propagates.
                        HttpResponse response = evidenceDownloader.executeRequest(new HttpRequest(builder), "load the Help article");
                        Article article;
                        try {
                            if (!response.successful) {
                                throw EvidenceDownloader.httpError(response, "load the Help article");
                            }
                            String json = response.body.string();
                            // getJSONObject and getString throw JSONException when "article" or
                            // "slug" is missing, which fails the call. The opt* reads fall back to
                            // "" for missing strings and 0 for a missing updatedAt. fetchedAt is
                            // stamped from the device clock.
                            JSONObject jsonObject = new JSONObject(json).getJSONObject("article");
                            String slug = jsonObject.getString("slug");
                            String title = jsonObject.optString("title");
                            String summary = jsonObject.optString("summary");
                            String category = jsonObject.optString("category");
                            String body = jsonObject.optString("body");
                            long updatedAt = jsonObject.optLong("updatedAt");
                            long fetchedAt = System.currentTimeMillis();
                            article = new Article(slug, title, summary, category, body, updatedAt, fetchedAt);
                        } catch (Throwable th) {
                            CloseableKt.closeFinally(response, th);
                            throw th;
                        }
                        // The response is closed only after the article object is fully built from
                        // the body.
                        response.close();
                        return article;
                    } else {
                        Logger.warn("The Help article address is invalid.");
                        return null;
                    }
                }
                case 10: {
                    CoroutineScopeHolder scope = (CoroutineScopeHolder) this.first;
                    ResultKt.throwOnFailure(obj);
                    EvidenceDownloader evidenceDownloader = (EvidenceDownloader) this.second;

                    FieldDataStore store = evidenceDownloader.store;
                    String storedBaseUrl = store.prefs.getString("pref_dispatcher_base_url", "https://dispatcher.example");
                    String baseUrl = BaseUrls.normalize(storedBaseUrl != null ? storedBaseUrl : "https://dispatcher.example");
                    // The token is trimmed first. A blank base URL or token skips the network call
                    // but still clears the stored credentials.
                    String token = StringsKt.trim(store.getDispatcherApiToken()).toString();
                    if (!StringsKt.isBlank(baseUrl) && !StringsKt.isBlank(token)) {
                        try {
                            HttpRequestBuilder builder = new HttpRequestBuilder(15);
                            builder.url(baseUrl.concat("/api/v1/field/auth/logout"));
                            builder.header("Authorization", "Bearer ".concat(token));
                            ContentType json = JsonMedia.JSON;
                            // Sends an empty JSON object, "{}", as the POST body.
                            builder.method("POST", RequestBodyCompanion.create("{}", json));
                            HttpRequest request = new HttpRequest(builder);
                            HttpClient client = evidenceDownloader.client;
                            // Runs synchronously and closes the response without reading its
                            // status, so a rejected logout is treated the same as a successful
                            // one.
                            new HttpCall(client, request, false).execute().close();
                        } catch (Throwable th2) {
                            // Logout request failures are ignored; local credentials are cleared below.
                        }

                    }
                    // Reached whether the logout request succeeded, failed or was skipped, so
                    // local credentials are cleared on every such path.
                    store.clearDispatcherCredentials();
                    return Unit.INSTANCE;
                }
                case 11: {
                    ResultKt.throwOnFailure(obj);
                    if (this.first != null) {
                        throw new ClassCastException();
                    }
                    RoadObjectPassInfo passInfo = (RoadObjectPassInfo) this.second;
                    passInfo.getRoadObjectId();
                    RoadObjectType type = passInfo.getType();
                    RoadObjects.mapType(type);
                    throw null;
                }
                case 12: {
                    ResultKt.throwOnFailure(obj);
                    Tracer tracer = Tracer.INSTANCE;
                    CopyOnWriteArraySet observers = (CopyOnWriteArraySet) ((HttpRequestBuilder) this.first).observers;
                    if (!Tracer.isEnabled()) {
                        Iterator iterator = observers.iterator();
                        if (iterator.hasNext()) {
                            throw ExceptionUtils.unexpected(iterator);
                        }
                    } else {
                        Tracer.beginSection("EHorizon.notifyAllObservers");
                        try {
                            long start = Timing.start();
                            Iterator iterator = observers.iterator();
                            if (iterator.hasNext()) {
                                if (iterator.next() == null) {
                                    throw null;
                                }
                                throw new ClassCastException();
                            }
                            Elapsed.since(start);
                            Object ignored = Sentinels.DEFAULT;
                        } finally {
                            Tracer.endSection("EHorizon.notifyAllObservers");
                        }
                    }
                    return Unit.INSTANCE;
                }
                case 13: {
                    ResultKt.throwOnFailure(obj);
                    List list = BitmapRenderer.PRESETS;
                    // The style is read from the observable once, when the task runs, and the
                    // rendered result is returned to the caller.
                    return BitmapRenderer.render((Bitmap) this.first, (RouteStyle) ((ObservableValue) this.second).getValue());
                }
                case 14: {
                    ResultKt.throwOnFailure(obj);
                    List list = BitmapRenderer.PRESETS;
                    // Renders the bitmap for every entry of the captured list in one call and
                    // returns that result.
                    return BitmapRenderer.renderAll((Bitmap) this.first, (ArrayList) this.second);
                }
                case 15:
                    ResultKt.throwOnFailure(obj);
                    // Passes the captured options to the renderer's delegate and returns whatever
                    // it produces.
                    return ((RouteLineRenderer) this.first).delegate.invoke((RouteLineViewOptionsData) this.second);
                case 16: {
                    ResultKt.throwOnFailure(obj);
                    // Runs a blocking function so that cancelling the scope's job can interrupt
                    // it. The cancellation is turned into a CancellationException instead of a
                    // bare InterruptedException.
                    CoroutineContext coroutineContext = ((CoroutineScopeHolder) this.first).getCoroutineContext();
                    Function0 runner = (Function0) this.second;
                    try {
                        // Keeps the InterruptedException handler below valid for the compiler.
                        if (false) {
                            throw (InterruptedException) null;
                        }
                        InterruptibleJob interruptibleJob = new InterruptibleJob();
                        // Registers interruptibleJob on the job of the current context. The
                        // returned handle is kept so that disposeHandle can remove the
                        // registration later.
                        interruptibleJob.handle = JobKt.invokeOnCompletion(JobKt.getJob(coroutineContext), true, interruptibleJob);
                        AtomicIntegerFieldUpdater updater = InterruptibleJob.STATE;
                        // Reads the shared STATE. Value 0 leaves the loop after a compareAndSet
                        // that keeps it at 0, values 2 or 3 leave at once, and any other value
                        // goes to illegalState.
                        while (true) {
                            int state = updater.get(interruptibleJob);
                            if (state != 0) {
                                if (state == 2 || state == 3) {
                                    break;
                                }
                                InterruptibleJob.illegalState(state);
                                throw null;
                            } else if (updater.compareAndSet(interruptibleJob, state, 0)) {
                                break;
                            }
                        }
                        try {
                            // The runner's result is returned as the task result. The finally
                            // block disposes the handle whether the runner returns or throws.
                            return runner.invoke();
                        } finally {
                            interruptibleJob.disposeHandle();
                        }
                    } catch (InterruptedException e) {
                        // Keeps the InterruptedException as the cause, so callers see a
                        // cancellation with the original interrupt attached.
                        throw new CancellationException("Blocking call was interrupted due to parent cancellation").initCause(e);
                    }
                }
                case 17:
                    ResultKt.throwOnFailure(obj);
                    ((ObservedListStore) this.first).clear();
                    ((ObservableValue) this.second).setValue(false);
                    return Unit.INSTANCE;
                case 18: {
                    ResultKt.throwOnFailure(obj);
                    CoroutineScopeHolder scope = (CoroutineScopeHolder) this.first;
                    LifecycleObserverHolder holder = (LifecycleObserverHolder) this.second;
                    LifecycleObserver lifecycleObserver = holder.observer;
                    // Compares enum order: the observer is told about the holder only when the
                    // registry state is INITIALIZED or later. A state ordered before INITIALIZED
                    // cancels the job in this scope's context instead.
                    if (((LifecycleRegistry) lifecycleObserver).state.compareTo(LifecycleState.INITIALIZED) >= 0) {
                        lifecycleObserver.onStateChanged(holder);
                    } else {
                        JobKt.cancel(scope.getCoroutineContext(), null);
                    }
                    return Unit.INSTANCE;
                }
                case 19: {
                    ResultKt.throwOnFailure(obj);
                    Collection routes = (Collection) (List) this.second;
                    RangeAccumulator accumulator = new RangeAccumulator();
                    // Merges the supported range of each step into one accumulator.
                    for (RouteStep step : (Collection<RouteStep>) routes) {
                        accumulator.add(step.supportedRange);
                    }
                    // True when the merged upper bound is above 30. An upper bound of 60 gives
                    // true; exactly 30 gives false.
                    return ((Number) accumulator.build().range.get().getUpper()).intValue() > 30;
                }
                case 20: {
                    ResultKt.throwOnFailure(obj);
                    NavigationEvent event = (NavigationEvent) this.first;
                    // Only END_NAVIGATION has an effect, stopping the trip session. Every other
                    // event is ignored and Unit is returned.
                    switch (event) {
                        case END_NAVIGATION:
                            ((NavigationEndHandler) this.second).tripSession.stop();
                            break;
                        default:
                            break;
                    }
                    return Unit.INSTANCE;
                }
                case 21: {
                    ResultKt.throwOnFailure(obj);
                    RouteProgressInput input = ((RouteProgressSource) this.first).progressInput;
                    SyncHost host = (SyncHost) this.second;
                    RouteCalculator calculator = RouteCalculator.INSTANCE;
                    // Returns the computed result for the source's progress input together with
                    // the host's route data and config. The third argument is fixed at true.
                    return RouteCalculator.compute(input, host.routeData, true, host.config);
                }
                case 22:
                    ResultKt.throwOnFailure(obj);
                    // Forwards the update to the callback and returns its result.
                    return ((RouteLineCallback) this.first).invoke((RouteStateUpdate) this.second);
                case 23: {
                    ResultKt.throwOnFailure(obj);
                    File directory = (File) ((AudioFileWriter) this.first).outputDir;
                    // The result of mkdirs is ignored. An existing directory is fine, and a
                    // directory that could not be made shows up as an error when the file is
                    // opened.
                    directory.mkdirs();
                    // The counter is static on AudioFileWriter and is incremented before use, so
                    // numbering continues across instances: the first file is "1.mp3", the next
                    // "2.mp3". FileOutputStream truncates any existing file with the same name.
                    String fileName = String.valueOf(++AudioFileWriter.fileCounter) + ".mp3";
                    File file2 = new File(directory, fileName);
                    InputStream input = (InputStream) this.second;
                    FileOutputStream fileOutputStream = new FileOutputStream(file2);
                    try {
                        // The input stream is read to its end, but only the output is closed here;
                        // the input stays open for the caller to close.
                        ByteStreamsKt.copyTo(input, fileOutputStream, 8192);
                    } catch (Throwable th) {
                        CloseableKt.closeFinally(fileOutputStream, th);
                        throw th;
                    }
                    fileOutputStream.close();
                    return file2;
                }
                case 24: {
                    ResultKt.throwOnFailure(obj);
                    // Iterates a snapshot of the copy-on-write set, so observers added or removed
                    // during the loop do not change this pass. Each observer gets the same version
                    // string.
                    CopyOnWriteArraySet fallbackObservers = ((FallbackVersionsNotifier) this.first).fallbackObservers;
                    String version = (String) this.second;
                    Iterator iterator = fallbackObservers.iterator();
                    while (iterator.hasNext()) {
                        ((FallbackVersionsObserver) iterator.next()).onCanReturnToLatest(version);
                    }
                    return Unit.INSTANCE;
                }
                case 25: {
                    ResultKt.throwOnFailure(obj);
                    CopyOnWriteArraySet fallbackObservers = ((FallbackVersionsNotifier) this.first).fallbackObservers;
                    List versions = (List) this.second;
                    Iterator iterator = fallbackObservers.iterator();
                    // Same dispatch as the previous case, but every observer receives the list of
                    // versions found.
                    while (iterator.hasNext()) {
                        ((FallbackVersionsObserver) iterator.next()).onFallbackVersionsFound(versions);
                    }
                    return Unit.INSTANCE;
                }
                case 26: {
                    ResultKt.throwOnFailure(obj);
                    TripSessionLocationHolder locationHolder = (TripSessionLocationHolder) this.first;
                    // The trace section name ends with the holder's class name as returned by
                    // StringUtils.simpleName, so sections from different holders can be told
                    // apart.
                    String simpleName = StringUtils.simpleName(locationHolder.getClass().getName());
                    Tracer tracer = Tracer.INSTANCE;
                    String sectionName = "MapboxTripSession#locationObserver#" + simpleName;
                    LocationUpdate updatedEvent = (LocationUpdate) this.second;
                    // With tracing off, the update is delivered directly. With tracing on, the
                    // same call is wrapped in a section, and endSection sits in finally so the
                    // section is closed even when the callback throws. The elapsed time is
                    // computed and discarded.
                    if (!Tracer.isEnabled()) {
                        locationHolder.onLocationUpdate(updatedEvent);
                    } else {
                        Tracer.beginSection(sectionName);
                        try {
                            long start = Timing.start();
                            locationHolder.onLocationUpdate(updatedEvent);
                            Elapsed.since(start);
                            Object ignored = Sentinels.DEFAULT;
                        } finally {
                            Tracer.endSection(sectionName);
                        }
                    }
                    return Unit.INSTANCE;
                }
                case 27: {
                    ResultKt.throwOnFailure(obj);
                    Tracer tracer = Tracer.INSTANCE;
                    TripNotificationHolder notification = ((FallbackVersionsNotifier) this.first).tripNotification;
                    RouteProgressUpdate routeProgressUpdate = (RouteProgressUpdate) this.second;
                    if (!Tracer.isEnabled()) {
                        // A null update posts EmptyRouteProgressInfo. Otherwise the info combines
                        // the banner, the step's distance remaining converted to double, the leg's
                        // duration remaining, and the step's driving side, or null when there is
                        // no step.
                        Object progressInfo = null;
                        if (routeProgressUpdate != null) {
                            LocationEvent locationEvent = routeProgressUpdate.legProgress;
                            StepProgress stepProgress = locationEvent.stepProgress;
                            BannerInstructions bannerInstructions = routeProgressUpdate.bannerInstructions;
                            Double distanceRemaining = (double) stepProgress.distanceRemaining;
                            Double durationRemaining = locationEvent.durationRemaining;
                            LegStep step = stepProgress.step;
                            String drivingSide = step != null ? step.drivingSide() : null;
                            progressInfo = new RouteProgressInfo(bannerInstructions, distanceRemaining, durationRemaining, drivingSide);
                        }
                        notification.updates.post(progressInfo == null ? new EmptyRouteProgressInfo() : progressInfo);
                    } else {
                        // The traced branch builds and posts exactly the same value as the
                        // untraced one; only the section around it differs.
                        Tracer.beginSection("MapboxTripSession#updateRouteProgress-update-notification");
                        try {
                            long start = Timing.start();
                            Object progressInfo = null;
                            if (routeProgressUpdate != null) {
                                LocationEvent locationEvent = routeProgressUpdate.legProgress;
                                StepProgress stepProgress = locationEvent.stepProgress;
                                BannerInstructions bannerInstructions = routeProgressUpdate.bannerInstructions;
                                Double distanceRemaining = (double) stepProgress.distanceRemaining;
                                Double durationRemaining = locationEvent.durationRemaining;
                                LegStep step = stepProgress.step;
                                String drivingSide = step != null ? step.drivingSide() : null;
                                progressInfo = new RouteProgressInfo(bannerInstructions, distanceRemaining, durationRemaining, drivingSide);
                            }
                            notification.updates.post(progressInfo == null ? new EmptyRouteProgressInfo() : progressInfo);
                            Elapsed.since(start);
                            Object ignored = Sentinels.DEFAULT;
                        } finally {
                            Tracer.endSection("MapboxTripSession#updateRouteProgress-update-notification");
                        }
                    }
                    return Unit.INSTANCE;
                }
                case 28: {
                    ResultKt.throwOnFailure(obj);
                    RouteProgressHolder progressHolder = (RouteProgressHolder) this.first;
                    // Same pattern as the location observer case, but the section name uses the
                    // route-progress prefix and onRouteProgress receives the update.
                    String simpleName = StringUtils.simpleName(progressHolder.getClass().getName());
                    Tracer tracer = Tracer.INSTANCE;
                    String sectionName = "MapboxTripSession#routeProgressObserver#" + simpleName;
                    RouteProgressUpdate updatedEvent = (RouteProgressUpdate) this.second;
                    if (!Tracer.isEnabled()) {
                        progressHolder.onRouteProgress(updatedEvent);
                    } else {
                        Tracer.beginSection(sectionName);
                        try {
                            long start = Timing.start();
                            progressHolder.onRouteProgress(updatedEvent);
                            Elapsed.since(start);
                            Object ignored = Sentinels.DEFAULT;
                        } finally {
                            Tracer.endSection(sectionName);
                        }
                    }
                    return Unit.INSTANCE;
                }
                default: {
                    ResultKt.throwOnFailure(obj);
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    // Decodes a mutable bitmap from the asset's file. A null result, for example
                    // from a missing or unreadable file, leaves the observable unchanged.
                    options.inMutable = true;
                    Bitmap decoded = BitmapFactory.decodeFile(((MediaAssetEntity) this.first).getFilePath(), options);
                    if (decoded != null) {
                        boolean debug = ExifReader.DEBUG;
                        // Reads the EXIF Orientation tag, with 1 as the default. Only 3, 6 and 8
                        // set a rotation (180, 90 and 270 degrees); every other value leaves the
                        // matrix as identity.
                        int orientation = new ExifReader(((MediaAssetEntity) this.first).getFilePath()).readInt(1, "Orientation");
                        Matrix matrix = new Matrix();
                        if (orientation != 3) {
                            if (orientation != 6) {
                                if (orientation == 8) {
                                    matrix.postRotate(270.0f);
                                }
                            } else {
                                matrix.postRotate(90.0f);
                            }
                        } else {
                            matrix.postRotate(180.0f);
                        }
                        // An identity matrix reuses the decoded bitmap without copying. Otherwise
                        // a rotated, filtered copy is made over the full width and height, and the
                        // copy is published to the observable.
                        Bitmap oriented = matrix.isIdentity() ? decoded : Bitmap.createBitmap(decoded, 0, 0, decoded.getWidth(), decoded.getHeight(), matrix, true);
                        ((ObservableValue) this.second).setValue(oriented);
                    }
                    return Unit.INSTANCE;
                }
            }
        } catch (Throwable thrown) {
            // Rethrows exactly what the body threw, checked IOException or JSONException included,
            // without wrapping it. The throw keyword only satisfies the method's return path,
            // since sneakyThrow never returns.
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Leaves first null. create() uses this form for cases that fill first with the incoming scope
     * or event afterwards.
     */
    public MultiTaskCoroutine(Object obj, ContinuationCallback continuationCallback, int taskId) {
        super(2, continuationCallback);
        this.taskId = taskId;
        this.second = obj;
    }

    /**
     * General form: first and second keep the order in which they are passed.
     */
    public MultiTaskCoroutine(Object obj, Object obj2, ContinuationCallback continuationCallback, int taskId) {
        super(2, continuationCallback);
        this.taskId = taskId;
        this.first = obj;
        this.second = obj2;
    }

    // Rethrows checked exceptions without declaring them.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is erased, so nothing is checked at run time and the original throwable
        // leaves unchanged. The method never returns normally, which lets callers write throw
        // sneakyThrow(...).
        throw (T) thrown;
    }
}
