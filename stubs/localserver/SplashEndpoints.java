// Part of the stand-in for the app's own backend: the splash operations (table "operations"), the
// list a launch asks for, and the clicks on their images (table "operationClicks"); the images are
// served under /packages/splash/<md5>.
package localserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

public final class SplashEndpoints {
    private SplashEndpoints() {
    }

    /** Publishes a splash operation for a city ("" for every city) showing these images. */
    public static void publish(ReplacementServer server, long operationId, String cityCode, int skipSeconds, byte[]... images) {
        JSONObject operation = new JSONObject();
        operation.put("operationId", operationId);
        operation.put("cityCode", cityCode);
        operation.put("mode", 1);
        operation.put("skipSeconds", skipSeconds);
        operation.put("startTime", String.valueOf(System.currentTimeMillis() - 60_000));
        operation.put("endTime", String.valueOf(System.currentTimeMillis() + 86_400_000));
        JSONArray items = new JSONArray();
        for (byte[] image : images) {
            String md5 = UpdateEndpoints.md5(image);
            server.table("packages").put("/packages/splash/" + md5, image);
            JSONObject item = new JSONObject();
            item.put("id", md5);
            item.put("fileName", md5);
            item.put("url", server.url() + "/packages/splash/" + md5);
            item.put("linkUrl", server.url() + "/api/v1/marketing/driver/operation/click?operationId=" + operationId + "&adId=" + md5);
            item.put("backgroundColor", "#102030");
            items.add(item);
        }
        operation.put("items", items);
        server.table("operations").put(String.valueOf(operationId), operation);
    }

    static void install(ReplacementServer server) {
        // Body {locCityCode, businessType}: the newest operation for that city (or for all), or none.
        server.route("/api/v1/marketing/driver/operation/list", (request, s) -> {
            JSONObject body = JSONObject.parseObject(request.text());
            String city = body == null ? null : body.getString("locCityCode");
            JSONObject found = null;
            for (Object item : s.table("operations").values()) {
                JSONObject operation = (JSONObject) item;
                String forCity = operation.getString("cityCode");
                if ((forCity.isEmpty() || forCity.equals(city))
                        && (found == null || operation.getLongValue("operationId") > found.getLongValue("operationId"))) {
                    found = operation;
                }
            }
            return ReplacementServer.Reply.json(AppEndpoints.result(1, "ok", found).toJSONString());
        });
        // A click on an image (its tracking link): counted per operation and image.
        server.route("/api/v1/marketing/driver/operation/click", (request, s) -> {
            String key = request.query.get("operationId") + "/" + request.query.get("adId");
            int count = (Integer) s.table("operationClicks").merge(key, 1, (a, b) -> (Integer) a + (Integer) b);
            JSONObject data = new JSONObject();
            data.put("count", count);
            return ReplacementServer.Reply.json(AppEndpoints.result(1, "ok", data).toJSONString());
        });
    }
}
