package com.jalvolio.config.property.user;

import com.jalvolio.config.PropertyDefinition;
import com.jalvolio.i18n.Message;
import com.jalvolio.i18n.MessageJob;

public class GPGExecutablePathProperty
    extends PropertyDefinition
{
    public GPGExecutablePathProperty(){
        super("LOTS.client.GPG_PATH", "");
        setCategory(Message.SYSTEM);
        setGroup(MessageJob.GPG_ENCRYPTION_DECRYPTION);
        setLabel(MessageJob.GPG_EXECUTABLE_PATH);
        setDescription(MessageJob.PATH_TO_GPG_EXECUTABLE_FOR_PGP_ENCRYPTION_DECRYPTION);
        setSystemPropName("jalvolio.path.gpg");
  
        // The value from the system property jalvolio.path.gpg replaces the stored one, and once
        // that is set the field cannot be edited in the UI.
        setOverrideWithSystemPropValue(true);
        setEditableIfSystemPropValueSet(false);
        setEditable(true);
    }
}
