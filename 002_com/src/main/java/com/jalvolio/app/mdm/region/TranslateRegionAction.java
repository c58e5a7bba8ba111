/*
 * Binds the hierarchy translate action to the region definition without adding any behavior of its
 * own.
 */
package com.jalvolio.app.mdm.region;

import com.jalvolio.app.mdm.hierarchy.HierarchyTranslateAction;
import com.jalvolio.model.mdm.Region;

public class TranslateRegionAction extends HierarchyTranslateAction{
    public TranslateRegionAction(){
        super(Region.DEFINITION);
    } 
}
