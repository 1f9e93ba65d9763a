/*
 * Declares three field descriptors with tags 1, 2 and 3 when the class loads, but discards what is
 * built. encode never returns normally: a null value raises a NullPointerException from "throw
 * null", and any other value raises a ClassCastException.
 */
package unnamed;

public final class ModuleRegistrar implements ValueEncoder {
    public static final ModuleRegistrar INSTANCE = new ModuleRegistrar();

    static {
        FieldDescriptors.build(FieldDescriptors.withAnnotation(ProtoField.class, new ProtoFieldTag(1, TagEncoding.DEFAULT)));
        FieldDescriptors.build(FieldDescriptors.withAnnotation(ProtoField.class, new ProtoFieldTag(2, TagEncoding.DEFAULT)));
        FieldDescriptors.build(FieldDescriptors.withAnnotation(ProtoField.class, new ProtoFieldTag(3, TagEncoding.DEFAULT)));
    }

    @Override
    public final void encode(Object value, Object target) {
        if (value == null) {
            EncoderContext context = (EncoderContext) target;
            throw null;
        }
        throw new ClassCastException();
    }
}
