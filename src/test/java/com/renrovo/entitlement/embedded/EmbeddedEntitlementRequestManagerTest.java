/*
 * Before each test, starts a JDK HttpServer on a free loopback port whose /open handler checks the
 * request's HMAC-SHA1 signature and answers with a signed JSON response. open() wires an Injector
 * with a real SettingsProvider, PathComposer and EmbeddedEntitlementRequestManager pointed at that
 * server, then asks for video v1. The handler reads the fields answer, action and serviceSecret on
 * each request, so a test sets them before calling open to get a refusal or a badly signed answer.
 * The last test needs no server: it builds collaborators with answering proxies and holds the
 * shared ThreadPoolScheduler busy so a queued close runs after a later open.
 */
package com.renrovo.entitlement.embedded;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.renrovo.commons.common.ILogger;
import com.renrovo.commons.common.IProductLogger;
import com.renrovo.commons.common.ITimeParser;
import com.renrovo.commons.common.NullLogger;
import com.renrovo.commons.common.ProductLogger;
import com.renrovo.commons.interactive.VideoData;
import com.renrovo.commons.ioc.IInjector;
import com.renrovo.commons.ioc.Injector;
import com.renrovo.commons.reactive.ThreadPoolScheduler;
import com.renrovo.core.interfaces.ILifeCycleManager;
import com.renrovo.core.interfaces.IScreenManager;
import com.renrovo.entitlement.interfaces.IEntitlementChecker;
import com.renrovo.failure.interfaces.IFailureCollector;
import com.renrovo.path.IPathComposer;
import com.renrovo.path.PathComposer;
import com.renrovo.settings.ISettingsProvider;
import com.renrovo.settings.SettingsProvider;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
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
import java.lang.reflect.Proxy;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.function.BiFunction;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * The signed open call of the embedded entitlement check, against a local service that shares a
 * secret with the test; and the checker's close, which runs later on the pool, after the next
 * video's open.
 */
@RunWith(RobolectricTestRunner.class)
public class EmbeddedEntitlementRequestManagerTest {
    /**
     * The manager receives SECRET as secretTxt, and the handler uses it to verify requests.
     * Responses are signed with serviceSecret, so changing only that field breaks the response
     * signature while requests still verify.
     */
    private static final String SECRET = "shared-secret";
    private HttpServer server;
    private String serviceSecret = SECRET;
    /**
     * answer and action are sent only when the request signature verifies. An unverified request
     * gets the answer KO with code 99.
     */
    private String answer = "OK";
    private String action = "";

    /**
     * Returns the HMAC-SHA1 of the UTF-8 text under the UTF-8 key as uppercase hex, two digits per
     * byte. %02X formats a Byte as unsigned, so byte -1 gives "FF" and byte 10 gives "0A". The
     * 20-byte MAC gives 40 characters.
     */
    private static String hmac(String text, String key) throws Exception {
        Mac mac = Mac.getInstance("HmacSHA1");
        mac.init(new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "HmacSHA1"));
        StringBuilder sb = new StringBuilder();
        for (byte b : mac.doFinal(text.getBytes(StandardCharsets.UTF_8)))
            sb.append(String.format("%02X", b));
        return sb.toString();
    }

    @Before
    public void startService() throws Exception {
        // Port 0 lets the system pick a free port, which open() reads back through
        // getAddress().getPort(). A backlog of 0 uses the system default.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/open", new HttpHandler() {
            @Override public void handle(HttpExchange ex) throws java.io.IOException {
                InputStream in = ex.getRequestBody();
                ByteArrayOutputStream buf = new ByteArrayOutputStream();
                byte[] b = new byte[4096];
                int n;
                // Reads the whole request body in 4096-byte chunks and stops when read returns -1
                // at end of stream.
                while ((n = in.read(b)) > 0)
                    buf.write(b, 0, n);
                JsonObject req = new JsonParser().parse(new String(buf.toByteArray(), StandardCharsets.UTF_8)).getAsJsonObject();
                String challenge = req.get("Challenge").getAsString();
                Map<String, Object> resp = new LinkedHashMap<>();
                try {
                    // The request is signed over nine fields joined in this fixed order, with the
                    // challenge between PlayerType and Other. If a field is missing, get returns
                    // null and getAsString throws inside the try, which surfaces as the
                    // IOException below.
                    String signed = req.get("Type").getAsString() + req.get("User").getAsString() + req.get("VideoId").getAsString()
                            + req.get("AssetState").getAsString() + req.get("VideoSource").getAsString() + req.get("VideoKind").getAsString()
                            + req.get("PlayerType").getAsString() + challenge + req.get("Other").getAsString();
                    // The verifying key is SECRET followed by the challenge, so each challenge
                    // gives a different key.
                    boolean requestSigned = hmac(signed, SECRET + challenge).equals(req.get("Signature").getAsString());
                    String response = requestSigned ? answer : "KO";
                    resp.put("Response", response);
                    resp.put("ResponseCode", requestSigned ? 0 : 99);
                    resp.put("Message", "");
                    resp.put("Action", action);
                    resp.put("ContentUrl", "http://cdn.invalid/live.m3u8?token=abc");
                    resp.put("HeartBeatTime", 60);
                    resp.put("ActionParameters", "");
                    resp.put("Signature", hmac(response + resp.get("ResponseCode") + "" + action + resp.get("ContentUrl") + 60, challenge + serviceSecret));
                } catch (Exception e) {
                    throw new java.io.IOException(e);
                }
                byte[] body = new Gson().toJson(resp).getBytes(StandardCharsets.UTF_8);
                // The content length is set to the exact body size before writing. Closing the
                // body stream in try-with-resources ends the exchange.
                ex.sendResponseHeaders(200, body.length);
                try (OutputStream os = ex.getResponseBody()) { os.write(body); }
            }
        });
        server.start();
    }

    @After
    public void stopService() {
        // stop(0) stops the server without waiting for open exchanges.
        server.stop(0);
    }

    /**
     * Builds fresh settings and a fresh injector on every call, so one test can call open twice
     * with different handler fields. The entitlement settings are enabled, carry SECRET, and point
     * the call path at the local server's /open.
     */
    private EmbeddedEntitlementResult open() {
        Context context = RuntimeEnvironment.getApplication();
        SettingsProvider settings = new SettingsProvider(context);
        EmbeddedEntitlementSettings entitlement = new EmbeddedEntitlementSettings();
        entitlement.enabled = true;
        entitlement.secretTxt = SECRET;
        entitlement.entitlementCallPath = "http://127.0.0.1:" + server.getAddress().getPort() + "/open";
        settings.push(entitlement);

        IInjector injector = new Injector();
        injector.bind(Context.class).to(context).asSingleton();
        injector.bind(IProductLogger.class).to(new ProductLogger(false, "none")).asSingleton();
        injector.bind(ILogger.class).to(NullLogger.instance).asSingleton();
        injector.bind(ISettingsProvider.class).to(settings).asSingleton();
        injector.bind(IPathComposer.class).to(PathComposer.class).asSingleton();
        injector.bind(IEmbeddedEntitlementRequestManager.class).to(EmbeddedEntitlementRequestManager.class).asSingleton();
        // PathComposer is bound as a singleton, so the entry set here is seen by anything that
        // resolves IPathComposer from this injector.
        injector.getInstance(IPathComposer.class).setEntry("p.Platform", "Android");

        VideoData video = new VideoData();
        video.videoid = "v1";
        video.videosource = "http://cdn.invalid/live.m3u8";
        // The result carries a status and either the protected source or a failure.
        return injector.getInstance(IEmbeddedEntitlementRequestManager.class).open(video, "user-1");
    }

    @Test
    public void signedAnswerGivesTheProtectedSource() {
        EmbeddedEntitlementResult result = open();
        assertTrue(result.status);
        // The protected source is the ContentUrl of the signed response, token included.
        assertEquals("http://cdn.invalid/live.m3u8?token=abc", result.protectedVideoSource);
    }

    @Test
    public void wrongSignatureAndRefusalFail() {
        // The request still verifies and the service answers OK, yet the result fails. The refusal
        // therefore comes from the manager's check of the response signature.
        serviceSecret = "other-secret";
        EmbeddedEntitlementResult forged = open();
        assertFalse(forged.status);
        assertEquals(21, ((EmbeddedEntitlementFailure) forged.failure).returnCode);

        serviceSecret = SECRET;
        answer = "KO";
        // The service refuses with a correctly signed KO and action 02, and the failure must carry
        // that action through.
        action = "02";
        EmbeddedEntitlementResult refused = open();
        assertFalse(refused.status);
        assertEquals("02", ((EmbeddedEntitlementFailure) refused.failure).action);
    }

    /**
     * An interface whose calls give the answer for the method's name and arguments, or false where
     * that is none and a boolean is due; equals is identity.
     */
    @SuppressWarnings("unchecked")
    private static <T> T answering(Class<T> type, BiFunction<String, Object[], Object> answer) {
        // Proxy sends only equals, hashCode and toString from Object to this handler. equals
        // compares identity, hashCode uses the identity hash, and the remaining branch answers
        // toString with the interface's name.
        return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] { type }, (proxy, m, args) -> {
            if (m.getDeclaringClass() == Object.class)
                return m.getName().equals("equals") ? proxy == args[0] : m.getName().equals("hashCode") ? System.identityHashCode(proxy) : type.getName();
            Object result = answer.apply(m.getName(), args);
            // A null answer for a primitive boolean return could not be unboxed, so it is turned
            // into false. Other results pass through unchanged.
            return result == null && m.getReturnType() == boolean.class ? false : result;
        });
    }

    @Test
    public void aCloseThatRunsAfterTheNextVideosOpenLeavesThatVideoOpen() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        SettingsProvider settings = new SettingsProvider(context);
        EmbeddedEntitlementSettings entitlement = new EmbeddedEntitlementSettings();
        // Only closeVideoCallPath is set on these settings; the checker's calls reach the proxied
        // manager below rather than any server.
        entitlement.closeVideoCallPath = "close";
        settings.push(entitlement);
        BlockingQueue<VideoData> closed = new LinkedBlockingQueue<>();
        IInjector injector = new Injector();
        injector.bind(ISettingsProvider.class).to(settings).asSingleton();
        injector.bind(IProductLogger.class).to(new ProductLogger(false, "none")).asSingleton();
        // These collaborators answer null, or false for boolean methods. Every method of the
        // ITimeParser proxy answers 300000.
        injector.bind(IPathComposer.class).to(answering(IPathComposer.class, (m, args) -> null)).asSingleton();
        injector.bind(ILifeCycleManager.class).to(answering(ILifeCycleManager.class, (m, args) -> null)).asSingleton();
        injector.bind(IScreenManager.class).to(answering(IScreenManager.class, (m, args) -> null)).asSingleton();
        injector.bind(IFailureCollector.class).to(answering(IFailureCollector.class, (m, args) -> null)).asSingleton();
        injector.bind(ITimeParser.class).to(answering(ITimeParser.class, (m, args) -> 300000)).asSingleton();
        // every call of the service succeeds; the closes are kept
        injector.bind(IEmbeddedEntitlementRequestManager.class).to(answering(IEmbeddedEntitlementRequestManager.class, (m, args) -> {
            if (m.equals("close"))
                closed.add((VideoData) args[0]);
            return EmbeddedEntitlementResult.Success("", 0);
        })).asSingleton();
        injector.bind(IEntitlementChecker.class).to(EmbeddedEntitlementChecker.class).asSingleton();
        IEntitlementChecker checker = injector.getInstance(IEntitlementChecker.class);
        VideoData video = new VideoData();
        video.videoid = "v2";

        // the player closes the checker and opens the next video at once: the pool is kept busy
        // so that the close runs after that open, as it may
        CountDownLatch busy = new CountDownLatch(4), free = new CountDownLatch(1);
        // Each of the four tasks counts busy down and then blocks on free. busy.await confirms all
        // four are running before close is called.
        for (int i = 0; i < 4; i++)
            ThreadPoolScheduler.instance.schedule(() -> {
                busy.countDown();
                try { free.await(); } catch (InterruptedException e) { }
            });
        assertTrue(busy.await(5, TimeUnit.SECONDS));
        // close returns before its request is made. open for v2 then succeeds through the proxied
        // manager while that request is still waiting.
        checker.close();
        assertTrue(checker.open(video));
        // Releasing the four tasks lets the waiting close run.
        free.countDown();
        // the earlier close still sends its request
        assertNotNull(closed.poll(5, TimeUnit.SECONDS));

        // the next video's session is still open, so its own close names it
        checker.close();
        // poll waits up to five seconds. A null result becomes a null videoid, so the assertion
        // fails with a message instead of a NullPointerException.
        VideoData next = closed.poll(5, TimeUnit.SECONDS);
        assertEquals("v2", next == null ? null : next.videoid);
    }
}
