/*
 * Forwards every proxied call, including equals, hashCode and toString, to one target that
 * reflection builds from className on first use.
 */
package unnamed;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * Proxy handler for a service implementation known only by class name: the class is created on the
 * first call and every call is passed on to it.
 */
public class ServiceProxyHandler implements InvocationHandler {
    private final String className;
    private Object target;

    public ServiceProxyHandler(String className) {
        this.className = className;
    }

    @Override
    public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
        if (target == null) {
            // The target is created through the public no-argument constructor; a missing class or
            // constructor fails that call.
            target = Class.forName(className).getDeclaredConstructor().newInstance();
        }
        try {
            return method.invoke(target, args);
        } catch (InvocationTargetException e) {
            // Rethrows the target's own exception, so callers see it as if they had called the
            // target directly.
            throw e.getCause();
        }
    }
}
