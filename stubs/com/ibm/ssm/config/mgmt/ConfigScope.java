/*
 * Stand-in for the configuration-management framework of the sourcing suite (an outside library no
 * registry serves), with which the suite applications share their settings. The scope a setting applies to.
 */
package com.ibm.ssm.config.mgmt;

public enum ConfigScope {
    APPLICATION
}
