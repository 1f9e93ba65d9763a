/*
 * Turns text styling and state values into saveable forms, choosing the conversion by the type
 * given at construction. Composite values become lists. Each element is either a raw field or the
 * result of saving a wrapped field through its matching saver with the same SaveScope. Simple
 * wrappers return their inner value. Sentinel "unspecified" values become Boolean.FALSE. The
 * element order of each list is the only record of which field is which, so reordering any list
 * changes the saved layout.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;
import kotlin.collections.CollectionsKt;

public final class ValueSerializer implements Action {
    /**
     * Selects the branch in invoke. Values 0 to 28 have their own cases, and any other value falls
     * to the indexed lookup.
     */
    public final int type;

    public ValueSerializer(int type) {
        this.type = type;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        // In the composite cases obj is the SaveScope passed on to nested saves. The simple cases
        // ignore obj, and the default case uses it as the source.
        switch (this.type) {
            case 0: {
                SaveScope scope = (SaveScope) obj;
                ShadowSpec shadow = (ShadowSpec) obj2;
                // A shadow is saved as [color, offset, blurRadius]. Color and offset are wrapped
                // and saved through their savers, while the blur radius is stored as is.
                return CollectionsKt.arrayListOf(
                        TextSavers.save(new ColorValue(shadow.color), TextSavers.COLOR_SAVER, scope),
                        TextSavers.save(new OffsetValue(shadow.offset), TextSavers.OFFSET_SAVER, scope),
                        shadow.blurRadius);
            }
            case 1:
                return ((TextAlignValue) obj2).value;
            case 2:
                return ((TextDirectionValue) obj2).value;
            case 3:
                return ((HyphensValue) obj2).value;
            case 4:
                return ((FontStyleValue) obj2).value;
            case 5:
                return ((FontSynthesisValue) obj2).value;
            case 6: {
                SaveScope scope = (SaveScope) obj;
                TextUnitValue textUnit = (TextUnitValue) obj2;
                long unspecified = TextUnitValue.UNSPECIFIED;
                // A text unit equal to TextUnitValue.UNSPECIFIED is saved as Boolean.FALSE instead
                // of a list.
                if (textUnit != null && TextUnitValue.equalsPacked(textUnit.packed, unspecified)) {
                    return Boolean.FALSE;
                }
                // Otherwise both parts come from the one packed long: the raw number first, then
                // the unit type saved through UNIT_TYPE_SAVER.
                return CollectionsKt.arrayListOf(
                        TextUnitValue.rawValue(textUnit.packed),
                        TextSavers.save(new UnitTypeValue(TextUnitValue.unitType(textUnit.packed)), TextSavers.UNIT_TYPE_SAVER, scope));
            }
            case 7: {
                SaveScope scope = (SaveScope) obj;
                ClickableLink link = (ClickableLink) obj2;
                // A clickable link is stored as its tag, followed by its styles saved through
                // LINK_STYLES_SAVER.
                return CollectionsKt.arrayListOf(link.tag, TextSavers.save(link.styles, TextSavers.LINK_STYLES_SAVER, scope));
            }
            case 8: {
                long packed = ((UnitTypeValue) obj2).packed;
                // Maps the packed unit type: 8589934592 gives 0, 4294967296 gives 1, and any other
                // value gives Boolean.FALSE.
                return UnitTypeValue.equalsPacked(packed, 8589934592L) ? Integer.valueOf(0)
                        : UnitTypeValue.equalsPacked(packed, 4294967296L) ? (Object) Integer.valueOf(1) : Boolean.FALSE;
            }
            case 9: {
                OffsetValue offset = (OffsetValue) obj2;
                // An offset whose packed value equals this sentinel is saved as Boolean.FALSE
                // instead of coordinates.
                if (offset != null && OffsetValue.equalsPacked(offset.packed, 9205357640488583168L)) {
                    return Boolean.FALSE;
                }
                // x is stored in the high 32 bits, y in the low 32 bits
                return CollectionsKt.arrayListOf(new Float[]{
                        Float.valueOf(Float.intBitsToFloat((int) (offset.packed >> 32))),
                        Float.valueOf(Float.intBitsToFloat((int) (offset.packed & 0xffffffffL)))});
            }
            case 10: {
                SaveScope scope = (SaveScope) obj;
                AnnotationRange range = (AnnotationRange) obj2;
                // The item's runtime class picks its AnnotationKind, tested in the order shown. An
                // item of none of these classes calls Failures.unexpectedType and returns null.
                Object item = range.item;
                AnnotationKind kind;
                if (item instanceof ParagraphSpec) {
                    kind = AnnotationKind.Paragraph;
                } else if (item instanceof SpanSpec) {
                    kind = AnnotationKind.Span;
                } else if (item instanceof VerbatimAnnotation) {
                    kind = AnnotationKind.VerbatimTts;
                } else if (item instanceof UrlSpec) {
                    kind = AnnotationKind.Url;
                } else if (item instanceof UrlLink) {
                    kind = AnnotationKind.Link;
                } else if (item instanceof ClickableLink) {
                    kind = AnnotationKind.Clickable;
                } else {
                    if (!(item instanceof StringValueAnnotation)) {
                        Failures.unexpectedType();
                        return null;
                    }
                    kind = AnnotationKind.String;
                }
                Object saved;
                // Each kind is saved with its own saver, except String, which stores the
                // annotation's value directly.
                switch (kind) {
                    case Paragraph:
                        saved = TextSavers.save((ParagraphSpec) item, TextSavers.PARAGRAPH_SAVER, scope);
                        break;
                    case Span:
                        saved = TextSavers.save((SpanSpec) item, TextSavers.SPAN_SAVER, scope);
                        break;
                    case VerbatimTts:
                        saved = TextSavers.save((VerbatimAnnotation) item, TextSavers.VERBATIM_SAVER, scope);
                        break;
                    case Url:
                        saved = TextSavers.save((UrlSpec) item, TextSavers.URL_SAVER, scope);
                        break;
                    case Link:
                        saved = TextSavers.save((UrlLink) item, TextSavers.LINK_SAVER, scope);
                        break;
                    case Clickable:
                        saved = TextSavers.save((ClickableLink) item, TextSavers.CLICKABLE_SAVER, scope);
                        break;
                    case String:
                        saved = ((StringValueAnnotation) item).value;
                        break;
                    default:
                        Branches.noMatch();
                        return null;
                }
                // An annotation range is saved as [kind, saved item, start, end, tag].
                return CollectionsKt.arrayListOf(kind, saved, range.start, range.end, range.tag);
            }
            case 11: {
                SaveScope scope = (SaveScope) obj;
                List<?> locales = ((LocaleListSpec) obj2).locales;
                // Each locale is saved through LOCALE_SAVER in list order, and an empty list gives
                // an empty ArrayList.
                ArrayList<Object> arrayList = new ArrayList<>(locales.size());
                int size = locales.size();
                for (int i = 0; i < size; i++) {
                    arrayList.add(TextSavers.save((LocaleSpec) locales.get(i), TextSavers.LOCALE_SAVER, scope));
                }
                return arrayList;
            }
            case 12:
                // A locale is saved as its language tag string.
                return ((LocaleSpec) obj2).locale.toLanguageTag();
            case 13: {
                SaveScope scope = (SaveScope) obj;
                LineHeightSpec lineHeight = (LineHeightSpec) obj2;
                // A line height style is saved as [alignment, trim, mode], each wrapped in its
                // value type and saved through its own saver.
                return CollectionsKt.arrayListOf(
                        TextSavers.save(new AlignmentValue(lineHeight.alignment), TextSavers.ALIGNMENT_SAVER, scope),
                        TextSavers.save(new TrimValue(lineHeight.trim), TextSavers.TRIM_SAVER, scope),
                        TextSavers.save(new ModeValue(lineHeight.mode), TextSavers.MODE_SAVER, scope));
            }
            case 14:
                return ((AlignmentValue) obj2).value;
            case 15:
                return ((TrimValue) obj2).value;
            case 16:
                return ((ModeValue) obj2).value;
            case 17:
                return ((VerbatimAnnotation) obj2).verbatim;
            case 18: {
                SaveScope scope = (SaveScope) obj;
                ParagraphSpec paragraph = (ParagraphSpec) obj2;
                TextIndentSpec noIndent = TextIndentSpec.NONE;
                LineHeightSpec defaultLineHeight = LineHeightSpec.DEFAULT;
                // A paragraph is saved as nine entries in this fixed order: text align, text
                // direction, line height, indent, platform style, line height style, line break,
                // hyphens and text motion.
                return CollectionsKt.arrayListOf(
                        TextSavers.save(new TextAlignValue(paragraph.textAlign), TextSavers.TEXT_ALIGN_SAVER, scope),
                        TextSavers.save(new TextDirectionValue(paragraph.textDirection), TextSavers.TEXT_DIRECTION_SAVER, scope),
                        TextSavers.save(new TextUnitValue(paragraph.lineHeight), TextSavers.TEXT_UNIT_SAVER, scope),
                        TextSavers.save(paragraph.textIndent, TextSavers.INDENT_SAVER, scope),
                        TextSavers.save(paragraph.platformStyle, PlatformSavers.PLATFORM_STYLE_SAVER, scope),
                        TextSavers.save(paragraph.lineHeightStyle, TextSavers.LINE_HEIGHT_STYLE_SAVER, scope),
                        TextSavers.save(new LineBreakValue(paragraph.lineBreak), PlatformSavers.LINE_BREAK_SAVER, scope),
                        TextSavers.save(new HyphensValue(paragraph.hyphens), TextSavers.HYPHENS_SAVER, scope),
                        TextSavers.save(paragraph.textMotion, PlatformSavers.TEXT_MOTION_SAVER, scope));
            }
            case 19:
                return ((UrlSpec) obj2).url;
            case 20: {
                SaveScope scope = (SaveScope) obj;
                SpanSpec span = (SpanSpec) obj2;
                Object savedColor = TextSavers.save(new ColorValue(span.color.packedValue()), TextSavers.COLOR_SAVER, scope);
                Object savedFontSize = TextSavers.save(new TextUnitValue(span.fontSize), TextSavers.TEXT_UNIT_SAVER, scope);
                FontWeightSpec defaultWeight = FontWeightSpec.DEFAULT;
                Object savedFontWeight = TextSavers.save(span.fontWeight, TextSavers.FONT_WEIGHT_SAVER, scope);
                Object savedFontStyle = TextSavers.save(span.fontStyle, TextSavers.FONT_STYLE_SAVER, scope);
                Object savedFontSynthesis = TextSavers.save(span.fontSynthesis, TextSavers.FONT_SYNTHESIS_SAVER, scope);
                Object savedLetterSpacing = TextSavers.save(new TextUnitValue(span.letterSpacing), TextSavers.TEXT_UNIT_SAVER, scope);
                Object savedBaselineShift = TextSavers.save(span.baselineShift, TextSavers.BASELINE_SHIFT_SAVER, scope);
                Object savedTransform = TextSavers.save(span.geometricTransform, TextSavers.GEOMETRIC_TRANSFORM_SAVER, scope);
                LocaleListSpec emptyLocales = LocaleListSpec.EMPTY;
                Object savedLocales = TextSavers.save(span.localeList, TextSavers.LOCALE_LIST_SAVER, scope);
                Object savedBackground = TextSavers.save(new ColorValue(span.background), TextSavers.COLOR_SAVER, scope);
                Object savedDecoration = TextSavers.save(span.decoration, TextSavers.DECORATION_SAVER, scope);
                ShadowSpec noShadow = ShadowSpec.NONE;
                Object savedShadow = TextSavers.save(span.shadow, TextSavers.SHADOW_SAVER, scope);
                // A span is saved as fourteen entries. The sixth entry is always -1, and the font
                // feature settings are stored raw.
                return CollectionsKt.arrayListOf(savedColor, savedFontSize, savedFontWeight, savedFontStyle, savedFontSynthesis, -1, span.fontFeatureSettings, savedLetterSpacing, savedBaselineShift, savedTransform, savedLocales, savedBackground, savedDecoration, savedShadow);
            }
            case 21: {
                SaveScope scope = (SaveScope) obj;
                LinkStyles styles = (LinkStyles) obj2;
                // The four link styles are saved in the order default, focused, hovered, pressed,
                // each through SPAN_SAVER.
                return CollectionsKt.arrayListOf(
                        TextSavers.save(styles.style, TextSavers.SPAN_SAVER, scope),
                        TextSavers.save(styles.focusedStyle, TextSavers.SPAN_SAVER, scope),
                        TextSavers.save(styles.hoveredStyle, TextSavers.SPAN_SAVER, scope),
                        TextSavers.save(styles.pressedStyle, TextSavers.SPAN_SAVER, scope));
            }
            case 22: {
                SaveScope scope = (SaveScope) obj;
                PlatformParagraphSpec platform = (PlatformParagraphSpec) obj2;
                Object includeFontPadding = platform.includeFontPadding;
                ObjectSaver baseSaver = TextSavers.BASE_SAVER;
                // Platform paragraph settings are saved as [includeFontPadding as is, emoji
                // support saved through its saver].
                return CollectionsKt.arrayListOf(includeFontPadding, TextSavers.save(new EmojiSupportValue(platform.emojiSupport), PlatformSavers.EMOJI_SUPPORT_SAVER, scope));
            }
            case 23:
                return ((EmojiSupportValue) obj2).value;
            case 24:
                return ((LineBreakValue) obj2).value;
            case 25: {
                SaveScope scope = (SaveScope) obj;
                TextMotionSpec motion = (TextMotionSpec) obj2;
                // Text motion is saved as [linearity saved through LINEARITY_SAVER, subpixel flag
                // as is].
                return CollectionsKt.arrayListOf(
                        TextSavers.save(new LinearityValue(motion.linearity), PlatformSavers.LINEARITY_SAVER, scope),
                        motion.subpixel);
            }
            case 26:
                return ((LinearityValue) obj2).value;
            case 27:
                // Saves the counter's value as read at save time.
                return ((ActiveCounter) obj2).activeCount.get();
            case 28:
                // Saves the holder's current snapshot as it stands when this runs.
                return (StateSnapshot) ((StateOwner) obj2).holder.current.getValue();
            default:
                // Any type without a case lands here: obj must be an IndexedSource and obj2 an
                // Integer index, otherwise the casts throw ClassCastException.
                return ((IndexedSource) obj).itemAt((Integer) obj2);
        }
    }
}
