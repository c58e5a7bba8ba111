/*
 * Stand-in for the configuration-management framework of the sourcing suite (an outside library no
 * registry serves), with which the suite applications share their settings. The service that stores the settings values of the applications.
 */
package com.ibm.ssm.config.mgmt.service;

import com.ibm.ssm.config.mgmt.type.BaseProperty;

public interface ConfigManagementService {

    /**
     * Stores the value of a setting of an application.
     */
    void setPropertyValue(String appName, BaseProperty<?> property);
}
