/*
 * Runs library-style function bodies under Robolectric on the shared StoreFixture base. Each test
 * feeds hand-made fakes in and checks what comes out. EvidenceSuspendTask and DaoDispatchFunction
 * choose their behaviour from an integer kind, so the tests walk through several kinds in turn,
 * each with the arguments it expects. Other tests cover route response building with a fake clock,
 * float animations on scroll scopes, cached text classification, and a continuation that either
 * trashes projects or plans a daily route.
 */
package unnamed

import android.hardware.camera2.CaptureRequest
import android.os.LocaleList
import android.view.textclassifier.TextClassification
import android.view.textclassifier.TextClassifier
import androidx.camera.core.impl.Config
import com.ccisoftwaretoolkit.vdrscopepro.data.local.*
import com.mapbox.common.LoggingLevel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.TimeoutCancellationException
import kotlinx.coroutines.runBlocking
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.util.Locale
import java.util.concurrent.CancellationException

@RunWith(RobolectricTestRunner::class)
class LibraryBodiesTest : StoreFixture() {
    /**
     * Each call builds a new task from three arguments and a kind, then blocks until its suspend
     * invoke finishes.
     */
    private fun task(a: Any?, b: Any?, c: Any?, type: Int) = runBlocking { EvidenceSuspendTask(a, b, c, type).invoke() }

    @Test fun evidenceTaskLibraryTypes() {
        val state = h9()
        val seen = mutableListOf<Any?>()
        // Kind 0 hands the state to the callback, which sees tip as its value, and afterwards the
        // state's value is null again. A second call whose callback fails ends in
        // IllegalStateException and adds nothing to seen.
        task(state, "tip", object : jg2 { override suspend fun invoke(p1: h9) = seen.add(p1.value) }, 0)
        assertThrows(IllegalStateException::class.java) { task(state, "again", object : jg2 { override suspend fun invoke(p1: h9) = error("x") }, 0) }
        assertEquals(listOf("tip"), seen)
        assertNull(state.value)
        val owner = ks6()
        // Kind 1 passes its second argument to the callback and returns the callback's result.
        assertEquals("ran", task(ir4(), owner, object : hg2 { override suspend fun invoke(p1: Any?) = if (p1 === owner) "ran" else null }, 1))
        val logged = mutableListOf<String>()
        val log = object : ap3() { override fun b(tag: String, message: String) { logged += "$tag $message" } }
        // Kind 2 logs through b with the route line tag only when the callback yields an id, so
        // the null run logs nothing.
        for (id in listOf("r1", null)) task(yl5(Dispatchers.Default), log, object : hg2 { override suspend fun invoke(p1: Any?) = id }, 2)
        assertEquals(listOf("mbx.RouteLine r1"), logged)
        // Kind 3 ends in a timeout for either priority but still records a job. The tip is made
        // visible only for PreventUserInput.
        for (priority in listOf(InputPriority.Default, InputPriority.PreventUserInput)) {
            val tip = nr6()
            assertThrows(TimeoutCancellationException::class.java) { task(tip, tip, priority, 3) }
            assertNotNull(tip.job)
            assertEquals(priority == InputPriority.PreventUserInput, tip.visible)
        }
        val keys = listOf(CaptureRequest.CONTROL_AE_MODE, CaptureRequest.CONTROL_AF_MODE, CaptureRequest.FLASH_MODE)
        val control = UseCaseCameraRequestControlImpl()
        // The DEFAULT bundle carries options for all three keys with values 0, 1 and 2, plus tags,
        // listeners and a template.
        control.infoBundleMap[UseCaseCameraRequestControl.Type.DEFAULT] = InfoBundle(Camera2ImplConfig.Builder(0).apply { keys.forEachIndexed { i, k -> mutableConfig.options[Camera2ImplConfig.createCaptureRequestOption(k)] = i } }, mapOf("v" to 1), setOf("l"), "t")
        // Kind 4 is called with the first two keys for DEFAULT, then with all keys for SESSION.
        // The applied request ends up holding only the third key's option and the DEFAULT bundle's
        // tags, listeners and template.
        task(control, UseCaseCameraRequestControl.Type.DEFAULT, keys.take(2), 4)
        task(control, UseCaseCameraRequestControl.Type.SESSION, keys, 4)
        assertEquals(listOf(mapOf(Camera2ImplConfig.createCaptureRequestOption(keys[2]) to 2), mapOf("v" to 1), setOf("l"), "t"), control.applied!!.let { listOf(it.options.mutableConfig.options, it.tags, it.listeners, it.template) })
        val config = Config().apply { options["o"] = 1 }
        // Kind 5 merges the key map into the applied tags. Only the later call's entry appears
        // next to v, and the options stay as they were.
        task(control, config, mapOf(keys[0] to 1), 5)
        task(control, Config(), mapOf(keys[1] to 2), 5)
        assertEquals(listOf(mapOf(Camera2ImplConfig.createCaptureRequestOption(keys[2]) to 2), mapOf("v" to 1, keys[1] to 2)), control.applied!!.let { listOf(it.options.mutableConfig.options, it.tags) })
    }

    @Test fun buildRouteResponseZipsRoutesByIndexWithTtlExpiry() {
        val raw = """{"uuid":"u1","routes":[{"n":0,"refresh_ttl":3600},{"n":1}],"waypoints":[{"w":1}]}"""
        val worker = RouteAndMediaWorker(SyncContext(CoroutineScope(Dispatchers.Main), MessageHost()), project("p1"), "", 0, "", emptyList(), "", "", ProjectViewModel(store))
        val logged = mutableListOf<String>()
        val logger = object : RouteLogger(LoggingLevel.DEBUG) { override fun debug(message: String, tag: String) { logged += message } }
        val native = { uuid: String, i: Int, json: String -> NativeRoute(uuid, i, json) }
        var t = 0L
        fun build(text: String = raw, factory: Function3<*, *, *, *> = native) = runBlocking {
            // The fake clock adds 5 ms per read, and 1_700_999 is the response time in
            // milliseconds.
            worker.buildRouteResponse(this, Dispatchers.Unconfined, 1_700_999, { t += 5; t }, RouteModelParser(text), RouteRequestInfo("req", "ONLINE"), logger, "tag", text, factory, "Parsed")
        }
        val result = build()
        assertEquals(listOf(0, 1), result.routes.map { it.directionsRoute.json.getInt("n") })
        assertEquals(listOf(0, 1), result.routes.map { it.nativeRoute.routeIndex })
        // Expiry is the response time in whole seconds plus refresh_ttl: 1_700_999 ms truncates to
        // 1,700 s, and adding 3,600 gives 5,300. A route without refresh_ttl gets null.
        assertEquals(listOf(5300L, null), result.routes.map { it.expiresAt })
        assertEquals(listOf("ONLINE", "req", "u1", 1), result.routes[0].let { listOf(it.routerOrigin, it.routeOptions, it.nativeRoute.responseUuid, it.waypoints.size) })
        // The model and native parse times come from clock readings 5 ms apart and sum to 10 ms,
        // which the final log line also reports.
        assertEquals(10L, result.parsingInfo.modelsMillis + result.parsingInfo.nativeMillis)
        assertTrue(logged.last().startsWith("Parsed for u1,total parse time 10ms"))
        // A failing native factory and truncated JSON both propagate as exceptions instead of
        // yielding a partial response.
        assertThrows(IllegalStateException::class.java) { build(factory = { _: String, _: Int, _: String -> error("native") }) }
        assertThrows(org.json.JSONException::class.java) { build("""{"routes":[]""") }
    }

    @Test fun floatAnimationsStopAtTargetOrCancelOffset() = runBlocking {
        val steps = mutableListOf<Float>()
        val all = ScrollScope { it }
        // A scope that consumes everything reaches the 10f target in one step with nothing left
        // over.
        assertEquals(0f, FloatAnimations.animateValue(all, 10f, AnimationState<Float, Any>(0f, 1000f), DecayAnimationSpec(), { steps += it }).remainingOffset, 0f)
        assertEquals(listOf(10f), steps)
        steps.clear()
        // A scope that consumes half still takes one step, and the remaining offset is asserted as
        // 100 minus twice that step.
        val half = FloatAnimations.animateValue(ScrollScope { it / 2 }, 100f, AnimationState<Float, Any>(0f, 1000f), DecayAnimationSpec(), { steps += it })
        assertEquals(1, steps.size)
        assertEquals(100f - steps[0] * 2, half.remainingOffset, 0.01f)
        steps.clear()
        // Cancellation from the scope is absorbed: one 0f step is reported and no exception
        // escapes.
        FloatAnimations.animateValue(ScrollScope { throw CancellationException() }, 100f, AnimationState<Float, Any>(0f, 1000f), DecayAnimationSpec(), { steps += it })
        assertEquals(listOf(0f), steps)
        steps.clear()
        // With a 40f speed over a 64 ms tween, the steps are 25 and 15, leaving 60 of the 100. The
        // velocity stays 500.
        val capped = FloatAnimations.animateWithSpeed(all, 100f, 40f, AnimationState<Float, Any>(0f, 500f), TweenSpec(64), { steps += it })
        assertEquals(listOf(25f, 15f), steps)
        assertEquals(listOf(60f, 50f, 500f), listOf(capped.remainingOffset, capped.currentAnimationState.value, capped.currentAnimationState.velocity))
        // clampToLimit gives 0 for (5, 0), 2 for (2, 3) and 5 for (5, -3).
        assertEquals(listOf(0f, 2f, 5f), listOf(FloatAnimations.clampToLimit(5f, 0f), FloatAnimations.clampToLimit(2f, 3f), FloatAnimations.clampToLimit(5f, -3f)))
        // A state that consumes half returns 25 of the 50 requested.
        assertEquals(25f, DefaultSpecs.awaitFloat(ScrollableState { it / 2 }, 50f, TweenSpec(32)), 0f)
    }

    @Test fun textClassificationIsCachedPerTextAndRange() = runBlocking {
        val requests = mutableListOf<TextClassification.Request>()
        val classifier = object : TextClassifier {
            override fun classifyText(request: TextClassification.Request): TextClassification {
                requests += request
                return TextClassification.Builder().setText(request.text.substring(request.startIndex, request.endIndex)).build()
            }
        }
        val prefs = LocalePreferences(listOf(LocalePreferences.Entry(Locale.FRANCE), LocalePreferences.Entry(Locale.US)))
        val helper = TextClassificationHelper(this, app, Settings(), prefs)
        helper.classifyText("call 555 1234", PackedRange.pack(5, 13), classifier)
        // The same text and packed range hit the cache, so the classifier sees only one request. A
        // new range asks again, and its answer becomes the cached result.
        helper.classifyText("call 555 1234", PackedRange.pack(5, 13), classifier)
        assertEquals(1, requests.size)
        helper.classifyText("call 555 1234", PackedRange.pack(0, 4), classifier)
        assertEquals(listOf("555 1234", "call"), requests.map { it.text.substring(it.startIndex, it.endIndex) })
        assertEquals("call", helper.cachedResult.value!!.result.text)
        // Locales come from the preference entries in order; with no preferences the default
        // locale is used.
        assertEquals(LocaleList(Locale.FRANCE, Locale.US), requests[0].defaultLocales)
        assertEquals(LocaleList(Locale.getDefault()), TextClassificationHelper(this, app, Settings(), null).locales)
    }

    @Test fun deleteContinuationTrashesListAndPlansDailyRoute() = runBlocking {
        val io = AppDatabase_Impl(app, null, Dispatchers.IO)
        listOf("p1", "p2", "p3").forEach { DbTables.projects.insert(io.connection, project(it)) }
        // Kind 0 accepts entities and bare id strings alike. It trashes p1 and p3 with time 77 and
        // returns 2, leaving p2 untouched.
        assertEquals(2, EntityDeleteContinuation(0, 77L, io.projectDao(), arrayListOf(project("p1"), "p3")).invoke())
        assertEquals(listOf(77L, null, 77L), DbTables.projects.list(io.connection, "SELECT * FROM projects ORDER BY id").map { it.trashedAt })
        io.close()
        val sites = listOf(SiteEntity("s1", "p1", "Depot", "", 1.0, 2.0, createdAt = 1), SiteEntity("s2", "p1", "Yard", "", 3.0, 4.0, createdAt = 1))
        // Kind 1 plans a route for time 500 with the title trimmed and one stop per site. Stops
        // are numbered from 1 in list order and labelled with the site name.
        val (route, stops) = EntityDeleteContinuation(1, 500L, DailyRouteRepository(Dispatchers.Default), DailyRouteSpec("p1", " Tue ", sites)).invoke() as Pair<*, *>
        route as DailyRouteEntity
        assertEquals(listOf("p1", "Tue", 500L), listOf(route.projectId, route.title, route.routeDate))
        assertEquals(listOf("s1:1:Depot", "s2:2:Yard"), (stops as List<DailyRouteStopEntity>).map { "${it.siteId}:${it.sequence}:${it.label}" })
    }

    @Test fun daoDispatchLibraryKinds() {
        fun run(kind: Int, arg: Any?) = DaoDispatchFunction(kind).invoke(arg)
        var called = 0
        // Kind 0 calls the held callback if there is one and returns Unit either way.
        assertSame(kotlin.Unit, run(0, CallbackHolder(object : Callback { override fun invoke() = called++ })))
        assertSame(kotlin.Unit, run(0, CallbackHolder(null)))
        assertEquals(1, called)
        val owner = Owner()
        // Kind 6 gives null until the owner's extras hold a context, a dependency and parameters;
        // then it wraps all four values.
        assertNull(run(6, owner))
        val dep = Dependency()
        owner.extras.putAll(mapOf(ContextKeys.CONTEXT to app, DependencyKeys.DEPENDENCY to dep, ParameterKeys.PARAMETERS to Parameters("a", "b")))
        assertEquals(listOf(app, dep, "a", "b"), (run(6, owner) as ServiceWrapper).let { listOf(it.context, it.dependency, it.first, it.second) })
        // Kind 7 trims a string and fails with ClassCastException for anything else.
        assertEquals("x", run(7, " x "))
        assertEquals(listOf(kotlin.Unit, Empty, kotlin.Unit), listOf(run(8, null), run(9, null), run(20, null)))
        assertEquals(mapOf(StyleDefaults.DEFAULT_KEY to Style.DEFAULT), Styler().also { run(12, it) }.styles)
        val policy = SnapshotPolicy { a, b -> a == b }
        // Kind 21 copies the value and policy from a mutable state, including a null value. It
        // rejects other observables with IllegalArgumentException.
        assertEquals(listOf("v", policy), (run(21, MutableState("v", policy)) as MutableState<*>).let { listOf(it.value, it.policy()) })
        assertNull((run(21, MutableState(null, null)) as MutableState<*>).value)
        assertThrows(IllegalArgumentException::class.java) { run(21, object : ObservableValue<Any?> { override var value: Any? = 1 }) }
        // Kind 22 turns a column condition into a parameterised equality clause.
        assertEquals(listOf("col = ?", listOf(5)), (run(22, ColumnCondition("col", 5)) as Sql).let { listOf(it.clause, it.args.toList()) })
        // Kind 99 returns the wrapped 42 as the string 42.
        assertEquals("42", run(99, Wrapper(42)))
        assertThrows(ClassCastException::class.java) { run(7, 3) }
    }
}
