/*
 * Stand-in for the configuration-management framework of the sourcing suite (an outside library no
 * registry serves), with which the suite applications share their settings. A named group of settings of an application.
 */
package com.ibm.ssm.config.mgmt;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ConfigGroup {

    private String _name;
    private String _description;
    private Application _application;
    private final List<ConfigMeta> _configMetas = new ArrayList<ConfigMeta>();

    public String getName() {
        return _name;
    }

    public void setName(String name) {
        _name = name;
    }

    public String getDescription() {
        return _description;
    }

    public void setDescription(String description) {
        _description = description;
    }

    public Application getApplication() {
        return _application;
    }

    public void setApplication(Application application) {
        _application = application;
    }

    public List<ConfigMeta> getConfigMetas() {
        return Collections.unmodifiableList(_configMetas);
    }

    public void addConfigMeta(ConfigMeta configMeta) {
        _configMetas.add(configMeta);
    }
}
