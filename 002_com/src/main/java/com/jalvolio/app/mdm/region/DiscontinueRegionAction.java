/*
 * Hooks the hierarchy discontinue action to regions, with a base rule that excludes regions
 * already in the discontinued record state.
 */
package com.jalvolio.app.mdm.region;

import com.jalvolio.app.mdm.hierarchy.HierarchyDiscontinueAction;
import com.jalvolio.model.mdm.Region;

public class DiscontinueRegionAction extends HierarchyDiscontinueAction  {
    
    public DiscontinueRegionAction() {
        super(Region.DEFINITION);
        setBaseRule(Region.RECORD_STATE.isNotEqualTo(Region.RECORD_STATE_DISCONTINUED));
    }

}
