package unnamed;

/** Stand-in for the DTF face SDK's string helper. */
public class StringUtil {
    public static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }
}
