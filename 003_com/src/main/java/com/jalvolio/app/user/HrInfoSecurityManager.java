/*
 * Restricts HR records by their owner account attribute, passing its id to the default dataset
 * security together with the flag that lets the owner be empty.
 */
package com.jalvolio.app.user;

import com.jalvolio.model.HrInfo;
import com.jalvolio.security.DefaultDatasetSecurityManager;

/**
 * Data set security of the employee (HR) records: a record belongs to its owner account or, with no
 * owner (as loaded by the HR feed), to all accounts, so the owner is optional.
 */
public class HrInfoSecurityManager extends DefaultDatasetSecurityManager
{
    public HrInfoSecurityManager()
    {
        super(HrInfo.ownerAccount().id(), true);
    }
}
