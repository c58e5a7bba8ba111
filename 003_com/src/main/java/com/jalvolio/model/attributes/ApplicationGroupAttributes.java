/*
 * Builds attribute paths over ApplicationGroup, with each accessor adding to this path one
 * attribute fetched by name from ApplicationGroup.DEFINITION. References to accounts, users and
 * the ADF group return the matching helper so paths can chain across classes; for example, new
 * ApplicationGroupAttributes().applicationAccount().customerAccount() ends at
 * CustomerAccountAttributes. All other accessors end the path.
 */
package com.jalvolio.model.attributes;

import com.jalvolio.metadata.Attribute;
import com.jalvolio.metadata.AttributePath;
import com.jalvolio.model.ApplicationGroup;
import com.jalvolio.model.metadata.attributes.AdfGroupAttributes;

/**
 * Attribute path helper of ApplicationGroup: each method extends this path by one attribute of
 * ApplicationGroup.DEFINITION, typed where the attribute refers to another business object.
 */
public class ApplicationGroupAttributes extends AttributePath {
    /**
     * Root
     */
    public ApplicationGroupAttributes() {
        // Root path at ApplicationGroup, with no attribute yet.
        super();
    }

    /**
     * Attribute path
     * 
     * @param left the preceding path
     * @param attribute the attribute
     */
    public ApplicationGroupAttributes(AttributePath left, Attribute attribute) {
        // Continuation constructor: left is the path so far, and attribute is the step into a
        // group.
        super(left, attribute);
    }

    /**
     * @return ApplicationGroup.id
     */
    public AttributePath id() {
        return new AttributePath(this, ApplicationGroup.DEFINITION.getAttribute("id"));
    }

    /**
     * @return ApplicationGroup.applicationAccount
     */
    public ApplicationAccountAttributes applicationAccount() {
        // Returns the account helper, so any ApplicationAccountAttributes accessor can follow,
        // e.g. applicationAccount().companyName().
        return new ApplicationAccountAttributes(this, ApplicationGroup.DEFINITION.getAttribute("applicationAccount"));
    }

    /**
     * @return ApplicationGroup.applicationUsers
     */
    public ApplicationUserAttributes applicationUsers() {
        // A collection of users still yields the user helper, so the path can go on to an
        // attribute of the users in the collection.
        return new ApplicationUserAttributes(this, ApplicationGroup.DEFINITION.getAttribute("applicationUsers"));
    }

    /**
     * @return ApplicationGroup.creationDate
     */
    public AttributePath creationDate() {
        // The literal name is resolved against DEFINITION on every call, and each call returns a
        // new path; renaming an attribute means changing the string here too.
        return new AttributePath(this, ApplicationGroup.DEFINITION.getAttribute("creationDate"));
    }

    /**
     * @return ApplicationGroup.groupAuthorization
     */
    public AttributePath groupAuthorization() {
        return new AttributePath(this, ApplicationGroup.DEFINITION.getAttribute("groupAuthorization"));
    }

    /**
     * @return ApplicationGroup.groupName
     */
    public AttributePath groupName() {
        return new AttributePath(this, ApplicationGroup.DEFINITION.getAttribute("groupName"));
    }

    /**
     * @return ApplicationGroup.groupProviders
     */
    public AttributePath groupProviders() {
        // groupProviders, groupRegions, groupReports and groupServices are plain paths in this
        // helper, so nothing can be chained after them.
        return new AttributePath(this, ApplicationGroup.DEFINITION.getAttribute("groupProviders"));
    }

    /**
     * @return ApplicationGroup.groupRegions
     */
    public AttributePath groupRegions() {
        return new AttributePath(this, ApplicationGroup.DEFINITION.getAttribute("groupRegions"));
    }

    /**
     * @return ApplicationGroup.groupReports
     */
    public AttributePath groupReports() {
        return new AttributePath(this, ApplicationGroup.DEFINITION.getAttribute("groupReports"));
    }

    /**
     * @return ApplicationGroup.groupServices
     */
    public AttributePath groupServices() {
        return new AttributePath(this, ApplicationGroup.DEFINITION.getAttribute("groupServices"));
    }

    /**
     * @return ApplicationGroup.modificationDate
     */
    public AttributePath modificationDate() {
        return new AttributePath(this, ApplicationGroup.DEFINITION.getAttribute("modificationDate"));
    }

    /**
     * @return ApplicationGroup.recordState
     */
    public AttributePath recordState() {
        return new AttributePath(this, ApplicationGroup.DEFINITION.getAttribute("recordState"));
    }

    /**
     * @return ApplicationGroup.specialInst
     */
    public AttributePath specialInst() {
        return new AttributePath(this, ApplicationGroup.DEFINITION.getAttribute("specialInst"));
    }

    /**
     * @return ApplicationGroup.defaultConfirmEmail
     */
    public AttributePath defaultConfirmEmail() {
        return new AttributePath(this, ApplicationGroup.DEFINITION.getAttribute("defaultConfirmEmail"));
    }

    /**
     * @return ApplicationGroup.groupCmDefaultDisplay
     */
    public AttributePath groupCmDefaultDisplay() {
        return new AttributePath(this, ApplicationGroup.DEFINITION.getAttribute("groupCmDefaultDisplay"));
    }

    /**
     * @return ApplicationGroup.groupEmDefaultDisplay
     */
    public AttributePath groupEmDefaultDisplay() {
        return new AttributePath(this, ApplicationGroup.DEFINITION.getAttribute("groupEmDefaultDisplay"));
    }

    /**
     * @return ApplicationGroup.groupShortName
     */
    public AttributePath groupShortName() {
        return new AttributePath(this, ApplicationGroup.DEFINITION.getAttribute("groupShortName"));
    }

    /**
     * @return ApplicationGroup.createdBy
     */
    public ApplicationUserAttributes createdBy() {
        // Typed to the user helper like applicationUsers, but for a single referenced user.
        return new ApplicationUserAttributes(this, ApplicationGroup.DEFINITION.getAttribute("createdBy"));
    }

    /**
     * @return ApplicationGroup.adfGroup
     */
    public AdfGroupAttributes adfGroup() {
        // AdfGroupAttributes comes from another package, and the path continues with that helper's
        // accessors.
        return new AdfGroupAttributes(this, ApplicationGroup.DEFINITION.getAttribute("adfGroup"));
    }

}
