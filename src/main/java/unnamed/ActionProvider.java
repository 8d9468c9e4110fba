/*
 * Keeps a name-to-class map of pages: registerPage stores or replaces the class for a name, and
 * getPageClass gives null for unknown names.
 */
package unnamed;

import java.util.HashMap;
import java.util.Map;

/**
 * The app's named pages (e.g. the splash and main activities), registered at start.
 */
public class ActionProvider {
    private final Map<String, Class<?>> pages = new HashMap<>();

    public void registerPage(String name, Class<?> pageClass) {
        pages.put(name, pageClass);
    }

    public Class<?> getPageClass(String name) {
        return pages.get(name);
    }
}
