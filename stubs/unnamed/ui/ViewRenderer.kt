// Stands in for the UI toolkit's layout and drawing: turns the composition's node tree into plain
// Android views (linear layouts, text views, edit texts, check boxes, image views).
package unnamed

import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.GradientDrawable
import android.text.Editable
import android.text.TextWatcher
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.CompoundButton
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.Space
import android.widget.Switch
import android.widget.TextView

object ViewRenderer {
    private const val WRAP = ViewGroup.LayoutParams.WRAP_CONTENT
    private const val MATCH = ViewGroup.LayoutParams.MATCH_PARENT

    fun render(node: UiNode, context: Context): View {
        // The root stacks its children, so a dialog shows over the screen.
        if (node.kind == "root") return FrameLayout(context).apply {
            node.children.forEach { child ->
                val v = render(child, context)
                // A dialog child is only centred in the same frame as the screen, with no scrim,
                // whereas Compose's Dialog opens a window of its own.
                addView(v, FrameLayout.LayoutParams(v.layoutParams.width, v.layoutParams.height, if (child.kind == "dialog") Gravity.CENTER else Gravity.TOP))
            }
        }
        val view = create(node, context)
        val params = LinearLayout.LayoutParams(if (node.kind == "divider") MATCH else WRAP, WRAP)
        applyModifier(view, params, node.modifier as? UiModifier, context)
        view.layoutParams = params
        if (view is LinearLayout) {
            val gap = dp(context, (node.policy as? LayoutPolicy)?.spacing ?: (node.props["spacing"] as? Float ?: 0f))
            node.children.forEachIndexed { index, child ->
                val childView = render(child, context)
                // In a column a weighted child is also stretched to full width, while Compose's
                // weight sizes a child only along the main axis.
                val lp = childView.layoutParams as LinearLayout.LayoutParams
                if (index > 0 && gap > 0) {
                    if (view.orientation == LinearLayout.VERTICAL) lp.topMargin += gap else lp.leftMargin += gap
                }
                // A weight in a column shares out the free height.
                if (view.orientation == LinearLayout.VERTICAL && lp.weight > 0f) { lp.width = MATCH; lp.height = 0 }
                view.addView(childView)
            }
        }
        return view
    }

    private fun create(node: UiNode, context: Context): View {
        val p = node.props
        return when (node.kind) {
            "text" -> TextView(context).apply {
                text = p["text"] as? String ?: ""
                (p["color"] as? Long)?.takeIf { it != 0L }?.let { setTextColor(it.toInt()) }
                (p["size"] as? Float)?.takeIf { it > 0f }?.let { textSize = it }
                if (p["bold"] == true) setTypeface(typeface, Typeface.BOLD)
            }
            "field" -> EditText(context).apply {
                setText(p["text"] as? String ?: "")
                hint = p["label"] as? String
                isEnabled = p["enabled"] != false
                @Suppress("UNCHECKED_CAST") val onChange = p["onValueChange"] as? (Any?) -> Any?
                addTextChangedListener(object : TextWatcher {
                    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
                    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
                    override fun afterTextChanged(s: Editable?) { onChange?.invoke(s.toString()) }
                })
            }
            "checkbox", "switch" -> (if (node.kind == "switch") Switch(context) else CheckBox(context)).apply {
                text = p["text"] as? String ?: ""
                isChecked = p["checked"] == true
                isEnabled = p["enabled"] != false
                @Suppress("UNCHECKED_CAST") val onChange = p["onCheckedChange"] as? (Any?) -> Any?
                setOnCheckedChangeListener { _: CompoundButton, checked: Boolean -> onChange?.invoke(checked) }
            }
            "icon" -> ImageView(context).apply {
                contentDescription = p["name"] as? String
                // An icon is drawn as a flat square of its tint colour, dark grey when there is
                // none, whereas Compose's Icon draws the icon's image with the tint.
                setImageDrawable(ColorDrawable((p["color"] as? Long)?.takeIf { it != 0L }?.toInt() ?: Color.DKGRAY))
                layoutParams = LinearLayout.LayoutParams(dp(context, 24f), dp(context, 24f))
                minimumWidth = dp(context, 24f); minimumHeight = dp(context, 24f)
            }
            "image" -> ImageView(context).apply {
                (p["bitmap"] as? android.graphics.Bitmap)?.let { setImageBitmap(it) }
                (p["res"] as? Int)?.let { setImageResource(it) }
                contentDescription = p["name"] as? String
            }
            "divider" -> View(context).apply { setBackgroundColor(Color.LTGRAY); minimumHeight = dp(context, 1f) }
            "spacer" -> Space(context)
            "progress" -> ProgressBar(context)
            else -> LinearLayout(context).apply {
                val policy = node.policy as? LayoutPolicy
                orientation = if ((policy?.kind ?: node.kind) == "row") LinearLayout.HORIZONTAL else LinearLayout.VERTICAL
                (p["color"] as? Long)?.takeIf { it != 0L }?.let { background = rounded(it.toInt()) }
                if (node.kind == "button" || node.kind == "card" || node.kind == "dialog") {
                    val pad = dp(context, 8f)
                    setPadding(pad, pad, pad, pad)
                    if (background == null) background = rounded(if (node.kind == "button") 0xFFDCE7F3.toInt() else 0xFFF1F3F5.toInt())
                }
                @Suppress("UNCHECKED_CAST") val onClick = p["onClick"] as? () -> Any?
                if (onClick != null) {
                    isEnabled = p["enabled"] != false
                    setOnClickListener { if (isEnabled) onClick() }
                }
            }
        }
    }

    private fun applyModifier(view: View, params: LinearLayout.LayoutParams, modifier: UiModifier?, context: Context) {
        for (element in modifier?.elements ?: emptyList()) when (element) {
            is PaddingElement -> view.setPadding(
                view.paddingLeft + dp(context, element.start), view.paddingTop + dp(context, element.top),
                view.paddingRight + dp(context, element.end), view.paddingBottom + dp(context, element.bottom)
            )
            is SizeElement -> {
                if (!element.width.isNaN()) params.width = dp(context, element.width)
                if (!element.height.isNaN()) params.height = dp(context, element.height)
                if (!element.minHeight.isNaN()) view.minimumHeight = dp(context, element.minHeight)
            }
            is FillElement -> { if (element.width) params.width = MATCH; if (element.height) params.height = MATCH }
            is WeightElement -> { params.weight = element.weight; params.width = 0 }
            is ClickElement -> { view.isEnabled = element.enabled; view.setOnClickListener { if (view.isEnabled) element.onClick() } }
            is BackgroundElement -> view.background = rounded(element.color.toInt())
            is GraphicsLayerElement -> view.apply {
                alpha = element.alpha; scaleX = element.scaleX; scaleY = element.scaleY; rotation = element.rotationZ; clipToOutline = element.clip
                // Compose's graphicsLayer takes translationX, translationY and shadowElevation in
                // pixels; here they are treated as dp and scaled by the display density.
                translationX = dp(context, element.translationX).toFloat(); translationY = dp(context, element.translationY).toFloat()
                elevation = dp(context, element.shadowElevation).toFloat()
            }
            is ModifierNodeElement -> (element.create() as? KeyInputNode)?.let { node -> view.isFocusable = true; view.setOnKeyListener { _, _, event -> node.onKey(KeyInput(event)) } }
        }
    }

    /**
     * Backgrounds always get a fixed 12-pixel corner radius, while Compose's background draws the
     * shape passed with it, a rectangle by default.
     */
    private fun rounded(color: Int) = GradientDrawable().apply { setColor(color); cornerRadius = 12f }

    fun dp(context: Context, value: Float): Int = (value * context.resources.displayMetrics.density + 0.5f).toInt()
}
