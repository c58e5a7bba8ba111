/*
 * Builds supplier search criteria that always include logically deleted suppliers. From a
 * SupplierKey it adds one exact-match where for each attribute the key lists as unique. When the
 * key lists ID and carries an internal id, it adds a single ID match instead. All conditions go
 * into the one wheres list from getCriteria. getAttributeName lets the base class translate caller
 * field names to attribute full names through a static map built on first use.
 */
package com.ibm.melnenix.ssm.service.criteria;

import com.ibm.melnenix.ssm.service.v10.type.criteria.Criteria;
import com.ibm.melnenix.ssm.service.v10.type.criteria.WhereMatchesBusinessObjectKey;
import com.ibm.melnenix.ssm.service.v10.type.criteria.WhereMatchesNumber;
import com.ibm.melnenix.ssm.service.v10.type.criteria.WhereMatchesString;
import com.ibm.melnenix.ssm.service.v10.type.key.SupplierKey;
import com.jalvolio.exception.RMException;
import com.jalvolio.metadata.Attribute;
import com.jalvolio.model.mdm.Supplier;

import java.util.HashMap;
import java.util.Map;

/**
 * Supplier search criteria, built from a caller-supplied Criteria or from a SupplierKey whose
 * unique-attribute list selects which fields are matched.
 */
public class SupplierCriteria extends BusinessObjectCriteria
{
    /**
     * Caller field name to Supplier attribute full name; null until the first getAttributeName
     * call, then holding three entries.
     */
    private static Map<String, String> s_nameMap;

    private SupplierCriteria()
    {
        super(Supplier.DEFINITION);
        // Set here so both public constructors get it before any condition is added.
        setIncludeLogicalDeletes(true);
    }
    
    public SupplierCriteria(Criteria criteria)
    {
        // The caller's criteria are used as given; no key-derived conditions are added on this
        // path.
        this();
        setCriteria(criteria);
    }
    
    /**
     * Example: a key listing BVD_NUMBER and COMPANY_NAME, with bvdNumber "X", a null companyName
     * and no data source, yields a single where, on BVD_NUMBER.
     */
    public SupplierCriteria(SupplierKey supplier) throws RMException
    {
        this();
        
        // The internal id is used only when ID is listed as unique and the id is set; listing ID
        // without an id falls through to the other attributes.
        if (supplier.getSupplierUniqueAttributes().contains(Supplier.ID) && supplier.getInternalId() != null)
        {
            // Taking this branch skips every other attribute and the data source, so the ID match
            // is the only condition.
            getCriteria().getWheres().add(new WhereMatchesNumber(Supplier.ID.getFullName(), supplier.getInternalId()));
        }
        else
        {
            // Each field below is matched only if listed as unique for this key; a listed field
            // whose value is null is skipped by addWhereMatchesString, so a key may end up with
            // fewer conditions than listed attributes.
            if (supplier.getSupplierUniqueAttributes().contains(Supplier.BVD_NUMBER))
            {
                // Conditions are appended in the order of these checks, not in the order of the
                // key's unique-attribute list.
                addWhereMatchesString(Supplier.BVD_NUMBER, supplier.getBvdNumber());
            }
            
            if (supplier.getSupplierUniqueAttributes().contains(Supplier.COMPANY_NAME))
            {
                addWhereMatchesString(Supplier.COMPANY_NAME, supplier.getCompanyName());
            }
            
            if (supplier.getSupplierUniqueAttributes().contains(Supplier.DATA_SOURCE_APP_ID))
            {
                addWhereMatchesString(Supplier.DATA_SOURCE_APP_ID, supplier.getDataSourceAppId());
            }
            
            if (supplier.getSupplierUniqueAttributes().contains(Supplier.DUNS_NUMBER))
            {
                addWhereMatchesString(Supplier.DUNS_NUMBER, supplier.getDunsNumber());
            }
            
            if (supplier.getSupplierUniqueAttributes().contains(Supplier.EQUIFAX_NUMBER))
            {
                addWhereMatchesString(Supplier.EQUIFAX_NUMBER, supplier.getEquifaxNumber());
            }
            
            if (supplier.getSupplierUniqueAttributes().contains(Supplier.ERP_NUMBER))
            {
                addWhereMatchesString(Supplier.ERP_NUMBER, supplier.getErpNumber());
            }
            
            if (supplier.getSupplierUniqueAttributes().contains(Supplier.EXT_ID1))
            {
                addWhereMatchesString(Supplier.EXT_ID1, supplier.getExtId1());
            }
            
            if (supplier.getSupplierUniqueAttributes().contains(Supplier.EXT_ID2))
            {
                addWhereMatchesString(Supplier.EXT_ID2, supplier.getExtId2());
            }
            
            if (supplier.getSupplierUniqueAttributes().contains(Supplier.EXT_ID3))
            {
                addWhereMatchesString(Supplier.EXT_ID3, supplier.getExtId3());
            }
            
            if (supplier.getSupplierUniqueAttributes().contains(Supplier.EXT_ID4))
            {
                addWhereMatchesString(Supplier.EXT_ID4, supplier.getExtId4());
            }
            
            if (supplier.getSupplierUniqueAttributes().contains(Supplier.EXT_ID5))
            {
                addWhereMatchesString(Supplier.EXT_ID5, supplier.getExtId5());
            }
            
            if (supplier.getSupplierUniqueAttributes().contains(Supplier.FEDERAL_TAX_ID))
            {
                addWhereMatchesString(Supplier.FEDERAL_TAX_ID, supplier.getFederalTaxId());
            }
            
            if (supplier.getSupplierUniqueAttributes().contains(Supplier.LEGAL_NAME))
            {
                addWhereMatchesString(Supplier.LEGAL_NAME, supplier.getLegalName());
            }
            
            if (supplier.getSupplierUniqueAttributes().contains(Supplier.VSM_ID))
            {
                //The master id is matched against VSM_ID
                addWhereMatchesString(Supplier.VSM_ID, supplier.getMasterId());
            }
            
            if (supplier.getSupplierUniqueAttributes().contains(Supplier.SAP_ID))
            {
                addWhereMatchesString(Supplier.SAP_ID, supplier.getSapId());
            }
            
            if (supplier.getSupplierUniqueAttributes().contains(Supplier.VAT_NUMBER))
            {
                addWhereMatchesString(Supplier.VAT_NUMBER, supplier.getVatNumber());
            }
            
            // The data source condition does not depend on the unique-attribute list; it is added
            // whenever the key has one.
            if (supplier.getDataSource() != null)
            {
                // Matches on the data source's business object key rather than on a string.
                getCriteria().getWheres().add(new WhereMatchesBusinessObjectKey(Supplier.DATA_SOURCE.getFullName(), supplier.getDataSource()));
            }
            
        }
    }

    /**
     * Adds an exact string condition on the attribute's full name; a null value adds nothing,
     * while an empty string still adds a condition.
     */
    public void addWhereMatchesString(Attribute attribute, String value)
    {
        // Public, so callers can append further string conditions after construction; each lands
        // in the same wheres list as the constructor's.
        if (value != null)
        {
            getCriteria().getWheres().add(new WhereMatchesString(attribute.getFullName(), value));
        }
    }

    /**
     * Example: "masterId" returns the VSM_ID full name, "internalId" the ID full name, and
     * "companyName" comes back unchanged.
     */
    @Override
    protected String getAttributeName(String pojoName)
    {
        // Filled once on the first call and shared by all instances.
        if (s_nameMap == null)
        {
            s_nameMap = new HashMap<String, String>();
            // The citizenship country code resolves through the nested country path rather than a
            // direct Supplier attribute.
            s_nameMap.put("ownershipCitizenshipCountryCode", Supplier.ownershipCitizenship().countryCode().getFullName());
            // masterId maps to VSM_ID, the same pairing the constructor uses when matching
            // getMasterId.
            s_nameMap.put("masterId", Supplier.VSM_ID.getFullName());
            s_nameMap.put("internalId", Supplier.ID.getFullName());
        }
        // Names not in the map are returned unchanged.
        return (s_nameMap.containsKey(pojoName) ?  s_nameMap.get(pojoName) : pojoName);
    }
}
