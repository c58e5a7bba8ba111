/*
 * Stand-in for the configuration-management framework of the sourcing suite (an outside library no
 * registry serves), with which the suite applications share their settings. Names of the applications that own settings.
 */
package com.ibm.ssm.config.mgmt;

public enum ApplicationName {
    SUITE
}
