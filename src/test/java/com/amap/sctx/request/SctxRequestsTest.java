/*
 * Exercises the SCTX request classes against a local ReplacementServer that is started fresh for
 * each test. The tests cover route calculation, binding and rendering, track upload and query,
 * order, cloud-control, time, trace and image requests, and the push connector. setUp clears
 * ServiceLocator and registers an AppInitContext whose app config points defaultServerHost at that
 * server, so every test starts with empty server tables. Each test builds params, calls execute,
 * executeSync or submit, then parses the returned JSON or inspects the server's tables. The push
 * test switches SctxCore into its test environment, and tearDown switches it back.
 */
package com.amap.sctx.request;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.amap.api.maps.model.LatLng;
import com.amap.sctx.core.SctxCore;
import com.amap.sctx.request.cloudcontrol.CloudControlParams;
import com.amap.sctx.request.cloudcontrol.CloudControlRequest;
import com.amap.sctx.request.image.ImageBase64Request;
import com.amap.sctx.request.logback.TraceTaskParams;
import com.amap.sctx.request.logback.TraceTaskRequest;
import com.amap.sctx.request.orderinfo.OrderInfoParams;
import com.amap.sctx.request.orderinfo.OrderInfoRequest;
import com.amap.sctx.request.push.ApushConnector;
import com.amap.sctx.request.push.exchange.log.ExchangeLogResult;
import com.amap.sctx.request.renders.RendersParams;
import com.amap.sctx.request.renders.RendersRequest;
import com.amap.sctx.request.selectroute.query.RouteBinByIdQueryRequest;
import com.amap.sctx.request.selectroute.query.RouteCalcParams;
import com.amap.sctx.request.selectroute.query.RouteCalcRequest;
import com.amap.sctx.request.selectroute.query.RouteQueryParams;
import com.amap.sctx.request.selectroute.query.RouteQueryResult;
import com.amap.sctx.request.selectroute.upload.RouteBindParams;
import com.amap.sctx.request.selectroute.upload.RouteBindRequest;
import com.amap.sctx.request.time.TimeSyncRequest;
import com.amap.sctx.request.track.query.TrackQueryParams;
import com.amap.sctx.request.track.query.TrackQueryRequest;
import com.amap.sctx.request.track.upload.TrackUploadParams;
import com.amap.sctx.request.track.upload.TrackUploadRequest;

import localserver.ReplacementServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Base64;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import unnamed.AppContext;
import unnamed.AppContextImpl;
import unnamed.AppInitContext;
import unnamed.ServiceLocator;

@RunWith(RobolectricTestRunner.class)
public class SctxRequestsTest {
    private ReplacementServer server;
    /**
     * Robolectric's application, passed as the Context to every request.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        server = ReplacementServer.start();
        // Reset first, so the AppInitContext registered below is the one found rather than one
        // left by an earlier test.
        ServiceLocator.reset();
        AppContext app = new AppContextImpl(RuntimeEnvironment.getApplication());
        // The requests reach the local server through this setting, as the requests the server
        // records show.
        app.getConfig().setValue("defaultServerHost", server.url());
        ServiceLocator.registerInstance(AppInitContext.class, new AppInitContext() {
            public unnamed.ActivityTracker getLocationConfig() { return null; }
            public AppContext getAppInfo() { return app; }
        });
    }

    @After
    public void tearDown() {
        server.stop();
        // isTestEnv is static and set by the push test, so it is cleared here for the tests that
        // run after it.
        SctxCore.isTestEnv = false;
    }

    @Test
    public void aCalculatedRouteIsBoundToTheOrderAndComesBackForIt() throws Exception {
        // Calculates a route for order o1 from (39.9, 116.3) to (39.95, 116.4); the routeId of the
        // first returned route ties the later steps together.
        RouteCalcParams calc = new RouteCalcParams(new LatLng(39.9, 116.3), null, new LatLng(39.95, 116.4), null,
                "o1", 0, 0, 0, 0, null, Collections.emptyList());
        String routeId = new JSONObject(new RouteCalcRequest(context, calc).execute().data.json)
                .getJSONArray("routes").getJSONObject(0).getString("routeId");

        // Binding must return errorCode 10000, the same code the other writes here check; then the
        // by-id query for o1 must return the bound route's detail.
        assertEquals(10000, new RouteBindRequest(context, new RouteBindParams("o1", routeId, 1)).execute().errorCode);
        RouteQueryResult bound = new RouteBinByIdQueryRequest(context,
                new RouteQueryParams("o1", "1", "tag-1", "s", "1.0", "2", "3")).executeSync();
        assertEquals(routeId, new JSONObject(bound.routeDetail.json).getString("routeId"));
        // The render data for o1 names the same route, so calc, bind and render all agree on one
        // routeId.
        RendersParams renders = new RendersParams();
        renders.orderId = "o1";
        assertEquals(routeId, new JSONObject(new RendersRequest(context, renders).execute().data.json)
                .getJSONObject("route").getString("routeId"));
        // The first recorded request, the route calculation, carried a key query parameter.
        assertTrue(server.requests().get(0).query.containsKey("key"));
    }

    @Test
    public void uploadedTrackPointsAreQueriedBack() throws Exception {
        // One track point for id t1 at latitude 39.9, longitude 116.3, with order status 2.
        TrackUploadParams.UploadInfo info = new TrackUploadParams.UploadInfo();
        info.id = "t1";
        info.position = new LatLng(39.9, 116.3);
        info.orderStatus = 2;
        assertEquals(10000, new TrackUploadRequest(context, new TrackUploadParams(info)).execute().errorCode);

        TrackQueryParams query = new TrackQueryParams("t1", "1", "0", "0", 2, 0L, null, 0);
        JSONObject track = new JSONObject(new TrackQueryRequest(context, query).execute().trackData.json);
        // The point comes back as longitude then latitude with six decimals: LatLng(39.9, 116.3)
        // reads 116.300000,39.900000.
        assertEquals("116.300000,39.900000", track.getJSONArray("points").getJSONObject(0).getString("position"));
    }

    @Test
    public void orderConfigTimeTraceAndImageRequestsGetTheirAnswers() throws Exception {
        OrderInfoParams.OrderInfo order = new OrderInfoParams.OrderInfo(new JSONObject().put("orderId", "o2"));
        // submit stores the order in the server's orders table, keyed by its orderId o2.
        assertEquals(10000, new OrderInfoRequest(context, new OrderInfoParams(order)).submit().errorCode);
        assertTrue(server.table("orders").containsKey("o2"));

        CloudControlParams cloud = new CloudControlParams("1.0", 116.3, 39.9, "navi");
        // Cloud control answers for the module named in the params, navi here; time sync returns a
        // serverTime field, and the trace reply includes the command id c1.
        assertEquals("navi", new JSONObject(new CloudControlRequest(context, cloud).execute().data.json).getString("module"));
        assertTrue(new JSONObject(new TimeSyncRequest(context).execute().data.json).has("serverTime"));
        TraceTaskParams trace = new TraceTaskParams("update", List.of("c1"), 1, "done");
        assertTrue(new TraceTaskRequest(context, trace).execute().data.json.contains("\"cmdid\":\"c1\""));

        // Stores three bytes at /packages/car.png, then fetches that URL and expects their Base64
        // text back.
        server.table("packages").put("/packages/car.png", new byte[]{1, 2, 3});
        assertEquals(Base64.getEncoder().encodeToString(new byte[]{1, 2, 3}),
                new ImageBase64Request(server.url() + "/packages/car.png").fetchBase64());
    }

    @Test
    public void pushDeliversQueuedMessagesAndTheReplyCarriesMsgAndCmdId() throws Throwable {
        // Switches SctxCore to its test environment, with the push and token URLs on the local
        // server.
        SctxCore.isTestEnv = true;
        SctxCore.testPushUrl = server.url() + "/apush/";
        SctxCore.testTokenUrl = server.url() + "/v1/push/kpalive";
        // Queues one orderUpdate message for order o3 before connecting, so it is already waiting
        // when the connector arrives.
        SctxRequestsTestSupport.queue(server, "o3", new com.alibaba.fastjson.JSONObject(java.util.Map.of("msgType", "orderUpdate", "arg", "5")));
        // Listener events go into a blocking queue and are polled with a 10 second timeout, so the
        // test waits for callbacks that come later; a poll that times out returns null and fails
        // the assert.
        BlockingQueue<String> events = new LinkedBlockingQueue<>();
        ApushConnector connector = new ApushConnector(context, new ApushConnector.ApushListener() {
            public void onMessage(String eventType, String message) { events.add(eventType); }
            public void onConnected() { events.add("connected"); }
            public void onDisconnected() { events.add("disconnected"); }
        });

        // Connecting as device d1 for order o3 must report connected first, then the queued
        // message's msgType as the event type.
        connector.connect("d1", "o3", 0);
        assertEquals("connected", events.poll(10, TimeUnit.SECONDS));
        assertEquals("orderUpdate", events.poll(10, TimeUnit.SECONDS));

        // The log reply echoes back the msg and cmdId that were uploaded.
        ExchangeLogResult reply = connector.uploadLog(0, "ok", "cmd-7");
        assertEquals("cmd-7", reply.cmdId);
        assertEquals("ok", reply.msg);
        // Querying messages with "0" and 10 must return code 10000.
        assertEquals(10000, connector.queryMessages("0", 10).code);
        connector.disconnect();
        // Disconnecting must fire onDisconnected.
        assertEquals("disconnected", events.poll(10, TimeUnit.SECONDS));
    }
}
