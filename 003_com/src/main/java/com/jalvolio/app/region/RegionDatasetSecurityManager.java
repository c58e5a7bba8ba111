/*
 * Dataset security manager for regions, keyed on the owner account id. It passes true as the
 * second argument, where the exchange rate manager passes false.
 */
package com.jalvolio.app.region;

import com.jalvolio.model.Region;
import com.jalvolio.security.DefaultDatasetSecurityManager;

/**
 * Data set security of the regions: a region belongs to an application account or, with no owner,
 * to all of them, so the owner is optional.
 */
public class RegionDatasetSecurityManager extends DefaultDatasetSecurityManager
{
    public RegionDatasetSecurityManager()
    {
        super(Region.ownerAccount().id(), true);
    }
}
