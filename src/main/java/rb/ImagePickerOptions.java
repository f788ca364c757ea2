package rb;

/**
 * How ImagePicker.compress shrinks images: the longest side in pixels and the JPEG quality (0-100).
 */
public class ImagePickerOptions {
    public int maxSize;
    public int quality;
}
