package com.velritec.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import androidx.test.core.app.ApplicationProvider;

import com.facebook.react.bridge.HostPromise;
import com.facebook.react.bridge.JavaOnlyMap;
import com.facebook.react.bridge.ReactApplicationContext;

import org.json.JSONObject;
import android.app.Application;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.ConscryptMode;

import backend.BackendServer;
import testing.Backend;
import utils.StringUtils;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class HttpModuleTest {
    private static BackendServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = Backend.start();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Before
    public void initApp() {
        Backend.initApp();
    }

    private HostPromise request(String method, String url, JavaOnlyMap params) {
        HttpModule module = new HttpModule(new ReactApplicationContext(ApplicationProvider.getApplicationContext()));
        HostPromise promise = new HostPromise();
        module.Request(method, url, params, promise);
        Backend.await(() -> promise.settled);
        return promise;
    }

    @Test
    public void getAndPostResolveTheBody() throws Exception {
        HostPromise get = request("GET", "kf/hot.json", new JavaOnlyMap());
        assertTrue(get.resolved);
        assertEquals(3, new JSONObject((String) get.value).getJSONArray("hot").length());

        HostPromise post = request("post", StringUtils.baseUrl + "emailcode", JavaOnlyMap.of("email", "a@example.com", "n", 1));
        assertTrue(post.resolved);
        assertEquals(0, new JSONObject((String) post.value).getInt("code"));
        assertTrue(server.lastCode("a@example.com") != null);
    }

    @Test
    public void unknownMethodAndServerErrorReject() {
        HostPromise put = request("put", StringUtils.baseUrl + "emailcode", new JavaOnlyMap());
        assertEquals("100", put.code);

        HostPromise wrongMethod = request("get", StringUtils.baseUrl + "emailcode", new JavaOnlyMap());
        assertEquals("405", wrongMethod.code);
        HostPromise missing = request("post", StringUtils.baseUrl + "nosuchaction", new JavaOnlyMap());
        assertEquals("404", missing.code);
    }
}
