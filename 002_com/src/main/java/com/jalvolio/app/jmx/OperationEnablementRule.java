package com.jalvolio.app.jmx;

import javax.management.ObjectName;

/**
 * Decides, from the live state of a managed bean, whether one of its operations can be run now
 * (for example "stop" only while the bean is running).
 */
public interface OperationEnablementRule {

    /**
     * @param objName the name of the bean
     * @return whether the operation is enabled for the bean
     */
    boolean isEnabled(ObjectName objName);
}
