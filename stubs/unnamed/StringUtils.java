package unnamed;

/** Stand-in for the DTF face SDK's other string helper. */
public class StringUtils {
    public static boolean isEmpty(String s) {
        return StringUtil.isEmpty(s);
    }
}
