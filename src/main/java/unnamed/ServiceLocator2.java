/*
 * Maps a service interface to an implementation class through the static provider and instantiates
 * it, keeping one instance per interface name when the interface extends ISingletonService.
 */
package unnamed;

import com.autonavi.common.ISingletonService;

import java.util.HashMap;

public class ServiceLocator2 {
    public static ServiceProvider2 serviceProvider;
    public static HashMap<String, Object> serviceCache;

    static {
        serviceProvider = new DefaultServiceProvider();
    }

    public ServiceLocator2() {

    }

    public static synchronized <ServiceInterface> ServiceInterface obtainService(Class<ServiceInterface> serviceClass) {
        boolean isSingleton = ISingletonService.class.isAssignableFrom(serviceClass);
        // The cache is created on the first singleton lookup, and the method is synchronized so
        // concurrent first lookups share one map and one instance.
        if (isSingleton && serviceCache == null) {
            serviceCache = new HashMap();
        }

        String name = serviceClass.getName();
        Object service = null;
        if (isSingleton) {
            service = serviceCache.get(name);
            if (service != null) {
                return (ServiceInterface) service;
            }
        }

        try {
            Class implClass = serviceProvider.getService(serviceClass);
            if (implClass != null) {
                service = implClass.newInstance();
            }
        } catch (Exception e) {
            ErrorReporter.report(e);
        }

        if (isSingleton && service != null) {
            serviceCache.put(name, service);
        }

        // Null when the provider has no class or instantiation fails; a null result is never
        // cached, so a later call retries.
        return (ServiceInterface) service;
    }
}
