/*
 * Builds attribute paths through a ProjectRegion, whose typed steps lead to Project and Region.
 * Each accessor appends one attribute of ProjectRegion.DEFINITION as a new path object.
 */
package com.jalvolio.model.pm.attributes;

import com.jalvolio.metadata.Attribute;
import com.jalvolio.metadata.AttributePath;
import com.jalvolio.model.mdm.attributes.RegionAttributes;
import com.jalvolio.model.pm.ProjectRegion;

/**
 * Attribute path helper of ProjectRegion: each method extends this path by one attribute of
 * ProjectRegion.DEFINITION, typed where the attribute refers to another business object.
 */
public class ProjectRegionAttributes extends AttributePath {
    /**
     * Root
     */
    public ProjectRegionAttributes() {
        super();
    }

    /**
     * Attribute path
     * 
     * @param left the preceding path
     * @param attribute the attribute
     */
    public ProjectRegionAttributes(AttributePath left, Attribute attribute) {
        // Reached from ProjectAttributes.projectRegions(), which passes itself as left.
        super(left, attribute);
    }

    /**
     * @return ProjectRegion.id
     */
    public AttributePath id() {
        return new AttributePath(this, ProjectRegion.DEFINITION.getAttribute("id"));
    }

    /**
     * @return ProjectRegion.project
     */
    public ProjectAttributes project() {
        return new ProjectAttributes(this, ProjectRegion.DEFINITION.getAttribute("project"));
    }

    /**
     * @return ProjectRegion.region
     */
    public RegionAttributes region() {
        // For example, project.projectRegions().region() goes from Project through ProjectRegion
        // to RegionAttributes, one new path per call.
        return new RegionAttributes(this, ProjectRegion.DEFINITION.getAttribute("region"));
    }

}
