/*
 * Builds attribute paths over Contact: names, phone and email details, postal address fields,
 * remote identifiers and user links. Each accessor returns a new path with this object as its left
 * side and ends it with the attribute named in Contact.DEFINITION. The receiver stays unchanged,
 * so one contact prefix can branch into many paths. The address parts are plain values. Only
 * createdBy, users and user return a typed helper, so those are the only ways to chain beyond a
 * contact.
 */
package com.jalvolio.model.attributes;

import com.jalvolio.metadata.Attribute;
import com.jalvolio.metadata.AttributePath;
import com.jalvolio.model.Contact;

/**
 * Attribute path helper of Contact: each method extends this path by one attribute of
 * Contact.DEFINITION, typed where the attribute refers to another business object.
 */
public class ContactAttributes extends AttributePath {
    /**
     * Root
     */
    public ContactAttributes() {
        // Root constructor, with no preceding path.
        super();
    }

    /**
     * Attribute path
     * 
     * @param left the preceding path
     * @param attribute the attribute
     */
    public ContactAttributes(AttributePath left, Attribute attribute) {
        // Extends a preceding path by one attribute whose target is a Contact.
        super(left, attribute);
    }

    /**
     * @return Contact.id
     */
    public AttributePath id() {
        // Every key below is a string looked up at run time, so the compiler does not catch a
        // misspelled key.
        return new AttributePath(this, Contact.DEFINITION.getAttribute("id"));
    }

    /**
     * @return Contact.email
     */
    public AttributePath email() {
        return new AttributePath(this, Contact.DEFINITION.getAttribute("email"));
    }

    /**
     * @return Contact.fax
     */
    public AttributePath fax() {
        return new AttributePath(this, Contact.DEFINITION.getAttribute("fax"));
    }

    /**
     * @return Contact.firstName
     */
    public AttributePath firstName() {
        return new AttributePath(this, Contact.DEFINITION.getAttribute("firstName"));
    }

    /**
     * @return Contact.lastName
     */
    public AttributePath lastName() {
        return new AttributePath(this, Contact.DEFINITION.getAttribute("lastName"));
    }

    /**
     * @return Contact.middleInit
     */
    public AttributePath middleInit() {
        // middleInit is a separate attribute from firstName and lastName; a full-name match needs
        // all three paths.
        return new AttributePath(this, Contact.DEFINITION.getAttribute("middleInit"));
    }

    /**
     * @return Contact.pager
     */
    public AttributePath pager() {
        return new AttributePath(this, Contact.DEFINITION.getAttribute("pager"));
    }

    /**
     * @return Contact.phone
     */
    public AttributePath phone() {
        // phone and phoneExt are two attributes, and so are alternatePhone and alternatePhoneExt;
        // a number with its extension takes two paths.
        return new AttributePath(this, Contact.DEFINITION.getAttribute("phone"));
    }

    /**
     * @return Contact.phoneExt
     */
    public AttributePath phoneExt() {
        return new AttributePath(this, Contact.DEFINITION.getAttribute("phoneExt"));
    }

    /**
     * @return Contact.recordState
     */
    public AttributePath recordState() {
        return new AttributePath(this, Contact.DEFINITION.getAttribute("recordState"));
    }

    /**
     * @return Contact.remoteId
     */
    public AttributePath remoteId() {
        // remoteId and remoteTable are separate plain paths, so a filter on both must name each
        // one.
        return new AttributePath(this, Contact.DEFINITION.getAttribute("remoteId"));
    }

    /**
     * @return Contact.remoteTable
     */
    public AttributePath remoteTable() {
        return new AttributePath(this, Contact.DEFINITION.getAttribute("remoteTable"));
    }

    /**
     * @return Contact.theDefault
     */
    public AttributePath theDefault() {
        // The attribute is named "theDefault"; the method name and the key both keep that
        // spelling.
        return new AttributePath(this, Contact.DEFINITION.getAttribute("theDefault"));
    }

    /**
     * @return Contact.title
     */
    public AttributePath title() {
        return new AttributePath(this, Contact.DEFINITION.getAttribute("title"));
    }

    /**
     * @return Contact.type
     */
    public AttributePath type() {
        return new AttributePath(this, Contact.DEFINITION.getAttribute("type"));
    }

    /**
     * @return Contact.alternateEmail
     */
    public AttributePath alternateEmail() {
        return new AttributePath(this, Contact.DEFINITION.getAttribute("alternateEmail"));
    }

    /**
     * @return Contact.alternatePhone
     */
    public AttributePath alternatePhone() {
        return new AttributePath(this, Contact.DEFINITION.getAttribute("alternatePhone"));
    }

    /**
     * @return Contact.alternatePhoneExt
     */
    public AttributePath alternatePhoneExt() {
        return new AttributePath(this, Contact.DEFINITION.getAttribute("alternatePhoneExt"));
    }

    /**
     * @return Contact.addressLine1
     */
    public AttributePath addressLine1() {
        // addressLine1 and addressLine2 are distinct keys; an address search covering both needs
        // two paths.
        return new AttributePath(this, Contact.DEFINITION.getAttribute("addressLine1"));
    }

    /**
     * @return Contact.addressLine2
     */
    public AttributePath addressLine2() {
        return new AttributePath(this, Contact.DEFINITION.getAttribute("addressLine2"));
    }

    /**
     * @return Contact.city
     */
    public AttributePath city() {
        // city, state and country are plain AttributePath values here. CityAttributes.state() and
        // country() are typed by contrast, so a contact path ends at these fields instead of
        // reaching City, state or Country objects.
        return new AttributePath(this, Contact.DEFINITION.getAttribute("city"));
    }

    /**
     * @return Contact.state
     */
    public AttributePath state() {
        return new AttributePath(this, Contact.DEFINITION.getAttribute("state"));
    }

    /**
     * @return Contact.postalCode
     */
    public AttributePath postalCode() {
        return new AttributePath(this, Contact.DEFINITION.getAttribute("postalCode"));
    }

    /**
     * @return Contact.country
     */
    public AttributePath country() {
        return new AttributePath(this, Contact.DEFINITION.getAttribute("country"));
    }

    /**
     * @return Contact.creationDate
     */
    public AttributePath creationDate() {
        return new AttributePath(this, Contact.DEFINITION.getAttribute("creationDate"));
    }

    /**
     * @return Contact.modificationDate
     */
    public AttributePath modificationDate() {
        return new AttributePath(this, Contact.DEFINITION.getAttribute("modificationDate"));
    }

    /**
     * @return Contact.createdBy
     */
    public ApplicationUserAttributes createdBy() {
        // createdBy, users and user all return ApplicationUserAttributes, but each looks up its
        // own key, so the three paths lead to different attributes.
        return new ApplicationUserAttributes(this, Contact.DEFINITION.getAttribute("createdBy"));
    }

    /**
     * @return Contact.users
     */
    public ApplicationUserAttributes users() {
        // users and user are separate keys that differ only by the final s; choose the one that
        // matches the attribute wanted.
        return new ApplicationUserAttributes(this, Contact.DEFINITION.getAttribute("users"));
    }

    /**
     * @return Contact.user
     */
    public ApplicationUserAttributes user() {
        return new ApplicationUserAttributes(this, Contact.DEFINITION.getAttribute("user"));
    }

}
