/*
 * Message type built on GeneratedMessage that holds an optional ConfigValue and a list of
 * ItemMessage entries. One dispatchMethod answers framework requests by number: new instances,
 * builders, schema info, the shared default instance and a parser made on first use. The static
 * initializer creates and registers the default instance at class load, before the builder or
 * getDefaultInstance can hand it out. Reading the config falls back to the default ConfigValue
 * rather than returning null.
 */
package app.measurement;

import java.util.List;

public final class ConfigMessage extends GeneratedMessage<ConfigMessage, ConfigMessage.ConfigMessageBuilder> implements MessageOrBuilder {
    public ConfigMessage() {
    }

    private int bitField;
    private ConfigValue config;
    private ProtoList<ItemMessage> items;

    {
        // A fresh message starts with the shared empty list, so getItems on a new instance returns
        // an empty list, not null.
        items = (ProtoList<ItemMessage>) (ProtoList) EmptyProtoList.EMPTY;
    }

    @Override
    public final Object dispatchMethod(int method, Object arg0, Object arg1) {
        // method counts from 1 and is shifted down to index switchMap, so method 0 throws
        // ArrayIndexOutOfBoundsException; the table entry picks the case.
        switch (MethodToInvokeTable.switchMap[method-1]) {
            case 1:
                return new ConfigMessage();
            case 2:
                return new ConfigMessageBuilder();
            case 3:
                Object[] objects = {"", "", ItemMessage.class, ""};
                return new RawMessageInfo(ConfigMessage.DEFAULT_INSTANCE, "", objects);
            case 4:
                return DEFAULT_INSTANCE;
            case 5:
                Parser<ConfigMessage> parser = PARSER;
                // The volatile field is read outside the lock and again inside it, so if two
                // threads both see null, only the first to lock builds a parser and the second
                // returns that same one.
                if (parser == null) {
                    synchronized (ConfigMessage.class) {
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
    private static final ConfigMessage DEFAULT_INSTANCE;
    static {
        ConfigMessage defaultInstance = new ConfigMessage();
        DEFAULT_INSTANCE = defaultInstance;
        GeneratedMessage.registerDefaultInstance(ConfigMessage.class, defaultInstance);
    }

    public static ConfigMessage getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    public final ConfigValue getConfig() {
        ConfigValue config = this.config;
        if (config == null) {
            config = ConfigValue.getDefaultInstance();
        }
        return config;
    }

    public final List<ItemMessage> getItems() {
        return this.items;
    }

    private static volatile Parser<ConfigMessage> PARSER;

    public final static class ConfigMessageBuilder
            extends Builder<ConfigMessage, ConfigMessageBuilder>
            implements MessageOrBuilder {
        public ConfigMessageBuilder() {
            super(ConfigMessage.getDefaultInstance());
        }
    }
}
