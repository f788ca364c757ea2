package callbacks;

/**
 * The outcome of an upload: the uploaded file's URL, or the failure.
 */
public interface UploadCallback {
    void onSuccess(String fileUrl);

    void onFailure(Object error);
}
