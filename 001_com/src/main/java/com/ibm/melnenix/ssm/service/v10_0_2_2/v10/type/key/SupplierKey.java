/*
 * Identifies a single supplier for the web service layer, carrying every attribute that may serve
 * as a lookup key and exposing them as XML elements. Which attributes count is decided by the
 * active unique-attribute list. By default that is the full static list of potential attributes;
 * useDataSourceUniqueAttributes can replace it with a narrower list built from the data source's
 * configuration, and it must run before validate or getKeyIdentifier for the narrowing to take
 * effect. validate accepts the key once any checked active attribute holds a value, and
 * getKeyIdentifier turns the active attributes into one identifier string, with the internal ID
 * taking precedence over all others.
 */
package com.ibm.melnenix.ssm.service.v10_0_2_2.v10.type.key;

import com.ibm.melnenix.ssm.service.common.MessageWS;
import com.ibm.melnenix.ssm.service.v10_0_2_2.PersistentField;
import com.ibm.melnenix.ssm.service.v10_0_2_2.PersistentType;
import com.ibm.melnenix.ssm.service.v10_0_2_2.criteria.SupplierCriteria;
import com.ibm.melnenix.ssm.service.v10_0_2_2.type.converter.SupplierConverter;
import com.jalvolio.exception.RMException;
import com.jalvolio.metadata.Attribute;
import com.jalvolio.model.mdm.DataSource;
import com.jalvolio.model.mdm.Supplier;
import com.jalvolio.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlSeeAlso;

/**
 * This class contains the ID attribute needed for the data object key
 * for Supplier. 
 */
@XmlAccessorType(XmlAccessType.NONE)
@PersistentType(definitionClass=Supplier.class, converterClass=SupplierConverter.class) 
@XmlSeeAlso({
	// Registers the full supplier type with the JAXB context built for this key, so both classes
	// bind together.
	com.ibm.melnenix.ssm.service.v10_0_2_2.v10.type.Supplier.class 
})
@XmlRootElement(name="supplierKey")
public class SupplierKey extends BusinessObjectKey {
	// Field access is switched off for XML, so only members marked @XmlElement are bound and these
	// private fields reach XML through their getters.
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
	// The data source is both a key attribute and the input that useDataSourceUniqueAttributes
	// resolves to choose the active attributes.
	private DataSourceKey _dataSource;
	private String _dataSourceAppId;
	
	private String _legalName;	
	private String _companyName;
	
	
	// Persisted under the field name vsmId, and used as the value of the VSM_ID attribute in
	// validate and getKeyIdentifier.
	@PersistentField(fieldName="vsmId")
	private String _masterId;
	
	// Lazily filled and shared by all instances; see getPotentialSupplierUniqueAttributes.
	private static List<Attribute> s_potentialKeys;	
	// Stays null until useDataSourceUniqueAttributes runs; null means the full potential list is
	// active.
	private List<Attribute> _uniqueAttributes;
	
	
	@XmlElement
	public String getBvdNumber(){
		return _bvdNumber;
	}
	
	/**
	 * @param bvdNumber the _bvdNumber to set
	 */
	public void setBvdNumber(String bvdNumber) {
		_bvdNumber = bvdNumber;
	}
	@XmlElement
	public String getDunsNumber(){
		return _dunsNumber;
	}
	
	/**
	 * @param dunsNumber the _dunsNumber to set
	 */
	public void setDunsNumber(String dunsNumber) {
		_dunsNumber = dunsNumber;
	}
	
	@XmlElement
	public String getEquifaxNumber(){
		return _equifaxNumber;
	}
	
	/**
	 * @param equifaxNumber the _equifaxNumber to set
	 */
	public void setEquifaxNumber(String equifaxNumber) {
		_equifaxNumber = equifaxNumber;
	}
	
	@XmlElement
	public String getErpNumber(){
		return _erpNumber;
	}
	
	/**
	 * @param erpNumber the _erpNumber to set
	 */
	public void setErpNumber(String erpNumber) {
		_erpNumber = erpNumber;
	}
	
	@XmlElement
	public String getFederalTaxId(){
		return _federalTaxId;
	}
	
	/**
	 * @param federalTaxId the _federalTaxId to set
	 */
	public void setFederalTaxId(String federalTaxId) {
		_federalTaxId = federalTaxId;
	}
	
	@XmlElement
	public String getSapId(){
		return _sapId;
	}
	
	/**
	 * @param sapId the _sapId to set
	 */
	public void setSapId(String sapId) {
		_sapId = sapId;
	}
	
	@XmlElement
	public String getVatNumber(){
		return _vatNumber;
	}
	
	/**
	 * @param vatNumber the _vatNumber to set
	 */
	public void setVatNumber(String vatNumber) {
		_vatNumber = vatNumber;
	}
	
	@XmlElement
	public String getExtId1(){
		return _extId1;
	}
	
	/**
	 * @param extId1 the _extId1 to set
	 */
	public void setExtId1(String extId1) {
		_extId1 = extId1;
	}
	
	@XmlElement
	public String getExtId2(){
		return _extId2;
	}
	
	/**
	 * @param extId2 the _extId2 to set
	 */
	public void setExtId2(String extId2) {
		_extId2 = extId2;
	}
	
	
	@XmlElement
	public String getExtId3(){
		return _extId3;
	}
	
	/**
	 * @param extId3 the _extId3 to set
	 */
	public void setExtId3(String extId3) {
		_extId3 = extId3;
	}
	
	
	
	@XmlElement
	public String getExtId4(){
		return _extId4;
	}
	
	/**
	 * @param extId4 the _extId4 to set
	 */
	public void setExtId4(String extId4) {
		_extId4 = extId4;
	}
	
	@XmlElement
	public String getExtId5(){
		return _extId5;
	}
	
	/**
	 * @param extId5 the _extId5 to set
	 */
	public void setExtId5(String extId5) {
		_extId5 = extId5;
	}
	
	@XmlElement
	public DataSourceKey getDataSource(){
		return _dataSource;
	}
	/**
	 * @param dataSource the _dataSource to set
	 */
	public void setDataSource(DataSourceKey dataSource) {
		_dataSource = dataSource;
	}
	@XmlElement
	public String getDataSourceAppId(){
		return _dataSourceAppId;
	}
	
	/**
	 * @param dataSourceAppId the _dataSourceAppId to set
	 */
	public void setDataSourceAppId(String dataSourceAppId) {
		_dataSourceAppId = dataSourceAppId;
	}
	@XmlElement
	public String getMasterId(){
		return _masterId;
	}

	/**
	 * @param masterId the _masterId to set
	 */
	public void setMasterId(String masterId) {
		_masterId = masterId;
	}
	
	@XmlElement
	public String getLegalName(){
		return _legalName;
	}
	
	/**
	 * @param legalName the _legalName to set
	 */
	public void setLegalName(String legalName) {
		_legalName = legalName;
	}
	
	@XmlElement
	public String getCompanyName(){
		return _companyName;
	}
	
	/**
	 * @param companyName the _companyName to set
	 */
	public void setCompanyName(String companyName) {
		_companyName = companyName;
	}
	
	// Narrows the inherited internal ID to Long for XML binding; the cast expects the stored value
	// to be a Long or null.
	@Override
	@XmlElement()
	public Long getInternalId() {
		return (Long)super.getInternalId();
	}

	public void setInternalId(Long internalId){
		super.setInternalId(internalId);
	}
	
	@Override
	public SupplierCriteria getBusinessObjectCriteria() throws RMException {		
		return new SupplierCriteria(this);
	}

	@Override
	public void validate() throws RMException {
		// validate the attributes as per _uniqueAttributes. 		
		
		// check for internal ID and then other possibilities		
		if (getSupplierUniqueAttributes().contains(Supplier.ID) && getInternalId() != null){
			return;
		} else if (getSupplierUniqueAttributes().contains(Supplier.BVD_NUMBER) && _bvdNumber != null){
			return; 
		} else if (getSupplierUniqueAttributes().contains(Supplier.COMPANY_NAME) && _companyName != null) {
			return; 
		} else if (getSupplierUniqueAttributes().contains(Supplier.DATA_SOURCE_APP_ID) && _dataSourceAppId != null){
			return;
		} else if (getSupplierUniqueAttributes().contains(Supplier.DUNS_NUMBER) && _dunsNumber != null){
			return; 
		} else if (getSupplierUniqueAttributes().contains(Supplier.EQUIFAX_NUMBER) && _equifaxNumber != null) {
			return; 
		} else if (getSupplierUniqueAttributes().contains(Supplier.ERP_NUMBER) && _erpNumber != null) {
			return;
		} else if (getSupplierUniqueAttributes().contains(Supplier.EXT_ID1) && _extId1 != null) {
			return; 
		} else if (getSupplierUniqueAttributes().contains(Supplier.EXT_ID2) && _extId2 != null) {
			return; 
		} else if (getSupplierUniqueAttributes().contains(Supplier.EXT_ID3) && _extId3 != null) {
			return;
		} else if (getSupplierUniqueAttributes().contains(Supplier.EXT_ID4) && _extId4 != null) {
			return;
		} else if (getSupplierUniqueAttributes().contains(Supplier.EXT_ID5) && _extId5 != null) {
			return;
		} else if (getSupplierUniqueAttributes().contains(Supplier.FEDERAL_TAX_ID) && _federalTaxId != null){
			return;
		} else if (getSupplierUniqueAttributes().contains(Supplier.LEGAL_NAME) && _legalName != null){
			return;
		} else if (getSupplierUniqueAttributes().contains(Supplier.VSM_ID) && _masterId != null){
			return;
		} else if (getSupplierUniqueAttributes().contains(Supplier.SAP_ID) && _sapId != null){
			return;
		} else if (getSupplierUniqueAttributes().contains(Supplier.VAT_NUMBER) && _vatNumber != null){
			return;
		} else if (!this.hasCustomAttributeKey()) {
			throw new RMException(MessageWS.VALIDATION_OBJECT_KEY_NO_ATTRIBUTE.args(Supplier.DEFINITION.getSimpleName()));
		}
	}

	@Override
	public String getKeyIdentifier() {		
		// The identifier starts from the custom attribute part, so custom attributes always come
		// first in the string.
		StringBuilder buf = getCustomAttributeKeyIdentifier();
		
		if (getInternalId() != null && getSupplierUniqueAttributes().contains(Supplier.ID)){
			// A set internal ID, when ID is active, replaces all other attributes: the result
			// holds only the custom part plus the ID.
			return buildIdentifier(buildAttributeIdentifier(Supplier.ID, getInternalId(), buf));
		}
		
		// Otherwise every active attribute is added in this fixed order whether or not its value
		// is null, each call extending the shared buf.
		if (getSupplierUniqueAttributes().contains(Supplier.BVD_NUMBER)){
			buildAttributeIdentifier(Supplier.BVD_NUMBER, _bvdNumber, buf);
		}		
		
		if (getSupplierUniqueAttributes().contains(Supplier.COMPANY_NAME)){
			buildAttributeIdentifier(Supplier.COMPANY_NAME, _companyName, buf);
		}
		
		if (getSupplierUniqueAttributes().contains(Supplier.DATA_SOURCE)){
			// The data source contributes its own key identifier, nested inside this one, or null
			// when unset.
			buildAttributeIdentifier(Supplier.DATA_SOURCE, _dataSource == null ? null : _dataSource.getKeyIdentifier(), buf);
		}
		
		if (getSupplierUniqueAttributes().contains(Supplier.DATA_SOURCE_APP_ID)){
			buildAttributeIdentifier(Supplier.DATA_SOURCE_APP_ID, _dataSourceAppId, buf);
		}
		
		if (getSupplierUniqueAttributes().contains(Supplier.DUNS_NUMBER)){
			buildAttributeIdentifier(Supplier.DUNS_NUMBER, _dunsNumber, buf);
		}
		
		if (getSupplierUniqueAttributes().contains(Supplier.EQUIFAX_NUMBER)){
			buildAttributeIdentifier(Supplier.EQUIFAX_NUMBER, _equifaxNumber, buf);
		}
		
		if (getSupplierUniqueAttributes().contains(Supplier.ERP_NUMBER)){
			buildAttributeIdentifier(Supplier.ERP_NUMBER, _erpNumber, buf);
		}
		
		if (getSupplierUniqueAttributes().contains(Supplier.EXT_ID1)){
			buildAttributeIdentifier(Supplier.EXT_ID1, _extId1, buf);
		}
		
		if (getSupplierUniqueAttributes().contains(Supplier.EXT_ID2)){
			buildAttributeIdentifier(Supplier.EXT_ID2, _extId2, buf);
		}
		
		if (getSupplierUniqueAttributes().contains(Supplier.EXT_ID3)){
			buildAttributeIdentifier(Supplier.EXT_ID3, _extId3, buf);
		}
		
		if (getSupplierUniqueAttributes().contains(Supplier.EXT_ID4)){
			buildAttributeIdentifier(Supplier.EXT_ID4, _extId4, buf);
		}
		
		if (getSupplierUniqueAttributes().contains(Supplier.EXT_ID5)){
			buildAttributeIdentifier(Supplier.EXT_ID5, _extId5, buf);
		}
		
		if (getSupplierUniqueAttributes().contains(Supplier.FEDERAL_TAX_ID)){
			buildAttributeIdentifier(Supplier.FEDERAL_TAX_ID, _federalTaxId, buf);
		}
		
		if (getSupplierUniqueAttributes().contains(Supplier.LEGAL_NAME)){
			buildAttributeIdentifier(Supplier.LEGAL_NAME, _legalName, buf);
		}
		
		if (getSupplierUniqueAttributes().contains(Supplier.VSM_ID)){
			buildAttributeIdentifier(Supplier.VSM_ID, _masterId, buf);
		}
		
		if (getSupplierUniqueAttributes().contains(Supplier.SAP_ID)){
			buildAttributeIdentifier(Supplier.SAP_ID, _sapId, buf);
		}
		
		if (getSupplierUniqueAttributes().contains(Supplier.VAT_NUMBER)){
			buildAttributeIdentifier(Supplier.VAT_NUMBER, _vatNumber, buf);
		}
		
	
		return buildIdentifier(buf);
		
	}
	
	/**
	 * Restricts the unique attributes of this key to those configured on its data source,
	 * or to the internal ID when one is set.
	 * 
	 * @throws RMException 
	 */
	public void useDataSourceUniqueAttributes() throws RMException {
		// An internal ID wins outright: the active list becomes just ID and the data source is
		// never consulted, so it may be null here.
		if (getInternalId() != null){
			_uniqueAttributes = new ArrayList<Attribute>();
			_uniqueAttributes.add(Supplier.ID);
		} else {
			if (_dataSource == null)
				throw new RMException(MessageWS.SUPPLIER_DATASOURCE_NULL_ERROR);

			// The data source key is validated before resolve, so a data source key without usable
			// attributes fails during validation rather than during resolution.
			_dataSource.validate(); 

			DataSource ds = _dataSource.resolve(false);		
			// Configuration is a comma-separated string of attribute names for the supplier
			// definition; an empty value means no narrowing, so the full potential list is used.
			String dsUniqueAttributes = ds.getUniqueAttributes(Supplier.DEFINITION);
			if(StringUtil.isEmptyString(dsUniqueAttributes))
				_uniqueAttributes = getPotentialSupplierUniqueAttributes(); 
			else {			
				// DATA_SOURCE and ID are always kept ahead of the configured names. Example: a
				// configured value naming the DUNS and VAT attributes gives DATA_SOURCE, ID, DUNS,
				// VAT. Names are split on commas without trimming, and a name listed twice is
				// added twice.
				_uniqueAttributes = new ArrayList<Attribute>();
				_uniqueAttributes.add(Supplier.DATA_SOURCE);
				_uniqueAttributes.add(Supplier.ID);
				for(String attributeName : dsUniqueAttributes.split(",")) {
					Attribute attribute = Supplier.DEFINITION.getAttribute(attributeName);
					// Any configured name outside the potential list aborts the whole call with a
					// message naming the data source, the attribute and the allowed names;
					// _uniqueAttributes already holds the partial list at that point.
					if (!getPotentialSupplierUniqueAttributes().contains(attribute)) {
						throw new RMException(MessageWS.SPECIFIED_UNIQUE_ATTRIBUTE_NOT_IN_KEY.args(_dataSource.getName(), attribute.getName(), getMessage(getPotentialSupplierUniqueAttributes())));
					}
					else {			
						_uniqueAttributes.add(attribute);
					}
				}		
			}
		}		
	}
	
	
	/**
	 * Gets a message of unique attributes for this key. 
	 * 
	 * @param attrs
	 * @return
	 */
	private String getMessage(List<Attribute> attrs){
		// Joins names with commas and no spaces; an empty list yields an empty string. Example:
		// attributes named a and b give a,b.
		StringBuilder buf = new StringBuilder();
		for (Attribute attr : attrs){
			if (buf.length() > 0) {
				buf.append(',');
			}
			buf.append(attr.getName());
		}
		return buf.toString();
	}
	
	
	/**
	 * Gets the list of attributes used to identify the Supplier
	 * 
	 * @return attributes
	 */
	public List<Attribute> getSupplierUniqueAttributes() {
		// When no narrowing has happened this returns the shared static list itself, so a caller
		// that modified it would change the active attributes of every un-narrowed key.
		if (_uniqueAttributes == null) {
			return getPotentialSupplierUniqueAttributes();
		} else {
			return _uniqueAttributes;
		}
	}
	
	
	/**
	 * Gets the potential Supplier attributes. 
	 * 
	 * @return list of potential Supplier attributes. 
	 */
	public static List<Attribute> getPotentialSupplierUniqueAttributes() {
		// Built on first call and then reused by every instance; it holds 18 attributes, and its
		// order is the order shown in the error message from useDataSourceUniqueAttributes.
		if (s_potentialKeys == null) {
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
