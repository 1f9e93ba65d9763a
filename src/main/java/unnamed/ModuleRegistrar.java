package unnamed;

public final class ModuleRegistrar implements ValueEncoder {
    public static final ModuleRegistrar INSTANCE = new ModuleRegistrar();

    static {
        FieldDescriptors.build(FieldDescriptors.withAnnotation(ProtoField.class, new ProtoFieldTag(1, TagEncoding.DEFAULT)));
        FieldDescriptors.build(FieldDescriptors.withAnnotation(ProtoField.class, new ProtoFieldTag(2, TagEncoding.DEFAULT)));
        FieldDescriptors.build(FieldDescriptors.withAnnotation(ProtoField.class, new ProtoFieldTag(3, TagEncoding.DEFAULT)));
    }

    /**
     * Every call throws: a null value gives NullPointerException, anything else
     * ClassCastException.
     */
    @Override
    public final void encode(Object obj, Object obj2) {
        if (obj == null) {
            EncoderContext context = (EncoderContext) obj2;
            throw null;
        }
        throw new ClassCastException();
    }
}
