/*
 * Builds chainable attribute paths that start at FileMetadata. Each accessor returns a new path
 * made from this one plus the named attribute, which is looked up in FileMetadata.DEFINITION when
 * the accessor is called, so a path is never changed in place. An attribute that holds another
 * business object returns that object's helper class, ApplicationUserAttributes or
 * ApplicationAccountAttributes, instead of a plain AttributePath. The chain can then go on into
 * that object's attributes, for example createdBy followed by one of the user's attributes.
 */
package com.jalvolio.file.attributes;

import com.jalvolio.file.FileMetadata;
import com.jalvolio.metadata.Attribute;
import com.jalvolio.metadata.AttributePath;
import com.jalvolio.model.attributes.ApplicationAccountAttributes;
import com.jalvolio.model.attributes.ApplicationUserAttributes;

/**
 * Attribute path helper of FileMetadata: each method extends this path by one attribute of
 * FileMetadata.DEFINITION, typed where the attribute refers to another business object.
 */
public class FileMetadataAttributes extends AttributePath {
    /**
     * Root
     */
    public FileMetadataAttributes() {
        // A root path with nothing before it; accessors called on it start their paths at
        // FileMetadata itself.
        super();
    }

    /**
     * Attribute path
     * 
     * @param left the preceding path
     * @param attribute the attribute
     */
    public FileMetadataAttributes(AttributePath left, Attribute attribute) {
        // Used when FileMetadata is reached through another object's path; left holds the steps
        // taken so far.
        super(left, attribute);
    }

    /**
     * @return FileMetadata.id
     */
    public AttributePath id() {
        // The name string must match an attribute in FileMetadata.DEFINITION, and the lookup runs
        // on every call.
        return new AttributePath(this, FileMetadata.DEFINITION.getAttribute("id"));
    }

    /**
     * @return FileMetadata.createdBy
     */
    public ApplicationUserAttributes createdBy() {
        // Typed as ApplicationUserAttributes so the path can go on into the creating user's
        // attributes; modifiedBy works the same way.
        return new ApplicationUserAttributes(this, FileMetadata.DEFINITION.getAttribute("createdBy"));
    }

    /**
     * @return FileMetadata.creationDate
     */
    public AttributePath creationDate() {
        return new AttributePath(this, FileMetadata.DEFINITION.getAttribute("creationDate"));
    }

    /**
     * @return FileMetadata.description
     */
    public AttributePath description() {
        return new AttributePath(this, FileMetadata.DEFINITION.getAttribute("description"));
    }

    /**
     * @return FileMetadata.filePath
     */
    public AttributePath filePath() {
        return new AttributePath(this, FileMetadata.DEFINITION.getAttribute("filePath"));
    }

    /**
     * @return FileMetadata.modificationDate
     */
    public AttributePath modificationDate() {
        return new AttributePath(this, FileMetadata.DEFINITION.getAttribute("modificationDate"));
    }

    /**
     * @return FileMetadata.modifiedBy
     */
    public ApplicationUserAttributes modifiedBy() {
        return new ApplicationUserAttributes(this, FileMetadata.DEFINITION.getAttribute("modifiedBy"));
    }

    /**
     * @return FileMetadata.name
     */
    public AttributePath name() {
        return new AttributePath(this, FileMetadata.DEFINITION.getAttribute("name"));
    }

    /**
     * @return FileMetadata.notes
     */
    public AttributePath notes() {
        return new AttributePath(this, FileMetadata.DEFINITION.getAttribute("notes"));
    }

    /**
     * @return FileMetadata.ownerAccount
     */
    public ApplicationAccountAttributes ownerAccount() {
        // The owning account likewise returns its own helper class for further steps.
        return new ApplicationAccountAttributes(this, FileMetadata.DEFINITION.getAttribute("ownerAccount"));
    }

    /**
     * @return FileMetadata.title
     */
    public AttributePath title() {
        return new AttributePath(this, FileMetadata.DEFINITION.getAttribute("title"));
    }

    /**
     * @return FileMetadata.size
     */
    public AttributePath size() {
        return new AttributePath(this, FileMetadata.DEFINITION.getAttribute("size"));
    }

    /**
     * @return FileMetadata.status
     */
    public AttributePath status() {
        return new AttributePath(this, FileMetadata.DEFINITION.getAttribute("status"));
    }

}
