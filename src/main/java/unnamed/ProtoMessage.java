/*
 * A LiteMessage subclass whose default instance is built and registered once, at class load.
 * dispatch answers numbered operations, several of which return that shared default.
 */
package unnamed;

public final class ProtoMessage extends LiteMessage {
    private static final ProtoMessage DEFAULT_INSTANCE;
    private boolean flag_;
    private int valueCase_ = 0;
    private int bitField0_;
    private float floatValue_;
    private Object value_;
    private String text_ = "";

    // Dispatches the message operation selected by the given code.
    @Override
    public final Object dispatch(int i, LiteMessage argument) {
        // Codes shift down by one: 1 returns byte 1, 3 returns the MessageInfo, 4 a new empty
        // message, 5 a builder and 6 the default instance. Code 2 and any other code return null.
        switch (i - 1) {
            case 0:
                return (byte) 1;
            case 2:
                ProtoMessage defaultInstance = DEFAULT_INSTANCE;
                Object[] objArr = {"", "", "", "", "", ""};
                return new MessageInfo(defaultInstance, "", objArr);
            case 3:
                return new ProtoMessage();
            case 4:
                return new MessageBuilder(DEFAULT_INSTANCE);
            case 5:
                return DEFAULT_INSTANCE;
            default:
                return null;
        }
    }

    static {
        // DEFAULT_INSTANCE is assigned before it is registered, so dispatch codes 3, 5 and 6 never
        // see null after class load.
        ProtoMessage protoMessage = new ProtoMessage();
        DEFAULT_INSTANCE = protoMessage;
        LiteMessage.registerDefault(ProtoMessage.class, protoMessage);
    }
}
