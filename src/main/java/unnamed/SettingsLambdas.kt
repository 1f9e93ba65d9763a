/*
 * Builds the settings and Cloud Sync screens from small function objects that a composer runs. The
 * layout, label and itemText helpers emit row, column and text nodes. Action classes switch on a
 * selector number to toggle section ids, open or close the language dialog, or navigate to a
 * route. SyncClickAction bridges a callback-based view-model sync into a coroutine and reports the
 * outcome through a snackbar. Restarter classes call the matching SettingsScreens function again
 * with the same arguments.
 */
package unnamed

import kotlin.coroutines.resume
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine

/** Lays out [body] in a row or column node; [onClick] makes it clickable, [color] fills it. */
internal fun UiComposer.layout(policy: LayoutPolicy, modifier: Any? = null, onClick: (() -> Any?)? = null, color: Long = 0L, body: () -> Unit) {
    // Only the props that were given are set, so a color of 0L means no color prop.
    pushNode(UiNode("layout").also {
        it.policy = policy
        it.modifier = modifier
        if (onClick != null) it.props["onClick"] = onClick
        if (color != 0L) it.props["color"] = color
    })
    // Everything body emits falls between pushNode and end(true), so the two must stay paired
    // around it.
    body()
    end(true)
}

/**
 * With bold false, no font weight is passed, so the weight comes from style.
 */
internal fun UiComposer.label(text: String, style: TypeStyle? = null, color: Long = 0L, bold: Boolean = false) =
    TextElements.text(text, color = color, fontWeight = if (bold) FontWeightSpec.bold else null, style = style, composer = this)

/** Icon, then title over description. */
private fun UiComposer.itemText(item: SettingsItem, trailing: () -> Unit = {}) =
    layout(RowMeasurePolicy(12f), SizeModifiers.fillWidth(BaseModifier.INSTANCE)) {
        IconViews.icon(item.icon, composer = this)
        // The weight of 1f gives the text column the leftover width and pushes the trailing
        // content to the row's end.
        layout(ColumnMeasurePolicy(2f), RowScopeImpl.instance.weight(BaseModifier.INSTANCE, 1f)) {
            label(item.title, bold = true)
            label(item.description, Theme.typography(this).caption, Theme.colors(this).mutedText)
        }
        trailing()
    }

/** 15/16/18/19/22 toggle the chat/projects/library/reports/findings section; 17 closes the language dialog, 20/21 open it. */
class StateAction(private val state: ObservableValue<Any?>, private val sel: Int) : NullaryFunction {
    override fun invoke(): Any? {
        // The toggle selectors need state.value to be a Set. For 17, 20 and 21 it holds a Boolean.
        when (sel) {
            17 -> state.value = false
            20, 21 -> state.value = true
            else -> {
                // Any selector not listed here, including 15, toggles "chat".
                val id = when (sel) { 16 -> "projects"; 18 -> "library"; 19 -> "reports"; 22 -> "findings"; else -> "chat" }
                val ids = state.value as Set<*>
                // Adds the id if it is missing and removes it if present. With sel 18, {chat}
                // becomes {chat, library}, and a second run gives {chat} again.
                state.value = if (id in ids) ids - id else ids + id
            }
        }
        return Unit
    }
}

/** Applies the chosen LanguageOption and closes the dialog. */
class StateCallback(private val open: ObservableValue<Any?>, sel: Int) : UnaryFunction {
    override fun invoke(p1: Any?): Any? {
        // The argument must be a LanguageOption. The locale is set before the dialog closes.
        LocaleSettings.set((p1 as LanguageOption).tag)
        open.value = false
        return Unit
    }
}

class NavigateAction(private val sel: Int, private val onNavigate: UnaryFunction) : NullaryFunction {
    /**
     * Any selector other than 6 to 12 opens "findings".
     */
    override fun invoke(): Any? = onNavigate.invoke(
        when (sel) {
            6 -> "chat"; 7 -> "operations"; 8 -> "settings"; 9 -> "projects"; 10 -> "library"
            11 -> "cloud-sync"; 12 -> "reports"; else -> "findings"
        }
    )
}

class ItemNavigateAction(sel: Int, private val onNavigate: UnaryFunction, private val item: SettingsItem) : NullaryFunction {
    /**
     * The item's id is used directly as the route.
     */
    override fun invoke(): Any? = onNavigate.invoke(item.id)
}

/** Syncs the selected sections in the remembered scope and posts the outcome to the snackbar. */
class SyncClickAction(
    private val vm: MainViewModel, private val isWorking: ObservableValue<Any?>, private val selectedIds: ObservableValue<Any?>,
    private val scope: CoroutineScopeHolder, private val snackbar: SnackbarState, sel: Int
) : NullaryFunction {
    override fun invoke(): Any? {
        // The flag is set before the coroutine starts, so the button shows busy at once.
        isWorking.value = true
        scope.launch {
            try {
                // Suspends until the view model calls the callback, which resumes with whatever it
                // passes.
                val result = suspendCancellableCoroutine { cont ->
                    vm.syncNow(selectedIds.value as Set<*>, object : (Any?) -> Any? { override fun invoke(p1: Any?): Any? = cont.resume(p1) })
                }
                val value = (result as wh5).value
                // If the wrapped value is a th5, its exception message (or "Sync failed.") is
                // shown, otherwise the value's text.
                snackbar.showSnackbar(if (value is th5) value.exception.message ?: "Sync failed." else value.toString())
            } finally {
                // The flag is cleared even if the coroutine is cancelled or the cast fails.
                isWorking.value = false
            }
        }
        return Unit
    }
}

class SyncButtonContent(
    private val isWorking: ObservableValue<Any?>, private val connection: ObservableValue<Any?>, private val selectedIds: ObservableValue<Any?>, sel: Int
) : (Any?, Any?, Any?) -> Any? {
    override fun invoke(scope: Any?, composer: Any?, changed: Any?): Any? {
        // Busy when either the local flag or the shared SyncStatus says so. Otherwise, with 3 ids
        // selected, it reads "Sync 3 selected".
        val busy = isWorking.value == true || (connection.value as SyncStatus).phase == SyncPhase.SYNCING
        return (composer as UiComposer).label(if (busy) "Syncing…" else "Sync ${(selectedIds.value as Set<*>).size} selected")
    }
}

/** The status card: state headline, queue counts and the last outcome. */
class SyncStatusContent(
    private val isAvailable: ObservableValue<Any?>, private val attentionCount: Int, private val pendingCount: Int,
    private val isConfigured: ObservableValue<Any?>, private val connection: ObservableValue<Any?>
) : (Any?, Any?) -> Any? {
    override fun invoke(composer: Any?, changed: Any?): Any? {
        val c = composer as UiComposer
        val status = connection.value as SyncStatus
        // The order decides which state wins: no organization beats everything, and a running sync
        // beats being offline. A configured, offline app whose last phase is ERROR shows "Offline:
        // changes stay queued".
        val title = when {
            isConfigured.value != true -> "No organization connected"
            status.phase == SyncPhase.SYNCING -> "Synchronizing"
            isAvailable.value != true -> "Offline: changes stay queued"
            status.phase == SyncPhase.AUTH_REQUIRED -> "Sign-in required"
            status.phase == SyncPhase.ERROR -> "Last sync failed"
            else -> "Ready to sync"
        }
        c.label(title, Theme.typography(c).sectionTitle, bold = true)
        c.label("$pendingCount queued • $attentionCount need attention")
        // The last outcome line appears only when the message has text.
        if (status.message.isNotBlank()) c.label(status.message, Theme.typography(c).caption)
        return Unit
    }
}

class SettingsRowContent(private val item: SettingsItem, sel: Int) : (Any?, Any?) -> Any? {
    override fun invoke(composer: Any?, changed: Any?): Any? = (composer as UiComposer).itemText(item)
}

class StatusTileContent(private val value: Int, private val label: String) : (Any?, Any?) -> Any? {
    override fun invoke(composer: Any?, changed: Any?): Any? {
        val c = composer as UiComposer
        c.label(value.toString(), Theme.typography(c).headline, bold = true)
        // Returns the caption's result as the lambda's value.
        return c.label(label, Theme.typography(c).caption, Theme.colors(c).mutedText)
    }
}

/** Section text with a check box that toggles the section. */
class SectionCardContent(private val selected: Boolean, private val onToggle: NullaryFunction, private val item: SettingsItem, sel: Int) : (Any?, Any?) -> Any? {
    override fun invoke(composer: Any?, changed: Any?): Any? {
        val c = composer as UiComposer
        return c.itemText(item) {
            c.emit(UiNode("checkbox").apply {
                props["checked"] = selected
                // The box reflects selected as captured at construction. The handler only calls
                // onToggle, so a recomposition with the new selection must follow.
                props["onCheckedChange"] = { _: Any? -> onToggle.invoke() }
            })
        }
    }
}

/** 1 reruns CloudSyncContent, 2 SettingsContent. */
class ScreenRestarter(
    private val vm: MainViewModel, private val padding: ContentPadding, private val onNavigate: UnaryFunction, private val changed: Int, private val sel: Int
) : (Any?, Any?) -> Any? {
    override fun invoke(composer: Any?, ignored: Any?): Any? {
        // Both branches pass changed with its lowest bit set.
        if (sel == 1) SettingsScreens.CloudSyncContent(vm, padding, onNavigate, composer as Context2, changed or 1)
        else SettingsScreens.SettingsContent(vm, padding, onNavigate, composer as Context2, changed or 1)
        return Unit
    }
}

/** Reruns SettingsRow (item, onClick) or StatusTile (label, value, modifier). */
class RowRestarter private constructor(
    private val item: SettingsItem?, private val onClick: NullaryFunction?, private val label: String?,
    private val value: Int, private val modifier: Scope?, private val changed: Int
) : (Any?, Any?) -> Any? {
    constructor(item: SettingsItem, onClick: NullaryFunction, changed: Int, sel: Int) : this(item, onClick, null, 0, null, changed)
    constructor(label: String, value: Int, modifier: Scope, changed: Int) : this(null, null, label, value, modifier, changed)

    override fun invoke(composer: Any?, ignored: Any?): Any? {
        // The first constructor leaves label and modifier null and the second leaves item null, so
        // a non-null item picks SettingsRow.
        if (item != null) SettingsScreens.SettingsRow(item, onClick, composer as Context2, changed or 1)
        else SettingsScreens.StatusTile(label, value, modifier, composer as Context2, changed or 1)
        return Unit
    }
}

class SectionCardRestarter(
    private val item: SettingsItem, private val selected: Boolean, private val onToggle: NullaryFunction,
    private val onClick: NullaryFunction, private val changed: Int, sel: Int
) : (Any?, Any?) -> Any? {
    override fun invoke(composer: Any?, ignored: Any?): Any? =
        SettingsScreens.SyncSectionCard(item, selected, onToggle, onClick, composer as Context2, changed or 1)
}

/** The app languages and their picker dialog. */
object LanguagePicker {
    @JvmField val languages = listOf(
        LanguageOption("en", "English", "English"), LanguageOption("de", "Deutsch", "German"),
        LanguageOption("es", "Español", "Spanish"), LanguageOption("fr", "Français", "French")
    )
    private val system = LanguageOption("system", "System default", "System default")

    /** A dialog with one row per language (and the system default) and a Cancel button. */
    @JvmStatic fun dialog(onSelect: UnaryFunction, onDismiss: NullaryFunction, composer: UiComposer, changed: Int) {
        composer.pushNode(UiNode("dialog").apply { policy = ColumnMeasurePolicy(8f) })
        composer.label("Select language", Theme.typography(composer).sectionTitle, bold = true)
        // The system default comes first, ahead of the fixed languages.
        for (option in listOf(system) + languages) {
            // Clicking a row passes that option to onSelect. Closing the dialog is up to the
            // callback.
            composer.layout(ColumnMeasurePolicy(), SizeModifiers.fillWidth(BaseModifier.INSTANCE), { onSelect.invoke(option) }) {
                // The identity check keeps the system row from getting the "(localName)" suffix.
                composer.label(if (option === system) option.name else "${option.name} (${option.localName})")
            }
        }
        Buttons.outlined(onDismiss, composer = composer, content = { c, _ -> c.label("Cancel") })
        // Closes the dialog node pushed above, after the Cancel button, so the button sits inside
        // it.
        composer.end(true)
    }

    /** The applied language's name, or "System default". */
    @JvmStatic fun currentLabel(): String {
        val locales = LocaleSettings.current()
        val locale = if (locales.isEmpty()) null else locales.get(0)
        // Matches on the full tag or on the language alone, so "de-AT" finds Deutsch through "de".
        // With no locales, or the system option applied, it falls back to "System default".
        return languages.firstOrNull { locale != null && (it.tag.equals(locale.toLanguageTag(), true) || it.tag.equals(locale.language, true)) }?.name
            ?: "System default"
    }
}

/** Fixed button contents of the settings pages. */
object ButtonContents {
    /**
     * Each block gets its own constant first argument, as textContent uses a hash for the same
     * slot.
     */
    @JvmField val primaryButtonContent = ComposableBlock(0x50B1, { c: UiComposer, _: Int -> c.label("Connect organization") })
    @JvmField val secondaryButtonContent = ComposableBlock(0x50B2, { c: UiComposer, _: Int -> c.label("Open operations") })
    @JvmField val iconContent = ComposableBlock(0x50B3, { c: UiComposer, _: Int ->
        c.layout(RowMeasurePolicy(4f), Paddings.uniform(BaseModifier.INSTANCE, 8f)) {
            IconViews.icon(LanguageIcon.get(), composer = c)
            c.label("Language")
        }
    })
}
