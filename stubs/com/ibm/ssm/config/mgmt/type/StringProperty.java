/*
 * Stand-in for the configuration-management framework of the sourcing suite (an outside library no
 * registry serves), with which the suite applications share their settings. A text setting value.
 */
package com.ibm.ssm.config.mgmt.type;

public class StringProperty extends BaseProperty<String> {

    public StringProperty(String name, String value, String actorName) {
        super(name, value, actorName);
    }
}
