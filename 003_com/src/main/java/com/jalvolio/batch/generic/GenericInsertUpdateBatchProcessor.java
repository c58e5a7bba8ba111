/*
 * The base upload processor for any type. It accepts both operation codes and adds no default
 * columns, so every column comes from the definition. The insert-only, update-only and download
 * processors extend it, and either narrow validateCreateOrUpdate or replace download.
 */
package com.jalvolio.batch.generic;

import com.jalvolio.exception.RMException;
import com.jalvolio.i18n.Message;
import com.jalvolio.i18n.MessageAdministration;
import com.jalvolio.model.BatchUploadColumnDefinition;

import java.util.ArrayList;
import java.util.List;

/**
 * Uploads rows into objects of any type: a row whose lookup columns find an object updates it,
 * any other row creates one. Processors for particular types extend it.
 */
public class GenericInsertUpdateBatchProcessor extends GenericBatchProcessor
{
    public GenericInsertUpdateBatchProcessor()
    {
    }

    public Message getName()
    {
        return MessageAdministration.GENERIC_INSERT_UPDATE;
    }

    /**
     * The columns are those of the definition only.
     */
    public List<BatchUploadColumnDefinition> getDefaultColumns()
    {
        // Returns a new list on each call, so a caller may add to it without affecting other
        // uploads.
        return new ArrayList<BatchUploadColumnDefinition>();
    }

    /**
     * Creates and updates are both allowed.
     */
    protected void validateCreateOrUpdate(int isCreateOrUpdate) throws RMException
    {
        // Only 0 and 1 are accepted. Subclasses call this first, so an out-of-range code such as 2
        // fails with this message before their own check runs.
        if (isCreateOrUpdate != 0 && isCreateOrUpdate != 1)
        {
            throw new RMException(new Message("Unknown batch upload operation " + isCreateOrUpdate));
        }
    }
}
