/*
 * Checks small serialisation and collection pieces in isolation under Robolectric. The save helper
 * drives ValueSerializer by type code, with packed longs built by packed and sp16 to feed the
 * value classes, and the nested results are compared as plain lists. Further tests cover encoders
 * that reject input, protobuf extension fields written according to their type, okio's NullSink, a
 * one-of wrapper, a Parcelable round trip, sorted-hash lookup and an empty registry.
 */
package unnamed

import android.os.Parcel
import java.util.AbstractMap.SimpleEntry
import java.util.Locale
import java.util.concurrent.atomic.AtomicInteger
import kotlinx.coroutines.flow.MutableStateFlow
import okio.Buffer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertSame
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class LibraryPiecesTest {
    /**
     * Runs the serializer for one type code, passing the optional scope first, as invoke expects.
     */
    private fun save(type: Int, value: Any?, scope: Any? = null) = ValueSerializer(type).invoke(scope, value)
    /**
     * Puts x's raw float bits in the high 32 bits and y's in the low 32. The mask stops a negative
     * y's sign extension from overwriting the high half. packed(1.5f, 2.5f) saves back as [1.5,
     * 2.5].
     */
    private fun packed(x: Float, y: Float) = (x.toRawBits().toLong() shl 32) or (y.toRawBits().toLong() and 0xFFFFFFFFL)
    /**
     * The high word is 1 and the low word holds the bits of 16f, which type 6 saves as [16f, 1]:
     * value first, then unit.
     */
    private val sp16 = (1L shl 32) or 16f.toRawBits().toLong()

    @Test fun saversSaveEachValueThroughTheNestedSavers() {
        assertEquals(listOf(7L, listOf(1.5f, 2.5f), 3f), save(0, ShadowSpec(7L, packed(1.5f, 2.5f), 3f)))
        // This packed value saves as false rather than as a list, as does an unspecified text unit
        // below.
        assertEquals(false, save(9, OffsetValue(0x7FC000007FC00000L)))
        assertEquals(listOf(16f, 1), save(6, TextUnitValue(sp16)))
        assertEquals(false, save(6, TextUnitValue(TextUnitValue.UNSPECIFIED)))
        // Type 8 reads the high word: 2 saves as 0, 1 saves as 1, and 0 saves as false.
        assertEquals(listOf(0, 1, false), listOf(2L shl 32, 1L shl 32, 0L).map { save(8, UnitTypeValue(it)) })
        val paragraph = ParagraphSpec(3, 1, sp16, TextIndentSpec.NONE, PlatformParagraphSpec(true, 2), LineHeightSpec.DEFAULT, 4, 2, TextMotionSpec(1, false))
        // Nested fields go through their own savers, so the text unit, platform spec, line height
        // and text motion each appear as inner lists.
        assertEquals(listOf(3, 1, listOf(16f, 1), TextIndentSpec.NONE, listOf(true, 2), listOf(-1f, 17, 0), 4, 2, listOf(1, false)), save(18, paragraph))
        val span = SpanSpec(ColorValue(5L), sp16, FontWeightSpec.bold, FontStyleValue(1), null, "liga", TextUnitValue.UNSPECIFIED,
            null, null, LocaleListSpec(listOf(LocaleSpec(Locale.US), LocaleSpec(Locale.GERMAN))), 9L, null, null)
        // Bold saves as its weight 700, and the locale list saves as the language tags en-US and
        // de.
        assertEquals(listOf(5L, listOf(16f, 1), 700, 1, null, -1, "liga", false, null, null, listOf("en-US", "de"), 9L, null, null), save(20, span))
        val link = ClickableLink("tag", LinkStyles(null, span, null, null))
        // Annotations save their kind first. A clickable link nests its tag and the span saved by
        // type 20, while an unknown annotation object throws UnsupportedOperationException.
        assertEquals(listOf(AnnotationKind.Clickable, listOf("tag", listOf(null, save(20, span), null, null)), 1, 4, "t"), save(10, AnnotationRange(link, 1, 4, "t")))
        assertEquals(listOf(AnnotationKind.String, "v", 0, 2, "s"), save(10, AnnotationRange(StringValueAnnotation("v"), 0, 2, "s")))
        assertEquals(listOf(AnnotationKind.Url, "u"), (save(10, AnnotationRange(UrlSpec("u"), 0, 1, "")) as List<*>).take(2))
        assertThrows(UnsupportedOperationException::class.java) { save(10, AnnotationRange(Any(), 0, 0, "")) }
        // Type 27 saves the counter's current int, and type 28 returns the very snapshot held in
        // the flow. Type 99 reads index 1 from the source given as scope.
        assertEquals(4, save(27, ActiveCounter(AtomicInteger(4))))
        val snapshot = StateSnapshot()
        assertSame(snapshot, save(28, StateOwner(SnapshotHolder(MutableStateFlow(snapshot)))))
        assertEquals("b", save(99, 1, IndexedSource(listOf("a", "b"))))
    }

    @Test fun encodersAlwaysThrow() {
        val context = object : HandlerContext {}
        for (encoder in listOf(MessageEncoder.INSTANCE, ModuleRegistrar.INSTANCE, ConverterRegistrar.INSTANCE)) {
            // Every listed encoder throws on any input: null gives NullPointerException and a
            // string gives ClassCastException.
            assertThrows(NullPointerException::class.java) { encoder.encode(null, context) }
            assertThrows(ClassCastException::class.java) { encoder.encode("value", context) }
        }
    }

    private class Msg(val n: Int)

    @Test fun extensionWriterWritesTheRepeatedFieldByItsType() {
        /**
         * The registered schema writes field 1 as a varint of n, which lets MESSAGE and GROUP
         * values be written.
         */
        Protobuf.INSTANCE.registerSchema(Msg::class.java) { m, w -> w.tag(1, 0); w.varint((m as Msg).n.toLong()) }
        fun write(type: FieldType, values: List<Any?>?) =
            Writer().also { ExtensionWriter.writeField(it, SimpleEntry(ExtensionDescriptor(type), values)) }.out.readByteString().hex()
        /**
         * Only the wire-type digit changes between the expected tag prefixes.
         */
        fun tag(wireType: Int) = "9${wireType}94e48206"
        /**
         * Each list element gets its own tag. An INT32 of -1 is sign-extended to a ten-byte
         * varint, while SINT32 zigzags -1 to a single byte.
         */
        assertEquals(tag(0) + "01" + tag(0) + "ffffffffffffffffff01", write(FieldType.INT32, listOf(1, -1)))
        assertEquals(tag(0) + "02", write(FieldType.ENUM, listOf(2)))
        assertEquals(tag(0) + "01", write(FieldType.SINT32, listOf(-1)))
        /**
         * A double is written as eight little-endian bytes, and a string is written with its
         * length prefix.
         */
        assertEquals(tag(1) + "000000000000f03f", write(FieldType.DOUBLE, listOf(1.0)))
        assertEquals(tag(2) + "026869", write(FieldType.STRING, listOf("hi")))
        /**
         * A group sits between a start tag of wire type 3 and an end tag of wire type 4, while a
         * message is length-prefixed.
         */
        assertEquals(tag(3) + "0805" + tag(4), write(FieldType.GROUP, listOf(Msg(5))))
        assertEquals(tag(2) + "020805", write(FieldType.MESSAGE, listOf(Msg(5))))
        /**
         * Empty and null lists write nothing at all, not even a tag.
         */
        assertEquals("", write(FieldType.MESSAGE, emptyList<Any>()) + write(FieldType.GROUP, null) + write(FieldType.INT64, emptyList<Any>()))
    }

    @Test fun nullSinkConsumesWhatIsWritten() {
        val source = Buffer().writeUtf8("hello world")
        // Writing 6 bytes consumes hello and its trailing space from the source, leaving world.
        NullSink().write(source, 6L)
        assertEquals("world", source.readUtf8())
    }

    @Test fun oneOfValueKeepsItsVariant() {
        val primary = PrimaryOption()
        // PrimaryOption is kind 0 and SecondaryOption is kind 1. Only the secondary accepts null;
        // a null primary throws NullPointerException.
        assertEquals(0 to primary, OneOfValue(primary).let { it.kind to it.value })
        assertEquals(1 to null, OneOfValue(null as SecondaryOption?).let { it.kind to it.value })
        assertThrows(NullPointerException::class.java) { OneOfValue(null as PrimaryOption?) }
    }

    @Test fun intListParcelableRoundTripsThroughAParcel() {
        val parcel = Parcel.obtain()
        IntListParcelable(3, arrayListOf(4, 5, 600000)).writeToParcel(parcel, 0)
        parcel.setDataPosition(0)
        val back = IntListParcelable.CREATOR.createFromParcel(parcel)
        assertEquals(3, back.version)
        assertEquals(listOf(4, 5, 600000), back.items)
        // A read position equal to the data size shows that createFromParcel consumed every
        // written byte.
        assertEquals(parcel.dataSize(), parcel.dataPosition())
        parcel.recycle()
    }

    @Test fun lookupFindsKeysAmongEqualHashesAndWaypointsAreActiveUnlessSilent() {
        // The hashes are sorted, and three keys share hash 5 at indexes 1 to 3.
        val set = HashIndexedSet(5, intArrayOf(1, 5, 5, 5, 9), arrayOf("a", "b", "c", "d", "e"))
        // Matches are found on both sides of the first hit among equal hashes. A missing key
        // returns the inverted insertion point 4: after the run of 5s for hash 5, and before 9 for
        // hash 7. An empty set gives -1, and a size larger than the arrays throws
        // ConcurrentModificationException.
        assertEquals(listOf(2, 3, 1, 4.inv(), 4.inv()), listOf("c" to 5, "d" to 5, "b" to 5, "x" to 5, "x" to 7).map { LookupUtils.indexOf(set, it.first, it.second) })
        assertEquals(-1, LookupUtils.indexOf(HashIndexedSet(0, IntArray(0), arrayOf()), "a", 1))
        assertThrows(ConcurrentModificationException::class.java) { LookupUtils.indexOf(HashIndexedSet(3, intArrayOf(1), arrayOf("a")), "a", 1) }
        // Every alert mode is active except the last declared one.
        assertEquals(listOf(true, true, true, false), AlertMode.values().map { LookupUtils.isActive(AlertEntry(it)) })
    }

    @Test fun releaserForwardsEveryCall() {
        var released = 0
        // Each release is forwarded, including a second call on the same releaser.
        ResourceReleaser(ResourceHandle { released++ }).apply { release(); release() }
        assertEquals(2, released)
    }

    @Test fun emptyRegistryHandsOutFreshCollections() {
        val registry: Registry = EmptyRegistry()
        val keys = registry.keys().apply { add("k") }
        // Each call returns a new empty collection, so additions never show up in later calls.
        assertNotSame(keys, registry.keys())
        assertTrue(registry.keys().isEmpty())
        assertFalse(registry.entriesFor(RegistryKey()).apply { add("e") }.isEmpty())
        assertTrue(registry.entriesFor(RegistryKey()).isEmpty())
    }
}
