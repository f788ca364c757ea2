package media;

import com.lorrilia.R;

import app.mime.ExtensionUtils;

/**
 * Matches files to the picker's types and gives each type its label and icons.
 */
public final class FileTypes {
    /** String ids of the type tabs, indexed by type code (0 is all types). */
    public static int[] MODE_LABELS = {
            R.string.file_type_all,
            R.string.file_type_word,
            R.string.file_type_excel,
            R.string.file_type_powerpoint,
            R.string.file_type_pdf,
    };

    private static final int[] ICONS = {
            R.drawable.file_icon_other,
            R.drawable.file_icon_word,
            R.drawable.file_icon_excel,
            R.drawable.file_icon_powerpoint,
            R.drawable.file_icon_pdf,
    };

    private static final int[] COMPACT_ICONS = {
            R.drawable.file_icon_small_other,
            R.drawable.file_icon_small_word,
            R.drawable.file_icon_small_excel,
            R.drawable.file_icon_small_powerpoint,
            R.drawable.file_icon_small_pdf,
    };

    private FileTypes() {}

    public static boolean matchesAny(String extension, String[] extensions) {
        for (String candidate : extensions) {
            if (candidate.equalsIgnoreCase(extension)) {
                return true;
            }
        }
        return false;
    }

    public static int iconFor(String extension) {
        return ICONS[typeOf(extension)];
    }

    public static int compactIconFor(String extension) {
        return COMPACT_ICONS[typeOf(extension)];
    }

    /** The type code whose extensions hold the given one; 0 when none does. */
    private static int typeOf(String extension) {
        for (int code = 1; code < ICONS.length; code++) {
            if (matchesAny(extension, ExtensionUtils.extensionsFor(new int[]{code}))) {
                return code;
            }
        }
        return 0;
    }
}
