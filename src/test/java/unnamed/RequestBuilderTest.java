/*
 * Builds requests with RequestBuilder on an app wired to a replacement server, a location service
 * that answers only adiu and a zero GPS count, and an STS-based crypto service. RequestExecutor
 * runs them synchronously. The tests check an encrypted request's query, common parameters and
 * signature, and how a 404 and an unreachable server come back as error responses.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;


import localserver.ReplacementServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Proxy;
import java.util.Arrays;
import java.util.HashMap;

@RunWith(RobolectricTestRunner.class)
public class RequestBuilderTest {
    private ReplacementServer server;
    private AppContext app;
    private CryptoService crypto;

    @Before
    public void setUp() throws Exception {
        server = ReplacementServer.start();
        app = TestApp.start(server.url(), DeviceInfoProvider.class, NativeNetworkService.class, BtServiceImpl.class);
        app.getConfig().setValue("eid", "e1");
        app.getConfig().setValue("channel", "c1");
        // the device's location service (no fix)
        ServiceLocator.registerInstance(LocationService2.class, (LocationService2) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{LocationService2.class}, (p, m, a) -> "getGpsNum".equals(m.getName()) ? 0 : "getAdiu".equals(m.getName()) ? "adiu-1" : null));
        // The same crypto instance is registered and kept, so the test can decrypt the signature
        // the request carried.
        crypto = new StsCredentialsProvider(app, null);
        ServiceLocator.registerInstance(CryptoService.class, crypto);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void aBuiltRequestIsSignedRunAndItsAnswerParsed() throws Exception {
        RequestBuilder builder = new RequestBuilder(app.getConfig(), new HashMap<>(), true);
        builder.setUrl(server.url() + "/api/v1/marketing/driver/operation/dataReturn");
        builder.setBody("{\"operationId\":7}");
        // The signature covers these parameters in the order listed.
        builder.addParamNames(Arrays.asList("_yy_eid", "_yy_ts", "channel"));

        Response<String> response = RequestExecutor.execute(builder.buildEncryptedRequest(null));

        JSONObject answer = new JSONObject(response.data);
        assertEquals(1, answer.getJSONObject("data").getInt("count"));
        ReplacementServer.Exchange seen = server.requests().get(0);
        // An encrypted request asks for binary output and carries the adiu as diu in commonParams.
        assertEquals("bin", seen.query.get("output"));
        assertEquals("adiu-1", new JSONObject(seen.text()).getJSONObject("commonParams").getString("diu"));
        // The signature decrypts to name=value pairs joined by "&", with _yy_ts taken from the
        // header that was sent.
        assertEquals("_yy_eid=e1&_yy_ts=" + seen.header("_yy_ts") + "&channel=c1", crypto.decrypt(seen.header("_yy_sign")));
    }

    @Test
    public void anErrorStatusOrNoAnswerComesBackAsAnErrorResponse() throws Exception {
        RequestBuilder builder = new RequestBuilder(app.getConfig(), new HashMap<>(), false);
        builder.setUrl(server.url() + "/no/such/endpoint");
        builder.setBody("{}");
        // The same request runs twice, first against the live server and then after it stops.
        BaseRequest request = builder.buildRequest(null);

        Response<String> notFound = RequestExecutor.execute(request);
        server.stop();
        Response<String> noAnswer = RequestExecutor.execute(request);

        assertNull(notFound.data);
        assertEquals(404, notFound.error.getErrorCode());
        assertEquals(404, notFound.rawResponse.getStatusCode());
        // With no answer, the error's cause is a NetworkException; a 404 keeps its status code and
        // has no data.
        assertEquals(NetworkException.class, noAnswer.error.getCause().getClass());
    }
}
