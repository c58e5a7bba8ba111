/*
 * Builds typed attribute paths over SearchIndex for use in queries. Each call returns a new path
 * whose left part is this path, so calls chain. For example, new SearchIndexAttributes().job()
 * yields a JobAttributes that can go on into the attributes of the job. Each method looks up its
 * attribute in SearchIndex.DEFINITION by name.
 */
package com.jalvolio.search.attributes;

import com.jalvolio.job.attributes.JobAttributes;
import com.jalvolio.metadata.Attribute;
import com.jalvolio.metadata.AttributePath;
import com.jalvolio.model.attributes.ApplicationAccountAttributes;
import com.jalvolio.search.SearchIndex;

/**
 * Attribute path helper of SearchIndex: each method extends this path by one attribute of
 * SearchIndex.DEFINITION, typed where the attribute refers to another business object.
 */
public class SearchIndexAttributes extends AttributePath {
    /**
     * Root
     */
    public SearchIndexAttributes() {
        // A root path with no preceding attribute; methods called on it start paths at SearchIndex
        // itself.
        super();
    }

    /**
     * Attribute path
     * 
     * @param left the preceding path
     * @param attribute the attribute
     */
    public SearchIndexAttributes(AttributePath left, Attribute attribute) {
        // Continues the path left by the attribute, so the methods below extend that longer path.
        super(left, attribute);
    }

    /**
     * @return SearchIndex.id
     */
    public AttributePath id() {
        // Attributes holding plain values return a bare AttributePath, which has no typed methods
        // to extend it.
        return new AttributePath(this, SearchIndex.DEFINITION.getAttribute("id"));
    }

    /**
     * @return SearchIndex.applicationAccount
     */
    public ApplicationAccountAttributes applicationAccount() {
        // Typed as ApplicationAccountAttributes so the path can go on into the attributes of the
        // account.
        return new ApplicationAccountAttributes(this, SearchIndex.DEFINITION.getAttribute("applicationAccount"));
    }

    /**
     * @return SearchIndex.entityType
     */
    public AttributePath entityType() {
        return new AttributePath(this, SearchIndex.DEFINITION.getAttribute("entityType"));
    }

    /**
     * @return SearchIndex.percentComplete
     */
    public AttributePath percentComplete() {
        return new AttributePath(this, SearchIndex.DEFINITION.getAttribute("percentComplete"));
    }

    /**
     * @return SearchIndex.job
     */
    public JobAttributes job() {
        // Returns JobAttributes, so a query can reach the attributes of the linked job.
        return new JobAttributes(this, SearchIndex.DEFINITION.getAttribute("job"));
    }

    /**
     * @return SearchIndex.status
     */
    public AttributePath status() {
        return new AttributePath(this, SearchIndex.DEFINITION.getAttribute("status"));
    }

    /**
     * @return SearchIndex.recurringJob
     */
    public JobAttributes recurringJob() {
        // Refers to a job as well, so it is typed like job().
        return new JobAttributes(this, SearchIndex.DEFINITION.getAttribute("recurringJob"));
    }

    /**
     * @return SearchIndex.creationDate
     */
    public AttributePath creationDate() {
        return new AttributePath(this, SearchIndex.DEFINITION.getAttribute("creationDate"));
    }

    /**
     * @return SearchIndex.modificationDate
     */
    public AttributePath modificationDate() {
        return new AttributePath(this, SearchIndex.DEFINITION.getAttribute("modificationDate"));
    }

    /**
     * @return SearchIndex.rowCount
     */
    public AttributePath rowCount() {
        return new AttributePath(this, SearchIndex.DEFINITION.getAttribute("rowCount"));
    }

    /**
     * @return SearchIndex.incrementalUpdate
     */
    public AttributePath incrementalUpdate() {
        return new AttributePath(this, SearchIndex.DEFINITION.getAttribute("incrementalUpdate"));
    }

    /**
     * @return SearchIndex.sql
     */
    public AttributePath sql() {
        return new AttributePath(this, SearchIndex.DEFINITION.getAttribute("sql"));
    }

}
