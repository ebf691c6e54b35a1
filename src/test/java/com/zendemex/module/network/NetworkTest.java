/*
 * Drives the app's OkHttp setup against local MockWebServer instances under Robolectric. Every
 * request goes through the shared get helper, and each test then inspects what the server recorded
 * or what the client threw. The checks cover the headers and cookie handling of the app client,
 * cookie persistence across store instances, TimestampInterceptor retrying 52004 answers with a
 * signed JWT, the interceptor count shared by the clients, and a failed TLS handshake.
 */
package com.zendemex.module.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.util.Base64;

import com.zendemex.module.network.interceptor.TimestampInterceptor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.URI;

import javax.net.ssl.SSLHandshakeException;

import app.testing.Harness;
import io.jsonwebtoken.Jwts;
import lib.framework.base.network.cookie.store.impl.PersistentCookieStore;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okhttp3.tls.HandshakeCertificates;
import okhttp3.tls.HeldCertificate;

@RunWith(RobolectricTestRunner.class)
public class NetworkTest {

    /**
     * Sends one GET for /api to the given server and returns the body text. Try-with-resources
     * closes the response after the body is read, so a test can call this repeatedly without
     * holding connections open.
     */
    static String get(OkHttpClient client, MockWebServer server) throws Exception {
        try (Response response = client.newCall(new Request.Builder().url(server.url("/api")).build()).execute()) {
            return response.body().string();
        }
    }

    @Test
    public void appClientSendsCommonHeadersAndKeepsCookies() throws Exception {
        try (MockWebServer server = new MockWebServer()) {
            // The only queued answer sets a sid cookie with Path=/, so it matches any path on this
            // host, including /api.
            server.enqueue(new MockResponse().setBody("{}").addHeader("Set-Cookie", "sid=abc; Path=/"));
            server.start();
            get(DGOkHttpManager.INSTANCE.appOkHttpClient(), server);
            // takeRequest returns requests in arrival order, and only one call was made, so this
            // is the app client's request.
            RecordedRequest request = server.takeRequest();
            assertEquals("com.galtavia.gkx.app", request.getHeader("X-App-Id"));
            assertEquals("official", request.getHeader("X-Channel"));
            assertEquals("android", request.getHeader("Device"));
            assertNotNull(request.getHeader("DeviceID"));
            assertTrue(request.getHeader("User-Agent").endsWith("GKXApp"));

            // The store is keyed by URI, so the lookup uses the same host and port as the request.
            // removeCookie takes the string form of that same URI.
            URI uri = server.url("/api").uri();
            assertEquals("abc", DGOkHttpManager.INSTANCE.getJavaNetCookieStore().get(uri).get(0).getValue());
            DGOkHttpManager.INSTANCE.removeCookie(uri.toString());
            assertTrue(DGOkHttpManager.INSTANCE.getJavaNetCookieStore().get(uri).isEmpty());
        }
    }

    @Test
    public void storedCookiesSurviveANewStoreUntilRemoved() {
        // Each PersistentCookieStore built on the app context reads what earlier instances stored.
        // A cookie added through a throwaway store is therefore found by a fresh one, and a
        // removal through that one is seen by a third.
        URI uri = URI.create("http://127.0.0.1/a");
        new PersistentCookieStore(Harness.app()).add(uri, java.net.HttpCookie.parse("sid=abc; Path=/").get(0));
        PersistentCookieStore reopened = new PersistentCookieStore(Harness.app());
        assertEquals("abc", reopened.get(uri).get(0).getValue());
        reopened.remove(uri, reopened.get(uri).get(0));
        assertTrue(new PersistentCookieStore(Harness.app()).get(uri).isEmpty());
    }

    @Test
    public void an52004AnswerIsRetriedWithAJwtSignedWithTheConfiguredSecretUpToTheRetryCount() throws Exception {
        try (MockWebServer server = new MockWebServer()) {
            // Each of the five answers carries 52004 and the current time in seconds. Three calls
            // are made, and the assertion pins the total number of requests the interceptor sends
            // for them at five, so none of the queued answers is left over.
            for (int i = 0; i < 5; i++) {
                server.enqueue(new MockResponse().setBody("{\"errcode\":52004,\"timestamp\":" + System.currentTimeMillis() / 1000 + "}"));
            }
            server.start();
            OkHttpClient client = new OkHttpClient.Builder().addInterceptor(new TimestampInterceptor()).build();
            for (int call = 0; call < 3; call++) get(client, server);
            assertEquals(5, server.getRequestCount());

            // The first recorded request is discarded, and the header is read from the second.
            server.takeRequest();
            String jwt = server.takeRequest().getHeader(TimestampInterceptor.FWX_APP_AUTH);
            // The parser's String overload takes Base64 key text, so the secret is encoded with
            // the URL-safe alphabet first. Parsing also verifies the signature, so a token signed
            // with another secret throws before the platform claim is read.
            String key = Base64.encodeToString("gkx-app-secret".getBytes(), Base64.URL_SAFE);
            assertEquals("Android", Jwts.parser().setSigningKey(key).parseClaimsJws(jwt).getBody().get("platform"));
        }
    }

    @Test
    public void everyClientCarriesTheRegisteredInterceptors() {
        // Type.ALL yields every registered interceptor. Both the bridge client and the
        // certificate-ignoring client must carry exactly that many application interceptors,
        // three.
        int registered = DGOkHttpManager.INSTANCE.getInterceptorList(DGOkHttpManager.Type.ALL).size();
        assertEquals(3, registered);
        assertEquals(registered, DGOkHttpManager.INSTANCE.bridgeOkHttpClient().interceptors().size());
        assertEquals(registered, DGOkHttpManager.INSTANCE.createCertificateIgnore().interceptors().size());
    }

    @Test
    public void theCertificateIgnoringClientRefusesAnUntrustedServer() throws Exception {
        // A freshly generated self-signed certificate for localhost, which nothing on the client
        // side has been told to trust. The false argument tells the server not to tunnel through a
        // proxy.
        HeldCertificate certificate = new HeldCertificate.Builder().addSubjectAlternativeName("localhost").build();
        try (MockWebServer server = new MockWebServer()) {
            server.useHttps(new HandshakeCertificates.Builder().heldCertificate(certificate).build().sslSocketFactory(), false);
            server.enqueue(new MockResponse().setBody("{}"));
            server.start();
            // Despite the client's name, the test requires the handshake with this untrusted
            // server to fail with SSLHandshakeException.
            assertThrows(SSLHandshakeException.class, () -> get(DGOkHttpManager.INSTANCE.createCertificateIgnore(), server));
        }
    }
}
