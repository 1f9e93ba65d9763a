// Stands in for firebase-encoders(-proto): ObjectEncoder, its context, the @Protobuf field annotation and FieldDescriptor builders, under the three name sets the encoders use.
package unnamed

interface ValueEncoder { fun encode(value: Any?, context: Any?) }

/** The same encoder under its other name: encode goes to accept. */
interface ObjectHandler : ValueEncoder {
    fun accept(value: Any?, target: Any?)
    override fun encode(value: Any?, context: Any?) = accept(value, context)
}

interface EncoderContext
interface HandlerContext : EncoderContext

interface ProtoField { val tag: Int }
interface ProtoTag : ProtoField

enum class IntEncodingMode { DEFAULT }
enum class TagEncoding { DEFAULT }
enum class NumberEncoding { DEFAULT }

open class ProtoFieldImpl(override val tag: Int, @JvmField val intEncoding: Enum<*>) : ProtoField
class ProtoFieldTag(tag: Int, intEncoding: TagEncoding) : ProtoFieldImpl(tag, intEncoding), ProtoTag
class TagSpec(tag: Int, intEncoding: NumberEncoding) : ProtoFieldImpl(tag, intEncoding), ProtoTag

class FieldDescriptor(@JvmField val properties: Map<Class<*>, Any>)

object FieldDescriptors {
    @JvmStatic fun withProperty(type: Class<*>, property: Any): MutableMap<Class<*>, Any> = mutableMapOf(type to property)
    @JvmStatic fun withAnnotation(type: Class<*>, property: Any) = withProperty(type, property)
    @JvmStatic fun build(builder: Map<Class<*>, Any>) = FieldDescriptor(builder.toMap())
    @JvmStatic fun register(builder: Map<Class<*>, Any>) = build(builder)
}
