/*
 * Keeps a process-wide map from interface to a list of Entry records sorted by priority, all in
 * static fields guarded by the class lock that every public static synchronized method takes.
 * register and registerInstance fill the lists. getService takes the head of a list, getAll takes
 * every entry, and getServices takes the entries matching a name. Each of them resolves an Entry
 * through obtain, which either builds a new object by reflection or returns the one shared
 * instance for that implementation class. After reset, everything must be registered again.
 */
package unnamed;

import com.valdevia.router.interfaces.annotation.RouterService;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The app's service registry: implementations are registered under their interfaces (from a
 * class's @RouterService, or by the registrars), looked up by interface, and created on first use.
 */
public class ServiceLocator {

    /**
     * One registration under one interface; a class registered under two interfaces gets two Entry
     * objects but, when singleton, shares one instance through the singletons map.
     */
    static class Entry {
        final String name;
        final Class<?> implClass;
        final int priority;
        final boolean singleton;
        Object instance;

        Entry(String name, Class<?> implClass, int priority, boolean singleton) {
            this.name = name;
            this.implClass = implClass;
            this.priority = priority;
            this.singleton = singleton;
        }
    }

    /**
     * Holds no state of its own; every method reads the static maps.
     */
    private static final ServiceLocator INSTANCE = new ServiceLocator();

    /**
     * Each list is re-sorted after every add, so index 0 is always the entry getService returns.
     */
    private static final Map<Class<?>, List<Entry>> entries = new HashMap<>();
    /** One instance per class for singletons, shared across the interfaces it is registered under. */
    private static final Map<Class<?>, Object> singletons = new HashMap<>();

    /** Registers a class under every interface its @RouterService names. */
    public static synchronized void register(Class<?> implClass) {
        RouterService annotation = implClass.getAnnotation(RouterService.class);
        if (annotation == null) {
            throw new IllegalArgumentException(implClass.getName() + " has no @RouterService");
        }
        String[] keys = annotation.key();
        // Without a key, the simple class name becomes the name getServices matches on; of several
        // keys only the first is used.
        String name = keys.length > 0 ? keys[0] : implClass.getSimpleName();
        for (Class<?> iface : annotation.interfaces()) {
            register(iface, name, implClass, annotation.priority(), annotation.singleton());
        }
    }

    public static synchronized void register(Class<?> iface, String name, Class<?> implClass, int priority, boolean singleton) {
        List<Entry> list = entries.get(iface);
        if (list == null) {
            list = new ArrayList<>();
            entries.put(iface, list);
        }
        // A class already in this interface's list is ignored, so the first registration's name,
        // priority and singleton flag win.
        for (Entry entry : list) {
            if (entry.implClass == implClass) {
                return;
            }
        }
        // Example: registering A (priority 0), then B (10), then C (10) leaves the list as B, C,
        // A.
        list.add(new Entry(name, implClass, priority, singleton));
        // Stable sort: higher priority first, equal priorities keep registration order.
        Collections.sort(list, (a, b) -> Integer.compare(b.priority, a.priority));
    }

    /** Registers a ready-made instance under an interface. */
    public static synchronized <T> void registerInstance(Class<T> iface, T instance) {
        // Integer.MAX_VALUE places the instance ahead of any lower priority; if the class is
        // already listed here, the existing entry stays unchanged.
        register(iface, instance.getClass().getSimpleName(), instance.getClass(), Integer.MAX_VALUE, true);
        // Because singletons is keyed by class, this object also becomes the instance handed out
        // for that class under every other interface.
        singletons.put(instance.getClass(), instance);
    }

    /** The highest-priority implementation of the interface, or null if none is registered. */
    public static <T> T get(Class<T> iface) {
        return getService(iface);
    }

    public static synchronized <T> T getService(Class<T> iface) {
        List<Entry> list = entries.get(iface);
        if (list == null || list.isEmpty()) {
            return null;
        }
        // cast throws ClassCastException when the registered class does not implement iface;
        // registration never checks this.
        return iface.cast(obtain(list.get(0)));
    }

    /** Every implementation of the interface, highest priority first. */
    public static synchronized <T> List<T> getAll(Class<T> iface) {
        List<T> result = new ArrayList<>();
        List<Entry> list = entries.get(iface);
        if (list != null) {
            for (Entry entry : list) {
                // Instantiates every entry, including lower-priority singletons never used before.
                Object service = obtain(entry);
                if (service != null) {
                    result.add(iface.cast(service));
                }
            }
        }
        return result;
    }

    /** The implementations registered under the given name. */
    public static synchronized <T> List<T> getServices(Class<T> iface, String name) {
        List<T> result = new ArrayList<>();
        List<Entry> list = entries.get(iface);
        if (list != null) {
            for (Entry entry : list) {
                if (entry.name.equals(name)) {
                    Object service = obtain(entry);
                    if (service != null) {
                        result.add(iface.cast(service));
                    }
                }
            }
        }
        return result;
    }

    public static ServiceLocator getInstance() {
        return INSTANCE;
    }

    /** The TTS SDK's config (storage and cipher) the app registered under SdkConfig. */
    public SdkConfig getSdkConfig() {
        return getService(SdkConfig.class);
    }

    /** Forgets every registration and instance (a new process). */
    public static synchronized void reset() {
        entries.clear();
        singletons.clear();
    }

    /**
     * Runs only inside synchronized callers, so a singleton is constructed at most once even with
     * concurrent lookups.
     */
    private static Object obtain(Entry entry) {
        if (!entry.singleton) {
            return newInstance(entry.implClass);
        }
        Object instance = singletons.get(entry.implClass);
        if (instance == null) {
            instance = newInstance(entry.implClass);
            if (instance != null) {
                singletons.put(entry.implClass, instance);
            }
        }
        return instance;
    }

    private static Object newInstance(Class<?> implClass) {
        try {
            // Needs a no-argument constructor; setAccessible lets a private one be used.
            java.lang.reflect.Constructor<?> constructor = implClass.getDeclaredConstructor();
            constructor.setAccessible(true);
            return constructor.newInstance();
        } catch (ReflectiveOperationException e) {
            // Constructor exceptions arrive wrapped in InvocationTargetException and reach callers
            // of get, getAll or getServices as IllegalStateException.
            throw new IllegalStateException("cannot create " + implClass.getName(), e);
        }
    }
}
