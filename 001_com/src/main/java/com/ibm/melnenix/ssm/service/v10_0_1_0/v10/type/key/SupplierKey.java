/*
 * Identifies a supplier by its internal id or by any of a set of identifying attributes, such as
 * the DUNS, VAT, ERP and external ids, and turns the key into a persisted Supplier. Which
 * attributes count comes from getSupplierUniqueAttributes: the full static list by default, or a
 * list narrowed by useDataSourceUniqueAttributes from the data source's configuration, which must
 * run before validate, resolve or getKeyIdentifier for the narrowing to apply. validate accepts
 * the key once any counted attribute is set, resolve looks up by id or by criteria, and
 * getKeyIdentifier renders the counted attributes into one string.
 */
package com.ibm.melnenix.ssm.service.v10_0_1_0.v10.type.key;

import com.ibm.melnenix.ssm.service.v10_0_1_0.MessageWS;
import com.ibm.melnenix.ssm.service.v10_0_1_0.PersistentField;
import com.ibm.melnenix.ssm.service.v10_0_1_0.PersistentType;
import com.ibm.melnenix.ssm.service.v10_0_1_0.criteria.SupplierCriteria;
import com.ibm.melnenix.ssm.service.v10_0_1_0.type.converter.SupplierConverter;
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
import javax.xml.bind.annotation.XmlSeeAlso;

/**
 * This class Key is for Supplier.
 *
 */
@XmlAccessorType(XmlAccessType.NONE)
@PersistentType(definitionClass = Supplier.class, converterClass = SupplierConverter.class)
@XmlSeeAlso(com.ibm.melnenix.ssm.service.v10_0_1_0.v10.type.Supplier.class)
public class SupplierKey extends BusinessObjectKey {

    // ---------------------------------
    // Key attributes
    // ---------------------------------
    /**
     * Internal Id to identity a supplier.
     */
    @PersistentField(fieldName = "id")
    private Long _internalId;

    // --------------------------------
    // Supplier TIDs
    // --------------------------------
    /**
     * BvdNumber(TID) to identify a supplier.
     */
    private String _bvdNumber;

    /**
     * DunsNumber(TID) to identify a supplier.
     */
    private String _dunsNumber;

    /**
     * Load EquifaxNumber(TID).
     */
    private String _equifaxNumber;

    /**
     * ERPNumber(TID) to identify a supplier.
     */
    private String _erpNumber;

    /**
     * FederalTaxId(TID) to identify supplier
     */
    private String _federalTaxId;

    /**
     * Load SapId(TID) to identify supplier
     */
    private String _sapId;
    
    /**
     * VAT number; it counts through Supplier.VAT_NUMBER and is checked last in both validate and
     * getKeyIdentifier.
     */
    private String _vatNumber;

    /**
     * externalId 1 to supplier identification
     * <p>
     * Note: external ids are ambiguous attributes.
     */
    private String _extId1;

    /**
     * extId2 to supplier identification.
     * <p>
     * Note: external ids are ambiguous attributes.
     */
    private String _extId2;

    /**
     * externalId 3 to supplier identification.
     * <p>
     * Note: external ids are ambiguous attributes.
     */
    private String _extId3;

    /**
     * externalId 4 to supplier identification.
     * <p>
     * Note: external ids are ambiguous attributes.
     */
    private String _extId4;

    /**
     * externalId 5 to supplier identification.
     * <p>
     * Note: external ids are ambiguous attributes.
     */
    private String _extId5;

    // --------------------------------
    // Data source TIDs
    // --------------------------------
    /**
     * <p> Data source the supplier comes from.</p>
     */
    private DataSourceKey _dataSource;

    /**
     * Application id within the data source; it counts through Supplier.DATA_SOURCE_APP_ID.
     */
    private String _dataSourceAppId;
    
    /**
     * Legal name; it counts through Supplier.LEGAL_NAME when that attribute is among the unique
     * ones.
     */
    private String _legalName;
    
    /**
     * Company name; it counts through Supplier.COMPANY_NAME and is the third value checked in
     * validate.
     */
    private String _companyName;
    /**
     * Master ID
     */
    @PersistentField(fieldName = "vsmId")
    private String _masterId;

    /**
     * @return the masterId
     */
    @XmlElement
    public String getMasterId() {
        // The master id stands for the Supplier.VSM_ID attribute in validate and getKeyIdentifier,
        // matching its persistent field name vsmId.
        return _masterId;
    }

    /**
     * @param masterId the masterId to set
     */
    public void setMasterId(String masterId) {
        _masterId = masterId;
    }

    /**
     * @return the bvdNumber
     */
    @XmlElement
    public String getBvdNumber() {
        return _bvdNumber;
    }

    /**
     * @param bvdNumber the bvdNumber to set
     */
    public void setBvdNumber(String bvdNumber) {
        _bvdNumber = bvdNumber;
    }

    /**
     * @return the dunsNumber
     */
    @XmlElement
    public String getDunsNumber() {
        return _dunsNumber;
    }

    /**
     * @param dunsNumber the dunsNumber to set
     */
    public void setDunsNumber(String dunsNumber) {
        _dunsNumber = dunsNumber;
    }

    /**
     * @return the equifaxNumber
     */
    @XmlElement
    public String getEquifaxNumber() {
        return _equifaxNumber;
    }

    /**
     * @param equifaxNumber the equifaxNumber to set
     */
    public void setEquifaxNumber(String equifaxNumber) {
        _equifaxNumber = equifaxNumber;
    }

    /**
     * @return the erpNumber
     */
    @XmlElement
    public String getErpNumber() {
        return _erpNumber;
    }

    /**
     * @param erpNumber the erpNumber to set
     */
    public void setErpNumber(String erpNumber) {
        _erpNumber = erpNumber;
    }

    /**
     * @return the federalTaxId
     */
    @XmlElement
    public String getFederalTaxId() {
        return _federalTaxId;
    }

    /**
     * @param federalTaxId the federalTaxId to set
     */
    public void setFederalTaxId(String federalTaxId) {
        _federalTaxId = federalTaxId;
    }

    /**
     * @return the sapId
     */
    @XmlElement
    public String getSapId() {
        return _sapId;
    }

    /**
     * @param sapId the sapId to set
     */
    public void setSapId(String sapId) {
        _sapId = sapId;
    }
    

    /**
     * Like every getter here, this one is annotated because access type NONE binds only annotated
     * members; the setter below needs no annotation.
     */
    @XmlElement
    public String getVatNumber() {
        return _vatNumber;
    }

    public void setVatNumber(String vatNumber) {
        this._vatNumber = vatNumber;
    }

    /**
     * @return the extId1
     */
    @XmlElement
    public String getExtId1() {
        return _extId1;
    }

    /**
     * @param extId1 the extId1 to set
     */
    public void setExtId1(String extId1) {
        _extId1 = extId1;
    }

    /**
     * @return the extId2
     */
    @XmlElement
    public String getExtId2() {
        return _extId2;
    }

    /**
     * @param extId2 the extId2 to set
     */
    public void setExtId2(String extId2) {
        _extId2 = extId2;
    }

    /**
     * @return the extId3
     */
    @XmlElement
    public String getExtId3() {
        return _extId3;
    }

    /**
     * @param extId3 the extId3 to set
     */
    public void setExtId3(String extId3) {
        _extId3 = extId3;
    }

    /**
     * @return the extId4
     */
    @XmlElement
    public String getExtId4() {
        return _extId4;
    }

    /**
     * @param extId4 the extId4 to set
     */
    public void setExtId4(String extId4) {
        _extId4 = extId4;
    }

    /**
     * @return the extId5
     */
    @XmlElement
    public String getExtId5() {
        return _extId5;
    }

    /**
     * @param extId5 the ExtId5 to set
     */
    public void setExtId5(String extId5) {
        _extId5 = extId5;
    }

    /**
     * @return the datasource
     */
    @XmlElement
    public DataSourceKey getDataSource() {
        // The nested data source key is a counted attribute in getKeyIdentifier and is also the
        // source of the configuration read by useDataSourceUniqueAttributes.
        return _dataSource;
    }
    
    /**
     * Replacing the data source key does not reset a unique attribute list already narrowed from
     * the previous one.
     */
    public void setDataSource(DataSourceKey dataSource) {
        _dataSource = dataSource;
    }
    
       
    
    
    /**
     * @return the appId
     */
    @XmlElement
    public String getDataSourceAppId() {
        return _dataSourceAppId;
    }

    /**
     * @param appId the appId to set
     */
    public void setDataSourceAppId(String appId) {
        _dataSourceAppId = appId;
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
     * @return the internalId
     */
    @XmlElement
    public Long getInternalId() {
        return _internalId;
    }

    /**
     * @param internalId the internalId to set
     */
    public void setInternalId(Long internalId) {
        _internalId = internalId;
    }

    @Override
    public <T extends Persistent> T resolve() throws RMException {
        // Validation comes first, so a key with no counted attribute set throws before any lookup.
        // After that, a set internal id bypasses the criteria even when it is not a counted
        // attribute.
        validate();
        if (_internalId != null) {
            return (T) Supplier.findByKey(_internalId);
        }
        return super.resolve(new SupplierCriteria(this));
    }

    @Override
    public void validate() throws RMException {
        // valid as soon as one unique attribute in use is set
        if ((getSupplierUniqueAttributes().contains(Supplier.ID)) && (_internalId != null)) {
            return;
        } else if ((getSupplierUniqueAttributes().contains(Supplier.BVD_NUMBER))
            && (_bvdNumber != null)) {
            return;
        } else if ((getSupplierUniqueAttributes().contains(Supplier.COMPANY_NAME))
            && (_companyName != null)) {
            return;
        } else if ((getSupplierUniqueAttributes().contains(Supplier.DATA_SOURCE_APP_ID))
            && (_dataSourceAppId != null)) {
            return;
        } else if ((getSupplierUniqueAttributes().contains(Supplier.DUNS_NUMBER))
            && (_dunsNumber != null)) {
            return;
        } else if ((getSupplierUniqueAttributes().contains(Supplier.EQUIFAX_NUMBER))
            && (_equifaxNumber != null)) {
            return;
        } else if ((getSupplierUniqueAttributes().contains(Supplier.ERP_NUMBER))
            && (_erpNumber != null)) {
            return;
        } else if ((getSupplierUniqueAttributes().contains(Supplier.EXT_ID1))
            && (_extId1 != null)) {
            return;
        } else if ((getSupplierUniqueAttributes().contains(Supplier.EXT_ID2))
            && (_extId2 != null)) {
            return;
        } else if ((getSupplierUniqueAttributes().contains(Supplier.EXT_ID3))
            && (_extId3 != null)) {
            return;
        } else if ((getSupplierUniqueAttributes().contains(Supplier.EXT_ID4))
            && (_extId4 != null)) {
            return;
        } else if ((getSupplierUniqueAttributes().contains(Supplier.EXT_ID5))
            && (_extId5 != null)) {
            return;
        } else if ((getSupplierUniqueAttributes().contains(Supplier.FEDERAL_TAX_ID))
            && (_federalTaxId != null)) {
            return;
        } else if ((getSupplierUniqueAttributes().contains(Supplier.LEGAL_NAME))
            && (_legalName != null)) {
            return;
        } else if ((getSupplierUniqueAttributes().contains(Supplier.VSM_ID))
            && (_masterId != null)) {
            return;
        } else if ((getSupplierUniqueAttributes().contains(Supplier.SAP_ID))
            && (_sapId != null)) {
            return;
        } else if ((getSupplierUniqueAttributes().contains(Supplier.VAT_NUMBER))
            && (_vatNumber != null)) {
            return;
        } else {
            // Example: with the list narrowed to DATA_SOURCE, ID and DUNS_NUMBER, a key that
            // carries only a legal name reaches this throw, because a data source key alone is not
            // checked here.
            throw new RMException(MessageWS.VALIDATION_SUPPLIER_KEY_NO_ATTRIBUTE);
        }
    }

    @Override
    public String getKeyIdentifier() {
        StringBuilder buf = new StringBuilder();
        // A counted internal id gives an identifier made of that single attribute and ends the
        // method.
        if ((_internalId != null) && (getSupplierUniqueAttributes().contains(Supplier.ID))) {
            return buildIdentifier(buildAttributeIdentifier(Supplier.ID, _internalId, buf));
        }
        // Otherwise each counted attribute is passed to buildAttributeIdentifier whether or not
        // its value is set, and the order of these checks fixes the order of the parts in the
        // result.
        if (getSupplierUniqueAttributes().contains(Supplier.BVD_NUMBER)) {
        	buildAttributeIdentifier(Supplier.BVD_NUMBER, _bvdNumber, buf);
        }
        if (getSupplierUniqueAttributes().contains(Supplier.COMPANY_NAME)) {
        	buildAttributeIdentifier(Supplier.COMPANY_NAME, _companyName, buf);
        }
        if (getSupplierUniqueAttributes().contains(Supplier.DATA_SOURCE)) {
        	// The data source contributes its own key identifier string, or null when no data
        	// source key is set.
        	buildAttributeIdentifier(Supplier.DATA_SOURCE, (_dataSource == null) ? null : _dataSource.getKeyIdentifier(), buf);
        }
        if (getSupplierUniqueAttributes().contains(Supplier.DATA_SOURCE_APP_ID)) {
        	buildAttributeIdentifier(Supplier.DATA_SOURCE_APP_ID, _dataSourceAppId, buf);
        }
        if (getSupplierUniqueAttributes().contains(Supplier.DUNS_NUMBER)) {
        	buildAttributeIdentifier(Supplier.DUNS_NUMBER, _dunsNumber, buf);
        }
        if (getSupplierUniqueAttributes().contains(Supplier.EQUIFAX_NUMBER)) {
        	buildAttributeIdentifier(Supplier.EQUIFAX_NUMBER, _equifaxNumber, buf);
        }
        if (getSupplierUniqueAttributes().contains(Supplier.ERP_NUMBER)) {
        	buildAttributeIdentifier(Supplier.ERP_NUMBER, _erpNumber, buf);
        }
        if (getSupplierUniqueAttributes().contains(Supplier.EXT_ID1)) {
        	buildAttributeIdentifier(Supplier.EXT_ID1, _extId1, buf);
        }
        if (getSupplierUniqueAttributes().contains(Supplier.EXT_ID2)) {
        	buildAttributeIdentifier(Supplier.EXT_ID2, _extId2, buf);
        }
        if (getSupplierUniqueAttributes().contains(Supplier.EXT_ID3)) {
        	buildAttributeIdentifier(Supplier.EXT_ID3, _extId3, buf);
        }
        if (getSupplierUniqueAttributes().contains(Supplier.EXT_ID4)) {
        	buildAttributeIdentifier(Supplier.EXT_ID4, _extId4, buf);
        }
        if (getSupplierUniqueAttributes().contains(Supplier.EXT_ID5)) {
        	buildAttributeIdentifier(Supplier.EXT_ID5, _extId5, buf);
        }
        if (getSupplierUniqueAttributes().contains(Supplier.FEDERAL_TAX_ID)) {
        	buildAttributeIdentifier(Supplier.FEDERAL_TAX_ID, _federalTaxId, buf);
        }
        if (getSupplierUniqueAttributes().contains(Supplier.LEGAL_NAME)) {
        	buildAttributeIdentifier(Supplier.LEGAL_NAME, _legalName, buf);
        }
        // The master id is written under the VSM_ID attribute.
        if (getSupplierUniqueAttributes().contains(Supplier.VSM_ID)) {
            buildAttributeIdentifier(Supplier.VSM_ID, _masterId, buf);
        }
        if (getSupplierUniqueAttributes().contains(Supplier.SAP_ID)) {
            buildAttributeIdentifier(Supplier.SAP_ID, _sapId, buf);
        }
        if (getSupplierUniqueAttributes().contains(Supplier.VAT_NUMBER)) {
            buildAttributeIdentifier(Supplier.VAT_NUMBER, _vatNumber, buf);
        }
        return buildIdentifier(buf);
    }

    /**
     * Restricts the unique attributes of this key to those configured on the
     * data source; only the internal id is used when it is set.
     * @throws RMException
     */
    public void useDataSourceUniqueAttributes() throws RMException {
        // With an id set the list becomes just [ID], and the data source is neither required nor
        // resolved.
        if (_internalId != null) {
            _uniqueAttributes = new ArrayList<Attribute>();
            _uniqueAttributes.add(Supplier.ID);
        } else {
            // A missing data source key fails here, before any validation or database work.
            if (_dataSource == null)
                throw new RMException(MessageWS.SUPPLIER_DATASOURCE_NULL_ERROR); 
            // The data source key is validated and then resolved so its configuration can be read;
            // an RMException from either step propagates.
            _dataSource.validate();
            DataSource ds = _dataSource.<DataSource> resolve();

            // The configured value for the Supplier definition is read as a comma-separated list
            // of attribute names.
            String dsUniqueAttributes = ds.getUniqueAttributes(Supplier.DEFINITION);
            if (StringUtil.isEmptyString(dsUniqueAttributes)) {
                // With no configuration every potential attribute counts, the same as never
                // calling this method; the field then refers to the shared static list itself.
                _uniqueAttributes = getPotentialSupplierUniqueAttributes();
            } else {
                _uniqueAttributes = new ArrayList<Attribute>();
                // In this branch DATA_SOURCE and ID always come first. A configuration of two
                // names gives four entries: DATA_SOURCE, ID, then the two in configured order. A
                // configured ID or DATA_SOURCE would appear twice.
                _uniqueAttributes.add(Supplier.DATA_SOURCE);
                _uniqueAttributes.add(Supplier.ID);
                // Names are split on commas without trimming, so any surrounding spaces stay part
                // of each name passed to getAttribute.
                for (String attributeName : dsUniqueAttributes.split(",")) {
                    Attribute attribute = Supplier.DEFINITION.getAttribute(attributeName);
                    // Each configured attribute must be one of the potential ones. The first that
                    // is not aborts the method and leaves the list only partly filled.
                    if (getPotentialSupplierUniqueAttributes().contains(attribute)) {
                        _uniqueAttributes.add(attribute);
                    } else {
                        // The message names the data source, the rejected attribute and the
                        // allowed names as joined by getMessage.
                        throw new RMException(MessageWS.SPECIFIED_UNIQUE_ATTRIBUTE_NOT_IN_KEY.args(
                                                                                                   _dataSource.getName(),
                                                                                                   attribute.getName(),
                                                                                                   getMessage(getPotentialSupplierUniqueAttributes())));
                    }
                }
            }
        }
    }

    private String getMessage(List<Attribute> attributes) {
        // Joins the names with commas and no spaces, adding a comma only once the buffer is
        // non-empty, so [A, B, C] gives A,B,C and an empty list gives an empty string.
        StringBuilder buf = new StringBuilder();
        for (Attribute attribute : attributes) {
            if (buf.length() > 0) buf.append(',');
            buf.append(attribute.getName());
        }
        return buf.toString();
    }

    public List<Attribute> getSupplierUniqueAttributes() {
        // Until useDataSourceUniqueAttributes runs, the static list of all potential attributes is
        // returned. Callers get the shared list itself, not a copy.
        if (_uniqueAttributes == null) {
            return getPotentialSupplierUniqueAttributes();
        }
        return _uniqueAttributes;
    }

    /**
     * @return all attributes that may identify a supplier
     */
    public static List<Attribute> getPotentialSupplierUniqueAttributes() {
        // Built on the first call and then kept in a static field shared by all keys; it holds 18
        // attributes, Supplier.ID among them.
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

    /**
     * Filled by getPotentialSupplierUniqueAttributes on its first call and null before that.
     */
    private static List<Attribute> s_potentialKeys;

    /**
     * Null until useDataSourceUniqueAttributes sets it; while it is null,
     * getSupplierUniqueAttributes falls back to the potential list.
     */
    private List<Attribute> _uniqueAttributes;
}
