package com.jalvolio.app.jmx;

import com.jalvolio.i18n.Message;

import javax.management.MBeanAttributeInfo;
import javax.management.MBeanInfo;
import javax.management.MBeanOperationInfo;

/**
 * Gives the labels an MBean form ({@link MBeanForm}) shows for a managed bean: of its attributes,
 * its operations and their groups, of enumerated attribute values, and the bean's description.
 */
public interface MBeanNamingFactory {

    /**
     * @return the label of an attribute
     */
    Message getMessage(MBeanAttributeInfo attribInfo);

    /**
     * @return the label of the button running an operation
     */
    Message getMessage(MBeanOperationInfo oppInfo);

    /**
     * @return the title of the group holding an operation and its parameters
     */
    Message getGroupMessage(MBeanOperationInfo oppInfo);

    /**
     * @return the label of a value offered for an attribute (an enumeration constant)
     */
    Message getValueLabel(Object value);

    /**
     * @return the description (form title) of a bean, or null to use its "name" key or class name
     */
    String getMBeanDescription(MBeanInfo beanInfo);

    /**
     * @return the description of a bean by its class name
     */
    String getMBeanDescription(String className);
}
