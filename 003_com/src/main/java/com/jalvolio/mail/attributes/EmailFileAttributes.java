/*
 * Builds attribute paths through an email attachment. email() returns EmailAttributes, so a path
 * can go from an attachment to its email and on, as in new
 * EmailFileAttributes().email().subject(). createdBy leads into the user's attributes, and the
 * other steps are plain paths.
 */
package com.jalvolio.mail.attributes;

import com.jalvolio.mail.EmailFile;
import com.jalvolio.metadata.Attribute;
import com.jalvolio.metadata.AttributePath;
import com.jalvolio.model.attributes.ApplicationUserAttributes;

/**
 * Attribute path helper of EmailFile: each method extends this path by one attribute of
 * EmailFile.DEFINITION, typed where the attribute refers to another business object.
 */
public class EmailFileAttributes extends AttributePath {
    /**
     * Root
     */
    public EmailFileAttributes() {
        // The root path for chains that begin at an attachment.
        super();
    }

    /**
     * Attribute path
     * 
     * @param left the preceding path
     * @param attribute the attribute
     */
    public EmailFileAttributes(AttributePath left, Attribute attribute) {
        // Reached through EmailAttributes.attachments(), which passes its own path as left.
        super(left, attribute);
    }

    /**
     * @return EmailFile.email
     */
    public EmailAttributes email() {
        return new EmailAttributes(this, EmailFile.DEFINITION.getAttribute("email"));
    }

    /**
     * @return EmailFile.id
     */
    public AttributePath id() {
        // Each step looks its attribute up by name in EmailFile.DEFINITION on every call.
        return new AttributePath(this, EmailFile.DEFINITION.getAttribute("id"));
    }

    /**
     * @return EmailFile.creationDate
     */
    public AttributePath creationDate() {
        return new AttributePath(this, EmailFile.DEFINITION.getAttribute("creationDate"));
    }

    /**
     * @return EmailFile.modificationDate
     */
    public AttributePath modificationDate() {
        return new AttributePath(this, EmailFile.DEFINITION.getAttribute("modificationDate"));
    }

    /**
     * @return EmailFile.createdBy
     */
    public ApplicationUserAttributes createdBy() {
        return new ApplicationUserAttributes(this, EmailFile.DEFINITION.getAttribute("createdBy"));
    }

}
