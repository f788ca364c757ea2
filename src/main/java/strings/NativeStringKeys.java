package strings;

/**
 * Names of the string resources handed to JavaScript as the NativeStrings constant.
 */
public final class NativeStringKeys {
    public static final String[] keys = {"ok", "cancel", "loading", "error_generic"};

    private NativeStringKeys() {}
}
