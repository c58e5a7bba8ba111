/*
 * Builds attribute paths that start at HrInfo. Each accessor looks up one attribute by its literal
 * name in HrInfo.DEFINITION and returns a new path whose left part is the receiver, so calls chain
 * from left to right. manager and manager2 through manager7 return HrInfoAttributes again, so a
 * path can step from one HrInfo to another any number of times. createdBy, users and user lead
 * into ApplicationUserAttributes, and ownerAccount leads into ApplicationAccountAttributes. Every
 * other accessor ends its chain with a plain AttributePath. Each call does a fresh lookup and
 * returns a new object.
 */
package com.jalvolio.model.attributes;

import com.jalvolio.metadata.Attribute;
import com.jalvolio.metadata.AttributePath;
import com.jalvolio.model.HrInfo;

/**
 * Attribute path helper of HrInfo: each method extends this path by one attribute of
 * HrInfo.DEFINITION, typed where the attribute refers to another business object.
 */
public class HrInfoAttributes extends AttributePath {
    /**
     * Root
     */
    public HrInfoAttributes() {
        // A root instance has no preceding path. Chains such as new
        // HrInfoAttributes().manager().lastName() start from one.
        super();
    }

    /**
     * Attribute path
     * 
     * @param left the preceding path
     * @param attribute the attribute
     */
    public HrInfoAttributes(AttributePath left, Attribute attribute) {
        // The manager accessors in this class use this constructor, passing themselves as the left
        // part, so one HrInfo path can step to another. The left path and the attribute go to the
        // superclass unchanged.
        super(left, attribute);
    }

    /**
     * @return HrInfo.creationDate
     */
    public AttributePath creationDate() {
        // The literal must match the attribute name in HrInfo.DEFINITION exactly. Renaming the
        // model attribute without editing this string is not caught at compile time.
        return new AttributePath(this, HrInfo.DEFINITION.getAttribute("creationDate"));
    }

    /**
     * @return HrInfo.firstName
     */
    public AttributePath firstName() {
        return new AttributePath(this, HrInfo.DEFINITION.getAttribute("firstName"));
    }

    /**
     * @return HrInfo.handle
     */
    public AttributePath handle() {
        return new AttributePath(this, HrInfo.DEFINITION.getAttribute("handle"));
    }

    /**
     * @return HrInfo.hrId
     */
    public AttributePath hrId() {
        return new AttributePath(this, HrInfo.DEFINITION.getAttribute("hrId"));
    }

    /**
     * @return HrInfo.hrStatus
     */
    public AttributePath hrStatus() {
        return new AttributePath(this, HrInfo.DEFINITION.getAttribute("hrStatus"));
    }

    /**
     * @return HrInfo.lastName
     */
    public AttributePath lastName() {
        return new AttributePath(this, HrInfo.DEFINITION.getAttribute("lastName"));
    }

    /**
     * @return HrInfo.password
     */
    public AttributePath password() {
        return new AttributePath(this, HrInfo.DEFINITION.getAttribute("password"));
    }

    /**
     * @return HrInfo.phone
     */
    public AttributePath phone() {
        return new AttributePath(this, HrInfo.DEFINITION.getAttribute("phone"));
    }

    /**
     * @return HrInfo.recordState
     */
    public AttributePath recordState() {
        return new AttributePath(this, HrInfo.DEFINITION.getAttribute("recordState"));
    }

    /**
     * @return HrInfo.emailAddress
     */
    public AttributePath emailAddress() {
        return new AttributePath(this, HrInfo.DEFINITION.getAttribute("emailAddress"));
    }

    /**
     * @return HrInfo.lotsModDate
     */
    public AttributePath lotsModDate() {
        return new AttributePath(this, HrInfo.DEFINITION.getAttribute("lotsModDate"));
    }

    /**
     * @return HrInfo.mgrFirstName
     */
    public AttributePath mgrFirstName() {
        // mgrFirstName is a plain attribute of HrInfo itself and ends the chain. In contrast,
        // manager() returns a path into the referenced HrInfo whose own attributes can then be
        // appended.
        return new AttributePath(this, HrInfo.DEFINITION.getAttribute("mgrFirstName"));
    }

    /**
     * @return HrInfo.mgrLastName
     */
    public AttributePath mgrLastName() {
        return new AttributePath(this, HrInfo.DEFINITION.getAttribute("mgrLastName"));
    }

    /**
     * @return HrInfo.mgrEmailAddress
     */
    public AttributePath mgrEmailAddress() {
        return new AttributePath(this, HrInfo.DEFINITION.getAttribute("mgrEmailAddress"));
    }

    /**
     * @return HrInfo.homeAddressCity
     */
    public AttributePath homeAddressCity() {
        return new AttributePath(this, HrInfo.DEFINITION.getAttribute("homeAddressCity"));
    }

    /**
     * @return HrInfo.homeAddressCountry
     */
    public AttributePath homeAddressCountry() {
        return new AttributePath(this, HrInfo.DEFINITION.getAttribute("homeAddressCountry"));
    }

    /**
     * @return HrInfo.homeAddressState
     */
    public AttributePath homeAddressState() {
        return new AttributePath(this, HrInfo.DEFINITION.getAttribute("homeAddressState"));
    }

    /**
     * @return HrInfo.homeAddressStreet1
     */
    public AttributePath homeAddressStreet1() {
        return new AttributePath(this, HrInfo.DEFINITION.getAttribute("homeAddressStreet1"));
    }

    /**
     * @return HrInfo.homeAddressStreet2
     */
    public AttributePath homeAddressStreet2() {
        return new AttributePath(this, HrInfo.DEFINITION.getAttribute("homeAddressStreet2"));
    }

    /**
     * @return HrInfo.homeAddressZip
     */
    public AttributePath homeAddressZip() {
        return new AttributePath(this, HrInfo.DEFINITION.getAttribute("homeAddressZip"));
    }

    /**
     * @return HrInfo.modificationDate
     */
    public AttributePath modificationDate() {
        return new AttributePath(this, HrInfo.DEFINITION.getAttribute("modificationDate"));
    }

    /**
     * @return HrInfo.createdBy
     */
    public ApplicationUserAttributes createdBy() {
        // Returns ApplicationUserAttributes so the chain can go on into the user that createdBy
        // refers to.
        return new ApplicationUserAttributes(this, HrInfo.DEFINITION.getAttribute("createdBy"));
    }

    /**
     * @return HrInfo.ownerAccount
     */
    public ApplicationAccountAttributes ownerAccount() {
        // Returns ApplicationAccountAttributes so the chain can continue into the referenced
        // account.
        return new ApplicationAccountAttributes(this, HrInfo.DEFINITION.getAttribute("ownerAccount"));
    }

    /**
     * @return HrInfo.users
     */
    public ApplicationUserAttributes users() {
        // Has the same return type as user(). Only the literal, "users" as opposed to "user",
        // decides which attribute the path names, so the two stay distinct despite matching types.
        return new ApplicationUserAttributes(this, HrInfo.DEFINITION.getAttribute("users"));
    }

    /**
     * @return HrInfo.user
     */
    public ApplicationUserAttributes user() {
        // Like users(), but looks up the user attribute.
        return new ApplicationUserAttributes(this, HrInfo.DEFINITION.getAttribute("user"));
    }

    /**
     * @return HrInfo.mailCode
     */
    public AttributePath mailCode() {
        return new AttributePath(this, HrInfo.DEFINITION.getAttribute("mailCode"));
    }

    /**
     * @return HrInfo.businessAddressCity
     */
    public AttributePath businessAddressCity() {
        return new AttributePath(this, HrInfo.DEFINITION.getAttribute("businessAddressCity"));
    }

    /**
     * @return HrInfo.businessAddressCountry
     */
    public AttributePath businessAddressCountry() {
        return new AttributePath(this, HrInfo.DEFINITION.getAttribute("businessAddressCountry"));
    }

    /**
     * @return HrInfo.businessAddressState
     */
    public AttributePath businessAddressState() {
        return new AttributePath(this, HrInfo.DEFINITION.getAttribute("businessAddressState"));
    }

    /**
     * @return HrInfo.businessAddressStreet1
     */
    public AttributePath businessAddressStreet1() {
        return new AttributePath(this, HrInfo.DEFINITION.getAttribute("businessAddressStreet1"));
    }

    /**
     * @return HrInfo.businessAddressStreet2
     */
    public AttributePath businessAddressStreet2() {
        return new AttributePath(this, HrInfo.DEFINITION.getAttribute("businessAddressStreet2"));
    }

    /**
     * @return HrInfo.businessAddressZip
     */
    public AttributePath businessAddressZip() {
        return new AttributePath(this, HrInfo.DEFINITION.getAttribute("businessAddressZip"));
    }

    /**
     * @return HrInfo.manager
     */
    public HrInfoAttributes manager() {
        // For example, new HrInfoAttributes().manager().manager().lastName() builds three
        // attribute steps after the root: manager, manager again on that result, then lastName.
        // Each manager() call passes its own receiver as the left part, so this class puts no
        // limit on the depth.
        return new HrInfoAttributes(this, HrInfo.DEFINITION.getAttribute("manager"));
    }

    /**
     * @return HrInfo.hrString1
     */
    public AttributePath hrString1() {
        return new AttributePath(this, HrInfo.DEFINITION.getAttribute("hrString1"));
    }

    /**
     * @return HrInfo.hrString2
     */
    public AttributePath hrString2() {
        return new AttributePath(this, HrInfo.DEFINITION.getAttribute("hrString2"));
    }

    /**
     * @return HrInfo.hrString3
     */
    public AttributePath hrString3() {
        return new AttributePath(this, HrInfo.DEFINITION.getAttribute("hrString3"));
    }

    /**
     * @return HrInfo.hrString4
     */
    public AttributePath hrString4() {
        return new AttributePath(this, HrInfo.DEFINITION.getAttribute("hrString4"));
    }

    /**
     * @return HrInfo.hrString5
     */
    public AttributePath hrString5() {
        return new AttributePath(this, HrInfo.DEFINITION.getAttribute("hrString5"));
    }

    /**
     * @return HrInfo.employeeName
     */
    public AttributePath employeeName() {
        return new AttributePath(this, HrInfo.DEFINITION.getAttribute("employeeName"));
    }

    /**
     * @return HrInfo.employeeStatus
     */
    public AttributePath employeeStatus() {
        return new AttributePath(this, HrInfo.DEFINITION.getAttribute("employeeStatus"));
    }

    /**
     * @return HrInfo.employeeId
     */
    public AttributePath employeeId() {
        return new AttributePath(this, HrInfo.DEFINITION.getAttribute("employeeId"));
    }

    /**
     * @return HrInfo.employeePositionLevel
     */
    public AttributePath employeePositionLevel() {
        return new AttributePath(this, HrInfo.DEFINITION.getAttribute("employeePositionLevel"));
    }

    /**
     * @return HrInfo.employeeTitle
     */
    public AttributePath employeeTitle() {
        return new AttributePath(this, HrInfo.DEFINITION.getAttribute("employeeTitle"));
    }

    /**
     * @return HrInfo.middleName
     */
    public AttributePath middleName() {
        return new AttributePath(this, HrInfo.DEFINITION.getAttribute("middleName"));
    }

    /**
     * @return HrInfo.hrString6
     */
    public AttributePath hrString6() {
        return new AttributePath(this, HrInfo.DEFINITION.getAttribute("hrString6"));
    }

    /**
     * @return HrInfo.hrString7
     */
    public AttributePath hrString7() {
        return new AttributePath(this, HrInfo.DEFINITION.getAttribute("hrString7"));
    }

    /**
     * @return HrInfo.hrString8
     */
    public AttributePath hrString8() {
        return new AttributePath(this, HrInfo.DEFINITION.getAttribute("hrString8"));
    }

    /**
     * @return HrInfo.hrString10
     */
    public AttributePath hrString10() {
        // Declaration order has no effect. Each accessor is independent and finds its attribute
        // only by the literal name, so hrString10 appearing before hrString9 changes nothing.
        return new AttributePath(this, HrInfo.DEFINITION.getAttribute("hrString10"));
    }

    /**
     * @return HrInfo.hrString9
     */
    public AttributePath hrString9() {
        return new AttributePath(this, HrInfo.DEFINITION.getAttribute("hrString9"));
    }

    /**
     * @return HrInfo.terminationDate
     */
    public AttributePath terminationDate() {
        return new AttributePath(this, HrInfo.DEFINITION.getAttribute("terminationDate"));
    }

    /**
     * @return HrInfo.manager2
     */
    public HrInfoAttributes manager2() {
        // Like manager, but names the manager2 attribute. The result is again HrInfoAttributes, so
        // manager2().manager() is valid and differs from manager().manager2() in which attribute
        // each step names.
        return new HrInfoAttributes(this, HrInfo.DEFINITION.getAttribute("manager2"));
    }

    /**
     * @return HrInfo.manager3
     */
    public HrInfoAttributes manager3() {
        return new HrInfoAttributes(this, HrInfo.DEFINITION.getAttribute("manager3"));
    }

    /**
     * @return HrInfo.manager4
     */
    public HrInfoAttributes manager4() {
        return new HrInfoAttributes(this, HrInfo.DEFINITION.getAttribute("manager4"));
    }

    /**
     * @return HrInfo.manager5
     */
    public HrInfoAttributes manager5() {
        return new HrInfoAttributes(this, HrInfo.DEFINITION.getAttribute("manager5"));
    }

    /**
     * @return HrInfo.manager6
     */
    public HrInfoAttributes manager6() {
        return new HrInfoAttributes(this, HrInfo.DEFINITION.getAttribute("manager6"));
    }

    /**
     * @return HrInfo.manager7
     */
    public HrInfoAttributes manager7() {
        // All seven manager accessors share this shape. Adding another one means a new method with
        // a matching literal and an HrInfoAttributes return type.
        return new HrInfoAttributes(this, HrInfo.DEFINITION.getAttribute("manager7"));
    }

    /**
     * @return HrInfo.hrNumber1
     */
    public AttributePath hrNumber1() {
        // This plain AttributePath, like the other numeric and string fields here, gets no typed
        // helper from this class, so the typed chain ends at this step.
        return new AttributePath(this, HrInfo.DEFINITION.getAttribute("hrNumber1"));
    }

    /**
     * @return HrInfo.hrNumber2
     */
    public AttributePath hrNumber2() {
        return new AttributePath(this, HrInfo.DEFINITION.getAttribute("hrNumber2"));
    }

    /**
     * @return HrInfo.hrNumber3
     */
    public AttributePath hrNumber3() {
        return new AttributePath(this, HrInfo.DEFINITION.getAttribute("hrNumber3"));
    }

    /**
     * @return HrInfo.hrNumber4
     */
    public AttributePath hrNumber4() {
        return new AttributePath(this, HrInfo.DEFINITION.getAttribute("hrNumber4"));
    }

    /**
     * @return HrInfo.hrNumber5
     */
    public AttributePath hrNumber5() {
        // Lookups are not cached; each call queries HrInfo.DEFINITION again and allocates a new
        // path object.
        return new AttributePath(this, HrInfo.DEFINITION.getAttribute("hrNumber5"));
    }

}
