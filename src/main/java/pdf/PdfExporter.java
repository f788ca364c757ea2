/*
 * Turns a document into a PDF in two steps. export sends the file's uri to OcrManager's doc-to-pdf
 * conversion. On a result, download fetches the returned file_url on a new thread and streams it
 * to outputPath. A conversion error reaches the callback as it came, and a null result arrives as
 * the string "-1". A download error or the saved path is passed through AppLogger.runOnMainThread.
 */
package pdf;

import android.net.Uri;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.util.HashMap;

import org.json.JSONObject;

import app.remote.OcrManager;
import callbacks.Callback;
import callbacks.ResultCallback;
import common.AppLogger;
import files.FeedbackImage;

/**
 * Exports a document to PDF: the document server converts it, and the PDF is saved at the output
 * path. The callback gets the output path.
 */
public final class PdfExporter {
    private PdfExporter() {}

    public static void export(FeedbackImage file, String outputPath, Callback<String> callback) {
        HashMap<String, Object> params = new HashMap<>();
        // The converter reads its input from the "files" entry as an array of uris; here that
        // array holds only this one file.
        params.put("files", new Uri[] {file.uri});
        OcrManager.getInstance().convertDocToPdf(params, new ResultCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject result) {
                // A null result is a conversion the server gave up on.
                if (result == null) {
                    callback.onFailure("-1");
                    return;
                }
                // A result without file_url gives an empty string here. The URL constructor in
                // download then throws MalformedURLException, which is an IOException, and the
                // callback gets it as a failure.
                download(result.optString("file_url"), outputPath, callback);
            }

            @Override
            public void onFailure(Object error) {
                callback.onFailure(error);
            }
        });
    }

    private static void download(String url, String outputPath, Callback<String> callback) {
        // The network and file work runs on its own thread, so export returns before the download
        // ends and the callback comes later.
        new Thread(() -> {
            try (InputStream in = new URL(url).openStream(); OutputStream out = new FileOutputStream(outputPath)) {
                byte[] buffer = new byte[8192];
                // Copies in 8 KB chunks until read returns -1 at the end of the stream.
                for (int n; (n = in.read(buffer)) > 0; ) {
                    out.write(buffer, 0, n);
                }
            } catch (IOException e) {
                AppLogger.runOnMainThread(() -> callback.onFailure(e));
                return;
            }
            // Reached only when the copy and the closing of both streams ended without an
            // IOException, so the file at outputPath is complete when the caller hears of it.
            AppLogger.runOnMainThread(() -> callback.onSuccess(outputPath));
        }).start();
    }
}
