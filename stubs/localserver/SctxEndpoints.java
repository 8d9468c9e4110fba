// Part of the stand-in for the app's backend: the SCTX (shared trip) endpoints and the push server.
// Answers use the SCTX form {errcode, errmsg, errdetail, data}; ciphered bodies (cipher=1) are
// Base64, as the SCTX SDK stand-in writes them. State lives in the server's tables: orders, routes
// bound to orders, uploaded track points, trace task statuses, push sessions and queued messages.
package localserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

final class SctxEndpoints {
    private SctxEndpoints() {
    }

    static ReplacementServer.Reply sctx(int code, String msg, String detail, Object data) {
        JSONObject answer = new JSONObject();
        answer.put("errcode", code);
        answer.put("errmsg", msg);
        answer.put("errdetail", detail);
        if (data != null) answer.put("data", data);
        return ReplacementServer.Reply.json(answer.toJSONString());
    }

    /** The body as text, Base64-decoded when the query says cipher=1. */
    static String body(ReplacementServer.Exchange request) {
        String text = request.text();
        return "1".equals(request.query.get("cipher"))
                ? new String(Base64.getDecoder().decode(text.trim()), StandardCharsets.UTF_8) : text;
    }

    static Map<String, String> form(String text) {
        Map<String, String> form = new LinkedHashMap<>();
        for (String pair : text.split("&")) {
            String[] kv = pair.split("=", 2);
            if (kv.length == 2) form.put(kv[0], kv[1]);
        }
        return form;
    }

    @SuppressWarnings("unchecked")
    static List<Object> list(ReplacementServer s, String table, String key) {
        return (List<Object>) s.table(table).computeIfAbsent(key, k -> new ArrayList<>());
    }

    static void install(ReplacementServer server) {
        server.route("/v1/meta/cloud_control", (r, s) -> {
            Map<String, String> form = form(body(r));
            JSONObject config = new JSONObject();
            config.put("module", form.get("module"));
            config.put("lon", form.get("lon"));
            config.put("lat", form.get("lat"));
            config.put("routeRecalUseSCTX", 1);
            byte[] cipher = Base64.getEncoder().encode(config.toJSONString().getBytes(StandardCharsets.UTF_8));
            JSONObject data = new JSONObject();
            data.put("cloudInfo", Base64.getEncoder().encodeToString(cipher));
            return sctx(10000, "OK", "", data);
        });
        server.route("/v1/sdk/trace/tasks/handler", (r, s) -> {
            JSONObject body = JSONObject.parseObject(r.text());
            Map<String, Object> statuses = s.table("traceTasks");
            JSONArray tasks = body.getJSONArray("tasks");
            for (int i = 0; tasks != null && i < tasks.size(); i++) {
                statuses.put(tasks.getJSONObject(i).getString("cmdid"), tasks.getJSONObject(i));
            }
            JSONObject answer = new JSONObject();
            JSONObject result = new JSONObject();
            result.put("Code", "SUCCESS");
            result.put("Desc", body.getString("action"));
            answer.put("ResultCode", result);
            answer.put("Message", "OK");
            answer.put("Data", new JSONArray(new ArrayList<>(statuses.values())).toJSONString());
            return ReplacementServer.Reply.json(answer.toJSONString());
        });
        server.route("/v1/traffic/track/uploadOrder", (r, s) -> {
            JSONObject order = JSONObject.parseObject(body(r));
            s.table("orders").put(order.getString("orderId"), order);
            return sctx(10000, "OK", "orders " + s.table("orders").size(), null);
        });
        server.route("/v1/route/driving/renders", (r, s) -> {
            JSONObject body = JSONObject.parseObject(r.text());
            JSONObject data = new JSONObject();
            data.put("orderId", body.getString("orderId"));
            data.put("route", s.table("routes").get(body.getString("orderId")));
            return sctx(10000, "OK", "", data);
        });
        server.route("/v1/route/calc", (r, s) -> {
            String start = r.query.get("start");
            String end = r.query.get("end");
            if (start == null || end == null) return sctx(20001, "start and end needed", "", null);
            JSONObject route = new JSONObject();
            route.put("routeId", "R" + Integer.toHexString((start + "|" + end).hashCode()));
            route.put("start", start);
            route.put("end", end);
            route.put("distance", (int) distance(start, end));
            s.table("calculated").put(route.getString("routeId"), route);
            JSONObject data = new JSONObject();
            data.put("routes", new JSONArray(List.of(route)));
            return sctx(10000, "OK", "", data);
        });
        server.route("/v1/route/bind", (r, s) -> {
            Map<String, String> form = form(r.text());
            Object route = s.table("calculated").get(form.get("routeID"));
            if (route == null) return sctx(20002, "unknown route", form.get("routeID"), null);
            s.table("routes").put(form.get("orderID"), route);
            return sctx(10000, "OK", "", null);
        });
        server.route("/v1/route/query/all", (r, s) -> {
            Object route = s.table("routes").get(r.query.get("orderID"));
            return route == null ? sctx(20003, "no route", "", null) : sctx(10000, "OK", "", route);
        });
        server.route("/v1/tianxuan/service/time/sync", (r, s) -> {
            JSONObject data = new JSONObject();
            data.put("sdkTime", JSONObject.parseObject(r.text()).getLongValue("sdkTime"));
            data.put("serverTime", System.currentTimeMillis());
            return sctx(10000, "OK", "", data);
        });
        server.route("/v1/traffic/track/upload", (r, s) -> {
            JSONObject point = JSONObject.parseObject(body(r));
            list(s, "tracks", point.getString("id")).add(point);
            return sctx(10000, "OK", "", null);
        });
        server.route("/v1/traffic/track/query", (r, s) -> {
            List<Object> points = list(s, "tracks", r.query.get("id"));
            JSONObject data = new JSONObject();
            data.put("id", r.query.get("id"));
            data.put("points", new JSONArray(points));
            return sctx(0, "OK", "", points.isEmpty() ? null : data);
        });
        server.route("/v1/push/exchange", (r, s) -> {
            JSONObject ask = JSONObject.parseObject(body(r));
            List<Object> queued = list(s, "pushMessages", ask.getString("orderId"));
            int from = ask.getString("index") == null ? 0 : Integer.parseInt(ask.getString("index"));
            JSONObject data = new JSONObject();
            data.put("messages", new JSONArray(queued.subList(Math.min(from, queued.size()), Math.min(from + ask.getIntValue("limit"), queued.size()))));
            return sctx(10000, "OK", String.valueOf(queued.size()), data);
        });
        server.route("/v1/push/exchange/command/reply", (r, s) -> {
            JSONObject reply = JSONObject.parseObject(r.text());
            s.table("commandReplies").put(reply.getString("cmdId"), reply);
            return sctx(10000, reply.getString("msg"), reply.getString("cmdId"), null);
        });
        installPush(server);
    }

    /** The push server: a session per connect, messages queued per order, delivered once. */
    static void installPush(ReplacementServer server) {
        server.route("/apush/connect", (r, s) -> {
            String token = r.query.get("token");
            Map<String, String> params = form(URI.create(token).getRawQuery());
            if (params.get("scode") == null || params.get("ts") == null) {
                return new ReplacementServer.Reply(403, "text/plain", new byte[0]);
            }
            String sid = UUID.randomUUID().toString();
            s.table("pushSessions").put(sid, params.get("orderId"));
            JSONObject answer = new JSONObject();
            answer.put("sid", sid);
            return ReplacementServer.Reply.json(answer.toJSONString());
        });
        server.route("/apush/unread/count", (r, s) -> {
            Object order = s.table("pushSessions").get(r.query.get("sid"));
            if (order == null) return new ReplacementServer.Reply(404, "text/plain", new byte[0]);
            JSONObject answer = new JSONObject();
            answer.put("count", list(s, "pushMessages", (String) order).size() - delivered(s, r.query.get("sid")));
            return ReplacementServer.Reply.json(answer.toJSONString());
        });
        server.route("/apush/unread", (r, s) -> {
            String sid = r.query.get("sid");
            Object order = s.table("pushSessions").get(sid);
            if (order == null) return new ReplacementServer.Reply(404, "text/plain", new byte[0]);
            List<Object> queued = list(s, "pushMessages", (String) order);
            int from = delivered(s, sid);
            int to = Math.min(queued.size(), from + Integer.parseInt(r.query.get("limit")));
            s.table("pushDelivered").put(sid, to);
            JSONObject answer = new JSONObject();
            answer.put("messages", new JSONArray(queued.subList(from, to)));
            return ReplacementServer.Reply.json(answer.toJSONString());
        });
        server.route("/apush/close", (r, s) -> {
            s.table("pushSessions").remove(r.query.get("sid"));
            return ReplacementServer.Reply.json("{}");
        });
    }

    static int delivered(ReplacementServer s, String sid) {
        Object count = s.table("pushDelivered").get(sid);
        return count == null ? 0 : (Integer) count;
    }

    /** Straight-line metres between two "lon,lat" points. */
    static double distance(String a, String b) {
        String[] p = a.split(",");
        String[] q = b.split(",");
        double lat1 = Math.toRadians(Double.parseDouble(p[1]));
        double lat2 = Math.toRadians(Double.parseDouble(q[1]));
        double dLon = Math.toRadians(Double.parseDouble(q[0]) - Double.parseDouble(p[0]));
        double x = dLon * Math.cos((lat1 + lat2) / 2);
        return Math.sqrt(x * x + (lat2 - lat1) * (lat2 - lat1)) * 6371000;
    }
}
