/*
 * Reuses the default dataset security, keyed on the id of each reference's owner account. The
 * second argument is passed as true.
 */
package com.jalvolio.app.admin.reference;

import com.jalvolio.model.Reference;
import com.jalvolio.security.DefaultDatasetSecurityManager;

/**
 * Data set security of the reference data: a reference belongs to an application account or, with
 * no owner, to all of them, so the owner is optional.
 */
public class ReferenceDatasetSecurityManager extends DefaultDatasetSecurityManager
{
    public ReferenceDatasetSecurityManager()
    {
        super(Reference.ownerAccount().id(), true);
    }
}
