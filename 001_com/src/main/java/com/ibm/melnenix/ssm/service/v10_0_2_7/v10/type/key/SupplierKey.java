/*
 * A supplier key, bound to XML, that identifies a supplier by any of many identifying values:
 * internal id, tax and registry numbers, five external ids, names, a data source and the master
 * id. The instance field _uniqueAttributes decides which of those values count. While it is null,
 * the shared static list of every potential attribute is used. useDataSourceUniqueAttributes
 * narrows the list from the data source's own configuration, so it must run before validate and
 * getKeyIdentifier if the data source's rules are to apply. validate accepts the key as soon as
 * one counted value is non-null, and getKeyIdentifier joins the counted values in a fixed order.
 */
package com.ibm.melnenix.ssm.service.v10_0_2_7.v10.type.key;

import com.ibm.melnenix.ssm.service.common.MessageWS;
import com.ibm.melnenix.ssm.service.v10_0_2_7.PersistentField;
import com.ibm.melnenix.ssm.service.v10_0_2_7.PersistentType;
import com.ibm.melnenix.ssm.service.v10_0_2_7.criteria.SupplierCriteria;
import com.ibm.melnenix.ssm.service.v10_0_2_7.type.converter.SupplierConverter;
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

@XmlAccessorType(XmlAccessType.NONE)
@PersistentType(definitionClass = com.jalvolio.model.mdm.Supplier.class,
		converterClass = SupplierConverter.class)
@XmlSeeAlso(com.ibm.melnenix.ssm.service.v10_0_2_7.v10.type.Supplier.class)
@XmlRootElement(name = "supplierKey")
public class SupplierKey extends BusinessObjectKey {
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
	 * The persistent field name differs from the Java name. In the attribute lists this value
	 * appears as VSM_ID.
	 */
	@PersistentField(fieldName = "vsmId")
	private String _masterId;

	/**
	 * Filled on the first call to getPotentialSupplierUniqueAttributes and then shared by every
	 * instance. Instances whose _uniqueAttributes is null, or was set from an empty data-source
	 * setting, hold this same list object.
	 */
	private static List<Attribute> s_potentialKeys;
	/**
	 * Stays null until useDataSourceUniqueAttributes runs. While null, getSupplierUniqueAttributes
	 * falls back to the static potential list.
	 */
	private List<Attribute> _uniqueAttributes;

	/**
	 * Default constructor.
	 */
	public SupplierKey () {
	}

	/**
	 * Calls this class's Long overload, so the key starts out identified by internal id alone.
	 */
	public SupplierKey (Long internalId) {
		setInternalId(internalId);
	}

	@XmlElement
	public String getBvdNumber () {
		return _bvdNumber;
	}

	public void setBvdNumber (String bvdNumber) {
		_bvdNumber = bvdNumber;
	}

	@XmlElement
	public String getDunsNumber () {
		return _dunsNumber;
	}

	public void setDunsNumber (String dunsNumber) {
		_dunsNumber = dunsNumber;
	}

	@XmlElement
	public String getEquifaxNumber () {
		return _equifaxNumber;
	}

	public void setEquifaxNumber (String equifaxNumber) {
		_equifaxNumber = equifaxNumber;
	}

	@XmlElement
	public String getErpNumber () {
		return _erpNumber;
	}

	public void setErpNumber (String erpNumber) {
		_erpNumber = erpNumber;
	}

	@XmlElement
	public String getFederalTaxId () {
		return _federalTaxId;
	}

	public void setFederalTaxId (String federalTaxId) {
		_federalTaxId = federalTaxId;
	}

	@XmlElement
	public String getSapId () {
		return _sapId;
	}

	public void setSapId (String sapId) {
		_sapId = sapId;
	}

	@XmlElement
	public String getVatNumber () {
		return _vatNumber;
	}

	public void setVatNumber (String vatNumber) {
		_vatNumber = vatNumber;
	}

	@XmlElement
	public String getExtId1 () {
		return _extId1;
	}

	public void setExtId1 (String extId1) {
		_extId1 = extId1;
	}

	@XmlElement
	public String getExtId2 () {
		return _extId2;
	}

	public void setExtId2 (String extId2) {
		_extId2 = extId2;
	}

	@XmlElement
	public String getExtId3 () {
		return _extId3;
	}

	public void setExtId3 (String extId3) {
		_extId3 = extId3;
	}

	@XmlElement
	public String getExtId4 () {
		return _extId4;
	}

	public void setExtId4 (String extId4) {
		_extId4 = extId4;
	}

	@XmlElement
	public String getExtId5 () {
		return _extId5;
	}

	public void setExtId5 (String extId5) {
		_extId5 = extId5;
	}

	@XmlElement
	public DataSourceKey getDataSource () {
		return _dataSource;
	}

	public void setDataSource (DataSourceKey dataSource) {
		_dataSource = dataSource;
	}

	@XmlElement
	public String getDataSourceAppId () {
		return _dataSourceAppId;
	}

	public void setDataSourceAppId (String dataSourceAppId) {
		_dataSourceAppId = dataSourceAppId;
	}

	@XmlElement
	public String getMasterId () {
		return _masterId;
	}

	public void setMasterId (String masterId) {
		_masterId = masterId;
	}

	@XmlElement
	public String getLegalName () {
		return _legalName;
	}

	public void setLegalName (String legalName) {
		_legalName = legalName;
	}

	@XmlElement
	public String getCompanyName () {
		return _companyName;
	}

	public void setCompanyName (String companyName) {
		_companyName = companyName;
	}

	@Override
	@XmlElement
	public Long getInternalId () {
		// Narrows the inherited value to Long. For values stored through setInternalId(Long)
		// below, the cast always succeeds.
		return (Long) super.getInternalId();
	}

	public void setInternalId (Long internalId) {
		super.setInternalId(internalId);
	}

	@Override
	public SupplierCriteria getBusinessObjectCriteria () throws RMException {
		return new SupplierCriteria(this);
	}

	@Override
	public void validate () throws RMException {
		// The checks run in a fixed order, and the first counted attribute with a non-null value
		// ends validation with success. For example, with unique list [DATA_SOURCE, ID,
		// DUNS_NUMBER], a null internal id and a DUNS number set, the ID check fails and the DUNS
		// check returns. Only null is tested, so an empty string still counts as present.
		// _dataSource has no check here, so a key with only a data source set goes on to the
		// custom-attribute test.
		if ((getSupplierUniqueAttributes().contains(com.jalvolio.model.mdm.Supplier.ID) && (getInternalId() != null)))
			return;
		if (getSupplierUniqueAttributes().contains(com.jalvolio.model.mdm.Supplier.BVD_NUMBER)
				&& (_bvdNumber != null))
			return;
		if (getSupplierUniqueAttributes().contains(com.jalvolio.model.mdm.Supplier.COMPANY_NAME)
				&& (_companyName != null))
			return;
		if (getSupplierUniqueAttributes().contains(com.jalvolio.model.mdm.Supplier.DATA_SOURCE_APP_ID)
				&& (_dataSourceAppId != null))
			return;
		if (getSupplierUniqueAttributes().contains(com.jalvolio.model.mdm.Supplier.DUNS_NUMBER)
				&& (_dunsNumber != null))
			return;
		if (getSupplierUniqueAttributes().contains(com.jalvolio.model.mdm.Supplier.EQUIFAX_NUMBER)
				&& (_equifaxNumber != null))
			return;
		if (getSupplierUniqueAttributes().contains(com.jalvolio.model.mdm.Supplier.ERP_NUMBER)
				&& (_erpNumber != null))
			return;
		if (getSupplierUniqueAttributes().contains(com.jalvolio.model.mdm.Supplier.EXT_ID1)
				&& (_extId1 != null))
			return;
		if (getSupplierUniqueAttributes().contains(com.jalvolio.model.mdm.Supplier.EXT_ID2)
				&& (_extId2 != null))
			return;
		if (getSupplierUniqueAttributes().contains(com.jalvolio.model.mdm.Supplier.EXT_ID3)
				&& (_extId3 != null))
			return;
		if (getSupplierUniqueAttributes().contains(com.jalvolio.model.mdm.Supplier.EXT_ID4)
				&& (_extId4 != null))
			return;
		if (getSupplierUniqueAttributes().contains(com.jalvolio.model.mdm.Supplier.EXT_ID5)
				&& (_extId5 != null))
			return;
		if (getSupplierUniqueAttributes().contains(com.jalvolio.model.mdm.Supplier.FEDERAL_TAX_ID)
				&& (_federalTaxId != null))
			return;
		if (getSupplierUniqueAttributes().contains(com.jalvolio.model.mdm.Supplier.LEGAL_NAME)
				&& (_legalName != null))
			return;
		if (getSupplierUniqueAttributes().contains(com.jalvolio.model.mdm.Supplier.VSM_ID)
				&& (_masterId != null))
			return;
		if (getSupplierUniqueAttributes().contains(com.jalvolio.model.mdm.Supplier.SAP_ID)
				&& (_sapId != null))
			return;
		if (getSupplierUniqueAttributes().contains(com.jalvolio.model.mdm.Supplier.VAT_NUMBER)
				&& (_vatNumber != null))
			return;
		// No counted attribute was set, so the key is valid only through a custom attribute key.
		// Otherwise the error names the supplier definition.
		if (!hasCustomAttributeKey())
			throw new RMException(MessageWS.VALIDATION_OBJECT_KEY_NO_ATTRIBUTE.args(new Object[] { com.jalvolio.model.mdm.Supplier.DEFINITION.getSimpleName() }));
	}

	@Override
	public String getKeyIdentifier () {
		// The custom-attribute part is placed first, and every counted attribute below is appended
		// to this same builder.
		StringBuilder buf = getCustomAttributeKeyIdentifier();

		// A set internal id that counts as unique overrides everything else: the identifier is the
		// custom part plus ID, and the other values are ignored.
		if ((getInternalId() != null) && getSupplierUniqueAttributes().contains(com.jalvolio.model.mdm.Supplier.ID))
			return buildIdentifier(buildAttributeIdentifier(com.jalvolio.model.mdm.Supplier.ID,
					getInternalId(),
					buf));
		// From here each counted attribute is passed on whether or not its value is null. Output
		// order follows this code, not the list order. For example, a data-source list
		// [DATA_SOURCE, ID, VAT_NUMBER, DUNS_NUMBER] with a null id yields data source, then DUNS,
		// then VAT.
		if (getSupplierUniqueAttributes().contains(com.jalvolio.model.mdm.Supplier.BVD_NUMBER))
			buildAttributeIdentifier(com.jalvolio.model.mdm.Supplier.BVD_NUMBER,
					_bvdNumber,
					buf);
		if (getSupplierUniqueAttributes().contains(com.jalvolio.model.mdm.Supplier.COMPANY_NAME))
			buildAttributeIdentifier(com.jalvolio.model.mdm.Supplier.COMPANY_NAME,
					_companyName,
					buf);
		// The data source contributes its own key identifier string, or null when no data source
		// is set.
		if (getSupplierUniqueAttributes().contains(com.jalvolio.model.mdm.Supplier.DATA_SOURCE))
			buildAttributeIdentifier(com.jalvolio.model.mdm.Supplier.DATA_SOURCE, _dataSource == null ? null
															: _dataSource.getKeyIdentifier(), buf);
		if (getSupplierUniqueAttributes().contains(com.jalvolio.model.mdm.Supplier.DATA_SOURCE_APP_ID))
			buildAttributeIdentifier(com.jalvolio.model.mdm.Supplier.DATA_SOURCE_APP_ID,
					_dataSourceAppId,
					buf);
		if (getSupplierUniqueAttributes().contains(com.jalvolio.model.mdm.Supplier.DUNS_NUMBER))
			buildAttributeIdentifier(com.jalvolio.model.mdm.Supplier.DUNS_NUMBER,
					_dunsNumber,
					buf);
		if (getSupplierUniqueAttributes().contains(com.jalvolio.model.mdm.Supplier.EQUIFAX_NUMBER))
			buildAttributeIdentifier(com.jalvolio.model.mdm.Supplier.EQUIFAX_NUMBER,
					_equifaxNumber,
					buf);
		if (getSupplierUniqueAttributes().contains(com.jalvolio.model.mdm.Supplier.ERP_NUMBER))
			buildAttributeIdentifier(com.jalvolio.model.mdm.Supplier.ERP_NUMBER,
					_erpNumber,
					buf);
		if (getSupplierUniqueAttributes().contains(com.jalvolio.model.mdm.Supplier.EXT_ID1))
			buildAttributeIdentifier(com.jalvolio.model.mdm.Supplier.EXT_ID1,
					_extId1,
					buf);
		if (getSupplierUniqueAttributes().contains(com.jalvolio.model.mdm.Supplier.EXT_ID2))
			buildAttributeIdentifier(com.jalvolio.model.mdm.Supplier.EXT_ID2,
					_extId2,
					buf);
		if (getSupplierUniqueAttributes().contains(com.jalvolio.model.mdm.Supplier.EXT_ID3))
			buildAttributeIdentifier(com.jalvolio.model.mdm.Supplier.EXT_ID3,
					_extId3,
					buf);
		if (getSupplierUniqueAttributes().contains(com.jalvolio.model.mdm.Supplier.EXT_ID4))
			buildAttributeIdentifier(com.jalvolio.model.mdm.Supplier.EXT_ID4,
					_extId4,
					buf);
		if (getSupplierUniqueAttributes().contains(com.jalvolio.model.mdm.Supplier.EXT_ID5))
			buildAttributeIdentifier(com.jalvolio.model.mdm.Supplier.EXT_ID5,
					_extId5,
					buf);
		if (getSupplierUniqueAttributes().contains(com.jalvolio.model.mdm.Supplier.FEDERAL_TAX_ID))
			buildAttributeIdentifier(com.jalvolio.model.mdm.Supplier.FEDERAL_TAX_ID,
					_federalTaxId,
					buf);
		if (getSupplierUniqueAttributes().contains(com.jalvolio.model.mdm.Supplier.LEGAL_NAME))
			buildAttributeIdentifier(com.jalvolio.model.mdm.Supplier.LEGAL_NAME,
					_legalName,
					buf);
		if (getSupplierUniqueAttributes().contains(com.jalvolio.model.mdm.Supplier.VSM_ID))
			buildAttributeIdentifier(com.jalvolio.model.mdm.Supplier.VSM_ID,
					_masterId,
					buf);
		if (getSupplierUniqueAttributes().contains(com.jalvolio.model.mdm.Supplier.SAP_ID))
			buildAttributeIdentifier(com.jalvolio.model.mdm.Supplier.SAP_ID,
					_sapId,
					buf);
		if (getSupplierUniqueAttributes().contains(com.jalvolio.model.mdm.Supplier.VAT_NUMBER))
			buildAttributeIdentifier(com.jalvolio.model.mdm.Supplier.VAT_NUMBER,
					_vatNumber,
					buf);
		return buildIdentifier(buf);
	}

	/**
	 * Replaces the per-instance unique list. An internal id alone wins; otherwise the data
	 * source's configured attribute names are used. Throws when no id and no data source are
	 * given, when the data source fails validation, or when a configured name is outside the
	 * potential list.
	 */
	public void useDataSourceUniqueAttributes () throws RMException {
		// With an internal id, only ID counts, so validate and getKeyIdentifier rely on the id
		// alone.
		if (getInternalId() != null) {
			_uniqueAttributes = new ArrayList<>();
			_uniqueAttributes.add(com.jalvolio.model.mdm.Supplier.ID);
		} else {
			// Without an id, the data source is the only place the unique attributes can come
			// from.
			if (_dataSource == null) {
				throw new RMException(MessageWS.SUPPLIER_DATASOURCE_NULL_ERROR);
			}
			_dataSource.validate();
			DataSource ds = _dataSource.resolve(false);
			// A comma-separated list of attribute names that the data source defines for the
			// supplier definition.
			String dsUniqueAttributes = ds.getUniqueAttributes(com.jalvolio.model.mdm.Supplier.DEFINITION);
			// An empty setting falls back to every potential attribute, assigning the shared
			// static list itself.
			if (StringUtil.isEmptyString(dsUniqueAttributes))
				_uniqueAttributes = getPotentialSupplierUniqueAttributes();
			else {
				// DATA_SOURCE and ID always lead the list, ahead of whatever the data source
				// names.
				_uniqueAttributes = new ArrayList<>();
				_uniqueAttributes.add(com.jalvolio.model.mdm.Supplier.DATA_SOURCE);
				_uniqueAttributes.add(com.jalvolio.model.mdm.Supplier.ID);
				// The split is on bare commas with no trimming. A setting naming two attributes A
				// and B gives [DATA_SOURCE, ID, A, B]. A name repeated, or naming ID, is added
				// again; contains-based checks treat the duplicate the same as a single entry.
				for (String attributeName : dsUniqueAttributes.split(",")) {
					Attribute attribute = com.jalvolio.model.mdm.Supplier.DEFINITION.getAttribute(attributeName);
					// Each configured attribute must be one of the potential keys. Otherwise the
					// error reports the data source name, the offending attribute and the allowed
					// names.
					if (!getPotentialSupplierUniqueAttributes().contains(attribute)) {
						throw (new RMException(MessageWS.SPECIFIED_UNIQUE_ATTRIBUTE_NOT_IN_KEY.args(new Object[] { _dataSource.getName(),
								attribute.getName(), getMessage(getPotentialSupplierUniqueAttributes()) })));
					}
					_uniqueAttributes.add(attribute);
				}
			}
		}
	}

	/**
	 * Joins attribute names with commas and no spaces. For example, [A, B, C] gives "A,B,C", and
	 * an empty list gives "".
	 */
	private String getMessage (List<Attribute> attributes) {
		StringBuilder buf = new StringBuilder();
		for (Attribute attribute : attributes) {
			if (buf.length() > 0)
				buf.append(',');
			buf.append(attribute.getName());
		}
		return buf.toString();
	}

	/**
	 * Both validate and getKeyIdentifier read the counted attributes through this method, so its
	 * fallback decides their behavior before useDataSourceUniqueAttributes is called.
	 */
	public List<Attribute> getSupplierUniqueAttributes () {
		if (_uniqueAttributes == null)
			return getPotentialSupplierUniqueAttributes();
		return _uniqueAttributes;
	}

	// Hard-coded list of the attributes that can be part of a supplier key.
	public static List<Attribute> getPotentialSupplierUniqueAttributes () {
		// Built once on first use with 18 attributes, including DATA_SOURCE and ID. The live
		// static list is returned, not a copy.
		if (s_potentialKeys == null) {
			s_potentialKeys = new ArrayList<>();
			s_potentialKeys.add(com.jalvolio.model.mdm.Supplier.BVD_NUMBER);
			s_potentialKeys.add(com.jalvolio.model.mdm.Supplier.COMPANY_NAME);
			s_potentialKeys.add(com.jalvolio.model.mdm.Supplier.DATA_SOURCE);
			s_potentialKeys.add(com.jalvolio.model.mdm.Supplier.DATA_SOURCE_APP_ID);
			s_potentialKeys.add(com.jalvolio.model.mdm.Supplier.DUNS_NUMBER);
			s_potentialKeys.add(com.jalvolio.model.mdm.Supplier.EQUIFAX_NUMBER);
			s_potentialKeys.add(com.jalvolio.model.mdm.Supplier.ERP_NUMBER);
			s_potentialKeys.add(com.jalvolio.model.mdm.Supplier.EXT_ID1);
			s_potentialKeys.add(com.jalvolio.model.mdm.Supplier.EXT_ID2);
			s_potentialKeys.add(com.jalvolio.model.mdm.Supplier.EXT_ID3);
			s_potentialKeys.add(com.jalvolio.model.mdm.Supplier.EXT_ID4);
			s_potentialKeys.add(com.jalvolio.model.mdm.Supplier.EXT_ID5);
			s_potentialKeys.add(com.jalvolio.model.mdm.Supplier.FEDERAL_TAX_ID);
			s_potentialKeys.add(com.jalvolio.model.mdm.Supplier.ID);
			s_potentialKeys.add(com.jalvolio.model.mdm.Supplier.LEGAL_NAME);
			s_potentialKeys.add(com.jalvolio.model.mdm.Supplier.VSM_ID);
			s_potentialKeys.add(com.jalvolio.model.mdm.Supplier.SAP_ID);
			s_potentialKeys.add(com.jalvolio.model.mdm.Supplier.VAT_NUMBER);
		}

		return s_potentialKeys;
	}
	
	
}
