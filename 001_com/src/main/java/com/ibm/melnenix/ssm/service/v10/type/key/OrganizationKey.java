/*
 * Identifies one organization by its internal id or, failing that, by code, uuid, external id or
 * additional code, and maps these to XML through its annotated getters. Uuid, external id and
 * additional code are not fields here. They are read from and written to an OrganizationDetail
 * that is created lazily on first access, and the external id is stored as the detail's SSO id.
 * Both resolve overloads validate first, then load by id or build an OrganizationCriteria; they
 * differ only in whether deleted organizations are included.
 */
package com.ibm.melnenix.ssm.service.v10.type.key;

import com.ibm.melnenix.ssm.service.MessageWS;
import com.ibm.melnenix.ssm.service.PersistentField;
import com.ibm.melnenix.ssm.service.PersistentType;
import com.ibm.melnenix.ssm.service.ServiceUtility;
import com.ibm.melnenix.ssm.service.criteria.OrganizationCriteria;
import com.ibm.melnenix.ssm.service.type.OrganizationDetail;
import com.ibm.melnenix.ssm.service.type.converter.OrganizationConverter;
import com.jalvolio.exception.RMException;
import com.jalvolio.metadata.CustomAttribute;
import com.jalvolio.model.org.Organization;
import com.jalvolio.or.Persistent;
import com.jalvolio.util.StringUtil;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

@PersistentType(definitionClass=Organization.class, converterClass=OrganizationConverter.class)
@XmlAccessorType(XmlAccessType.NONE)
@XmlRootElement(name="organizationKey")
public class OrganizationKey extends BusinessObjectKey {
    
    private String _code;
    
    @PersistentField(fieldName="id")
    private Long _internalId;
    
    /**
     * Holds uuid, external id and additional code, and stays null until one of their accessors
     * goes through organizationDetail().
     */
    private OrganizationDetail _organizationDetail;
    
    public OrganizationKey() {
        
    }
    
    public OrganizationKey(Long internalId) {
        this._internalId = internalId;
    }

    public OrganizationKey(Long internalId, String code) {
        this._internalId = internalId;
        this._code = code;
    }

    
    /**
     * Used by every delegating accessor, so even calling a getter such as getUuid allocates the
     * detail, and getOrganizationDetail is non-null from then on.
     */
    protected OrganizationDetail organizationDetail() {
        if (_organizationDetail == null) {
            _organizationDetail = new OrganizationDetail();
        }
        return _organizationDetail;
    }
    
    /**
     * Returns the raw field without creating it, so the result is null if no delegating accessor
     * or setter has run yet.
     */
    public OrganizationDetail getOrganizationDetail() {
        return _organizationDetail;
    }
    
    public void setOrganizationDetail(OrganizationDetail organizationDetail) {
        this._organizationDetail = organizationDetail;
    }
    
    @XmlElement
    public String getCode() {
        return _code;
    }
    
    public void setCode(String code) {
        this._code = code;
    }
    
    @XmlElement
    public Long getInternalId() {
        return _internalId;
    }

    public void setInternalId(Long internalId) {
        this._internalId = internalId;
    }
    
    @XmlElement
    public String getUuid() {
        return organizationDetail().getUuid();
    }

    public void setUuid(String uuid) {
        organizationDetail().setUuid(uuid);
    }
    
    /**
     * The external id lives in the detail's SSO id slot, so setting one changes the other.
     */
    @XmlElement
    public String getExternalId() {
        return organizationDetail().getSsoId();
    }
    
    public void setExternalId(String externalId) {
        organizationDetail().setSsoId(externalId);
    }
    
    @XmlElement
    public String getAdditionalCode() {
        return organizationDetail().getAdditionalCode();
    }

    public void setAdditionalCode(String additionalCode) {
        organizationDetail().setAdditionalCode(additionalCode);
    }
    
    @SuppressWarnings("unchecked")
    @Override
    public <T extends Persistent> T resolve() throws RMException {
        ServiceUtility.s_log.debug("finding a single organization");
    	validate();
    	if(_internalId != null) {
    		return (T) Organization.findByKey(_internalId);
    	} else {
    		return (T) super.resolve(new OrganizationCriteria(this, false));
    	}
    }

    @SuppressWarnings("unchecked")
    public <T extends Persistent> T resolve(boolean includeDeletedOrganizations) throws RMException {
        ServiceUtility.s_log.debug("finding a single organization");
    	validate();
    	if(_internalId != null) {
    		return (T) Organization.findByKey(_internalId);
    	} else {
    		return (T) super.resolve(new OrganizationCriteria(this, includeDeletedOrganizations));
    	}
    }

    @Override
    public void validate() throws RMException {
        // Any one of the five attributes is enough; e.g. only additionalCode "A1" passes. The
        // getUuid, getExternalId and getAdditionalCode calls create the detail as a side effect.
        if(_internalId == null && StringUtil.isEmptyString(_code) && StringUtil.isEmptyString(getUuid()) && 
           StringUtil.isEmptyString(getExternalId()) && StringUtil.isEmptyString(getAdditionalCode())) {
            throw new RMException(MessageWS.VALIDATION_OBJECT_KEY_NO_ATTRIBUTE.args(Organization.DEFINITION.getSimpleName()));
        }
    }

    @Override
    public String getKeyIdentifier() {
        if(_internalId != null) {
            return buildIdentifier(buildAttributeIdentifier(Organization.ID, _internalId, new StringBuilder()));
        } else {
            // Without an id, all four other attributes go into the identifier even when empty. The
            // external id is labelled by a CustomAttribute named externalId on the
            // OrganizationDetail definition.
            return buildIdentifier(buildAttributeIdentifier(Organization.CODE, _code, 
                                                            buildAttributeIdentifier(new CustomAttribute(com.jalvolio.model.org.OrganizationDetail.DEFINITION,"externalId"), getExternalId(),
                                                                                     buildAttributeIdentifier(com.jalvolio.model.org.OrganizationDetail.ADDITIONAL_CODE, getAdditionalCode(),
                                                                                                              buildAttributeIdentifier(com.jalvolio.model.org.OrganizationDetail.UU_ID, getUuid(), new StringBuilder())))));
        }
    }

}
