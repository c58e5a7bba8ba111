/*
 * Stand-in for the configuration-management framework of the sourcing suite (an outside library no
 * registry serves), with which the suite applications share their settings. A binary setting value, such as an image.
 */
package com.ibm.ssm.config.mgmt.type;

public class BinaryProperty extends BaseProperty<byte[]> {

    public BinaryProperty(String name, byte[] value, String actorName) {
        super(name, value, actorName);
    }
}
