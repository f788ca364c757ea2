package text;

/**
 * Makes a string usable as a file name.
 */
public final class FileNameFilter {
    private FileNameFilter() {}

    /** Removes the characters a file name cannot hold: \ / : * ? " < > | and control characters. */
    public static String filter(String name) {
        return name.replaceAll("[\\\\/:*?\"<>|\\p{Cntrl}]", "");
    }
}
