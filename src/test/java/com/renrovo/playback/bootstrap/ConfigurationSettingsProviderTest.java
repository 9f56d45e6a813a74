/*
 * Runs the launcher module against a local HTTP server to download a configuration document, and
 * checks the Configuration it publishes. startServer serves the documents map by request path;
 * load wires a fresh Injector with a logger, the Context, a launcher config pointing at that
 * server and the launcher module, initialises the modules and waits for the first Configuration.
 * Documents are signed with the master key, and secret sections travel AES-encrypted and
 * Base64-encoded inside DivaE comments. The sentinels decryption_invalid and empty are compared by
 * identity.
 */
package com.renrovo.playback.bootstrap;

import android.content.Context;
import android.os.Bundle;
import android.util.Base64;

import com.renrovo.commons.common.IProductLogger;
import com.renrovo.commons.common.ProductLogger;
import com.renrovo.commons.ioc.IInjector;
import com.renrovo.commons.ioc.Injector;
import com.renrovo.commons.reactive.Observer;
import com.renrovo.core.interfaces.IConfigurationSettingsProvider;
import com.renrovo.core.interfaces.IModule;
import com.renrovo.diva.presentation.D3Player;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

/**
 * The launcher's configuration job: download, signature check, section decryption and parsing,
 * with a master key and a document this test makes.
 */
@RunWith(RobolectricTestRunner.class)
public class ConfigurationSettingsProviderTest {
    /**
     * Used by encrypt, sign and the launcher config alike, so the three must agree for decryption
     * and the signature check to pass.
     */
    private static final String MASTER_KEY = "test-master-key";
    /**
     * Filled by each test before load; a path with no entry is answered with 404.
     */
    private final Map<String, String> documents = new HashMap<>();
    private HttpServer server;

    @Before
    public void startServer() throws Exception {
        // Port 0 lets the system pick a free port, read back in load through getAddress.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", new HttpHandler() {
            @Override public void handle(HttpExchange ex) throws java.io.IOException {
                String doc = documents.get(ex.getRequestURI().getPath());
                byte[] body = (doc == null ? "" : doc).getBytes(StandardCharsets.UTF_8);
                // A length of -1 tells HttpExchange there is no body, as for the 404 answer.
                ex.sendResponseHeaders(doc == null ? 404 : 200, body.length == 0 ? -1 : body.length);
                try (OutputStream os = ex.getResponseBody()) { os.write(body); }
            }
        });
        server.start();
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    private static byte[] sha256(String s) throws Exception {
        return MessageDigest.getInstance("SHA-256").digest(s.getBytes(StandardCharsets.UTF_8));
    }

    /**
     * Hashes the master key with SHA-256: the first 16 bytes are the AES-128 key and the last 16
     * the CBC IV. Base64 without line breaks keeps the block on one line inside the XML comment.
     */
    private static String encrypt(String plain) throws Exception {
        byte[] h = sha256(MASTER_KEY);
        Cipher c = Cipher.getInstance("AES/CBC/PKCS5Padding");
        c.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(Arrays.copyOfRange(h, 0, 16), "AES"), new IvParameterSpec(Arrays.copyOfRange(h, 16, 32)));
        return Base64.encodeToString(c.doFinal(plain.getBytes(StandardCharsets.UTF_8)), Base64.NO_WRAP);
    }

    private static String sign(String content) throws Exception {
        return D3Player.sign(content, MASTER_KEY);
    }

    private Configuration load(String path) throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        IInjector injector = new Injector();
        injector.bind(IProductLogger.class).to(new ProductLogger(false, "none")).asSingleton();
        injector.bind(Context.class).to(context).asSingleton();
        String url = "http://127.0.0.1:" + server.getAddress().getPort() + path;
        injector.bind(ModuleDivaLauncherConfig.class).to(new ModuleDivaLauncherConfig(url, MASTER_KEY, new Bundle(), false, true)).asSingleton();
        injector.bind(IModule.class).to(ModuleDivaLauncher.class).asSingleton();
        // Initialises each bound module, here only the launcher, before the provider is requested.
        for (IModule module : injector.getAllInstances(IModule.class))
            module.init();

        // Released by the first onNext; the AtomicReference hands the value over from whichever
        // thread delivers it.
        final CountDownLatch done = new CountDownLatch(1);
        final AtomicReference<Configuration> result = new AtomicReference<>();
        injector.getInstance(IConfigurationSettingsProvider.class).subscribe(new Observer<Configuration>() {
            @Override public void onNext(Configuration value) {
                result.set(value);
                done.countDown();
            }
        });
        // The result of await is ignored, so after 30 s without a value load returns null and the
        // calling assertion fails.
        done.await(30, TimeUnit.SECONDS);
        return result.get();
    }

    @Test
    public void signedDocumentIsDecryptedAndParsed() throws Exception {
        String secret = "<stream><parameter name=\"sharedSecret\" value=\"s3cr3t\"/></stream>";
        documents.put("/config.xml", sign("<settings><videodata><parameter name=\"videoDataPath\" value=\"http://h/{v.id}.xml\"/></videodata>"
                + "<!--DivaE:" + encrypt(secret) + "--></settings>"));

        Configuration c = load("/config.xml");

        // Section and parameter names are read in lower case: videoDataPath is found as
        // videodatapath.
        assertEquals("http://h/{v.id}.xml", c.configurationMap.get("videodata").get("videodatapath"));
        // The decrypted stream section joins the map beside the plain sections.
        assertEquals("s3cr3t", c.configurationMap.get("stream").get("sharedsecret"));
    }

    /** A bad signature is D3DivaStarterTest's. */
    @Test
    public void aBadEncryptedBlockOrAMissingDocumentGiveTheirSentinels() throws Exception {
        // Dropping the first four Base64 characters spoils the ciphertext, while the signature,
        // made over the whole document afterwards, still matches.
        documents.put("/badblock.xml", sign("<settings><!--DivaE:" + encrypt("x").substring(4) + "--></settings>"));

        assertSame(Configuration.decryption_invalid, load("/badblock.xml"));
        // A path with no document gets 404 and gives the empty sentinel.
        assertSame(Configuration.empty, load("/missing.xml"));
    }

    @Test
    public void aSignedDocumentWithoutSettingsGivesTheEmptySentinel() throws Exception {
        // Signed correctly, but the root is not settings.
        documents.put("/nosettings.xml", sign("<config><videodata/></config>"));

        assertSame(Configuration.empty, load("/nosettings.xml"));
    }
}
