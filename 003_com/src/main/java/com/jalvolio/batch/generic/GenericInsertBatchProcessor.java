/*
 * Narrows the inherited insert-or-update upload to inserts only: after the base range check, it
 * rejects operation code 1.
 */
package com.jalvolio.batch.generic;

import com.jalvolio.exception.RMException;
import com.jalvolio.i18n.Message;
import com.jalvolio.i18n.MessageAdministration;

/**
 * Uploads rows as new objects of any type; a row whose lookup columns find an existing object
 * fails.
 */
public class GenericInsertBatchProcessor extends GenericInsertUpdateBatchProcessor
{
    public Message getName()
    {
        return MessageAdministration.GENERIC_INSERT;
    }

    protected void validateCreateOrUpdate(int isCreateOrUpdate) throws RMException
    {
        super.validateCreateOrUpdate(isCreateOrUpdate);
        // Code 1 is the case that the message reports as an existing object; code 0 passes through
        // to creation.
        if (isCreateOrUpdate == 1)
        {
            throw new RMException(MessageAdministration.OBJECT_ALREADY_EXISTS.args(getBusinessObjectDefinition().getName()));
        }
    }
}
