/*
 * Singleton ValueEncoder whose class load builds protobuf field descriptors for tags 1 to 8, all
 * with default integer encoding, and whose encode never returns normally.
 */
package unnamed;

public final class MessageEncoder implements ValueEncoder {
    public static final MessageEncoder INSTANCE = new MessageEncoder();

    static {
        Class<ProtoField> fieldType = ProtoField.class;
        IntEncodingMode encoding = IntEncodingMode.DEFAULT;
        // Each descriptor pairs the ProtoField property type with one tag number.
        FieldDescriptors.build(FieldDescriptors.withProperty(fieldType, new ProtoFieldImpl(1, encoding)));
        FieldDescriptors.build(FieldDescriptors.withProperty(fieldType, new ProtoFieldImpl(2, encoding)));
        FieldDescriptors.build(FieldDescriptors.withProperty(fieldType, new ProtoFieldImpl(3, encoding)));
        FieldDescriptors.build(FieldDescriptors.withProperty(fieldType, new ProtoFieldImpl(4, encoding)));
        FieldDescriptors.build(FieldDescriptors.withProperty(fieldType, new ProtoFieldImpl(5, encoding)));
        FieldDescriptors.build(FieldDescriptors.withProperty(fieldType, new ProtoFieldImpl(6, encoding)));
        FieldDescriptors.build(FieldDescriptors.withProperty(fieldType, new ProtoFieldImpl(7, encoding)));
        FieldDescriptors.build(FieldDescriptors.withProperty(fieldType, new ProtoFieldImpl(8, encoding)));
    }

    @Override
    public final void encode(Object obj, Object obj2) {
        // A null value throws NullPointerException through throw null; any non-null value throws
        // ClassCastException.
        if (obj == null) {
            EncoderContext context = (EncoderContext) obj2;
            throw null;
        }
        throw new ClassCastException();
    }
}
