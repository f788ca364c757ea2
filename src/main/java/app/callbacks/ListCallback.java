package app.callbacks;

import java.util.List;

import files.FeedbackImage;

/**
 * The files chosen in the picker, or null when nothing was chosen.
 */
public interface ListCallback {
    void onResult(List<FeedbackImage> files);
}
