/*
 * Stand-in for the configuration-management framework of the sourcing suite (an outside library no
 * registry serves), with which the suite applications share their settings. Plain stand-in for the framework's access to its shared settings service: settings values are
 * kept in this JVM, by application and setting key, with the user who set them last.
 */
package com.ibm.ssm.config.mgmt.service;

import com.ibm.ssm.config.mgmt.type.BaseProperty;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ConfigServiceManager {

    private static final ConfigManagementService s_service = new LocalConfigManagementService();

    public static ConfigManagementService getConfigManagementService() {
        return s_service;
    }

    private static class LocalConfigManagementService implements ConfigManagementService {

        private final Map<String, Map<String, BaseProperty<?>>> _valuesByApplication = new ConcurrentHashMap<String, Map<String, BaseProperty<?>>>();

        public void setPropertyValue(String appName, BaseProperty<?> property) {
            Map<String, BaseProperty<?>> values = _valuesByApplication.get(appName);
            if (values == null) {
                _valuesByApplication.putIfAbsent(appName, new ConcurrentHashMap<String, BaseProperty<?>>());
                values = _valuesByApplication.get(appName);
            }
            values.put(property.getName(), property);
        }
    }
}
