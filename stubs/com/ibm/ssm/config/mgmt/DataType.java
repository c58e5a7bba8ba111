/*
 * Stand-in for the configuration-management framework of the sourcing suite (an outside library no
 * registry serves), with which the suite applications share their settings. The data types of a setting.
 */
package com.ibm.ssm.config.mgmt;

public enum DataType {
    STRING,
    BOOLEAN,
    BINARY
}
