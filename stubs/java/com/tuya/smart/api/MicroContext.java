// Stand-in for the Tuya BizBundle MicroContext: the way to the service registry.
package com.tuya.smart.api;

import com.tuya.smart.api.service.MicroServiceManager;

public class MicroContext {
    public static MicroServiceManager getServiceManager() {
        return MicroServiceManager.getInstance();
    }

    public static Object findServiceByInterface(String name) {
        return MicroServiceManager.getInstance().findServiceByInterface(name);
    }
}
