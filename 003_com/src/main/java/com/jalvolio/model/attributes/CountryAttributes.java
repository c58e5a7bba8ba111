/*
 * Builds attribute paths over Country: its codes, name, dialling details, labels, region,
 * currency, states and cities. Each accessor returns a new path with this object as its left side
 * and the attribute named in Country.DEFINITION as its last step. States, cities, currency, region
 * and creator return typed helpers, so chains can continue into those objects. The other accessors
 * end the chain.
 */
package com.jalvolio.model.attributes;

import com.jalvolio.metadata.Attribute;
import com.jalvolio.metadata.AttributePath;
import com.jalvolio.model.Country;

/**
 * Attribute path helper of Country: each method extends this path by one attribute of
 * Country.DEFINITION, typed where the attribute refers to another business object.
 */
public class CountryAttributes extends AttributePath {
    /**
     * Root
     */
    public CountryAttributes() {
        // Root constructor: chains over Country begin here.
        super();
    }

    /**
     * Attribute path
     * 
     * @param left the preceding path
     * @param attribute the attribute
     */
    public CountryAttributes(AttributePath left, Attribute attribute) {
        // Called by CityAttributes.country() to continue a city path into its Country.
        super(left, attribute);
    }

    /**
     * @return Country.countryCode
     */
    public AttributePath countryCode() {
        // countryCode and iso3Code are two separate attributes, each looked up by its own key.
        return new AttributePath(this, Country.DEFINITION.getAttribute("countryCode"));
    }

    /**
     * @return Country.name
     */
    public AttributePath name() {
        return new AttributePath(this, Country.DEFINITION.getAttribute("name"));
    }

    /**
     * @return Country.group
     */
    public AttributePath group() {
        return new AttributePath(this, Country.DEFINITION.getAttribute("group"));
    }

    /**
     * @return Country.states
     */
    public StateAttributes states() {
        // states returns StateAttributes, so a path can go on into the attributes of each state.
        return new StateAttributes(this, Country.DEFINITION.getAttribute("states"));
    }

    /**
     * @return Country.creationDate
     */
    public AttributePath creationDate() {
        return new AttributePath(this, Country.DEFINITION.getAttribute("creationDate"));
    }

    /**
     * @return Country.modificationDate
     */
    public AttributePath modificationDate() {
        return new AttributePath(this, Country.DEFINITION.getAttribute("modificationDate"));
    }

    /**
     * @return Country.createdBy
     */
    public ApplicationUserAttributes createdBy() {
        return new ApplicationUserAttributes(this, Country.DEFINITION.getAttribute("createdBy"));
    }

    /**
     * @return Country.recordState
     */
    public AttributePath recordState() {
        return new AttributePath(this, Country.DEFINITION.getAttribute("recordState"));
    }

    /**
     * @return Country.currency
     */
    public CurrencyAttributes currency() {
        // Typed as CurrencyAttributes, so deep paths are possible. For example, new
        // CountryAttributes().currency().displayFormat().sqlDisplayFormat() has three steps after
        // the root, ending in CurrencyDisplayFormat.
        return new CurrencyAttributes(this, Country.DEFINITION.getAttribute("currency"));
    }

    /**
     * @return Country.dialCode
     */
    public AttributePath dialCode() {
        // dialCode and dialExitCode are separate plain paths.
        return new AttributePath(this, Country.DEFINITION.getAttribute("dialCode"));
    }

    /**
     * @return Country.dialExitCode
     */
    public AttributePath dialExitCode() {
        return new AttributePath(this, Country.DEFINITION.getAttribute("dialExitCode"));
    }

    /**
     * @return Country.mobileCountryCodes
     */
    public AttributePath mobileCountryCodes() {
        // mobileCountryCodes and sidCodes are terminal paths; their values are not split into
        // further steps here.
        return new AttributePath(this, Country.DEFINITION.getAttribute("mobileCountryCodes"));
    }

    /**
     * @return Country.sidCodes
     */
    public AttributePath sidCodes() {
        return new AttributePath(this, Country.DEFINITION.getAttribute("sidCodes"));
    }

    /**
     * @return Country.stateLabel
     */
    public AttributePath stateLabel() {
        return new AttributePath(this, Country.DEFINITION.getAttribute("stateLabel"));
    }

    /**
     * @return Country.cities
     */
    public CityAttributes cities() {
        // cities and CityAttributes.country() refer to each other, so paths can alternate between
        // the two types without limit; the caller decides the depth.
        return new CityAttributes(this, Country.DEFINITION.getAttribute("cities"));
    }

    /**
     * @return Country.areaCodeLabel
     */
    public AttributePath areaCodeLabel() {
        return new AttributePath(this, Country.DEFINITION.getAttribute("areaCodeLabel"));
    }

    /**
     * @return Country.isAreaCodeRequired
     */
    public AttributePath isAreaCodeRequired() {
        // isAreaCodeRequired, areaCodeLabel and areaCodeLength are three independent attributes;
        // nothing here links one to the others.
        return new AttributePath(this, Country.DEFINITION.getAttribute("isAreaCodeRequired"));
    }

    /**
     * @return Country.areaCodeLength
     */
    public AttributePath areaCodeLength() {
        return new AttributePath(this, Country.DEFINITION.getAttribute("areaCodeLength"));
    }

    /**
     * @return Country.iso3Code
     */
    public AttributePath iso3Code() {
        return new AttributePath(this, Country.DEFINITION.getAttribute("iso3Code"));
    }

    /**
     * @return Country.region
     */
    public RegionAttributes region() {
        // region returns RegionAttributes, so a path can go on into the region's own attributes.
        return new RegionAttributes(this, Country.DEFINITION.getAttribute("region"));
    }

}
