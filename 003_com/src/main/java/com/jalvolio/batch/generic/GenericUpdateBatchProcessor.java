/*
 * Narrows the inherited insert-or-update upload to updates only: after the base range check, it
 * rejects operation code 0.
 */
package com.jalvolio.batch.generic;

import com.jalvolio.exception.RMException;
import com.jalvolio.i18n.Message;
import com.jalvolio.i18n.MessageAdministration;

/**
 * Uploads rows into existing objects of any type, found by the lookup columns; a row that finds
 * none fails.
 */
public class GenericUpdateBatchProcessor extends GenericInsertUpdateBatchProcessor
{
    public Message getName()
    {
        return MessageAdministration.GENERIC_UPDATE;
    }

    protected void validateCreateOrUpdate(int isCreateOrUpdate) throws RMException
    {
        super.validateCreateOrUpdate(isCreateOrUpdate);
        // Code 0 is the case that the message reports as no object found; code 1 passes through to
        // the update.
        if (isCreateOrUpdate == 0)
        {
            throw new RMException(MessageAdministration.OBJECT_NOT_FOUND.args(getBusinessObjectDefinition().getName()));
        }
    }
}
