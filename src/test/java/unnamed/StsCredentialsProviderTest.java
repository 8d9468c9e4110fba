/*
 * Starts the app with the network service, BtServiceImpl and DeviceInfoProvider, then registers an
 * StsCredentialsProvider as the CryptoService. The tests check three things: that a signed request
 * carries its encrypted parameters as ep, that encryption depends on a key kept in the app's
 * store, and that credentials fetched twice come back equal and are reported.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;


import localserver.ReplacementServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class StsCredentialsProviderTest {
    private ReplacementServer server;
    private StsCredentialsProvider sts;

    @Before
    public void setUp() throws Exception {
        server = ReplacementServer.start();
        AppContext app = TestApp.start(server.url(), NativeNetworkService.class, BtServiceImpl.class, DeviceInfoProvider.class);
        // the device's location service (no fix), which signed requests read
        ServiceLocator.registerInstance(LocationService2.class, (LocationService2) java.lang.reflect.Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{LocationService2.class}, (p, m, a) -> "getGpsNum".equals(m.getName()) ? 0 : null));
        sts = new StsCredentialsProvider(app, null);
        // Registered so request signing finds this provider when it encrypts parameters.
        ServiceLocator.registerInstance(CryptoService.class, sts);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void aSignedRequestCarriesTheEncryptedParamsAsEp() throws Exception {
        // Insertion-ordered maps keep the ep plaintext as query then post, "a=1&b=x+y", with the
        // space form-encoded as '+'.
        Map<String, String> query = new LinkedHashMap<>();
        query.put("a", "1");
        Map<String, String> post = new LinkedHashMap<>();
        post.put("b", "x y");
        ParamSigningRequest request = new ParamSigningRequest(server.url() + "/api/v1/any", query, post, true);

        NetworkClient.getInstance().makeRequest(request);

        ReplacementServer.Exchange seen = server.requests().get(0);
        // The post value b also reaches the server in plain form, alongside ep.
        assertEquals("x y", seen.query.get("b"));
        assertEquals("a=1&b=x+y", sts.decrypt(seen.query.get("ep")));
    }

    /** The security component's cipher: a fresh IV each time, the key kept per install in the app's store. */
    @Test
    public void encryptedTextOpensOnlyWithThisInstallsKey() {
        String sealed = sts.encrypt("a=1");

        // Two encryptions of the same text differ, yet a separate BtServiceImpl opens the first
        // one, since the key is read from the app's store.
        assertNotEquals(sealed, sts.encrypt("a=1"));
        assertEquals("a=1", new BtServiceImpl().decrypt(sealed));
        // commit writes synchronously; with the store cleared the key is gone, and
        // decryptOrOriginal gives back its input unchanged.
        RuntimeEnvironment.getApplication().getSharedPreferences("bt_security", 0).edit().clear().commit();
        assertEquals(sealed, sts.decryptOrOriginal(sealed));
    }

    @Test
    public void credentialsComeFromTheServerAndStayTheSameForTheDevice() throws Exception {
        // Capacity 2 covers the two fetches' callbacks.
        BlockingQueue<String> results = new ArrayBlockingQueue<>(2);
        sts.fetchCredentials(results::add);
        String first = results.poll(10, TimeUnit.SECONDS);
        sts.fetchCredentials(results::add);
        String second = results.poll(10, TimeUnit.SECONDS);

        assertNotNull(new JSONObject(first).getString("stsAccessKeyId"));
        // The second fetch returns the very same credentials text as the first.
        assertEquals(first, second);
        List<String> reported = StsReporter.getInstance().getResults();
        assertEquals("requestSTS:1:ok", reported.get(reported.size() - 1));
    }
}
