/*
 * Holds a singleton ObjectHandler and, when the class loads, registers five ProtoTag field
 * descriptors with tags 1 through 5, each using the default number encoding.
 */
package unnamed;

public final class ConverterRegistrar implements ObjectHandler {
    /**
     * Created before the registration block below runs, because static initializers run in textual
     * order.
     */
    public static final ConverterRegistrar INSTANCE = new ConverterRegistrar();

    // Builds the field descriptors for tags 1 to 5.
    static {
        // Each block builds a descriptor with withProperty for its tag and passes it to
        // FieldDescriptors.register; the five blocks differ only in the tag number.
        Class<ProtoTag> tagType1 = ProtoTag.class;
        NumberEncoding encoding1 = NumberEncoding.DEFAULT;
        FieldDescriptors.register(FieldDescriptors.withProperty(tagType1, new TagSpec(1, encoding1)));

        Class<ProtoTag> tagType2 = ProtoTag.class;
        NumberEncoding encoding2 = NumberEncoding.DEFAULT;
        FieldDescriptors.register(FieldDescriptors.withProperty(tagType2, new TagSpec(2, encoding2)));

        Class<ProtoTag> tagType3 = ProtoTag.class;
        NumberEncoding encoding3 = NumberEncoding.DEFAULT;
        FieldDescriptors.register(FieldDescriptors.withProperty(tagType3, new TagSpec(3, encoding3)));

        Class<ProtoTag> tagType4 = ProtoTag.class;
        NumberEncoding encoding4 = NumberEncoding.DEFAULT;
        FieldDescriptors.register(FieldDescriptors.withProperty(tagType4, new TagSpec(4, encoding4)));

        Class<ProtoTag> tagType5 = ProtoTag.class;
        NumberEncoding encoding5 = NumberEncoding.DEFAULT;
        FieldDescriptors.register(FieldDescriptors.withProperty(tagType5, new TagSpec(5, encoding5)));
    }

    @Override // unnamed.ObjectHandler
    public final void accept(Object value, Object target) {
        if (value == null) {
            HandlerContext context = (HandlerContext) target;
            throw null;
        }
        throw new ClassCastException();
    }
}
