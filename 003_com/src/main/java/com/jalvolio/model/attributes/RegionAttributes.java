/*
 * Builds paths over Region's metadata definition. Many Region attributes point back at other
 * Region records: children, parent, duplicateOf, duplicates, masterRecord, sourceRecords and
 * level1 to level10. Those accessors return RegionAttributes again, so a path can walk the region
 * graph to any depth. Attributes that point at data sources, users, accounts or countries return
 * the matching typed helper. Plain values end the path as AttributePath. Every accessor builds a
 * new object around this path and an attribute looked up by literal name in Region.DEFINITION.
 */
package com.jalvolio.model.attributes;

import com.jalvolio.metadata.Attribute;
import com.jalvolio.metadata.AttributePath;
import com.jalvolio.model.Region;

/**
 * Attribute path helper of Region: each method extends this path by one attribute of
 * Region.DEFINITION, typed where the attribute refers to another business object.
 */
public class RegionAttributes extends AttributePath {
    /**
     * Root
     */
    public RegionAttributes() {
        // Root with nothing on its left; every Region path starts here or is handed in by another
        // helper.
        super();
    }

    /**
     * Attribute path
     * 
     * @param left the preceding path
     * @param attribute the attribute
     */
    public RegionAttributes(AttributePath left, Attribute attribute) {
        // Called by every Region-typed accessor below with this as left. This is how a
        // self-referencing step keeps the path growing.
        super(left, attribute);
    }

    /**
     * @return Region.id
     */
    public AttributePath id() {
        return new AttributePath(this, Region.DEFINITION.getAttribute("id"));
    }

    /**
     * @return Region.children
     */
    public RegionAttributes children() {
        // Returning RegionAttributes makes recursion possible. For example, new
        // RegionAttributes().children().children().name() gives the steps children, children,
        // name.
        return new RegionAttributes(this, Region.DEFINITION.getAttribute("children"));
    }

    /**
     * @return Region.code
     */
    public AttributePath code() {
        return new AttributePath(this, Region.DEFINITION.getAttribute("code"));
    }

    /**
     * @return Region.createdBy
     */
    public ApplicationUserAttributes createdBy() {
        // createdBy and modifiedBy both lead into user attributes, so either can be extended with
        // user fields.
        return new ApplicationUserAttributes(this, Region.DEFINITION.getAttribute("createdBy"));
    }

    /**
     * @return Region.creationDate
     */
    public AttributePath creationDate() {
        return new AttributePath(this, Region.DEFINITION.getAttribute("creationDate"));
    }

    /**
     * @return Region.dataSource
     */
    public DataSourceAttributes dataSource() {
        // The result is typed as DataSourceAttributes, so root.dataSource() can continue into the
        // data source's own attributes.
        return new DataSourceAttributes(this, Region.DEFINITION.getAttribute("dataSource"));
    }

    /**
     * @return Region.description
     */
    public AttributePath description() {
        return new AttributePath(this, Region.DEFINITION.getAttribute("description"));
    }

    /**
     * @return Region.duplicateOf
     */
    public RegionAttributes duplicateOf() {
        // duplicateOf points at one Region and duplicates at Region records too. Both return
        // RegionAttributes so the path can continue from either side of the duplicate link.
        return new RegionAttributes(this, Region.DEFINITION.getAttribute("duplicateOf"));
    }

    /**
     * @return Region.duplicates
     */
    public RegionAttributes duplicates() {
        return new RegionAttributes(this, Region.DEFINITION.getAttribute("duplicates"));
    }

    /**
     * @return Region.level
     */
    public AttributePath level() {
        // level is a plain leaf. The numbered level1 to level10 accessors below are Region-typed
        // and can be extended further.
        return new AttributePath(this, Region.DEFINITION.getAttribute("level"));
    }

    /**
     * @return Region.level1
     */
    public RegionAttributes level1() {
        // level1 to level10 follow one pattern and differ only in the literal name. Each name must
        // exist in Region.DEFINITION for its path to name a real attribute.
        return new RegionAttributes(this, Region.DEFINITION.getAttribute("level1"));
    }

    /**
     * @return Region.level2
     */
    public RegionAttributes level2() {
        return new RegionAttributes(this, Region.DEFINITION.getAttribute("level2"));
    }

    /**
     * @return Region.level3
     */
    public RegionAttributes level3() {
        return new RegionAttributes(this, Region.DEFINITION.getAttribute("level3"));
    }

    /**
     * @return Region.level4
     */
    public RegionAttributes level4() {
        return new RegionAttributes(this, Region.DEFINITION.getAttribute("level4"));
    }

    /**
     * @return Region.level5
     */
    public RegionAttributes level5() {
        return new RegionAttributes(this, Region.DEFINITION.getAttribute("level5"));
    }

    /**
     * @return Region.level6
     */
    public RegionAttributes level6() {
        return new RegionAttributes(this, Region.DEFINITION.getAttribute("level6"));
    }

    /**
     * @return Region.level7
     */
    public RegionAttributes level7() {
        return new RegionAttributes(this, Region.DEFINITION.getAttribute("level7"));
    }

    /**
     * @return Region.level8
     */
    public RegionAttributes level8() {
        return new RegionAttributes(this, Region.DEFINITION.getAttribute("level8"));
    }

    /**
     * @return Region.level9
     */
    public RegionAttributes level9() {
        return new RegionAttributes(this, Region.DEFINITION.getAttribute("level9"));
    }

    /**
     * @return Region.level10
     */
    public RegionAttributes level10() {
        return new RegionAttributes(this, Region.DEFINITION.getAttribute("level10"));
    }

    /**
     * @return Region.masterRecord
     */
    public RegionAttributes masterRecord() {
        // masterRecord is Region-typed, so, for example, root.masterRecord().name() names the
        // master record's name.
        return new RegionAttributes(this, Region.DEFINITION.getAttribute("masterRecord"));
    }

    /**
     * @return Region.modificationDate
     */
    public AttributePath modificationDate() {
        return new AttributePath(this, Region.DEFINITION.getAttribute("modificationDate"));
    }

    /**
     * @return Region.name
     */
    public AttributePath name() {
        return new AttributePath(this, Region.DEFINITION.getAttribute("name"));
    }

    /**
     * @return Region.ownerAccount
     */
    public ApplicationAccountAttributes ownerAccount() {
        return new ApplicationAccountAttributes(this, Region.DEFINITION.getAttribute("ownerAccount"));
    }

    /**
     * @return Region.parent
     */
    public RegionAttributes parent() {
        // parent can be repeated. For example, root.parent().parent().code() gives parent, parent,
        // code, which is the code two levels up.
        return new RegionAttributes(this, Region.DEFINITION.getAttribute("parent"));
    }

    /**
     * @return Region.recordState
     */
    public AttributePath recordState() {
        return new AttributePath(this, Region.DEFINITION.getAttribute("recordState"));
    }

    /**
     * @return Region.sourceRecords
     */
    public RegionAttributes sourceRecords() {
        // sourceRecords returns RegionAttributes as well, so paths can continue through source
        // records the same way as through duplicates.
        return new RegionAttributes(this, Region.DEFINITION.getAttribute("sourceRecords"));
    }

    /**
     * @return Region.status
     */
    public AttributePath status() {
        return new AttributePath(this, Region.DEFINITION.getAttribute("status"));
    }

    /**
     * @return Region.type
     */
    public AttributePath type() {
        return new AttributePath(this, Region.DEFINITION.getAttribute("type"));
    }

    /**
     * @return Region.endingIp
     */
    public AttributePath endingIp() {
        // endingIp and startingIp are separate leaf attributes. Nothing here ties one to the
        // other.
        return new AttributePath(this, Region.DEFINITION.getAttribute("endingIp"));
    }

    /**
     * @return Region.latitude
     */
    public AttributePath latitude() {
        return new AttributePath(this, Region.DEFINITION.getAttribute("latitude"));
    }

    /**
     * @return Region.longitude
     */
    public AttributePath longitude() {
        return new AttributePath(this, Region.DEFINITION.getAttribute("longitude"));
    }

    /**
     * @return Region.timeZone
     */
    public AttributePath timeZone() {
        return new AttributePath(this, Region.DEFINITION.getAttribute("timeZone"));
    }

    /**
     * @return Region.startingIp
     */
    public AttributePath startingIp() {
        return new AttributePath(this, Region.DEFINITION.getAttribute("startingIp"));
    }

    /**
     * @return Region.vsmId
     */
    public AttributePath vsmId() {
        return new AttributePath(this, Region.DEFINITION.getAttribute("vsmId"));
    }

    /**
     * @return Region.countries
     */
    public CountryAttributes countries() {
        // countries leads into CountryAttributes, the only country-typed step in this class.
        return new CountryAttributes(this, Region.DEFINITION.getAttribute("countries"));
    }

    /**
     * @return Region.modifiedBy
     */
    public ApplicationUserAttributes modifiedBy() {
        return new ApplicationUserAttributes(this, Region.DEFINITION.getAttribute("modifiedBy"));
    }

}
