package app.measurement;

/** The config value of a ConfigMessage. */
public final class ConfigValue {
    private static final ConfigValue DEFAULT_INSTANCE = new ConfigValue();

    public static ConfigValue getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }
}
