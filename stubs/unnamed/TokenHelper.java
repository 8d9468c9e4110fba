package unnamed;

/** Stand-in for the DTF face SDK's device-risk token source (a device/server SDK): a token bound to the certify id. */
public class TokenHelper {
    public static String getGuardToken(String certifyId) {
        return certifyId == null ? null : "guard-" + FileUtil.computeHash(certifyId.getBytes());
    }

    public static String getApdidToken(String certifyId) {
        return certifyId == null ? null : "apdid-" + FileUtil.computeHash(certifyId.getBytes());
    }
}
