/*
 * Registers the switch for a shared file repository home folder as a boolean in the system
 * administration group of the system category.
 */
package com.jalvolio.config.property.system;

import com.jalvolio.config.PropertyDefinition;
import com.jalvolio.i18n.Message;
import com.jalvolio.i18n.MessageAdministration;
import com.jalvolio.system.Cluster;

/**
 * Whether the application servers and the job servers use the same file repository home folder.
 */
public class UseSharedJalvolioHomeProperty extends PropertyDefinition {

    public UseSharedJalvolioHomeProperty() {
        // Both the key and the default come from Cluster constants, so this definition and Cluster
        // read the same property name and fall back to the same value.
        super(Cluster.USE_SHARED_JALVOLIO_HOME_PROPERTY_NAME, Boolean.valueOf(Cluster.USE_SHARED_JALVOLIO_HOME_DEFAULT));
        setCategory(Message.SYSTEM);
        setGroup(Message.SYSTEM_ADMINISTRATION);
        setLabel(MessageAdministration.USE_SHARED_FILE_REPOSITORY_HOME_DIRECTORY);
        setDescription(MessageAdministration.USE_SHARED_FILE_REPOSITORY_HOME_DIRECTORY_DESCRIPTION);
        // Changing this switch is marked as needing an application server restart, since it is not
        // expected to take effect on a running server.
        setAppServerRestartReqd(true);
    }
}
