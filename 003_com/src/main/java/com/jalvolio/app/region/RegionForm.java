/*
 * Region form that passes Region.DEFINITION and true to HierarchyForm and adds nothing else.
 */
package com.jalvolio.app.region;

import com.jalvolio.app.hierarchy.HierarchyForm;
import com.jalvolio.model.Region;

/**
 * Form of a region: its code, name, description and parent, and the regions below it.
 */
public class RegionForm extends HierarchyForm
{
    public RegionForm()
    {
        super(Region.DEFINITION, true);
    }
}
