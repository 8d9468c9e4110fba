/*
 * Mutable holder for an action name and a callback, both null until assigned.
 */
package unnamed;

/**
 * A JS action request as the page's script sends it: the action name (echoed as "_action" in the
 * reply) and the script callback the reply goes to.
 */
public class JsActionRequest {
    public String action;
    public String callback;
}
