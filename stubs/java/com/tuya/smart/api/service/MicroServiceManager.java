// Stand-in for the Tuya BizBundle service registry: services registered by interface name.
package com.tuya.smart.api.service;

import java.util.HashMap;
import java.util.Map;

public class MicroServiceManager {
    private static final MicroServiceManager INSTANCE = new MicroServiceManager();
    private final Map<String, Object> services = new HashMap<>();

    public static MicroServiceManager getInstance() {
        return INSTANCE;
    }

    public <T> void registerService(Class<T> type, T service) {
        services.put(type.getName(), service);
    }

    /** 未注册时为 null */
    public Object findServiceByInterface(String name) {
        return services.get(name);
    }
}
