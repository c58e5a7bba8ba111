/*
 * Hooks the generic hierarchy delete action to regions, allowing it only for regions whose record
 * state is not 1.
 */
package com.jalvolio.app.mdm.region;

import com.jalvolio.app.hierarchy.DeleteHierarchyAction;
import com.jalvolio.model.mdm.Region;

public class DeleteRegionAction extends DeleteHierarchyAction {
    
    public DeleteRegionAction() {
        super(Region.DEFINITION);
        
        setBaseRule(Region.RECORD_STATE.isNotEqualTo(1));
    }

}
