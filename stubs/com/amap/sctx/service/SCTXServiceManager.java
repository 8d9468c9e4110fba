package com.amap.sctx.service;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the SCTX SDK's service manager (a navigation SDK): hands out one instance of each
 * service class asked for, so what the app told a service can be read back.
 */
public class SCTXServiceManager {
    private static final Map<Class<?>, Object> services = new HashMap<>();

    public static synchronized <T> T getService(Class<T> type) {
        Object service = services.get(type);
        if (service == null) {
            try {
                service = type.getDeclaredConstructor().newInstance();
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
            services.put(type, service);
        }
        return type.cast(service);
    }
}
