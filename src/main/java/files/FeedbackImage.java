/*
 * Describes one file for the feedback and picker code. The constructor splits the name into base
 * name and lowercase extension, and the thumbnail starts as the file's own uri. toMap converts the
 * record into the map that JavaScript receives. Two records are equal when their uris match.
 */
package files;

import android.net.Uri;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.WritableMap;

import java.util.Objects;

/**
 * A file on the device: its name parts, size, date (seconds), thumbnail source and uri.
 */
public class FeedbackImage {
    public String name;
    public String baseName;
    public String extension;
    public long size;
    public long date;
    public Uri thumbnail;
    public Uri uri;

    public FeedbackImage(Uri uri, String name, long size, long date) {
        this.uri = uri;
        // A file is its own thumbnail source until other code replaces this field.
        this.thumbnail = uri;
        this.name = name;
        this.size = size;
        this.date = date;
        // Only a dot after the first character splits the name: "photo.JPG" gives "photo" and
        // "jpg", "a.tar.gz" gives "a.tar" and "gz", and ".nomedia" keeps its whole name with an
        // empty extension.
        int dot = name == null ? -1 : name.lastIndexOf('.');
        this.baseName = dot > 0 ? name.substring(0, dot) : name;
        this.extension = dot > 0 ? name.substring(dot + 1).toLowerCase() : "";
    }

    public String getName() {
        return name;
    }

    /** The file as JavaScript receives it. */
    public WritableMap toMap() {
        WritableMap map = Arguments.createMap();
        map.putString("name", name);
        map.putString("uri", uri.toString());
        map.putString("path", uri.getPath());
        map.putString("extension", extension);
        // The size is sent as an int because the map's putInt takes an int.
        map.putInt("size", (int) size);
        return map;
    }

    @Override
    public boolean equals(Object other) {
        // Equality ignores the name, size and date, so in sets and as map keys, two records with
        // the same uri count as one file.
        return other instanceof FeedbackImage && Objects.equals(uri, ((FeedbackImage) other).uri);
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(uri);
    }
}
