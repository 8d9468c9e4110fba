package faceverify;

/** Stand-in for a DTF face SDK string helper (obfuscated): a builder started with the text. */
public class a_2 {
    public static StringBuilder a(String start) {
        return new StringBuilder(start);
    }
}
