/*
 * Runs Net and HTTPRequest against a JDK HttpServer on a loopback port. Each test sets `reply`
 * before it makes a request. The server's handler records the request path and body and answers
 * with `reply`. A Result listener captures the callback, and await pumps Robolectric's main looper
 * until that callback has run. startServer writes the base-URL preference to point at the new
 * server before any request is made. Refused, malformed and unreachable responses must all still
 * reach the listener with a message.
 */
package com.norrefen.bluetooth.netwok;

import android.content.Context;
import android.os.Looper;

import com.norrefen.bluetooth.app.PreferenceUtil;
import com.norrefen.bluetooth.netwok.bean.JSONBase;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Requests built by Net go to the server named by the base-URL setting; the listener gets the
 * envelope's code, msg and data on the main thread, also when the request fails.
 */
@RunWith(RobolectricTestRunner.class)
public class HTTPRequestTest {

    /**
     * A new server is created for each test and stopped after it.
     */
    private HttpServer server;
    /**
     * The fields are volatile because the handler runs on the server's thread while the test
     * thread writes `reply` and reads the other fields.
     */
    private volatile String reply;
    private volatile String lastPath;
    private volatile String lastBody;
    private Context context;

    /** What the listener was called with. */
    static class Result extends ABSTaskListener<String> {
        /**
         * await polls `called`, which is set only once the callback has run.
         */
        boolean called, success;
        String code, data, msg;
        JSONBase<String> jb;

        @Override
        public void onTaskFinished(HTTPRequest task, boolean success, String code, String data, String msg,
                                   JSONBase<String> jsonBase) {
            this.called = true;
            this.success = success;
            this.code = code;
            this.data = data;
            this.msg = msg;
            this.jb = jsonBase;
        }
    }

    @Before
    public void startServer() throws Exception {
        // Port 0 lets the OS pick a free port, which is read back through getAddress().getPort()
        // when the base URL is built.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            lastPath = exchange.getRequestURI().getPath();
            InputStream in = exchange.getRequestBody();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buf = new byte[1024];
            // Reads the request body until read returns no more bytes, so lastBody holds the whole
            // request.
            for (int n; (n = in.read(buf)) > 0; ) body.write(buf, 0, n);
            lastBody = body.toString("UTF-8");
            byte[] out = reply.getBytes(StandardCharsets.UTF_8);
            // The content length is the number of UTF-8 bytes, not characters, so replies with
            // multi-byte text are sent in full.
            exchange.sendResponseHeaders(200, out.length);
            try (OutputStream os = exchange.getResponseBody()) {
                os.write(out);
            }
        });
        server.start();
        context = RuntimeEnvironment.getApplication();
        PreferenceUtil.init(context);
        // The base URL ends in a slash, and the first test shows a request reaching the server at
        // /tutorial/tutorial_list.
        PreferenceUtil.commitString(HTTPRequest.PREF_BASE_URL,
                "http://127.0.0.1:" + server.getAddress().getPort() + "/");
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    /**
     * Waits at most 500 rounds of 10 ms, about 5 seconds. Each round idles the main looper so that
     * a callback posted to it can run.
     */
    private static void await(Result r) throws InterruptedException {
        for (int i = 0; i < 500 && !r.called; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue("listener called", r.called);
    }

    @Test
    public void tutorialListReachesTheListenerParsed() throws Exception {
        reply = "{\"code\":0,\"msg\":\"succeed\",\"data\":{\"list\":[{\"type\":\"3\",\"title\":\"Splicing\"}]}}";
        Result r = new Result();
        Net.tutorial_list(context, r);
        await(r);
        assertEquals("/tutorial/tutorial_list", lastPath);
        assertTrue(r.success);
        // The envelope's numeric code reaches the listener as the string "0".
        assertEquals("0", r.code);
        assertEquals("0", r.jb.getCode());
        assertEquals("succeed", r.jb.getMsg());
        // The data argument is the same text that the envelope's getData returns.
        assertEquals(r.data, r.jb.getData());
        assertTrue(r.data.contains("Splicing"));
    }

    @Test
    public void refusalsAndFailuresStillGiveTheListenerAMessage() throws Exception {
        // A non-zero code marks the call as failed, but the listener still gets the envelope's
        // code and msg.
        reply = "{\"code\":1201,\"msg\":\"not bound\",\"data\":{}}";
        Result refused = new Result();
        Net.user_machine_query(context, "AI9-0001", refused);
        await(refused);
        assertFalse(refused.success);
        assertEquals("1201", refused.jb.getCode());
        assertEquals("not bound", refused.jb.getMsg());

        // With a body that is not JSON, the listener still receives a JSONBase whose message is
        // not null.
        reply = "not json";
        Result bad = new Result();
        Net.tutorial_list(context, bad);
        await(bad);
        assertFalse(bad.success);
        assertNotNull(bad.jb.getMsg());

        // After the server stops, the request cannot connect, yet the listener is still called
        // with a message.
        server.stop(0);
        Result down = new Result();
        Net.tutorial_list(context, down);
        await(down);
        assertFalse(down.success);
        assertNotNull(down.jb.getMsg());
    }

    /** Signing in again while the server answers with no envelope keeps the saved sign-in. */
    @Test
    public void reLoginWhileTheServerFailsKeepsTheSavedSignIn() {
        // Saved credentials and token are set first, so the final check shows whether SYNCLogin
        // replaced the token.
        PreferenceUtil.commitString(PreferenceUtil.USER_NAME, "13800000001");
        PreferenceUtil.commitString(PreferenceUtil.USER_PASSWORD, "pw1234");
        PreferenceUtil.commitString(PreferenceUtil.TOKEN, "saved");
        reply = "Service Unavailable";
        // Called on the test thread with no await, so the token is read directly after the call
        // returns.
        new HTTPRequest("user/login", null).SYNCLogin(context);
        assertEquals("saved", PreferenceUtil.getString(PreferenceUtil.TOKEN, ""));
    }
}
