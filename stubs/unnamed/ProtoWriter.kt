// Stands in for protobuf-lite's Writer, SchemaUtil list writers, WireFormat.FieldType, ExtensionDescriptor, the Protobuf schema registry with its Schema and InvalidProtocolBufferException (w52), writing wire format into an okio Buffer.
package unnamed

import java.io.IOException
import okio.Buffer
import okio.ByteString
import okio.ByteString.Companion.encodeUtf8

class w52(message: String) : IOException(message)

enum class FieldType { DOUBLE, FLOAT, INT64, UINT64, INT32, FIXED64, FIXED32, BOOL, STRING, GROUP, MESSAGE, BYTES, UINT32, ENUM, SFIXED32, SFIXED64, SINT32, SINT64 }

class ExtensionDescriptor(@JvmField val type: FieldType)

/** A message schema: writes a message's fields (without its own tag) to a writer. */
fun interface Schema { fun writeTo(message: Any?, writer: Writer) }

class Protobuf {
    private val schemas = java.util.concurrent.ConcurrentHashMap<Class<*>, Schema>()
    fun registerSchema(type: Class<*>, schema: Schema) { schemas[type] = schema }
    /**
     * Unlike protobuf-lite's Protobuf, which builds a missing schema on demand, this stub throws
     * for any class not first given to registerSchema.
     */
    fun schemaFor(type: Class<*>): Schema = schemas[type] ?: throw IllegalArgumentException("No schema for $type")
    companion object { @JvmField val INSTANCE = Protobuf() }
}

class Writer(@JvmField val out: Buffer = Buffer()) {
    fun tag(field: Int, wireType: Int) = varint(((field shl 3) or wireType).toLong())
    fun varint(value: Long) {
        var v = value
        while (v and 0x7FL.inv() != 0L) { out.writeByte(((v and 0x7F) or 0x80).toInt()); v = v ushr 7 }
        out.writeByte(v.toInt())
    }
    fun bytes(value: ByteString) { varint(value.size.toLong()); out.write(value) }
    /** Start tag, the fields, end tag. */
    fun writeGroup(field: Int, message: Any?, schema: Schema) { tag(field, 3); schema.writeTo(message, this); tag(field, 4) }
    /** protobuf's writeMessage: length-delimited. */
    fun writeLengthDelimited(field: Int, message: Any?, schema: Schema) {
        val body = Writer().also { schema.writeTo(message, it) }
        tag(field, 2); bytes(body.out.readByteString())
    }
}

object SchemaUtil {
    private fun <T> each(field: Int, items: List<T>?, w: Writer, packed: Boolean, wireType: Int, put: Writer.(T) -> Unit) {
        if (items.isNullOrEmpty()) return
        if (packed) { val body = Writer(); items.forEach { body.put(it) }; w.tag(field, 2); w.bytes(body.out.readByteString()) }
        else items.forEach { w.tag(field, wireType); w.put(it) }
    }
    private fun zigzag(v: Long) = (v shl 1) xor (v shr 63)

    @JvmStatic fun writeDoubleList(f: Int, l: List<Double>?, w: Writer, p: Boolean) = each(f, l, w, p, 1) { out.writeLongLe(it.toRawBits()) }
    @JvmStatic fun writeFloatList(f: Int, l: List<Float>?, w: Writer, p: Boolean) = each(f, l, w, p, 5) { out.writeIntLe(it.toRawBits()) }
    @JvmStatic fun writeInt64List(f: Int, l: List<Long>?, w: Writer, p: Boolean) = each(f, l, w, p, 0) { varint(it) }
    @JvmStatic fun writeUInt64List(f: Int, l: List<Long>?, w: Writer, p: Boolean) = each(f, l, w, p, 0) { varint(it) }
    @JvmStatic fun writeInt32List(f: Int, l: List<Int>?, w: Writer, p: Boolean) = each(f, l, w, p, 0) { varint(it.toLong()) }
    @JvmStatic fun writeFixed64List(f: Int, l: List<Long>?, w: Writer, p: Boolean) = each(f, l, w, p, 1) { out.writeLongLe(it) }
    @JvmStatic fun writeFixed32List(f: Int, l: List<Int>?, w: Writer, p: Boolean) = each(f, l, w, p, 5) { out.writeIntLe(it) }
    @JvmStatic fun writeBoolList(f: Int, l: List<Boolean>?, w: Writer, p: Boolean) = each(f, l, w, p, 0) { varint(if (it) 1 else 0) }
    @JvmStatic fun writeUInt32List(f: Int, l: List<Int>?, w: Writer, p: Boolean) = each(f, l, w, p, 0) { varint(it.toLong() and 0xFFFFFFFFL) }
    @JvmStatic fun writeSFixed32List(f: Int, l: List<Int>?, w: Writer, p: Boolean) = each(f, l, w, p, 5) { out.writeIntLe(it) }
    @JvmStatic fun writeSFixed64List(f: Int, l: List<Long>?, w: Writer, p: Boolean) = each(f, l, w, p, 1) { out.writeLongLe(it) }
    @JvmStatic fun writeSInt32List(f: Int, l: List<Int>?, w: Writer, p: Boolean) = each(f, l, w, p, 0) { varint(zigzag(it.toLong()) and 0xFFFFFFFFL) }
    @JvmStatic fun writeSInt64List(f: Int, l: List<Long>?, w: Writer, p: Boolean) = each(f, l, w, p, 0) { varint(zigzag(it)) }
    @JvmStatic fun writeStringList(f: Int, l: List<String>?, w: Writer) = each(f, l, w, false, 2) { bytes(it.encodeUtf8()) }
    @JvmStatic fun writeBytesList(f: Int, l: List<ByteString>?, w: Writer) = each(f, l, w, false, 2) { bytes(it) }
}
