/*
 * Builds typed attribute paths through an email. Plain attributes end in AttributePath, while
 * references to users, accounts, addresses and attachments return the helper of the target type,
 * so chains continue. For example, new EmailAttributes().toAddresses().address() reaches the
 * address text of the recipients. Because attachments().email() leads back here, chains can cycle
 * to any depth. Every call allocates a new path and looks its attribute up by name.
 */
package com.jalvolio.mail.attributes;

import com.jalvolio.mail.Email;
import com.jalvolio.metadata.Attribute;
import com.jalvolio.metadata.AttributePath;
import com.jalvolio.model.attributes.ApplicationAccountAttributes;
import com.jalvolio.model.attributes.ApplicationUserAttributes;

/**
 * Attribute path helper of Email: each method extends this path by one attribute of
 * Email.DEFINITION, typed where the attribute refers to another business object.
 */
public class EmailAttributes extends AttributePath {
    /**
     * Root
     */
    public EmailAttributes() {
        // The root path from which chains on an email begin.
        super();
    }

    /**
     * Attribute path
     * 
     * @param left the preceding path
     * @param attribute the attribute
     */
    public EmailAttributes(AttributePath left, Attribute attribute) {
        // Used when an email is reached from another object, such as through
        // EmailFileAttributes.email(), so the new steps extend that path.
        super(left, attribute);
    }

    /**
     * @return Email.id
     */
    public AttributePath id() {
        // The name given to getAttribute has to match an attribute of Email.DEFINITION; the same
        // pattern holds for every method below.
        return new AttributePath(this, Email.DEFINITION.getAttribute("id"));
    }

    /**
     * @return Email.tableName
     */
    public AttributePath tableName() {
        return new AttributePath(this, Email.DEFINITION.getAttribute("tableName"));
    }

    /**
     * @return Email.tableId
     */
    public AttributePath tableId() {
        return new AttributePath(this, Email.DEFINITION.getAttribute("tableId"));
    }

    /**
     * @return Email.subject
     */
    public AttributePath subject() {
        return new AttributePath(this, Email.DEFINITION.getAttribute("subject"));
    }

    /**
     * @return Email.body
     */
    public AttributePath body() {
        return new AttributePath(this, Email.DEFINITION.getAttribute("body"));
    }

    /**
     * @return Email.creationDate
     */
    public AttributePath creationDate() {
        return new AttributePath(this, Email.DEFINITION.getAttribute("creationDate"));
    }

    /**
     * @return Email.sentDate
     */
    public AttributePath sentDate() {
        return new AttributePath(this, Email.DEFINITION.getAttribute("sentDate"));
    }

    /**
     * @return Email.status
     */
    public AttributePath status() {
        return new AttributePath(this, Email.DEFINITION.getAttribute("status"));
    }

    /**
     * @return Email.user
     */
    public ApplicationUserAttributes user() {
        // Typed as ApplicationUserAttributes so steps into the user's own attributes can follow.
        return new ApplicationUserAttributes(this, Email.DEFINITION.getAttribute("user"));
    }

    /**
     * @return Email.recipients
     */
    public EmailAddressAttributes recipients() {
        // The five methods from recipients through toAddresses all return EmailAddressAttributes,
        // so each can continue with address(), name() and the other address steps.
        return new EmailAddressAttributes(this, Email.DEFINITION.getAttribute("recipients"));
    }

    /**
     * @return Email.bccAddresses
     */
    public EmailAddressAttributes bccAddresses() {
        return new EmailAddressAttributes(this, Email.DEFINITION.getAttribute("bccAddresses"));
    }

    /**
     * @return Email.ccAddresses
     */
    public EmailAddressAttributes ccAddresses() {
        return new EmailAddressAttributes(this, Email.DEFINITION.getAttribute("ccAddresses"));
    }

    /**
     * @return Email.from
     */
    public EmailAddressAttributes from() {
        return new EmailAddressAttributes(this, Email.DEFINITION.getAttribute("from"));
    }

    /**
     * @return Email.toAddresses
     */
    public EmailAddressAttributes toAddresses() {
        return new EmailAddressAttributes(this, Email.DEFINITION.getAttribute("toAddresses"));
    }

    /**
     * @return Email.statusDescription
     */
    public AttributePath statusDescription() {
        return new AttributePath(this, Email.DEFINITION.getAttribute("statusDescription"));
    }

    /**
     * @return Email.attachments
     */
    public EmailFileAttributes attachments() {
        // Leads into EmailFileAttributes, whose email() returns to this type.
        return new EmailFileAttributes(this, Email.DEFINITION.getAttribute("attachments"));
    }

    /**
     * @return Email.statusToDisplay
     */
    public AttributePath statusToDisplay() {
        // Like status and statusDescription, this step gives a plain path, with no typed next step
        // offered here.
        return new AttributePath(this, Email.DEFINITION.getAttribute("statusToDisplay"));
    }

    /**
     * @return Email.modificationDate
     */
    public AttributePath modificationDate() {
        return new AttributePath(this, Email.DEFINITION.getAttribute("modificationDate"));
    }

    /**
     * @return Email.createdBy
     */
    public ApplicationUserAttributes createdBy() {
        return new ApplicationUserAttributes(this, Email.DEFINITION.getAttribute("createdBy"));
    }

    /**
     * @return Email.ownerAccount
     */
    public ApplicationAccountAttributes ownerAccount() {
        // The only step here typed as ApplicationAccountAttributes.
        return new ApplicationAccountAttributes(this, Email.DEFINITION.getAttribute("ownerAccount"));
    }

}
