// Part of the stand-in for the app's backend: the object store the face flow uploads its files to.
package localserver;

import java.nio.charset.StandardCharsets;

final class FaceEndpoints {
    private FaceEndpoints() {
    }

    /**
     * PUT /oss/<bucket>/<file>: keeps the body in table "ossObjects" under "<bucket>/<file>" when the
     * bucket is listed in table "ossBuckets"; any other bucket is answered 404.
     */
    static void install(ReplacementServer server) {
        server.route("/oss/", (request, s) -> {
            String key = request.path.substring("/oss/".length());
            int slash = key.indexOf('/');
            if (!"PUT".equals(request.method) || slash <= 0 || !s.table("ossBuckets").containsKey(key.substring(0, slash))) {
                return new ReplacementServer.Reply(404, "text/plain", ("NoSuchBucket " + key).getBytes(StandardCharsets.UTF_8));
            }
            s.table("ossObjects").put(key, request.body);
            return new ReplacementServer.Reply(200, "text/plain", new byte[0]);
        });
    }
}
