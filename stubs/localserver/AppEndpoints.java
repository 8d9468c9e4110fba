// Part of the stand-in for the app's own backend: the endpoints the app calls, each answering
// from the request and the data the server holds (tables in ReplacementServer.data).
package localserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.Map;
import java.util.UUID;

final class AppEndpoints {
    private AppEndpoints() {
    }

    static void install(ReplacementServer server) {
        installMonitor(server);
        installSecurity(server);
        installCro(server);
        FaceEndpoints.install(server);
        PayEndpoints.install(server);
        // Files the server holds (APKs and other packages), by path, in table "packages".
        server.route("/packages/", (request, s) -> {
            byte[] file = (byte[]) s.table("packages").get(request.path);
            return file == null ? new ReplacementServer.Reply(404, "text/plain", new byte[0])
                    : new ReplacementServer.Reply(200, "application/vnd.android.package-archive", file);
        });
        // Tracking reports (location, event, analytics): kept in order per kind, in table "track"; each gets its number.
        server.route("/api/v1/track/", (request, s) -> {
            JSONObject body = JSONObject.parseObject(request.text());
            if (body == null) {
                return ReplacementServer.Reply.json(result(1001, "empty report", null).toJSONString());
            }
            @SuppressWarnings("unchecked")
            java.util.List<Object> reports = (java.util.List<Object>) s.table("track").computeIfAbsent(
                    request.path.substring("/api/v1/track/".length()), k -> new java.util.concurrent.CopyOnWriteArrayList<>());
            reports.add(body);
            JSONObject data = new JSONObject();
            data.put("seq", reports.size());
            return ReplacementServer.Reply.json(result(1, "ok", data).toJSONString());
        });
        // Splash/ad operation feedback: counts the reports per operation.
        server.route("/api/v1/marketing/driver/operation/dataReturn", (request, s) -> {
            JSONObject body = JSONObject.parseObject(request.text());
            if (body == null || !body.containsKey("operationId")) {
                return ReplacementServer.Reply.json(result(1001, "operationId missing", null).toJSONString());
            }
            Map<String, Object> counts = s.table("operationReturns");
            String id = body.getString("operationId");
            int count = (Integer) counts.merge(id, 1, (a, b) -> (Integer) a + (Integer) b);
            JSONObject data = new JSONObject();
            data.put("operationId", body.getLongValue("operationId"));
            data.put("count", count);
            return ReplacementServer.Reply.json(result(1, "ok", data).toJSONString());
        });
        // STS credentials: one key pair and security token per device (model header), kept until the server stops.
        server.route("/api/v1/opsx/system/getCredentials", (request, s) -> {
            String device = request.header("model");
            if (device == null || device.isEmpty()) {
                return ReplacementServer.Reply.json(result(1002, "no device", null).toJSONString());
            }
            Object credentials = s.table("credentials").computeIfAbsent(device, d -> {
                JSONObject c = new JSONObject();
                c.put("stsAccessKeyId", "AK" + Integer.toHexString(d.hashCode()));
                c.put("stsAccessKeySecret", UUID.randomUUID().toString());
                c.put("stsToken", UUID.randomUUID().toString());
                c.put("expiration", System.currentTimeMillis() + 3600_000L);
                return c;
            });
            return ReplacementServer.Reply.json(result(1, "ok", credentials).toJSONString());
        });
    }

    /**
     * Security-defence model and config: the server holds them in table "security" ("config" text
     * bytes, "model" zip bytes, "openASR"); it serves them as packages and answers their MD5s and
     * URLs, code 5902 when the device already has both, 5900 when it holds none.
     */
    static void installSecurity(ReplacementServer server) {
        server.route("/api/v1/security/defence/model", (request, s) -> {
            JSONObject body = JSONObject.parseObject(request.text());
            Map<String, Object> held = s.table("security");
            byte[] config = (byte[]) held.get("config");
            byte[] model = (byte[]) held.get("model");
            if (body == null || config == null || model == null) {
                return ReplacementServer.Reply.json(result(5900, "security defence off", null).toJSONString());
            }
            s.table("packages").put("/packages/security/config", config);
            s.table("packages").put("/packages/security/model", model);
            JSONObject data = new JSONObject();
            data.put("openASR", Boolean.TRUE.equals(held.get("openASR")));
            data.put("config", file(s.url() + "/packages/security/config", config));
            data.put("model", file(s.url() + "/packages/security/model", model));
            boolean same = md5(config).equals(body.getString("configMd5")) && md5(model).equals(body.getString("modeMd5"));
            return ReplacementServer.Reply.json(result(same ? 5902 : 1, "ok", data).toJSONString());
        });
    }

    /**
     * CRO: the config the server holds (table "cro", "config" bytes) as a package with its MD5
     * (no data when it holds none); uploaded recordings are kept by order in table "croRecords".
     */
    static void installCro(ReplacementServer server) {
        server.route("/api/v1/security/cro/config", (request, s) -> {
            byte[] config = (byte[]) s.table("cro").get("config");
            if (config == null) {
                return ReplacementServer.Reply.json(result(1, "no config", null).toJSONString());
            }
            s.table("packages").put("/packages/cro/config", config);
            return ReplacementServer.Reply.json(result(1, "ok", file(s.url() + "/packages/cro/config", config)).toJSONString());
        });
        server.route("/api/v1/security/cro/asr", (request, s) -> {
            JSONObject body = JSONObject.parseObject(request.text());
            if (body == null || body.getString("orderId") == null) {
                return ReplacementServer.Reply.json(result(1004, "orderId missing", null).toJSONString());
            }
            Map<String, Object> records = s.table("croRecords");
            records.put(body.getString("orderId") + "_" + body.getIntValue("segment"), body);
            JSONObject data = new JSONObject();
            data.put("total", records.size());
            return ReplacementServer.Reply.json(result(1, "ok", data).toJSONString());
        });
    }

    private static JSONObject file(String url, byte[] bytes) {
        JSONObject f = new JSONObject();
        f.put("url", url);
        f.put("md5", md5(bytes));
        return f;
    }

    static String md5(byte[] bytes) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : java.security.MessageDigest.getInstance("MD5").digest(bytes)) sb.append(String.format("%02x", b));
            return sb.toString();
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    static void installMonitor(ReplacementServer server) {
        // Error upload: keeps every error by metric name and answers how many it holds.
        server.route("/api/v1/monitor/error/upload", (request, s) -> {
            JSONObject body = JSONObject.parseObject(request.text());
            JSONArray errors = body == null ? null : body.getJSONArray("errors");
            if (errors == null) {
                return ReplacementServer.Reply.json(result(1003, "no errors", null).toJSONString());
            }
            Map<String, Object> kept = s.table("errors");
            for (int i = 0; i < errors.size(); i++) {
                JSONObject error = errors.getJSONObject(i);
                kept.put(error.getString("metricName") + "_" + error.getLongValue("errorTs"), error);
            }
            JSONObject data = new JSONObject();
            data.put("received", errors.size());
            data.put("total", kept.size());
            return ReplacementServer.Reply.json(result(1, "ok", data).toJSONString());
        });
    }

    static JSONObject result(int code, String msg, Object data) {
        JSONObject result = new JSONObject();
        result.put("code", code);
        result.put("msg", msg);
        if (data != null) {
            result.put("data", data);
        }
        return result;
    }
}
