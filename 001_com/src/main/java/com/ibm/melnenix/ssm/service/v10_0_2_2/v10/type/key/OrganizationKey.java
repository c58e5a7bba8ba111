/*
 * Identifies an organization by internal ID, code, custom attribute key, or by UUID, external ID
 * and additional code held in a lazily created OrganizationDetail. Setters fill these values,
 * validate() rejects a key where none is set, and getKeyIdentifier() turns the key into an
 * identifier string, preferring the internal ID and otherwise combining all the others.
 * getBusinessObjectCriteria() hands the whole key to OrganizationCriteria for lookup. With XML
 * access set to NONE, only the @XmlElement getters are bound, so the detail object itself is not
 * serialized, only its three exposed values.
 */
package com.ibm.melnenix.ssm.service.v10_0_2_2.v10.type.key;

import com.ibm.melnenix.ssm.service.common.MessageWS;
import com.ibm.melnenix.ssm.service.v10_0_2_2.PersistentType;
import com.ibm.melnenix.ssm.service.v10_0_2_2.criteria.OrganizationCriteria;
import com.ibm.melnenix.ssm.service.v10_0_2_2.type.OrganizationDetail;
import com.ibm.melnenix.ssm.service.v10_0_2_2.type.converter.OrganizationConverter;
import com.jalvolio.exception.RMException;
import com.jalvolio.metadata.CustomAttribute;
import com.jalvolio.model.org.Organization;
import com.jalvolio.util.StringUtil;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

@XmlAccessorType(XmlAccessType.NONE)
@PersistentType(definitionClass = com.jalvolio.model.org.Organization.class, converterClass = OrganizationConverter.class)
@XmlRootElement(name = "organizationKey")
public class OrganizationKey extends BusinessObjectKey

{
    public OrganizationKey()

    {
    }

    public OrganizationKey(final Long internalId)
    {
        setInternalId(internalId);
    }

    /**
     * Constructor with both, internal id and organization code.
     *
     * @param internalId internal id of the organization
     * @param code organization code
     */
    public OrganizationKey(final Long internalId, final String code)
    {
        setInternalId(internalId);
        _code = code;
    }

    /**
     * Creates the detail on first use, so the UUID, external ID and additional code accessors all
     * read and write the same instance; even a read such as getUuid() leaves a non-null detail
     * behind.
     */
    protected OrganizationDetail organizationDetail() {
        if (_organizationDetail == null) {
            _organizationDetail = new OrganizationDetail();
        }
        return _organizationDetail;
    }
    
    /**
     * Returns the organization detail of this organization key.
     */
    public OrganizationDetail getOrganizationDetail() {
        // Returns the field without creating it: on a new key this is null, but after validate()
        // or getKeyIdentifier() has run it is an empty detail, since both read the UUID.
        return _organizationDetail;
    }
    
    public void setOrganizationDetail(OrganizationDetail organizationDetail)
    {
        _organizationDetail = organizationDetail;
    }
    
    /**
     * Returns the organization code of this organization key.
     */
    @XmlElement
    public String getCode()
    {
        return _code;
    }

    /**
     * Sets the organization code of this organization key.
     */
    public void setCode(final String code) {
        _code = code;
    }
    
    /**
     * Returns the internal ID of this organization key.
     */
    @Override
    @XmlElement
    public Long getInternalId()
    {
        return (Long) super.getInternalId();
    }

    /**
     * Sets the internal ID of this organization key.
     */
    public void setInternalId(final Long internalId)
    {
        super.setInternalId(internalId);
    }

    @XmlElement
    public String getUuid() {
        return organizationDetail().getUuid();
    }

    public void setUuid(String uuid) {
        organizationDetail().setUuid(uuid);
    }

    @XmlElement
    public String getExternalId() {
        // The external ID is stored as the detail's SSO ID, so setExternalId("x") makes
        // getOrganizationDetail().getSsoId() return "x".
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
    
    public OrganizationCriteria getBusinessObjectCriteria() throws RMException
    {
        return new OrganizationCriteria(this);
    }
    
    public void validate()throws RMException
    {
        // Throws only when all six attributes are absent, with strings counting as absent when
        // StringUtil.isEmptyString is true; for example a key with just an additional code set
        // passes.
        if ((getInternalId()==null) && StringUtil.isEmptyString(_code) && StringUtil.isEmptyString(getUuid()) && StringUtil.isEmptyString(getExternalId()) && StringUtil.isEmptyString(getAdditionalCode()) && !hasCustomAttributeKey())
        {
            throw new RMException(MessageWS.VALIDATION_OBJECT_KEY_NO_ATTRIBUTE.args(Organization.DEFINITION.getSimpleName()));
        }
    }

    public String getKeyIdentifier()
    {
        if (getInternalId() != null) {
            // An internal ID alone identifies the key, so code and detail values are left out of
            // the identifier even when set.
            return buildIdentifier(buildAttributeIdentifier(Organization.ID,getInternalId(),new StringBuilder()));
        }
        // Java evaluates the nested arguments innermost first: the custom attribute part, then
        // UUID, additional code, external ID and finally code, each call receiving the builder
        // returned by the call inside it.
        return buildIdentifier(
                buildAttributeIdentifier(Organization.CODE, _code,
                buildAttributeIdentifier(new CustomAttribute(com.jalvolio.model.org.OrganizationDetail.DEFINITION, "externalId"), getExternalId(),
                buildAttributeIdentifier(com.jalvolio.model.org.OrganizationDetail.ADDITIONAL_CODE, getAdditionalCode(),
                buildAttributeIdentifier(com.jalvolio.model.org.OrganizationDetail.UU_ID, getUuid(),
                getCustomAttributeKeyIdentifier())))));
    }

    /**
     * The organization code of this organization key.
     */
    private String _code;
    private OrganizationDetail _organizationDetail;
}
