/*
 * Builds typed paths over the attributes of Supplier. Every method creates a new object from this
 * path and an attribute looked up by name in Supplier.DEFINITION, so the receiver never changes
 * and a prefix can be reused for many branches. Steps that refer to other suppliers, such as
 * parent, children, duplicates, sourceRecords and masterRecord, return SupplierAttributes so
 * chains can recurse. Other typed steps hand over to the address, phone, industry code, country,
 * region, currency, category, score reason, user, account and data source helpers, and two reach
 * the pm helpers for tasks and requests. All remaining steps end as plain AttributePath.
 */
package com.jalvolio.model.mdm.attributes;

import com.jalvolio.metadata.Attribute;
import com.jalvolio.metadata.AttributePath;
import com.jalvolio.model.attributes.ApplicationAccountAttributes;
import com.jalvolio.model.mdm.Supplier;
import com.jalvolio.model.pm.attributes.RequestSupplierAttributes;
import com.jalvolio.model.pm.attributes.TaskSupplierAttributes;

/**
 * Attribute path helper of Supplier: each method extends this path by one attribute of
 * Supplier.DEFINITION, typed where the attribute refers to another business object.
 */
public class SupplierAttributes extends AttributePath {
    /**
     * Root
     */
    public SupplierAttributes() {
        super();
    }

    /**
     * Attribute path
     * 
     * @param left the preceding path
     * @param attribute the attribute
     */
    public SupplierAttributes(AttributePath left, Attribute attribute) {
        // Self-referencing steps such as parent() call this constructor with this as the left
        // path, so a supplier path can hold any number of supplier steps before it hands over to
        // another helper.
        super(left, attribute);
    }

    /**
     * @return Supplier.id
     */
    public AttributePath id() {
        // Name strings must match Supplier.DEFINITION exactly. The lookup runs on every call, and
        // the compiler cannot catch a mismatch, so renaming an attribute means editing its string
        // here.
        return new AttributePath(this, Supplier.DEFINITION.getAttribute("id"));
    }

    /**
     * @return Supplier.creationDate
     */
    public AttributePath creationDate() {
        return new AttributePath(this, Supplier.DEFINITION.getAttribute("creationDate"));
    }

    /**
     * @return Supplier.createdBy
     */
    public ApplicationUserAttributes createdBy() {
        // ApplicationUserAttributes has no import in this file, so it is the class in this
        // package. createdBy, primaryContact, assignedUser and modifiedBy all continue with it,
        // each under its own attribute name.
        return new ApplicationUserAttributes(this, Supplier.DEFINITION.getAttribute("createdBy"));
    }

    /**
     * @return Supplier.modificationDate
     */
    public AttributePath modificationDate() {
        return new AttributePath(this, Supplier.DEFINITION.getAttribute("modificationDate"));
    }

    /**
     * @return Supplier.ownerAccount
     */
    public ApplicationAccountAttributes ownerAccount() {
        // ownerAccount is the only step typed by
        // com.jalvolio.model.attributes.ApplicationAccountAttributes, the one helper here taken
        // from that package.
        return new ApplicationAccountAttributes(this, Supplier.DEFINITION.getAttribute("ownerAccount"));
    }

    /**
     * @return Supplier.dataSource
     */
    public DataSourceAttributes dataSource() {
        // dataSource continues as the same-package DataSourceAttributes, the same type the data
        // source rule, object and process helpers return. dataSourceAppId further down is a
        // separate plain attribute.
        return new DataSourceAttributes(this, Supplier.DEFINITION.getAttribute("dataSource"));
    }

    /**
     * @return Supplier.legalName
     */
    public AttributePath legalName() {
        return new AttributePath(this, Supplier.DEFINITION.getAttribute("legalName"));
    }

    /**
     * @return Supplier.parent
     */
    public SupplierAttributes parent() {
        // Example: new SupplierAttributes().parent().parent().legalName() names three attributes,
        // parent, parent and legalName. Only the last step leaves the supplier type and ends as a
        // plain path.
        return new SupplierAttributes(this, Supplier.DEFINITION.getAttribute("parent"));
    }

    /**
     * @return Supplier.bvdNumber
     */
    public AttributePath bvdNumber() {
        return new AttributePath(this, Supplier.DEFINITION.getAttribute("bvdNumber"));
    }

    /**
     * @return Supplier.children
     */
    public SupplierAttributes children() {
        // children has the same return type as parent, so a path can go down as well as up.
        // Nothing here stops a round trip such as parent().children().parent().
        return new SupplierAttributes(this, Supplier.DEFINITION.getAttribute("children"));
    }

    /**
     * @return Supplier.currency
     */
    public CurrencyAttributes currency() {
        // currency returns the mdm CurrencyAttributes, which adds nothing to its superclass in
        // com.jalvolio.model.attributes, so the next step offers that class's methods.
        return new CurrencyAttributes(this, Supplier.DEFINITION.getAttribute("currency"));
    }

    /**
     * @return Supplier.dunsNumber
     */
    public AttributePath dunsNumber() {
        return new AttributePath(this, Supplier.DEFINITION.getAttribute("dunsNumber"));
    }

    /**
     * @return Supplier.duplicateOf
     */
    public SupplierAttributes duplicateOf() {
        // duplicateOf and duplicates both continue as suppliers but under different attribute
        // names. Their paths therefore differ even though they offer exactly the same methods.
        return new SupplierAttributes(this, Supplier.DEFINITION.getAttribute("duplicateOf"));
    }

    /**
     * @return Supplier.duplicates
     */
    public SupplierAttributes duplicates() {
        return new SupplierAttributes(this, Supplier.DEFINITION.getAttribute("duplicates"));
    }

    /**
     * @return Supplier.erpNumber
     */
    public AttributePath erpNumber() {
        return new AttributePath(this, Supplier.DEFINITION.getAttribute("erpNumber"));
    }

    /**
     * @return Supplier.extId1
     */
    public AttributePath extId1() {
        // extId1 to extId5 are five separate attributes. The number is part of each name string,
        // so each one has its own plain method.
        return new AttributePath(this, Supplier.DEFINITION.getAttribute("extId1"));
    }

    /**
     * @return Supplier.extId2
     */
    public AttributePath extId2() {
        return new AttributePath(this, Supplier.DEFINITION.getAttribute("extId2"));
    }

    /**
     * @return Supplier.extId3
     */
    public AttributePath extId3() {
        return new AttributePath(this, Supplier.DEFINITION.getAttribute("extId3"));
    }

    /**
     * @return Supplier.extId4
     */
    public AttributePath extId4() {
        return new AttributePath(this, Supplier.DEFINITION.getAttribute("extId4"));
    }

    /**
     * @return Supplier.extId5
     */
    public AttributePath extId5() {
        return new AttributePath(this, Supplier.DEFINITION.getAttribute("extId5"));
    }

    /**
     * @return Supplier.federalTaxId
     */
    public AttributePath federalTaxId() {
        return new AttributePath(this, Supplier.DEFINITION.getAttribute("federalTaxId"));
    }

    /**
     * @return Supplier.legalAddress
     */
    public AddressAttributes legalAddress() {
        // legalAddress, addresses and poboxAddress share AddressAttributes. Each keeps its own
        // attribute name, so new SupplierAttributes().legalAddress() and new
        // SupplierAttributes().poboxAddress() build different paths with the same methods.
        return new AddressAttributes(this, Supplier.DEFINITION.getAttribute("legalAddress"));
    }

    /**
     * @return Supplier.primaryContact
     */
    public ApplicationUserAttributes primaryContact() {
        return new ApplicationUserAttributes(this, Supplier.DEFINITION.getAttribute("primaryContact"));
    }

    /**
     * @return Supplier.primaryNaics
     */
    public IndustryCodeAttributes primaryNaics() {
        // primaryNaics and primarySic both hand over to IndustryCodeAttributes, whose parent and
        // level steps recurse. Example: new SupplierAttributes().primaryNaics().parent().code()
        // names three attributes and ends as a plain path.
        return new IndustryCodeAttributes(this, Supplier.DEFINITION.getAttribute("primaryNaics"));
    }

    /**
     * @return Supplier.primaryPhoneNumber
     */
    public SupplierPhoneNumberAttributes primaryPhoneNumber() {
        // primaryPhoneNumber, phoneNumbers and primaryFaxNumber share
        // SupplierPhoneNumberAttributes, so a fax path and a phone path differ only in the
        // attribute name passed here.
        return new SupplierPhoneNumberAttributes(this, Supplier.DEFINITION.getAttribute("primaryPhoneNumber"));
    }

    /**
     * @return Supplier.primaryRegion
     */
    public RegionAttributes primaryRegion() {
        // primaryRegion uses the same-package RegionAttributes, which
        // OrganizationAddressAttributes.region() also returns. supplierRegions further down uses a
        // different helper.
        return new RegionAttributes(this, Supplier.DEFINITION.getAttribute("primaryRegion"));
    }

    /**
     * @return Supplier.primarySic
     */
    public IndustryCodeAttributes primarySic() {
        return new IndustryCodeAttributes(this, Supplier.DEFINITION.getAttribute("primarySic"));
    }

    /**
     * @return Supplier.recordState
     */
    public AttributePath recordState() {
        return new AttributePath(this, Supplier.DEFINITION.getAttribute("recordState"));
    }

    /**
     * @return Supplier.sapId
     */
    public AttributePath sapId() {
        return new AttributePath(this, Supplier.DEFINITION.getAttribute("sapId"));
    }

    /**
     * @return Supplier.sourceRecords
     */
    public SupplierAttributes sourceRecords() {
        // sourceRecords, masterRecord and lastUpdatedSourceRecord also return SupplierAttributes.
        // A path can therefore move from one supplier to a related one and continue with every
        // method of this class.
        return new SupplierAttributes(this, Supplier.DEFINITION.getAttribute("sourceRecords"));
    }

    /**
     * @return Supplier.status
     */
    public AttributePath status() {
        return new AttributePath(this, Supplier.DEFINITION.getAttribute("status"));
    }

    /**
     * @return Supplier.vatNumber
     */
    public AttributePath vatNumber() {
        return new AttributePath(this, Supplier.DEFINITION.getAttribute("vatNumber"));
    }

    /**
     * @return Supplier.website
     */
    public AttributePath website() {
        return new AttributePath(this, Supplier.DEFINITION.getAttribute("website"));
    }

    /**
     * @return Supplier.phoneNumbers
     */
    public SupplierPhoneNumberAttributes phoneNumbers() {
        return new SupplierPhoneNumberAttributes(this, Supplier.DEFINITION.getAttribute("phoneNumbers"));
    }

    /**
     * @return Supplier.masterRecord
     */
    public SupplierAttributes masterRecord() {
        return new SupplierAttributes(this, Supplier.DEFINITION.getAttribute("masterRecord"));
    }

    /**
     * @return Supplier.score
     */
    public AttributePath score() {
        // score is a plain path, while scoreReasons further down continues as
        // SupplierScoreReasonAttributes.
        return new AttributePath(this, Supplier.DEFINITION.getAttribute("score"));
    }

    /**
     * @return Supplier.equifaxNumber
     */
    public AttributePath equifaxNumber() {
        return new AttributePath(this, Supplier.DEFINITION.getAttribute("equifaxNumber"));
    }

    /**
     * @return Supplier.alias
     */
    public AttributePath alias() {
        return new AttributePath(this, Supplier.DEFINITION.getAttribute("alias"));
    }

    /**
     * @return Supplier.businessDescription
     */
    public AttributePath businessDescription() {
        return new AttributePath(this, Supplier.DEFINITION.getAttribute("businessDescription"));
    }

    /**
     * @return Supplier.businessType
     */
    public AttributePath businessType() {
        return new AttributePath(this, Supplier.DEFINITION.getAttribute("businessType"));
    }

    /**
     * @return Supplier.cbsa
     */
    public AttributePath cbsa() {
        // The cbsa, cmsa and pmsa groups each pair a base attribute with a Description attribute,
        // and cbsa adds a Type attribute. All of them are plain paths.
        return new AttributePath(this, Supplier.DEFINITION.getAttribute("cbsa"));
    }

    /**
     * @return Supplier.cbsaDescription
     */
    public AttributePath cbsaDescription() {
        return new AttributePath(this, Supplier.DEFINITION.getAttribute("cbsaDescription"));
    }

    /**
     * @return Supplier.cbsaType
     */
    public AttributePath cbsaType() {
        return new AttributePath(this, Supplier.DEFINITION.getAttribute("cbsaType"));
    }

    /**
     * @return Supplier.cmsa
     */
    public AttributePath cmsa() {
        return new AttributePath(this, Supplier.DEFINITION.getAttribute("cmsa"));
    }

    /**
     * @return Supplier.cmsaDescription
     */
    public AttributePath cmsaDescription() {
        return new AttributePath(this, Supplier.DEFINITION.getAttribute("cmsaDescription"));
    }

    /**
     * @return Supplier.congressionalDistrict
     */
    public AttributePath congressionalDistrict() {
        return new AttributePath(this, Supplier.DEFINITION.getAttribute("congressionalDistrict"));
    }

    /**
     * @return Supplier.dateEstablished
     */
    public AttributePath dateEstablished() {
        return new AttributePath(this, Supplier.DEFINITION.getAttribute("dateEstablished"));
    }

    /**
     * @return Supplier.deadDate
     */
    public AttributePath deadDate() {
        return new AttributePath(this, Supplier.DEFINITION.getAttribute("deadDate"));
    }

    /**
     * @return Supplier.deadStatus
     */
    public AttributePath deadStatus() {
        return new AttributePath(this, Supplier.DEFINITION.getAttribute("deadStatus"));
    }

    /**
     * @return Supplier.equifaxRating
     */
    public AttributePath equifaxRating() {
        return new AttributePath(this, Supplier.DEFINITION.getAttribute("equifaxRating"));
    }

    /**
     * @return Supplier.fiscalYearEnd
     */
    public AttributePath fiscalYearEnd() {
        return new AttributePath(this, Supplier.DEFINITION.getAttribute("fiscalYearEnd"));
    }

    /**
     * @return Supplier.narrativeDescription
     */
    public AttributePath narrativeDescription() {
        return new AttributePath(this, Supplier.DEFINITION.getAttribute("narrativeDescription"));
    }

    /**
     * @return Supplier.numEmployees
     */
    public AttributePath numEmployees() {
        return new AttributePath(this, Supplier.DEFINITION.getAttribute("numEmployees"));
    }

    /**
     * @return Supplier.ownershipCitizenship
     */
    public CountryAttributes ownershipCitizenship() {
        // ownershipCitizenship is the only typed ownership step and continues as the same-package
        // CountryAttributes. The disabled, gender, ethnicity and veteran steps are plain.
        return new CountryAttributes(this, Supplier.DEFINITION.getAttribute("ownershipCitizenship"));
    }

    /**
     * @return Supplier.ownershipDisabled
     */
    public AttributePath ownershipDisabled() {
        return new AttributePath(this, Supplier.DEFINITION.getAttribute("ownershipDisabled"));
    }

    /**
     * @return Supplier.ownershipGender
     */
    public AttributePath ownershipGender() {
        return new AttributePath(this, Supplier.DEFINITION.getAttribute("ownershipGender"));
    }

    /**
     * @return Supplier.ownershipEthnicity
     */
    public AttributePath ownershipEthnicity() {
        return new AttributePath(this, Supplier.DEFINITION.getAttribute("ownershipEthnicity"));
    }

    /**
     * @return Supplier.ownershipVeteran
     */
    public AttributePath ownershipVeteran() {
        return new AttributePath(this, Supplier.DEFINITION.getAttribute("ownershipVeteran"));
    }

    /**
     * @return Supplier.pmsa
     */
    public AttributePath pmsa() {
        return new AttributePath(this, Supplier.DEFINITION.getAttribute("pmsa"));
    }

    /**
     * @return Supplier.pmsaDescription
     */
    public AttributePath pmsaDescription() {
        return new AttributePath(this, Supplier.DEFINITION.getAttribute("pmsaDescription"));
    }

    /**
     * @return Supplier.stockExchange
     */
    public AttributePath stockExchange() {
        return new AttributePath(this, Supplier.DEFINITION.getAttribute("stockExchange"));
    }

    /**
     * @return Supplier.stockSymbol
     */
    public AttributePath stockSymbol() {
        return new AttributePath(this, Supplier.DEFINITION.getAttribute("stockSymbol"));
    }

    /**
     * @return Supplier.taxExempt
     */
    public AttributePath taxExempt() {
        return new AttributePath(this, Supplier.DEFINITION.getAttribute("taxExempt"));
    }

    /**
     * @return Supplier.w9BusinessName
     */
    public AttributePath w9BusinessName() {
        return new AttributePath(this, Supplier.DEFINITION.getAttribute("w9BusinessName"));
    }

    /**
     * @return Supplier.w9Name
     */
    public AttributePath w9Name() {
        return new AttributePath(this, Supplier.DEFINITION.getAttribute("w9Name"));
    }

    /**
     * @return Supplier.annualSales
     */
    public AttributePath annualSales() {
        // annualSales, like numEmployees, is a plain path, so no further navigation through this
        // family starts from it.
        return new AttributePath(this, Supplier.DEFINITION.getAttribute("annualSales"));
    }

    /**
     * @return Supplier.scoreReasons
     */
    public SupplierScoreReasonAttributes scoreReasons() {
        // scoreReasons continues as the same-package SupplierScoreReasonAttributes.
        return new SupplierScoreReasonAttributes(this, Supplier.DEFINITION.getAttribute("scoreReasons"));
    }

    /**
     * @return Supplier.addresses
     */
    public AddressAttributes addresses() {
        return new AddressAttributes(this, Supplier.DEFINITION.getAttribute("addresses"));
    }

    /**
     * @return Supplier.supplierCategories
     */
    public SupplierCategoryAttributes supplierCategories() {
        // supplierCategories and supplierRegions use their own helpers, separate from the
        // RegionAttributes of primaryRegion.
        return new SupplierCategoryAttributes(this, Supplier.DEFINITION.getAttribute("supplierCategories"));
    }

    /**
     * @return Supplier.supplierRegions
     */
    public SupplierRegionAttributes supplierRegions() {
        return new SupplierRegionAttributes(this, Supplier.DEFINITION.getAttribute("supplierRegions"));
    }

    /**
     * @return Supplier.companyName
     */
    public AttributePath companyName() {
        // companyName, legalName, alias, w9Name and w9BusinessName are distinct attributes, and
        // each is its own plain path.
        return new AttributePath(this, Supplier.DEFINITION.getAttribute("companyName"));
    }

    /**
     * @return Supplier.assignedUser
     */
    public ApplicationUserAttributes assignedUser() {
        return new ApplicationUserAttributes(this, Supplier.DEFINITION.getAttribute("assignedUser"));
    }

    /**
     * @return Supplier.vsmId
     */
    public AttributePath vsmId() {
        return new AttributePath(this, Supplier.DEFINITION.getAttribute("vsmId"));
    }

    /**
     * @return Supplier.dataSourceAppId
     */
    public AttributePath dataSourceAppId() {
        return new AttributePath(this, Supplier.DEFINITION.getAttribute("dataSourceAppId"));
    }

    /**
     * @return Supplier.lastUpdatedSourceRecord
     */
    public SupplierAttributes lastUpdatedSourceRecord() {
        return new SupplierAttributes(this, Supplier.DEFINITION.getAttribute("lastUpdatedSourceRecord"));
    }

    /**
     * @return Supplier.dataSourceVisibility
     */
    public AttributePath dataSourceVisibility() {
        return new AttributePath(this, Supplier.DEFINITION.getAttribute("dataSourceVisibility"));
    }

    /**
     * @return Supplier.emailAddress
     */
    public AttributePath emailAddress() {
        return new AttributePath(this, Supplier.DEFINITION.getAttribute("emailAddress"));
    }

    /**
     * @return Supplier.masterCompanyName
     */
    public AttributePath masterCompanyName() {
        // masterCompanyName is a plain attribute of its own. It is distinct from new
        // SupplierAttributes().masterRecord().companyName(), which reaches companyName through the
        // masterRecord step.
        return new AttributePath(this, Supplier.DEFINITION.getAttribute("masterCompanyName"));
    }

    /**
     * @return Supplier.mergedVsmId
     */
    public AttributePath mergedVsmId() {
        // mergedVsmId and ultimateMergedVsmId are plain paths, like vsmId above, and no typed step
        // leads on from these identifiers.
        return new AttributePath(this, Supplier.DEFINITION.getAttribute("mergedVsmId"));
    }

    /**
     * @return Supplier.primaryFaxNumber
     */
    public SupplierPhoneNumberAttributes primaryFaxNumber() {
        return new SupplierPhoneNumberAttributes(this, Supplier.DEFINITION.getAttribute("primaryFaxNumber"));
    }

    /**
     * @return Supplier.ultimateMergedVsmId
     */
    public AttributePath ultimateMergedVsmId() {
        return new AttributePath(this, Supplier.DEFINITION.getAttribute("ultimateMergedVsmId"));
    }

    /**
     * @return Supplier.linkingStatus
     */
    public AttributePath linkingStatus() {
        return new AttributePath(this, Supplier.DEFINITION.getAttribute("linkingStatus"));
    }

    /**
     * @return Supplier.supplierTasks
     */
    public TaskSupplierAttributes supplierTasks() {
        // supplierTasks leaves this package for com.jalvolio.model.pm.attributes, so the next step
        // offers TaskSupplierAttributes methods.
        return new TaskSupplierAttributes(this, Supplier.DEFINITION.getAttribute("supplierTasks"));
    }

    /**
     * @return Supplier.poboxAddress
     */
    public AddressAttributes poboxAddress() {
        return new AddressAttributes(this, Supplier.DEFINITION.getAttribute("poboxAddress"));
    }

    /**
     * @return Supplier.modifiedBy
     */
    public ApplicationUserAttributes modifiedBy() {
        return new ApplicationUserAttributes(this, Supplier.DEFINITION.getAttribute("modifiedBy"));
    }

    /**
     * @return Supplier.approved
     */
    public AttributePath approved() {
        return new AttributePath(this, Supplier.DEFINITION.getAttribute("approved"));
    }

    /**
     * @return Supplier.primarySource
     */
    public AttributePath primarySource() {
        return new AttributePath(this, Supplier.DEFINITION.getAttribute("primarySource"));
    }

    /**
     * @return Supplier.supplierRequest
     */
    public RequestSupplierAttributes supplierRequest() {
        // supplierRequest, the last step, also goes to com.jalvolio.model.pm.attributes and
        // continues as RequestSupplierAttributes.
        return new RequestSupplierAttributes(this, Supplier.DEFINITION.getAttribute("supplierRequest"));
    }

}
