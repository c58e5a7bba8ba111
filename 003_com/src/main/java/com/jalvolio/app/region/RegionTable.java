/*
 * Hierarchy table of regions restricted to the single hierarchy type Region.TYPE_REGION.
 */
package com.jalvolio.app.region;

import com.jalvolio.app.hierarchy.HierarchyTable;
import com.jalvolio.model.Region;

/**
 * Table of the regions.
 */
public class RegionTable extends HierarchyTable
{
    public RegionTable()
    {
        super(Region.DEFINITION, Region.TYPE_REGION);
    }
}
