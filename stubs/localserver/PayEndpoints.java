// Part of the stand-in for the app's own backend: the Alipay sign-in requests the server opened
// (table "alipayAuth", by request id) and the sign-in info the app hands the Alipay SDK for one,
// signed (SHA256withRSA) with the server's merchant key (table "alipay", made on first use).
package localserver;

import com.alibaba.fastjson.JSONObject;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Signature;
import java.util.Base64;

public final class PayEndpoints {
    private PayEndpoints() {
    }

    /** Opens a sign-in request for the merchant's Alipay app id and partner id. */
    public static void openAuth(ReplacementServer server, String requestId, String appId, String pid) {
        JSONObject request = new JSONObject();
        request.put("appId", appId);
        request.put("pid", pid);
        server.table("alipayAuth").put(requestId, request);
    }

    static void install(ReplacementServer server) {
        // Body {requestId}: the sign-in info of that request, or code 4004 for a request the server never opened.
        server.route("/api/v1/pay/alipay/authInfo", (request, s) -> {
            JSONObject body = JSONObject.parseObject(request.text());
            String id = body == null ? null : body.getString("requestId");
            JSONObject opened = id == null ? null : (JSONObject) s.table("alipayAuth").get(id);
            if (opened == null) {
                return ReplacementServer.Reply.json(AppEndpoints.result(4004, "no auth request " + id, null).toJSONString());
            }
            String info = "apiname=com.alipay.account.auth&app_id=" + opened.getString("appId") + "&app_name=mc&auth_type=AUTHACCOUNT"
                    + "&biz_type=openservice&method=alipay.open.auth.sdk.code.get&pid=" + opened.getString("pid")
                    + "&product_id=APP_FAST_LOGIN&scope=kuaijie&sign_type=RSA2&target_id=" + id;
            KeyPair key = (KeyPair) s.table("alipay").computeIfAbsent("key", k -> newKey());
            Signature signer = Signature.getInstance("SHA256withRSA");
            signer.initSign(key.getPrivate());
            signer.update(info.getBytes(StandardCharsets.UTF_8));
            JSONObject data = new JSONObject();
            data.put("requestId", id);
            data.put("authInfo", info + "&sign=" + URLEncoder.encode(Base64.getEncoder().encodeToString(signer.sign()), StandardCharsets.UTF_8));
            return ReplacementServer.Reply.json(AppEndpoints.result(1, "ok", data).toJSONString());
        });
    }

    private static KeyPair newKey() {
        try {
            KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
            generator.initialize(2048);
            return generator.generateKeyPair();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
