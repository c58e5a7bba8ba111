/*
 * Builds chained attribute paths for Branding records. Each method appends one named Branding
 * attribute to the path this object holds and returns the longer path. Most methods return a plain
 * AttributePath, which ends the typed chain. createdBy and ownerAccount return
 * ApplicationUserAttributes and ApplicationAccountAttributes instead, so the chain can go on into
 * the related user's or account's own attributes. Every step looks up its attribute by name in
 * Branding.DEFINITION when it is called, so these name strings must match the names registered in
 * that definition.
 */
package com.jalvolio.model.branding.attributes;

import com.jalvolio.metadata.Attribute;
import com.jalvolio.metadata.AttributePath;
import com.jalvolio.model.attributes.ApplicationAccountAttributes;
import com.jalvolio.model.attributes.ApplicationUserAttributes;
import com.jalvolio.model.branding.Branding;

public class BrandingAttributes extends AttributePath
//-----------------------------------------------
{
    /**
     * Starting point of a chain, with no parent path and no attribute of its own.
     */
    public BrandingAttributes()
    //------------------------
    {
    }

	/**
	 * Appends right to the path left and gives it a Branding type, so the methods below can extend
	 * it further.
	 */
	public BrandingAttributes(AttributePath left, Attribute right)
    //------------------------------------------------------------
    {
        super(left, right);
    }

    public AttributePath id()
    //-----------------------
    {
        // Each call builds a new path object and nothing is cached, so two calls give separate
        // instances.
        return new AttributePath(this, Branding.DEFINITION.getAttribute("id"));
    }

    public ApplicationUserAttributes createdBy()
    //------------------------------------------
    {
        // Returns the user-typed wrapper, so the chain can continue into the creating user's
        // attributes instead of stopping here.
        return new ApplicationUserAttributes(this, Branding.DEFINITION.getAttribute("createdBy"));
    }

    public AttributePath creationDate()
    //---------------------------------
    {
        return new AttributePath(this, Branding.DEFINITION.getAttribute("creationDate"));
    }

    public AttributePath name()
    //-------------------------
    {
        return new AttributePath(this, Branding.DEFINITION.getAttribute("name"));
    }

    public AttributePath modificationDate()
    //-------------------------------------
    {
        return new AttributePath(this, Branding.DEFINITION.getAttribute("modificationDate"));
    }

    public AttributePath recordState()
    //--------------------------------
    {
        return new AttributePath(this, Branding.DEFINITION.getAttribute("recordState"));
    }

    public AttributePath type()
    //-------------------------
    {
        return new AttributePath(this, Branding.DEFINITION.getAttribute("type"));
    }

    public AttributePath systemPackage()
    //----------------------------------
    {
        return new AttributePath(this, Branding.DEFINITION.getAttribute("systemPackage"));
    }

    public AttributePath active()
    //---------------------------
    {
        return new AttributePath(this, Branding.DEFINITION.getAttribute("active"));
    }

    public ApplicationAccountAttributes ownerAccount()
    //------------------------------------------------
    {
        // Same pattern as createdBy: the account-typed wrapper lets the path continue into the
        // owning account's attributes.
        return new ApplicationAccountAttributes(this, Branding.DEFINITION.getAttribute("ownerAccount"));
    }

    public AttributePath uuId()
    //-------------------------
    {
        return new AttributePath(this, Branding.DEFINITION.getAttribute("uuId"));
    }

    public AttributePath productName()
    //--------------------------------
    {
        return new AttributePath(this, Branding.DEFINITION.getAttribute("productName"));
    }

    public AttributePath browserTitle()
    //---------------------------------
    {
        return new AttributePath(this, Branding.DEFINITION.getAttribute("browserTitle"));
    }

    public AttributePath favoriteIcon()
    //---------------------------------
    {
        return new AttributePath(this, Branding.DEFINITION.getAttribute("favoriteIcon"));
    }

    public AttributePath corporateLogo()
    //----------------------------------
    {
        return new AttributePath(this, Branding.DEFINITION.getAttribute("corporateLogo"));
    }

    public AttributePath rightHeaderLogo()
    //------------------------------------
    {
        return new AttributePath(this, Branding.DEFINITION.getAttribute("rightHeaderLogo"));
    }

    public AttributePath brandingStyle()
    //----------------------------------
    {
        return new AttributePath(this, Branding.DEFINITION.getAttribute("brandingStyle"));
    }

}
