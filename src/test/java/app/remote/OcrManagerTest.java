/*
 * Converts a text file to PDF through OcrManager against a local backend server. It checks the
 * returned file name and that the stored result begins with the PDF header. A direct submitTask
 * call with empty parameters must finish with neither a value nor an error.
 */
package app.remote;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.net.Uri;

import androidx.test.core.app.ApplicationProvider;

import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.ConscryptMode;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;

import backend.BackendServer;
import testing.Answer;
import testing.Backend;

@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class OcrManagerTest {
    private static BackendServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = Backend.start();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Test
    public void convertDocToPdfUploadsSubmitsAndPollsUntilTheResult() throws Exception {
        File doc = new File(ApplicationProvider.getApplicationContext().getFilesDir(), "report.txt");
        Files.write(doc.toPath(), "Quarterly report".getBytes(StandardCharsets.UTF_8));
        HashMap<String, Object> params = new HashMap<>();
        params.put("files", new Uri[] {Uri.fromFile(doc)});
        Answer<JSONObject> result = new Answer<>();
        // Per the test name, the file is uploaded, a task is submitted and its state polled. The
        // Answer gets the final JSON with filename and file_url.
        OcrManager.getInstance().convertDocToPdf(params, result);

        JSONObject done = result.await().value;
        assertEquals("report.pdf", done.getString("filename"));
        String url = done.getString("file_url");
        byte[] pdf = server.file(url.substring(url.indexOf("/oss/") + 5));
        // ISO-8859-1 maps each byte to one character, so the first five bytes can be checked for
        // "%PDF". This throws if the file is shorter than five bytes.
        assertTrue(new String(pdf, 0, 5, StandardCharsets.ISO_8859_1).startsWith("%PDF"));
    }

    @Test
    public void aFailedTaskEndsWithNull() {
        Answer<JSONObject> result = new Answer<>();
        // Empty parameters make the task fail, which must complete the Answer with both value and
        // error null.
        OcrManager.getInstance().submitTask("oo_doc2pdf", new HashMap<>(), result);
        result.await();
        assertNull(result.value);
        assertNull(result.error);
    }
}
