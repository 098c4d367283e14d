/*
 * Message type with two string fields, appId and appVersion, which the constructor sets to empty
 * strings so they start non-null. dispatchMethod follows the numbered protocol shared with
 * ConfigMessage: fresh instances, a builder seeded from the default instance, schema info, the
 * default instance itself and a parser created once on demand. The default instance is built and
 * registered in the static initializer when the class loads.
 */
package app.measurement;

public final class DefaultMessage extends GeneratedMessage<DefaultMessage, DefaultMessage.DefaultMessageBuilder> implements MessageOrBuilder {

    public DefaultMessage() {
        this.appId = "";
        this.appVersion = "";
    }

    private int bitField;
    private String appId;
    private String appVersion;

    @Override
    public final Object dispatchMethod(int method, Object arg0, Object arg1) {
        // The raw method number counts from 1 and is mapped through switchMap before a case is
        // chosen; a number outside the table throws ArrayIndexOutOfBoundsException.
        switch (MethodToInvokeTable.switchMap[method-1]) {
            case 1:
                return new DefaultMessage();
            case 2:
                return new DefaultMessageBuilder();
            case 3:
                Object[] objects = {"", "", ""};
                return new RawMessageInfo(DefaultMessage.DEFAULT_INSTANCE, "", objects);
            case 4:
                return DEFAULT_INSTANCE;
            case 5:
                Parser<DefaultMessage> parser = PARSER;
                // Locking happens only while PARSER is still null; later calls find it set and
                // return it without synchronizing.
                if (parser == null) {
                    synchronized (DefaultMessage.class) {
                        parser = PARSER;
                        if (parser == null) {
                            parser = new DefaultParser<>(DEFAULT_INSTANCE);
                            PARSER = parser;
                        }
                    }
                }
                return parser;
            case 6:
                return (byte) 1;
            case 7:
                return null;
            default:
                throw new UnsupportedOperationException();
        }

    }

    private static final DefaultMessage DEFAULT_INSTANCE;
    static {
        DefaultMessage defaultInstance = new DefaultMessage();
        DEFAULT_INSTANCE = defaultInstance;
        GeneratedMessage.registerDefaultInstance(DefaultMessage.class, defaultInstance);
    }

    public static DefaultMessage getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    private static volatile Parser<DefaultMessage> PARSER;

    public final static class DefaultMessageBuilder
            extends Builder<DefaultMessage, DefaultMessageBuilder>
            implements MessageOrBuilder {
        public DefaultMessageBuilder() {
            super(DefaultMessage.getDefaultInstance());
        }
    }
}
