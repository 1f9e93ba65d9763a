/*
 * Builds fixed content blocks from a text or icon name, stores the report style choice in
 * SharedPreferences, and draws small composer widgets: a header, a row of summary tiles, a filter
 * chip and a labeled section card. Each widget writes its nodes straight into the given
 * UiComposer. Wherever a node is opened with pushNode or layout, its content is emitted before the
 * matching end(true).
 */
package unnamed

import android.content.SharedPreferences

/**
 * The block's first argument is the text's hash, so two blocks built from the same text get the
 * same value.
 */
private fun textContent(text: String): ContentLambda = ComposableBlock(text.hashCode(), { c: Any?, _: Any? -> (c as UiComposer).label(text) })
private fun iconContent(name: String): ContentLambda = ComposableBlock(name.hashCode(), { c: Any?, _: Any? -> IconViews.icon(namedIcon(name), composer = c as UiComposer) })

object SettingsButtonContent {
    @JvmField val BACKUP = textContent("Backup")
    @JvmField val RESTORE = textContent("Restore")
    @JvmField val CONFLICT = textContent("Keep mine")
    @JvmField val QUEUE_ACTION = textContent("Remove")
}

object MediaButtonContent {
    @JvmField val PAUSE = textContent("Pause")
    @JvmField val RETRY = textContent("Retry")
}

object ConversationRowContent {
    @JvmField val GROUP_HEADLINE = textContent("Project chat")
    @JvmField val GROUP_SUBTITLE = textContent("Everyone on the project")
    @JvmField val GROUP_ICON = iconContent("Group")
    @JvmField val MEMBER_ICON = iconContent("Person")
}

object ProjectSelectorContent { @JvmField val LABEL = textContent("Project") }

/** A report style: its title and the export format it writes. */
class ReportStyleOption(@JvmField val id: String, @JvmField val title: String, @JvmField val format: String)

/** The report styles a workspace can choose from; the choice is stored under [KEY]. */
class ReportSettings(@JvmField val options: List<ReportStyleOption>) {
    /**
     * Looks up the stored id among the options and falls back to the first option when nothing is
     * stored or the id is unknown. For example, "evidence_log" gives Evidence log and "old" gives
     * Forensic report. An empty options list throws at options[0].
     */
    fun selected(prefs: SharedPreferences): ReportStyleOption = options.firstOrNull { it.id == prefs.getString(KEY, null) } ?: options[0]

    companion object {
        const val KEY = "pref_report_style"
        /**
         * The first entry is the fallback that selected returns.
         */
        @JvmField val DEFAULT = ReportSettings(listOf(ReportStyleOption("forensic", "Forensic report", "DOCX"), ReportStyleOption("evidence_log", "Evidence log", "CSV")))
    }
}

object Headers {
    @JvmStatic fun header(title: String, subtitle: String, modifier: Any?, composer: UiComposer, changed: Int, mask: Int) =
        composer.layout(ColumnMeasurePolicy(2f), modifier) {
            composer.label(title, Theme.typography(composer).title, bold = true)
            composer.label(subtitle, Theme.typography(composer).caption, Theme.colors(composer).mutedText)
        }
}

object OverviewCards {
    /** One tile a count: sites, evidence, findings, and whether a trip is running. */
    @JvmStatic fun summary(sites: Int, evidence: Int, findings: Int, hasTrip: Boolean, composer: UiComposer, changed: Int) =
        composer.layout(RowMeasurePolicy(8f), SizeModifiers.fillWidth(null)) {
            // Always four tiles in this order, and the trip tile shows Active or None instead of a
            // number.
            for ((name, value) in listOf("Sites" to "$sites", "Evidence" to "$evidence", "Findings" to "$findings", "Trip" to if (hasTrip) "Active" else "None"))
                // Each tile has weight 1f, so the four share the row's width equally.
                composer.layout(ColumnMeasurePolicy(2f), RowScopeImpl.instance.weight(Paddings.all(null, 8f), 1f), color = Theme.colors(composer).cardColor) {
                    composer.label(value, Theme.typography(composer).title, bold = true)
                    composer.label(name, Theme.typography(composer).caption, Theme.colors(composer).mutedText)
                }
        }
}

object FilterChips {
    /** A filter chip: a toggle showing [label], checked while [selected]. */
    @JvmStatic fun chip(selected: Boolean, onClick: ActionCallback, label: String, icon: VectorIcon, composer: UiComposer, changed: Int) {
        // The box's checked value comes only from selected. The change handler ignores the new
        // value and calls onClick, so the caller must flip selected for the box to change.
        composer.emit(UiNode("checkbox").apply {
            props["text"] = label
            props["checked"] = selected
            props["onCheckedChange"] = { _: Any? -> onClick.invoke() }
        })
    }
}

/** The scope a labeled section's content runs in. */
open class SectionScope

object LabeledSections {
    /** A card: the label, then the content; clicking it runs [onClick]. */
    fun section(modifier: Any?, label: String, shown: Boolean, scope: SectionScope?, content: ComposeFunction, onClick: ActionCallback, composer: UiComposer, flags: Int) {
        // When hidden, nothing is pushed, so no end is owed.
        if (!shown) return
        composer.pushNode(UiNode("card").apply { this.modifier = SizeModifiers.fillWidth(modifier); policy = ColumnMeasurePolicy(4f); props["onClick"] = onClick })
        composer.label(label, Theme.typography(composer).sectionTitle, bold = true)
        // The content runs between pushNode and end(true), so it lands inside the card after the
        // label.
        content.invoke(scope, composer, flags)
        composer.end(true)
    }
}
