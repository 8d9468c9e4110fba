package unnamed;

/**
 * Provisional (belongs to the JS actions work): the action name and script callback id of a JS
 * request.
 */
public class JsCallback {
    public String action;
    public String callback;
}
