package app.mime;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The file extensions and MIME types of the picker's type codes: 1 Word, 2 Excel, 3 PowerPoint,
 * 4 PDF; 0 stands for all of them.
 */
public final class ExtensionUtils {
    private static final String[][] EXTENSIONS = {
            {"doc", "docx", "xls", "xlsx", "ppt", "pptx", "pdf"},
            {"doc", "docx"},
            {"xls", "xlsx"},
            {"ppt", "pptx"},
            {"pdf"},
    };

    private static final String[][] MIME_TYPES = {
            {"application/msword", "application/vnd.openxmlformats-officedocument.wordprocessingml.document",
                    "application/vnd.ms-excel", "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet",
                    "application/vnd.ms-powerpoint", "application/vnd.openxmlformats-officedocument.presentationml.presentation",
                    "application/pdf"},
            {"application/msword", "application/vnd.openxmlformats-officedocument.wordprocessingml.document"},
            {"application/vnd.ms-excel", "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet"},
            {"application/vnd.ms-powerpoint", "application/vnd.openxmlformats-officedocument.presentationml.presentation"},
            {"application/pdf"},
    };

    private ExtensionUtils() {}

    /** The extensions of the given types, e.g. {1, 4} gives doc, docx, pdf. */
    public static String[] extensionsFor(int[] typeCodes) {
        return collect(EXTENSIONS, typeCodes);
    }

    /** The MIME types of the given types, as the system document picker takes them. */
    public static String[] mimeTypesFor(int[] typeCodes) {
        return collect(MIME_TYPES, typeCodes);
    }

    private static String[] collect(String[][] table, int[] typeCodes) {
        List<String> values = new ArrayList<>();
        for (int code : typeCodes) {
            Collections.addAll(values, table[code]);
        }
        return values.toArray(new String[0]);
    }
}
