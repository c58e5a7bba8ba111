/*
 * Builds query criteria for suppliers, either by wrapping an existing Criteria or by deriving
 * conditions from a SupplierKey. The key-based path adds one string-match condition for each
 * attribute that the key lists as unique and for which it holds a value, then adds a data-source
 * match when the key names one. getAttributeName overrides a base-class hook to translate a few
 * supplier property names into attribute full names. It does this through a lazily built static
 * table that all instances share.
 */
package com.ibm.melnenix.ssm.service.v10_0_1_0.criteria;

import com.ibm.melnenix.ssm.service.v10_0_1_0.v10.type.criteria.Criteria;
import com.ibm.melnenix.ssm.service.v10_0_1_0.v10.type.criteria.WhereMatchesBusinessObjectKey;
import com.ibm.melnenix.ssm.service.v10_0_1_0.v10.type.criteria.WhereMatchesString;
import com.ibm.melnenix.ssm.service.v10_0_1_0.v10.type.key.SupplierKey;
import com.jalvolio.metadata.Attribute;
import com.jalvolio.model.mdm.Supplier;

import java.util.HashMap;
import java.util.Map;

public class SupplierCriteria extends BusinessObjectCriteria {

    /**
     * Lazily filled by getAttributeName and shared by every instance, so it is built once per
     * class load.
     */
    private static Map<String, String> s_nameMap = null;

    /**
     * Every public constructor chains here so the criteria always target the supplier definition;
     * the meaning of the true flag rests in BusinessObjectCriteria.
     */
    private SupplierCriteria() {
        super(true, Supplier.DEFINITION);
    }

    public SupplierCriteria(Criteria criteria) {
        this();
        setCriteria(criteria);
    }

    /**
     * Each check below adds a match only when the key lists that attribute as unique and holds a
     * non-null value for it; e.g. a key whose unique set is just DUNS_NUMBER with duns number 123
     * yields one condition, plus a data-source match if one is set.
     */
    public SupplierCriteria(SupplierKey supplier) {
        this();
        if (supplier.getSupplierUniqueAttributes().contains(Supplier.BVD_NUMBER))
            addWhereMatchesString(Supplier.BVD_NUMBER, supplier.getBvdNumber());
        if (supplier.getSupplierUniqueAttributes().contains(Supplier.COMPANY_NAME))
            addWhereMatchesString(Supplier.COMPANY_NAME, supplier.getCompanyName());
        if (supplier.getSupplierUniqueAttributes().contains(Supplier.DATA_SOURCE_APP_ID))
            addWhereMatchesString(Supplier.DATA_SOURCE_APP_ID, supplier.getDataSourceAppId());
        if (supplier.getSupplierUniqueAttributes().contains(Supplier.DUNS_NUMBER))
            addWhereMatchesString(Supplier.DUNS_NUMBER, supplier.getDunsNumber());
        if (supplier.getSupplierUniqueAttributes().contains(Supplier.EQUIFAX_NUMBER))
            addWhereMatchesString(Supplier.EQUIFAX_NUMBER, supplier.getEquifaxNumber());
        if (supplier.getSupplierUniqueAttributes().contains(Supplier.ERP_NUMBER))
            addWhereMatchesString(Supplier.ERP_NUMBER, supplier.getErpNumber());
        if (supplier.getSupplierUniqueAttributes().contains(Supplier.EXT_ID1))
            addWhereMatchesString(Supplier.EXT_ID1, supplier.getExtId1());
        if (supplier.getSupplierUniqueAttributes().contains(Supplier.EXT_ID2))
            addWhereMatchesString(Supplier.EXT_ID2, supplier.getExtId2());
        if (supplier.getSupplierUniqueAttributes().contains(Supplier.EXT_ID3))
            addWhereMatchesString(Supplier.EXT_ID3, supplier.getExtId3());
        if (supplier.getSupplierUniqueAttributes().contains(Supplier.EXT_ID4))
            addWhereMatchesString(Supplier.EXT_ID4, supplier.getExtId4());
        if (supplier.getSupplierUniqueAttributes().contains(Supplier.EXT_ID5))
            addWhereMatchesString(Supplier.EXT_ID5, supplier.getExtId5());
        if (supplier.getSupplierUniqueAttributes().contains(Supplier.FEDERAL_TAX_ID))
            addWhereMatchesString(Supplier.FEDERAL_TAX_ID, supplier.getFederalTaxId());
        if (supplier.getSupplierUniqueAttributes().contains(Supplier.LEGAL_NAME))
            addWhereMatchesString(Supplier.LEGAL_NAME, supplier.getLegalName());
        // The key's master id is matched against VSM_ID, the same pairing getAttributeName uses
        // for the name masterId.
        if (supplier.getSupplierUniqueAttributes().contains(Supplier.VSM_ID))
            addWhereMatchesString(Supplier.VSM_ID, supplier.getMasterId());
        if (supplier.getSupplierUniqueAttributes().contains(Supplier.SAP_ID))
            addWhereMatchesString(Supplier.SAP_ID, supplier.getSapId());
        if (supplier.getSupplierUniqueAttributes().contains(Supplier.VAT_NUMBER))
            addWhereMatchesString(Supplier.VAT_NUMBER, supplier.getVatNumber());

        // The data source is matched whether or not it is in the unique set, and as a
        // business-object key rather than a string.
        if (supplier.getDataSource() != null)
            getCriteria().getWheres().add(new WhereMatchesBusinessObjectKey(Supplier.DATA_SOURCE.getFullName(), supplier.getDataSource()));
    }

    /**
     * A null value adds nothing, so an absent identifier never becomes a condition that matches on
     * null.
     */
    public void addWhereMatchesString(Attribute attribute, String value) {
        if (value != null)
            getCriteria().getWheres().add(new WhereMatchesString(attribute.getFullName(), value));
    }

    @Override
    protected String getAttributeName(String pojoName) {
        // Built on the first call; later calls reuse the same table.
        if (s_nameMap == null) {
            s_nameMap = new HashMap<String, String>();
            s_nameMap.put("ownershipCitizenshipCountryCode", Supplier.ownershipCitizenship().countryCode().getFullName());
            s_nameMap.put("masterId", Supplier.VSM_ID.getFullName());
            s_nameMap.put("internalId", Supplier.ID.getFullName());
        }
        // Unmapped names pass through unchanged: masterId becomes VSM_ID's full name, while
        // companyName is returned as is.
        return s_nameMap.containsKey(pojoName) ? s_nameMap.get(pojoName) : pojoName;
    }

}
