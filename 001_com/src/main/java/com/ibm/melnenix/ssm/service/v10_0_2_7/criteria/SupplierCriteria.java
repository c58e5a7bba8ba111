/*
 * Builds supplier search criteria from a caller-supplied Criteria or a SupplierKey, and maps
 * caller property names to supplier attribute names. The key's getSupplierUniqueAttributes set
 * decides which identifiers take part. The internal id is used alone only when ID is in that set
 * and the id is non-null. Otherwise every listed attribute with a non-null value becomes a string
 * where through addWhereMatchesString, followed by a data source key where and the custom
 * attribute wheres.
 */
package com.ibm.melnenix.ssm.service.v10_0_2_7.criteria;

import com.ibm.melnenix.ssm.service.v10_0_2_7.v10.type.criteria.Criteria;
import com.ibm.melnenix.ssm.service.v10_0_2_7.v10.type.criteria.WhereMatchesBusinessObjectKey;
import com.ibm.melnenix.ssm.service.v10_0_2_7.v10.type.criteria.WhereMatchesNumber;
import com.ibm.melnenix.ssm.service.v10_0_2_7.v10.type.criteria.WhereMatchesString;
import com.ibm.melnenix.ssm.service.v10_0_2_7.v10.type.key.SupplierKey;
import com.jalvolio.exception.RMException;
import com.jalvolio.metadata.Attribute;
import com.jalvolio.model.mdm.Supplier;

import java.util.HashMap;
import java.util.Map;

public class SupplierCriteria extends BusinessObjectCriteria
{
	/**
	 * Built on the first getAttributeName call and shared by all instances.
	 */
	private static Map<String, String> s_nameMap;

	private SupplierCriteria() {
		super(Supplier.DEFINITION);
	}
	
	public SupplierCriteria(Criteria criteria) {
		this();
		setCriteria(criteria);
	}
	
	public SupplierCriteria(SupplierKey supplier) throws RMException {
		this();
		// Both conditions are needed. An internal id whose ID is not in the unique attribute set
		// is ignored, and matching falls to the other listed attributes.
		if (supplier.getSupplierUniqueAttributes().contains(Supplier.ID) && supplier.getInternalId() != null) {
			getCriteria().getWheres().add(new WhereMatchesNumber(Supplier.ID.getFullName(), supplier.getInternalId()));
		}
		else
		{
			// Example: with unique attributes {DUNS_NUMBER, VAT_NUMBER}, a DUNS number of "123"
			// and a null VAT number, only one where, on DUNS_NUMBER, is added by these checks.
			// Attributes absent from the set are never matched, even when the key carries a value
			// for them.
			if (supplier.getSupplierUniqueAttributes().contains(Supplier.BVD_NUMBER)) addWhereMatchesString(Supplier.BVD_NUMBER, supplier.getBvdNumber());
			if (supplier.getSupplierUniqueAttributes().contains(Supplier.COMPANY_NAME)) addWhereMatchesString(Supplier.COMPANY_NAME, supplier.getCompanyName());
			if (supplier.getSupplierUniqueAttributes().contains(Supplier.DATA_SOURCE_APP_ID)) addWhereMatchesString(Supplier.DATA_SOURCE_APP_ID, supplier.getDataSourceAppId());
			if (supplier.getSupplierUniqueAttributes().contains(Supplier.DUNS_NUMBER)) addWhereMatchesString(Supplier.DUNS_NUMBER, supplier.getDunsNumber());
			if (supplier.getSupplierUniqueAttributes().contains(Supplier.EQUIFAX_NUMBER)) addWhereMatchesString(Supplier.EQUIFAX_NUMBER, supplier.getEquifaxNumber());
			if (supplier.getSupplierUniqueAttributes().contains(Supplier.ERP_NUMBER)) addWhereMatchesString(Supplier.ERP_NUMBER, supplier.getErpNumber());
			if (supplier.getSupplierUniqueAttributes().contains(Supplier.EXT_ID1)) addWhereMatchesString(Supplier.EXT_ID1, supplier.getExtId1());
			if (supplier.getSupplierUniqueAttributes().contains(Supplier.EXT_ID2)) addWhereMatchesString(Supplier.EXT_ID2, supplier.getExtId2());
			if (supplier.getSupplierUniqueAttributes().contains(Supplier.EXT_ID3)) addWhereMatchesString(Supplier.EXT_ID3, supplier.getExtId3());
			if (supplier.getSupplierUniqueAttributes().contains(Supplier.EXT_ID4)) addWhereMatchesString(Supplier.EXT_ID4, supplier.getExtId4());
			if (supplier.getSupplierUniqueAttributes().contains(Supplier.EXT_ID5)) addWhereMatchesString(Supplier.EXT_ID5, supplier.getExtId5());
			if (supplier.getSupplierUniqueAttributes().contains(Supplier.FEDERAL_TAX_ID)) addWhereMatchesString(Supplier.FEDERAL_TAX_ID, supplier.getFederalTaxId());
			if (supplier.getSupplierUniqueAttributes().contains(Supplier.LEGAL_NAME)) addWhereMatchesString(Supplier.LEGAL_NAME, supplier.getLegalName());
			// The VSM_ID attribute is filled from the key's master id, the same pairing
			// getAttributeName uses for "masterId".
			if (supplier.getSupplierUniqueAttributes().contains(Supplier.VSM_ID)) addWhereMatchesString(Supplier.VSM_ID, supplier.getMasterId());
			if (supplier.getSupplierUniqueAttributes().contains(Supplier.SAP_ID)) addWhereMatchesString(Supplier.SAP_ID, supplier.getSapId());
			if (supplier.getSupplierUniqueAttributes().contains(Supplier.VAT_NUMBER)) addWhereMatchesString(Supplier.VAT_NUMBER, supplier.getVatNumber());
			
			// The data source where is added whenever the key has one, independent of the unique
			// attribute set.
			if (supplier.getDataSource() != null) {
				getCriteria().getWheres().add(new WhereMatchesBusinessObjectKey(Supplier.DATA_SOURCE.getFullName(), supplier.getDataSource()));
			}
			addCustomAttributeWheres(supplier);
		}
	}
	
	/**
	 * Only null values are skipped; an empty string still adds a where. This differs from the
	 * empty-string checks used in the organization and region criteria.
	 */
	public void addWhereMatchesString(Attribute attribute, String value) {
		if (value != null) {
			getCriteria().getWheres().add(new WhereMatchesString(attribute.getFullName(), value));
		}
	}
	

	@SuppressWarnings("nls")
	@Override
	protected String getAttributeName(String pojoName) {
		if (s_nameMap == null)
		{
			s_nameMap = new HashMap<String, String>();
			s_nameMap.put("ownershipCitizenshipCountryCode", Supplier.ownershipCitizenship().countryCode().getFullName());
			s_nameMap.put("masterId", Supplier.VSM_ID.getFullName());
			s_nameMap.put("internalId", Supplier.ID.getFullName());
		}
		// For example, "masterId" becomes the VSM_ID full name, while an unmapped name such as
		// "legalName" is returned unchanged.
		return s_nameMap.containsKey(pojoName) ? s_nameMap.get(pojoName) : pojoName;
	}


}
