/*
 * A JAXB-bound key that names one supplier by any of several identifiers and resolves it to the
 * persistent supplier record. resolve runs validate first, then looks the supplier up by internal
 * id when one is set, or else passes the key to SupplierCriteria. validate and getKeyIdentifier
 * both read getSupplierUniqueAttributes, which gives the list set by useDataSourceUniqueAttributes
 * or the shared list of all candidate attributes. To apply a data source's rules, call
 * useDataSourceUniqueAttributes before validate, resolve or getKeyIdentifier.
 */
package com.ibm.melnenix.ssm.service.v10.type.key;

import com.ibm.melnenix.ssm.service.MessageWS;
import com.ibm.melnenix.ssm.service.PersistentField;
import com.ibm.melnenix.ssm.service.PersistentType;
import com.ibm.melnenix.ssm.service.criteria.SupplierCriteria;
import com.ibm.melnenix.ssm.service.type.converter.SupplierConverter;
import com.jalvolio.exception.RMException;
import com.jalvolio.metadata.Attribute;
import com.jalvolio.model.mdm.DataSource;
import com.jalvolio.model.mdm.Supplier;
import com.jalvolio.or.Persistent;
import com.jalvolio.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlSeeAlso;

@XmlAccessorType(XmlAccessType.NONE)
@PersistentType(
		definitionClass = Supplier.class,
		converterClass = SupplierConverter.class)
@XmlSeeAlso(com.ibm.melnenix.ssm.service.v10.type.Supplier.class)
@XmlRootElement(name="supplierKey")
public class SupplierKey extends BusinessObjectKey
{
	// attributes in this object
	private String _bvdNumber;
	private String _dunsNumber;
	private String _equifaxNumber;
	private String _erpNumber;
	private String _federalTaxId;
	private String _sapId;
	private String _vatNumber;
	
    private String _extId1;
    private String _extId2;
    private String _extId3;
    private String _extId4;
    private String _extId5;
    
	
	private DataSourceKey _dataSource;
	private String _dataSourceAppId;
	
	private String _legalName;
	private String _companyName;
	/**
	 * Stored under the persistent field name vsmId, and paired with Supplier.VSM_ID in validate
	 * and getKeyIdentifier.
	 */
	@PersistentField(fieldName="vsmId")
	private String _masterId;
	
	
	// improve runtime performance by caching the potential attribute identifiers
	private static List<Attribute> s_potentialKeys;
	/**
	 * Stays null until useDataSourceUniqueAttributes runs, and null means the shared candidate
	 * list applies.
	 */
	private List<Attribute> _uniqueAttributes;
	
	@XmlElement
	public String getBvdNumber() {
		return _bvdNumber;
	}
	public void setBvdNumber(String bvdNumber) {
		_bvdNumber = bvdNumber;
	}
	
	@XmlElement
	public String getDunsNumber() {
		return _dunsNumber;
	}
	public void setDunsNumber(String dunsNumber) {
		_dunsNumber = dunsNumber;
	}
	
	@XmlElement
	public String getEquifaxNumber() {
		return _equifaxNumber;
	}
	public void setEquifaxNumber(String equifaxNumber) {
		_equifaxNumber = equifaxNumber;
	}
	
	@XmlElement
	public String getErpNumber() {
		return _erpNumber;
	}
	public void setErpNumber(String erpNumber) {
		_erpNumber = erpNumber;
	}
	
	@XmlElement
	public String getFederalTaxId() {
		return _federalTaxId;
	}
	public void setFederalTaxId(String federalTaxId) {
		_federalTaxId = federalTaxId;
	}
	
	@XmlElement
	public String getSapId() {
		return _sapId;
	}
	public void setSapId(String sapId) {
		_sapId = sapId;
	}
	
	@XmlElement
	public String getVatNumber() {
		return _vatNumber;
	}
	public void setVatNumber(String vatNumber) {
		_vatNumber = vatNumber;
	}
	
    @XmlElement
    public String getExtId1() {
		return _extId1;
	}
    public void setExtId1(String extId1) {
		this._extId1 = extId1;
	}
    
    @XmlElement
	public String getExtId2() {
		return _extId2;
	}
	public void setExtId2(String extId2) {
		this._extId2 = extId2;
	}
	
    @XmlElement
	public String getExtId3() {
		return _extId3;
	}
	public void setExtId3(String extId3) {
		this._extId3 = extId3;
	}
	
	
    @XmlElement
	public String getExtId4() {
		return _extId4;
	}
	public void setExtId4(String extId4) {
		this._extId4 = extId4;
	}
	
	@XmlElement
	public String getExtId5() {
		return _extId5;
	}
	public void setExtId5(String extId5) {
		this._extId5 = extId5;
	}
	
	@XmlElement
	public DataSourceKey getDataSource() {
		return _dataSource;
	}
	public void setDataSource(DataSourceKey dataSource) {
		_dataSource = dataSource;
	}
	
	@XmlElement
	public String getDataSourceAppId() {
		return _dataSourceAppId;
	}
	public void setDataSourceAppId(String dataSourceAppId) {
		_dataSourceAppId = dataSourceAppId;
	}
	
	@XmlElement
	public String getMasterId() {
		return _masterId;
	}
	public void setMasterId(String masterId) {
		_masterId = masterId;
	}
	
	@XmlElement
	public String getLegalName() {
		return _legalName;
	}
	public void setLegalName(String legalName) {
		_legalName = legalName;
	}
	
	@XmlElement
	public String getCompanyName() {
		return _companyName;
	}
	public void setCompanyName(String companyName) {
		_companyName = companyName;
	}
	
	/**
	 * When set, this id comes first: resolve looks it up directly, getKeyIdentifier uses it alone
	 * if ID is allowed, and useDataSourceUniqueAttributes narrows the list to ID.
	 */
	@PersistentField(fieldName="id")
	private Long _internalId;
	
	@XmlElement
	public Long getInternalId() {
		return _internalId;
	}
	public void setInternalId(Long internalId) {
		_internalId = internalId;
	}
	
	@Override
	public <T extends Persistent> T resolve() throws RMException {
		validate();		// ensure object is valid to be resolved
		// This lookup skips the unique-attribute list, so a set internal id is used even when ID
		// is not in it.
		if(_internalId != null) {
			// if the internal id is present interact without criteria
			return (T) Supplier.findByKey(_internalId);
		}
		else {
			return super.resolve(new SupplierCriteria(this));
		}
	}
	
	/**
	 * Passes as soon as one attribute is both in the active list and non-null, checked in the
	 * order below. Only null counts as absent, so an empty string passes. DATA_SOURCE has no
	 * check, so a key holding only a data source fails. Example: with the list [DATA_SOURCE, ID,
	 * DUNS_NUMBER], a key with only _dunsNumber set passes at the DUNS check, but one with only
	 * _vatNumber set throws.
	 */
	@Override
	public void validate() throws RMException {
		if(getSupplierUniqueAttributes().contains(Supplier.ID) && _internalId != null) {
			return;
		}
		
		if(getSupplierUniqueAttributes().contains(Supplier.BVD_NUMBER) && _bvdNumber != null) {
			return;
		}
		
		if(getSupplierUniqueAttributes().contains(Supplier.COMPANY_NAME) && _companyName != null) {
			return;
		}
		
		if(getSupplierUniqueAttributes().contains(Supplier.DATA_SOURCE_APP_ID) && _dataSourceAppId != null) {
			return;
		}
		
		if(getSupplierUniqueAttributes().contains(Supplier.DUNS_NUMBER) && _dunsNumber != null) {
			return;
		}
		
		if(getSupplierUniqueAttributes().contains(Supplier.EQUIFAX_NUMBER) && _equifaxNumber != null) {
			return;
		}
		
		if(getSupplierUniqueAttributes().contains(Supplier.ERP_NUMBER) && _erpNumber != null) {
			return;
		}
		
		if(getSupplierUniqueAttributes().contains(Supplier.EXT_ID1) && _extId1 != null) {
			return;
		}
		
		if(getSupplierUniqueAttributes().contains(Supplier.EXT_ID2) && _extId2 != null) {
			return;
		}
		
		if(getSupplierUniqueAttributes().contains(Supplier.EXT_ID3) && _extId3 != null) {
			return;
		}
		
		if(getSupplierUniqueAttributes().contains(Supplier.EXT_ID4) && _extId4 != null) {
			return;
		}
		
		if(getSupplierUniqueAttributes().contains(Supplier.EXT_ID5) && _extId5 != null) {
			return;
		}
		
		if(getSupplierUniqueAttributes().contains(Supplier.FEDERAL_TAX_ID) && _federalTaxId != null) {
			return;
		}
		
		if(getSupplierUniqueAttributes().contains(Supplier.LEGAL_NAME) && _legalName != null) {
			return;
		}
		
		if(getSupplierUniqueAttributes().contains(Supplier.VSM_ID) && _masterId != null) {
			return;
		}
		
		if(getSupplierUniqueAttributes().contains(Supplier.SAP_ID) && _sapId != null) {
			return;
		}
		
		if(getSupplierUniqueAttributes().contains(Supplier.VAT_NUMBER) && _vatNumber != null) {
			return;
		}
		
		// Reached only when no allowed attribute has a value; the message carries the supplier
		// definition's simple name.
		throw new RMException(MessageWS.VALIDATION_OBJECT_KEY_NO_ATTRIBUTE.args(Supplier.DEFINITION.getSimpleName()));

	} 
	
	/**
	 * Attribute parts are appended to one buffer in a fixed order, so reordering these lines
	 * changes the identifier. Every allowed attribute is passed in, including null values. ID is
	 * appended only on the early path, not in the sequence below.
	 */
	@Override
	public String getKeyIdentifier()
	{
		StringBuilder buf  = new StringBuilder();
		if(_internalId != null && getSupplierUniqueAttributes().contains(Supplier.ID)) 
		{
			// Example: internal id 42 with ID allowed gives an identifier built from that single
			// attribute, and the other fields are ignored.
			return buildIdentifier(buildAttributeIdentifier(Supplier.ID, _internalId, buf));
		}

		

			if(getSupplierUniqueAttributes().contains(Supplier.BVD_NUMBER)) { buildAttributeIdentifier(Supplier.BVD_NUMBER, _bvdNumber, buf); }
			if(getSupplierUniqueAttributes().contains(Supplier.COMPANY_NAME)) { buildAttributeIdentifier(Supplier.COMPANY_NAME, _companyName, buf); }
			
			// The data source adds its own key identifier as a nested value, or null when no data
			// source is set.
			if(getSupplierUniqueAttributes().contains(Supplier.DATA_SOURCE)) { buildAttributeIdentifier(Supplier.DATA_SOURCE,  (_dataSource == null ? null : _dataSource.getKeyIdentifier()), buf); }
			
			if(getSupplierUniqueAttributes().contains(Supplier.DATA_SOURCE_APP_ID)) { buildAttributeIdentifier(Supplier.DATA_SOURCE_APP_ID, _dataSourceAppId, buf); }

			if(getSupplierUniqueAttributes().contains(Supplier.DUNS_NUMBER)) { buildAttributeIdentifier(Supplier.DUNS_NUMBER, _dunsNumber, buf); }
			
			if(getSupplierUniqueAttributes().contains(Supplier.EQUIFAX_NUMBER)) { buildAttributeIdentifier(Supplier.EQUIFAX_NUMBER, _equifaxNumber, buf); }
			
			if(getSupplierUniqueAttributes().contains(Supplier.ERP_NUMBER)) { buildAttributeIdentifier(Supplier.ERP_NUMBER, _erpNumber, buf); }
			
			if(getSupplierUniqueAttributes().contains(Supplier.EXT_ID1)) { buildAttributeIdentifier(Supplier.EXT_ID1, _extId1, buf); }
			if(getSupplierUniqueAttributes().contains(Supplier.EXT_ID2)) { buildAttributeIdentifier(Supplier.EXT_ID2, _extId2, buf); }
			if(getSupplierUniqueAttributes().contains(Supplier.EXT_ID3)) { buildAttributeIdentifier(Supplier.EXT_ID3, _extId3, buf); }
			if(getSupplierUniqueAttributes().contains(Supplier.EXT_ID4)) { buildAttributeIdentifier(Supplier.EXT_ID4, _extId4, buf); }
			if(getSupplierUniqueAttributes().contains(Supplier.EXT_ID5)) { buildAttributeIdentifier(Supplier.EXT_ID5, _extId5, buf); }
			
			
			if(getSupplierUniqueAttributes().contains(Supplier.FEDERAL_TAX_ID)) { buildAttributeIdentifier(Supplier.FEDERAL_TAX_ID, _federalTaxId, buf); }
			
			if(getSupplierUniqueAttributes().contains(Supplier.LEGAL_NAME)) { buildAttributeIdentifier(Supplier.LEGAL_NAME, _legalName, buf); }
			
			if(getSupplierUniqueAttributes().contains(Supplier.VSM_ID)) { buildAttributeIdentifier(Supplier.VSM_ID, _masterId, buf); }
			
			if(getSupplierUniqueAttributes().contains(Supplier.SAP_ID)) { buildAttributeIdentifier(Supplier.SAP_ID, _sapId, buf); }
			
			if(getSupplierUniqueAttributes().contains(Supplier.VAT_NUMBER)) { buildAttributeIdentifier(Supplier.VAT_NUMBER, _vatNumber, buf); }
			
			return buildIdentifier(buf);
			
	}

	/**
	 * Narrows the attributes that validate and getKeyIdentifier accept to the ones configured on
	 * this key's data source. With an internal id set, the list becomes [ID] alone. Otherwise the
	 * data source must be present; it is validated and resolved, and its unique-attribute string
	 * for the supplier definition is read.
	 */
	public void useDataSourceUniqueAttributes() throws RMException {
		if(_internalId != null) {
			_uniqueAttributes = new ArrayList<Attribute>();
			_uniqueAttributes.add(Supplier.ID);
		}
		else {
			// Without an internal id, a data source is required here, because its configuration
			// decides the list.
			if(_dataSource == null) {
				throw new RMException(MessageWS.SUPPLIER_DATASOURCE_NULL_ERROR);
			}
			_dataSource.validate();
			DataSource ds = _dataSource.resolve();										
			String dsUniqueAttributes = ds.getUniqueAttributes(Supplier.DEFINITION);
			if(StringUtil.isEmptyString(dsUniqueAttributes)) {
				// The shared candidate list is assigned itself, not copied.
				_uniqueAttributes = getPotentialSupplierUniqueAttributes();
			}
			else { 		
				// The list is assigned before the loop, so a throw inside it leaves the key
				// holding the attributes added up to that point.
				_uniqueAttributes = new ArrayList<Attribute>();
				_uniqueAttributes.add(Supplier.DATA_SOURCE);
				_uniqueAttributes.add(Supplier.ID); // adding this in will allow resolve attempt to try the internal id
				// Names are split on commas with no trimming. Example: a string naming two
				// attributes gives the list DATA_SOURCE, ID, then those two, for four entries.
				for(String attributeName : dsUniqueAttributes.split(",")) {
					Attribute attribute = Supplier.DEFINITION.getAttribute(attributeName);
					if(getPotentialSupplierUniqueAttributes().contains(attribute)) {
						_uniqueAttributes.add(attribute);
					}
					else {
						// A configured attribute that is not a candidate is rejected, and the
						// message lists the allowed names built by getMessage.
						throw new RMException( MessageWS.SPECIFIED_UNIQUE_ATTRIBUTE_NOT_IN_KEY.args(_dataSource.getName(), attribute.getName(), getMessage(getPotentialSupplierUniqueAttributes())) );
					}
				}
			}	
		}
	}
	
	/**
	 * Joins the attribute names with commas and no trailing separator: [A, B] gives "A,B", and an
	 * empty list gives "".
	 */
	private String getMessage(List<Attribute> attributes) {
		StringBuilder buf = new StringBuilder();
		for(Attribute attribute : attributes) {
			if(buf.length() > 0) {
				buf.append(',');
			}
			buf.append(attribute.getName());
		}
		return buf.toString();
	}
	
	/**
	 * Falls back to the shared list while no data-source list has been set, so every candidate
	 * attribute is then accepted.
	 */
	public List<Attribute> getSupplierUniqueAttributes() {
		if(_uniqueAttributes == null) {
			return getPotentialSupplierUniqueAttributes();
		}
		else {
			return _uniqueAttributes;
		}
	}
	
	/**
	 * Builds the 18 candidate attributes once and returns the same list on every later call.
	 * Because DATA_SOURCE is among them, getKeyIdentifier includes the data source part by
	 * default.
	 */
	public static List<Attribute> getPotentialSupplierUniqueAttributes() {
		if(s_potentialKeys == null) {
			s_potentialKeys = new ArrayList<Attribute>();
			s_potentialKeys.add(Supplier.BVD_NUMBER);
			s_potentialKeys.add(Supplier.COMPANY_NAME);
			s_potentialKeys.add(Supplier.DATA_SOURCE);
			s_potentialKeys.add(Supplier.DATA_SOURCE_APP_ID);
			s_potentialKeys.add(Supplier.DUNS_NUMBER);
			s_potentialKeys.add(Supplier.EQUIFAX_NUMBER);
			s_potentialKeys.add(Supplier.ERP_NUMBER);
			
			s_potentialKeys.add(Supplier.EXT_ID1);
			s_potentialKeys.add(Supplier.EXT_ID2);
			s_potentialKeys.add(Supplier.EXT_ID3);
			s_potentialKeys.add(Supplier.EXT_ID4);
			s_potentialKeys.add(Supplier.EXT_ID5);
			
			s_potentialKeys.add(Supplier.FEDERAL_TAX_ID);
			s_potentialKeys.add(Supplier.ID);
			s_potentialKeys.add(Supplier.LEGAL_NAME);
			s_potentialKeys.add(Supplier.VSM_ID);
			s_potentialKeys.add(Supplier.SAP_ID);
			s_potentialKeys.add(Supplier.VAT_NUMBER);
		}
		return s_potentialKeys;
	}
	
}
