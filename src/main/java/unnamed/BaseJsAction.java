/*
 * Abstract base for JavaScript actions that holds one static, shared, mutable helper field.
 */
package unnamed;

public abstract class BaseJsAction extends JsAction {

    public static JsHelper sharedHelper;

}
