package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.util.Base64;

import localserver.ReplacementServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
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
        AppContext app = TestApp.start(server.url(), NativeNetworkService.class);
        // the security component: Base64 stands for its cipher
        ServiceLocator.registerInstance(BtService.class, new BtService() {
            public String encrypt(String text) { return Base64.encodeToString(text.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP); }
            public String decrypt(String text) { return new String(Base64.decode(text, Base64.NO_WRAP), StandardCharsets.UTF_8); }
            public String getBtCode() { return "bt"; }
        });
        sts = new StsCredentialsProvider(app, null);
        ServiceLocator.registerInstance(CryptoService.class, sts);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void aSignedRequestCarriesTheEncryptedParamsAsEp() throws Exception {
        Map<String, String> query = new LinkedHashMap<>();
        query.put("a", "1");
        Map<String, String> post = new LinkedHashMap<>();
        post.put("b", "x y");
        ParamSigningRequest request = new ParamSigningRequest(server.url() + "/api/v1/any", query, post, true);

        NetworkClient.getInstance().makeRequest(request);

        ReplacementServer.Exchange seen = server.requests().get(0);
        assertEquals("x y", seen.query.get("b"));
        assertEquals("a=1&b=x+y", sts.decrypt(seen.query.get("ep")));
    }

    @Test
    public void credentialsComeFromTheServerAndStayTheSameForTheDevice() throws Exception {
        BlockingQueue<String> results = new ArrayBlockingQueue<>(2);
        sts.fetchCredentials(results::add);
        String first = results.poll(10, TimeUnit.SECONDS);
        sts.fetchCredentials(results::add);
        String second = results.poll(10, TimeUnit.SECONDS);

        assertNotNull(new JSONObject(first).getString("accessKeyId"));
        assertEquals(first, second);
        assertEquals("requestSTS:1:ok", StsReporter.getInstance().getResults().get(0));
    }
}
