/*
 * Stand-in for the configuration-management framework of the sourcing suite (an outside library no
 * registry serves), with which the suite applications share their settings. The settings metadata of one application: its name and its setting groups.
 */
package com.ibm.ssm.config.mgmt;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class Application {

    private String _name;
    private final List<ConfigGroup> _configGroups = new ArrayList<ConfigGroup>();

    public String getName() {
        return _name;
    }

    public void setName(String name) {
        _name = name;
    }

    public List<ConfigGroup> getConfigGroups() {
        return Collections.unmodifiableList(_configGroups);
    }

    public void addConfigGroup(ConfigGroup configGroup) {
        _configGroups.add(configGroup);
    }
}
