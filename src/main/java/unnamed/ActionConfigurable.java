/*
 * The two defaults return null, so an implementation overrides only what it supplies.
 */
package unnamed;

/** The web page's right title-bar button as a JS action sets it: text, colour, icon and click. */
public interface ActionConfigurable {
    String getButtonText();

    default String getTextColor() {
        return null;
    }

    default String getIcon() {
        return null;
    }

    /** True when the click was handled. */
    boolean onClick();
}
