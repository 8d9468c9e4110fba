// Stand-in for the AJX3 JS engine host. No script runs here: it keeps the native modules the app
// registers and calls their @AjxMethod methods by name as the engine would for a page's script,
// and keeps what the app sends to the engine (module messages, stopped services, memory storage,
// base bundle changes) so a run can read it back.
package com.autonavi.minimap.ajx3;

import com.autonavi.jni.ajx3.platform.ackor.AjxFileInfo;
import com.autonavi.minimap.ajx3.context.IAjxContext;
import com.autonavi.minimap.ajx3.modules.AbstractModule;
import com.autonavi.minimap.ajx3.modules.AjxMethod;
import com.autonavi.minimap.ajx3.modules.AjxModule;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Ajx {
    public interface OnBaseAjxChangeListener {
        AjxFileInfo getBaseAjx();

        void onAjxChanged();
    }

    public static class MemoryStorage {
        public final Map<String, String> items = new HashMap<>();

        public void setItem(String key, String value) {
            items.put(key, value);
        }

        public String getItem(String key) {
            return items.get(key);
        }
    }

    private static Ajx instance;
    private final Map<String, Class<? extends AbstractModule>> modules = new HashMap<>();
    private final Map<IAjxContext, Map<String, AbstractModule>> moduleInstances = new HashMap<>();
    private final Map<String, MemoryStorage> memoryStorages = new HashMap<>();
    private final Map<String, String> colorConfig = new HashMap<>();
    /** {name, value} of every module message posted to the scripts, in order. */
    public final List<String[]> postedMessages = new java.util.concurrent.CopyOnWriteArrayList<>();
    public final List<String> stoppedServices = new ArrayList<>();
    public final List<String> startedServices = new ArrayList<>();
    public AjxFileInfo baseAjx;
    public String baseAjxPath;

    public static synchronized Ajx getInstance() {
        if (instance == null) {
            instance = new Ajx();
        }
        return instance;
    }

    /** A new engine (a new process). */
    public static synchronized void reset() {
        instance = null;
    }

    public void registerModule(Class<? extends AbstractModule> moduleClass) {
        AjxModule annotation = moduleClass.getAnnotation(AjxModule.class);
        if (annotation == null) {
            throw new IllegalArgumentException(moduleClass.getName() + " has no @AjxModule");
        }
        modules.put(annotation.value(), moduleClass);
    }

    /** The module a page's script would get for this name (one instance per page context). */
    public AbstractModule getModule(IAjxContext context, String moduleName) {
        Map<String, AbstractModule> byName = moduleInstances.get(context);
        if (byName == null) {
            byName = new HashMap<>();
            moduleInstances.put(context, byName);
        }
        AbstractModule module = byName.get(moduleName);
        if (module == null) {
            Class<? extends AbstractModule> moduleClass = modules.get(moduleName);
            if (moduleClass == null) {
                throw new IllegalArgumentException("no AJX module " + moduleName);
            }
            try {
                module = moduleClass.getConstructor(IAjxContext.class).newInstance(context);
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("cannot create AJX module " + moduleName, e);
            }
            byName.put(moduleName, module);
        }
        return module;
    }

    private final Map<String, Class<? extends android.view.View>> views = new HashMap<>();
    private long nextNodeId = 1;

    /** A custom element: the page's tag and the view (built from the page context) that draws it. */
    public void registerView(String tag, Class<? extends android.view.View> viewClass) {
        views.put(tag, viewClass);
    }

    /** The element a page's script creates for this tag, its property given a node id. */
    public android.view.View createView(IAjxContext context, String tag) {
        Class<? extends android.view.View> viewClass = views.get(tag);
        if (viewClass == null) {
            throw new IllegalArgumentException("no AJX element " + tag);
        }
        try {
            android.view.View view = viewClass.getConstructor(IAjxContext.class).newInstance(context);
            ((com.autonavi.minimap.ajx3.widget.view.ViewExtension) view).getProperty().nodeId = nextNodeId++;
            return view;
        } catch (InvocationTargetException e) {
            Throwable cause = e.getCause();
            throw cause instanceof RuntimeException ? (RuntimeException) cause : new IllegalStateException(cause);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("cannot create AJX element " + tag, e);
        }
    }

    /** An attribute the page's script sets on an element. */
    public void updateAttribute(android.view.View view, String key, Object value) {
        ((com.autonavi.minimap.ajx3.widget.view.ViewExtension) view).getProperty().updateAttribute(key, value);
    }

    /** Calls module.method(args) as a script on the page of this context would; returns its result. */
    public Object invoke(IAjxContext context, String moduleName, String methodName, Object... args) {
        AbstractModule module = getModule(context, moduleName);
        for (Method method : module.getClass().getMethods()) {
            AjxMethod annotation = method.getAnnotation(AjxMethod.class);
            if (annotation != null && annotation.value().equals(methodName)
                    && method.getParameterTypes().length == args.length) {
                try {
                    return method.invoke(module, args);
                } catch (InvocationTargetException e) {
                    Throwable cause = e.getCause();
                    throw cause instanceof RuntimeException ? (RuntimeException) cause : new IllegalStateException(cause);
                } catch (IllegalAccessException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
        throw new IllegalArgumentException("no @AjxMethod " + moduleName + "." + methodName + " with " + args.length + " arguments");
    }

    /** The page of this context is gone: its modules are destroyed. */
    public void destroyContext(IAjxContext context) {
        Map<String, AbstractModule> byName = moduleInstances.remove(context);
        if (byName != null) {
            for (AbstractModule module : byName.values()) {
                module.onModuleDestroy();
            }
        }
    }

    public void postModuleMessageToAjx(String name, String value) {
        postedMessages.add(new String[]{name, value});
    }

    public void stopService(String serviceName) {
        stoppedServices.add(serviceName);
    }

    public void startService(String serviceName, String path) {
        startedServices.add(serviceName);
    }

    public MemoryStorage getMemoryStorage(String name) {
        MemoryStorage storage = memoryStorages.get(name);
        if (storage == null) {
            storage = new MemoryStorage();
            memoryStorages.put(name, storage);
        }
        return storage;
    }

    public void changeBaseAjx(OnBaseAjxChangeListener listener) {
        baseAjx = listener.getBaseAjx();
        listener.onAjxChanged();
    }

    public void changeBaseAjx(String path) {
        baseAjxPath = path;
        baseAjx = null;
    }

    public void setSaasColorConfig(String name, String color) {
        colorConfig.put(name, color);
    }

    /** The colour configured for a name, or "" when none is. */
    public String getSaasColorConfig(String name) {
        String color = colorConfig.get(name);
        return color == null ? "" : color;
    }
}
