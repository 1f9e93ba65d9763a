// Stands in for protobuf-lite's Writer (ya6), SchemaUtil list writers (hna), FieldType (doa), extension descriptor (hka), schema registry (bna/fna) and InvalidProtocolBufferException (w52), writing wire format into an okio Buffer.
package unnamed

import java.io.IOException
import okio.Buffer
import okio.ByteString
import okio.ByteString.Companion.encodeUtf8

class w52(message: String) : IOException(message)

class wz8

enum class doa { DOUBLE, FLOAT, INT64, UINT64, INT32, FIXED64, FIXED32, BOOL, STRING, GROUP, MESSAGE, BYTES, UINT32, ENUM, SFIXED32, SFIXED64, SINT32, SINT64 }

class hka(@JvmField val b: doa)

/** A message schema: writes a message's fields (without its own tag) to a writer. */
fun interface fna { fun writeTo(message: Any?, writer: ya6) }

class bna {
    private val schemas = java.util.concurrent.ConcurrentHashMap<Class<*>, fna>()
    fun register(type: Class<*>, schema: fna) { schemas[type] = schema }
    fun a(type: Class<*>): fna = schemas[type] ?: throw IllegalArgumentException("No schema for $type")
    companion object { @JvmField val c = bna() }
}

class ya6(@JvmField val out: Buffer = Buffer()) {
    fun tag(field: Int, wireType: Int) = varint(((field shl 3) or wireType).toLong())
    fun varint(value: Long) {
        var v = value
        while (v and 0x7FL.inv() != 0L) { out.writeByte(((v and 0x7F) or 0x80).toInt()); v = v ushr 7 }
        out.writeByte(v.toInt())
    }
    fun bytes(value: ByteString) { varint(value.size.toLong()); out.write(value) }
    /** writeGroup: start tag, the fields, end tag. */
    fun r(field: Int, message: Any?, schema: fna) { tag(field, 3); schema.writeTo(message, this); tag(field, 4) }
    /** writeMessage: length-delimited. */
    fun t(field: Int, message: Any?, schema: fna) {
        val body = ya6().also { schema.writeTo(message, it) }
        tag(field, 2); bytes(body.out.readByteString())
    }
}

object hna {
    @JvmField val a = wz8()

    private fun <T> each(field: Int, items: List<T>?, w: ya6, packed: Boolean, wireType: Int, put: ya6.(T) -> Unit) {
        if (items.isNullOrEmpty()) return
        if (packed) { val body = ya6(); items.forEach { body.put(it) }; w.tag(field, 2); w.bytes(body.out.readByteString()) }
        else items.forEach { w.tag(field, wireType); w.put(it) }
    }
    private fun zigzag(v: Long) = (v shl 1) xor (v shr 63)

    @JvmStatic fun v(f: Int, l: List<Double>?, w: ya6, p: Boolean) = each(f, l, w, p, 1) { out.writeLongLe(it.toRawBits()) }
    @JvmStatic fun z(f: Int, l: List<Float>?, w: ya6, p: Boolean) = each(f, l, w, p, 5) { out.writeIntLe(it.toRawBits()) }
    @JvmStatic fun B(f: Int, l: List<Long>?, w: ya6, p: Boolean) = each(f, l, w, p, 0) { varint(it) }
    @JvmStatic fun g(f: Int, l: List<Long>?, w: ya6, p: Boolean) = each(f, l, w, p, 0) { varint(it) }
    @JvmStatic fun A(f: Int, l: List<Int>?, w: ya6, p: Boolean) = each(f, l, w, p, 0) { varint(it.toLong()) }
    @JvmStatic fun y(f: Int, l: List<Long>?, w: ya6, p: Boolean) = each(f, l, w, p, 1) { out.writeLongLe(it) }
    @JvmStatic fun x(f: Int, l: List<Int>?, w: ya6, p: Boolean) = each(f, l, w, p, 5) { out.writeIntLe(it) }
    @JvmStatic fun t(f: Int, l: List<Boolean>?, w: ya6, p: Boolean) = each(f, l, w, p, 0) { varint(if (it) 1 else 0) }
    @JvmStatic fun f(f: Int, l: List<Int>?, w: ya6, p: Boolean) = each(f, l, w, p, 0) { varint(it.toLong() and 0xFFFFFFFFL) }
    @JvmStatic fun a(f: Int, l: List<Int>?, w: ya6, p: Boolean) = each(f, l, w, p, 5) { out.writeIntLe(it) }
    @JvmStatic fun b(f: Int, l: List<Long>?, w: ya6, p: Boolean) = each(f, l, w, p, 1) { out.writeLongLe(it) }
    @JvmStatic fun c(f: Int, l: List<Int>?, w: ya6, p: Boolean) = each(f, l, w, p, 0) { varint(zigzag(it.toLong()) and 0xFFFFFFFFL) }
    @JvmStatic fun d(f: Int, l: List<Long>?, w: ya6, p: Boolean) = each(f, l, w, p, 0) { varint(zigzag(it)) }
    @JvmStatic fun e(f: Int, l: List<String>?, w: ya6) = each(f, l, w, false, 2) { bytes(it.encodeUtf8()) }
    @JvmStatic fun u(f: Int, l: List<ByteString>?, w: ya6) = each(f, l, w, false, 2) { bytes(it) }
}
