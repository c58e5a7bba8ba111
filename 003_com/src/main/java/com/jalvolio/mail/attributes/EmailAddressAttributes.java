/*
 * Builds typed attribute paths that start at or pass through an email address, each call returning
 * a new path whose left part is this one. For example, new EmailAddressAttributes().createdBy()
 * gives a path from the address to its creator, which ApplicationUserAttributes can extend. A path
 * is thus a chain of steps leading outwards from the root.
 */
package com.jalvolio.mail.attributes;

import com.jalvolio.mail.EmailAddress;
import com.jalvolio.metadata.Attribute;
import com.jalvolio.metadata.AttributePath;
import com.jalvolio.model.attributes.ApplicationUserAttributes;

/**
 * Attribute path helper of EmailAddress: each method extends this path by one attribute of
 * EmailAddress.DEFINITION, typed where the attribute refers to another business object.
 */
public class EmailAddressAttributes extends AttributePath {
    /**
     * Root
     */
    public EmailAddressAttributes() {
        // A path with no preceding step, from which chains start.
        super();
    }

    /**
     * Attribute path
     * 
     * @param left the preceding path
     * @param attribute the attribute
     */
    public EmailAddressAttributes(AttributePath left, Attribute attribute) {
        super(left, attribute);
    }

    /**
     * @return EmailAddress.id
     */
    public AttributePath id() {
        // The attribute is looked up by name in the definition on every call; the result is a
        // plain path, with no typed next step offered here.
        return new AttributePath(this, EmailAddress.DEFINITION.getAttribute("id"));
    }

    /**
     * @return EmailAddress.email
     */
    public EmailAttributes email() {
        // Returns EmailAttributes so the path can go on into the email's own attributes, as in
        // email().subject().
        return new EmailAttributes(this, EmailAddress.DEFINITION.getAttribute("email"));
    }

    /**
     * @return EmailAddress.type
     */
    public AttributePath type() {
        return new AttributePath(this, EmailAddress.DEFINITION.getAttribute("type"));
    }

    /**
     * @return EmailAddress.address
     */
    public AttributePath address() {
        return new AttributePath(this, EmailAddress.DEFINITION.getAttribute("address"));
    }

    /**
     * @return EmailAddress.name
     */
    public AttributePath name() {
        return new AttributePath(this, EmailAddress.DEFINITION.getAttribute("name"));
    }

    /**
     * @return EmailAddress.creationDate
     */
    public AttributePath creationDate() {
        return new AttributePath(this, EmailAddress.DEFINITION.getAttribute("creationDate"));
    }

    /**
     * @return EmailAddress.modificationDate
     */
    public AttributePath modificationDate() {
        return new AttributePath(this, EmailAddress.DEFINITION.getAttribute("modificationDate"));
    }

    /**
     * @return EmailAddress.createdBy
     */
    public ApplicationUserAttributes createdBy() {
        return new ApplicationUserAttributes(this, EmailAddress.DEFINITION.getAttribute("createdBy"));
    }

}
