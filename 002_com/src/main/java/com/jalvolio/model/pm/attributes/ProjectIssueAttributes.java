/*
 * Builds attribute paths through a ProjectIssue, whose typed steps lead to the Issue and Project
 * helpers. Each accessor returns a new path that extends this one by a single attribute.
 */
package com.jalvolio.model.pm.attributes;

import com.jalvolio.metadata.Attribute;
import com.jalvolio.metadata.AttributePath;
import com.jalvolio.model.pm.ProjectIssue;

/**
 * Attribute path helper of ProjectIssue: each method extends this path by one attribute of
 * ProjectIssue.DEFINITION, typed where the attribute refers to another business object.
 */
public class ProjectIssueAttributes extends AttributePath {
    /**
     * Root
     */
    public ProjectIssueAttributes() {
        super();
    }

    /**
     * Attribute path
     * 
     * @param left the preceding path
     * @param attribute the attribute
     */
    public ProjectIssueAttributes(AttributePath left, Attribute attribute) {
        // Continues a path into ProjectIssue, with left as the preceding path and attribute as the
        // ProjectIssue-valued step.
        super(left, attribute);
    }

    /**
     * @return ProjectIssue.id
     */
    public AttributePath id() {
        return new AttributePath(this, ProjectIssue.DEFINITION.getAttribute("id"));
    }

    /**
     * @return ProjectIssue.issue
     */
    public IssueAttributes issue() {
        return new IssueAttributes(this, ProjectIssue.DEFINITION.getAttribute("issue"));
    }

    /**
     * @return ProjectIssue.project
     */
    public ProjectAttributes project() {
        // Returns ProjectAttributes, so a path can go from ProjectIssue on through any Project
        // accessor.
        return new ProjectAttributes(this, ProjectIssue.DEFINITION.getAttribute("project"));
    }

}
