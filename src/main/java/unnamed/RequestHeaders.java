package unnamed;

import java.util.HashMap;

/** Headers of a connection, by name. */
public class RequestHeaders extends HashMap<String, String> {
}
