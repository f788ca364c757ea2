/*
 * Sends requests through HttpModule's Request method to a backend server that is started once for
 * the whole class and stopped after it. Each request blocks until its promise settles, and the
 * test then reads the resolved body or the rejection code. Requests to the server succeed with the
 * response body as a string. An unsupported method rejects with code "100", and HTTP errors reject
 * with their status as a string.
 */
package com.velritec.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.facebook.react.ReactInstanceManager;
import com.facebook.react.bridge.HostPromise;
import com.facebook.react.bridge.JavaOnlyMap;

import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.ConscryptMode;

import backend.BackendServer;
import testing.Backend;
import utils.StringUtils;

@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class HttpModuleTest {
    private static BackendServer server;
    private ReactInstanceManager host;

    @BeforeClass
    public static void startServer() throws Exception {
        server = Backend.start();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Before
    public void setUp() {
        host = Backend.host();
    }

    /**
     * Backend.await polls until the promise settles, so each assertion after it sees either a
     * final value or a final code.
     */
    private HostPromise request(String method, String url, JavaOnlyMap params) {
        HostPromise promise = host.invoke("HttpModule", "Request", method, url, params);
        Backend.await(() -> promise.settled);
        return promise;
    }

    @Test
    public void getAndPostResolveTheBody() throws Exception {
        // The relative path and the upper-case "GET" here sit beside the full URL and lower-case
        // "post" below, so both spellings of the method are exercised.
        HostPromise get = request("GET", "kf/hot.json", new JavaOnlyMap());
        assertTrue(get.resolved);
        assertEquals(3, new JSONObject((String) get.value).getJSONArray("hot").length());

        HostPromise post = request("post", StringUtils.baseUrl + "emailcode", JavaOnlyMap.of("email", "a@example.com", "n", 1));
        assertTrue(post.resolved);
        assertEquals(0, new JSONObject((String) post.value).getInt("code"));
        // lastCode confirms that the email parameter reached the server, not just that a 0 code
        // came back.
        assertNotNull(server.lastCode("a@example.com"));
    }

    @Test
    public void unknownMethodAndServerErrorsReject() {
        // "100" is the module's own code for a method it does not send, unlike the HTTP statuses
        // 405 and 404 in the next two lines.
        assertEquals("100", request("put", StringUtils.baseUrl + "emailcode", new JavaOnlyMap()).code);
        assertEquals("405", request("get", StringUtils.baseUrl + "emailcode", new JavaOnlyMap()).code);
        assertEquals("404", request("post", StringUtils.baseUrl + "nosuchaction", new JavaOnlyMap()).code);
    }
}
