/*
 * Stand-in for the configuration-management framework of the sourcing suite (an outside library no
 * registry serves), with which the suite applications share their settings. What an application implements to describe its settings to the framework.
 */
package com.ibm.ssm.config.mgmt.client;

import com.ibm.ssm.config.mgmt.Application;
import com.ibm.ssm.config.mgmt.client.exception.ConfigFrameworkException;

public interface ConfigMetadataProvider {

    /**
     * @param appName the application whose settings are asked for
     * @param nodeName the node the application runs on
     * @return the settings metadata of the application
     */
    Application getConfigMetadata(String appName, String nodeName) throws ConfigFrameworkException;
}
