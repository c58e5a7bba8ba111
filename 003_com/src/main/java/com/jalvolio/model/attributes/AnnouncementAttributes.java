/*
 * Builds attribute paths over Announcement's metadata for use in queries. Each accessor looks up
 * one attribute by name in Announcement.DEFINITION and chains it onto this path. Scalar fields
 * return a plain AttributePath. The references ownerAccount and createdBy return typed helpers, so
 * a caller can keep navigating into the referenced type's attributes.
 */
package com.jalvolio.model.attributes;

import com.jalvolio.metadata.Attribute;
import com.jalvolio.metadata.AttributePath;
import com.jalvolio.model.Announcement;

/**
 * Object attribute path helper class
 */
public class AnnouncementAttributes extends AttributePath {
    /**
     * Root
     * 
     */
    public AnnouncementAttributes() {
        super();
    }

    /**
     * Attribute path
     * 
     * @param left the preceding path
     * @param attribute the attribute 
     */
    public AnnouncementAttributes(AttributePath left, Attribute attribute) {
        // Lets a reference accessor in another helper extend its path into Announcement, the same
        // way ownerAccount() and createdBy() here extend into other types.
        super(left, attribute);
    }

    /**
     * @return Announcement.id
     */
    public AttributePath id() {
        // A new path object is built on every call, and the name string must match an attribute in
        // the Announcement definition.
        return new AttributePath(this, Announcement.DEFINITION.getAttribute("id"));
    }

    /**
     * @return Announcement.enabled
     */
    public AttributePath enabled() {
        return new AttributePath(this, Announcement.DEFINITION.getAttribute("enabled"));
    }

    /**
     * @return Announcement.startTime
     */
    public AttributePath startTime() {
        return new AttributePath(this, Announcement.DEFINITION.getAttribute("startTime"));
    }

    /**
     * @return Announcement.endTime
     */
    public AttributePath endTime() {
        return new AttributePath(this, Announcement.DEFINITION.getAttribute("endTime"));
    }

    /**
     * @return Announcement.announcementName
     */
    public AttributePath announcementName() {
        return new AttributePath(this, Announcement.DEFINITION.getAttribute("announcementName"));
    }

    /**
     * @return Announcement.announcementText
     */
    public AttributePath announcementText() {
        return new AttributePath(this, Announcement.DEFINITION.getAttribute("announcementText"));
    }

    /**
     * @return Announcement.ownerAccount
     */
    public ApplicationAccountAttributes ownerAccount() {
        // Returns a typed helper instead of a plain path, so a query can continue from the owning
        // account into that account's own attributes.
        return new ApplicationAccountAttributes(this, Announcement.DEFINITION.getAttribute("ownerAccount"));
    }

    /**
     * @return Announcement.creationDate
     */
    public AttributePath creationDate() {
        return new AttributePath(this, Announcement.DEFINITION.getAttribute("creationDate"));
    }

    /**
     * @return Announcement.modificationDate
     */
    public AttributePath modificationDate() {
        return new AttributePath(this, Announcement.DEFINITION.getAttribute("modificationDate"));
    }

    /**
     * @return Announcement.createdBy
     */
    public ApplicationUserAttributes createdBy() {
        // Navigates to the creating user the same way Version.createdBy() does for Version, giving
        // access to ApplicationUser attributes further along the path.
        return new ApplicationUserAttributes(this, Announcement.DEFINITION.getAttribute("createdBy"));
    }



}
