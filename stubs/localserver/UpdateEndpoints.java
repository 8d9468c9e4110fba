// Part of the stand-in for the app's own backend: the AJX bundle update, answered from the bundle
// catalogue the server holds (table "ajxBundles": per bundle its base file and published patches,
// the files themselves in table "packages" under /packages/ajx/<file>), the tenant configs
// (table "tenants") and the H5 offline packages (table "h5Packages", files under /packages/h5/).
package localserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.Map;

public final class UpdateEndpoints {
    private UpdateEndpoints() {
    }

    /** Publishes a patch of a bundle (built on base); the newest published patch is offered. */
    public static void publish(ReplacementServer server, String bundle, String base, String fileName, byte[] file) {
        JSONObject entry = catalogue(server, bundle, base);
        JSONObject patch = new JSONObject();
        patch.put("fileName", fileName);
        patch.put("size", file.length);
        patch.put("md5", md5(file));
        patch.put("version", String.valueOf(entry.getJSONArray("patches").size() + 1));
        entry.getJSONArray("patches").add(patch);
        server.table("packages").put("/packages/ajx/" + fileName, file);
    }

    /** Withdraws a published patch: devices running it are told to roll back. */
    public static void withdraw(ReplacementServer server, String bundle, String fileName) {
        JSONArray patches = catalogue(server, bundle, null).getJSONArray("patches");
        for (int i = 0; i < patches.size(); i++) {
            if (fileName.equals(patches.getJSONObject(i).getString("fileName"))) {
                patches.getJSONObject(i).put("withdrawn", true);
            }
        }
    }

    private static JSONObject catalogue(ReplacementServer server, String bundle, String base) {
        return (JSONObject) server.table("ajxBundles").computeIfAbsent(bundle, name -> {
            JSONObject entry = new JSONObject();
            entry.put("base", base);
            entry.put("patches", new JSONArray());
            return entry;
        });
    }

    /** Adds a tenant the server knows, with its config. */
    public static void addTenant(ReplacementServer server, String tenantId, String tenantName) {
        JSONObject config = new JSONObject();
        config.put("tenantId", tenantId);
        config.put("tenantName", tenantName);
        server.table("tenants").put(tenantId, config);
    }

    /** Publishes a version of an H5 offline package for an app business (all tenants). */
    public static void publishH5(ReplacementServer server, String appBusiness, int h5Id, String h5Name, String version, byte[] file) {
        String path = "/packages/h5/" + h5Name + ".zip";
        JSONObject entry = new JSONObject();
        entry.put("h5Id", h5Id);
        entry.put("h5Name", h5Name);
        entry.put("version", version);
        entry.put("url", server.url() + path);
        entry.put("checkCode", md5(file));
        entry.put("createTime", System.currentTimeMillis());
        entry.put("actionCode", 1);
        entry.put("appBusiness", appBusiness);
        server.table("h5Packages").put(String.valueOf(h5Id), entry);
        server.table("packages").put(path, file);
    }

    static void install(ReplacementServer server) {
        // Body {appBusiness, tenant, versionInfos...}: the H5 packages published for that business
        // (table "h5Packages"); the app compares their versions with its own.
        server.route("/h5/v1/admin/versionAcquire", (request, s) -> {
            JSONObject body = JSONObject.parseObject(request.text());
            String business = body == null ? null : body.getString("appBusiness");
            if (business == null) {
                return ReplacementServer.Reply.json(AppEndpoints.result(1003, "appBusiness missing", null).toJSONString());
            }
            JSONArray data = new JSONArray();
            for (Object item : s.table("h5Packages").values()) {
                JSONObject entry = (JSONObject) item;
                if (business.equals(entry.getString("appBusiness"))) {
                    JSONObject answer = entry.clone();
                    answer.remove("appBusiness");
                    data.add(answer);
                }
            }
            return ReplacementServer.Reply.json(AppEndpoints.result(1, "ok", data).toJSONString());
        });
        // Body {tenantId}: that tenant's config from table "tenants".
        server.route("/api/v1/opsx/driver/app/tenantConfig", (request, s) -> {
            JSONObject body = JSONObject.parseObject(request.text());
            String tenantId = body == null ? null : body.getString("tenantId");
            if (tenantId == null || tenantId.isEmpty()) {
                return ReplacementServer.Reply.json(AppEndpoints.result(1002, "tenantId missing", null).toJSONString());
            }
            Object config = s.table("tenants").get(tenantId);
            return ReplacementServer.Reply.json((config == null ? AppEndpoints.result(1005, "no such tenant", null)
                    : AppEndpoints.result(1, "ok", config)).toJSONString());
        });
        // Body {engine, packages: {name: {current, base}}}: every bundle whose newest patch for its
        // base is not the one it runs gets that patch; a bundle running a withdrawn patch is rolled
        // back to the newest patch before it (or to its base).
        server.route("/api/v1/common/ajx/update/web", (request, s) -> {
            JSONObject body = JSONObject.parseObject(request.text());
            JSONObject packages = body == null ? null : body.getJSONObject("packages");
            if (packages == null) {
                return ReplacementServer.Reply.json(AppEndpoints.result(1004, "no packages", null).toJSONString());
            }
            Map<String, Object> bundles = s.table("ajxBundles");
            JSONArray offered = new JSONArray();
            JSONArray rollbacks = new JSONArray();
            long totalSize = 0;
            for (String name : packages.keySet()) {
                JSONObject entry = (JSONObject) bundles.get(name);
                JSONObject versions = packages.getJSONObject(name);
                if (entry == null || !entry.getString("base").equals(versions.getString("base"))) {
                    continue;
                }
                String current = versions.getString("current");
                JSONObject newest = null;
                boolean runsWithdrawn = false;
                for (Object item : entry.getJSONArray("patches")) {
                    JSONObject patch = (JSONObject) item;
                    if (patch.getBooleanValue("withdrawn")) {
                        runsWithdrawn |= patch.getString("fileName").equals(current);
                    } else if (!runsWithdrawn) {
                        newest = patch;
                    }
                }
                if (runsWithdrawn) {
                    JSONObject rollback = new JSONObject();
                    rollback.put("name", name);
                    rollback.put("current", current);
                    if (newest != null) {
                        rollback.put("target", newest.getString("fileName"));
                    }
                    rollbacks.add(rollback);
                }
                if (newest != null && !newest.getString("fileName").equals(current)) {
                    JSONObject bundle = new JSONObject();
                    bundle.put("name", name);
                    bundle.put("fileName", newest.getString("fileName"));
                    bundle.put("url", s.url() + "/packages/ajx/" + newest.getString("fileName"));
                    bundle.put("md5", newest.getString("md5"));
                    bundle.put("size", newest.getLongValue("size"));
                    bundle.put("version", newest.getString("version"));
                    offered.add(bundle);
                    totalSize += newest.getLongValue("size");
                }
            }
            JSONObject data = new JSONObject();
            JSONArray groups = new JSONArray();
            if (!offered.isEmpty()) {
                JSONObject group = new JSONObject();
                group.put("bundles", offered);
                group.put("totalSize", totalSize);
                groups.add(group);
            }
            data.put("groups", groups);
            data.put("publishOrderId", offered.isEmpty() ? "" : md5(offered.toJSONString().getBytes()));
            if (!rollbacks.isEmpty()) {
                JSONObject rollbackInfo = new JSONObject();
                rollbackInfo.put("bundles", rollbacks);
                data.put("rollbackInfo", rollbackInfo);
            }
            JSONObject result = AppEndpoints.result(1, "ok", data);
            result.put("ts", System.currentTimeMillis() / 1000);
            return ReplacementServer.Reply.json(result.toJSONString());
        });
    }

    static String md5(byte[] bytes) {
        try {
            return String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(bytes)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
