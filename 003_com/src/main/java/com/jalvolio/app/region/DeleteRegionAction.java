/*
 * Delete action for regions that only hands Region.DEFINITION to DeleteHierarchyAction, which
 * carries all the behaviour.
 */
package com.jalvolio.app.region;

import com.jalvolio.app.hierarchy.DeleteHierarchyAction;
import com.jalvolio.model.Region;

/**
 * Deletes regions, refusing those that still have regions below them.
 */
public class DeleteRegionAction extends DeleteHierarchyAction
{
    public DeleteRegionAction()
    {
        super(Region.DEFINITION);
    }
}
