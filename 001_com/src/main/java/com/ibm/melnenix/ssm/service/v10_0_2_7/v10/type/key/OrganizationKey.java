/*
 * Identifies an organization by internal id, code, uuid, external id, additional code or custom
 * attribute keys. Uuid, external id and additional code are not stored in the key itself but in an
 * OrganizationDetail created on first use, and JAXB reads and writes them through that detail.
 * validate() requires at least one identifier. getKeyIdentifier() uses the id alone when present,
 * otherwise all the other values.
 */
package com.ibm.melnenix.ssm.service.v10_0_2_7.v10.type.key;

import com.ibm.melnenix.ssm.service.common.MessageWS;
import com.ibm.melnenix.ssm.service.v10_0_2_7.PersistentType;
import com.ibm.melnenix.ssm.service.v10_0_2_7.criteria.OrganizationCriteria;
import com.ibm.melnenix.ssm.service.v10_0_2_7.type.OrganizationDetail;
import com.ibm.melnenix.ssm.service.v10_0_2_7.type.converter.OrganizationConverter;
import com.jalvolio.exception.RMException;
import com.jalvolio.metadata.CustomAttribute;
import com.jalvolio.model.org.Organization;
import com.jalvolio.util.StringUtil;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

@PersistentType(definitionClass = Organization.class, converterClass = OrganizationConverter.class)
@XmlAccessorType(XmlAccessType.NONE)
@XmlRootElement(name = "organizationKey")
public class OrganizationKey extends BusinessObjectKey
{
    public OrganizationKey() {
    }

    public OrganizationKey( Long id ) {
        setInternalId( id );
    }

    public OrganizationKey( Long id, String code ) {
        setInternalId( id );
        _code = code;
    }

    ///////////////////////////////////////////////////////////////////////////
    // BusinessObjectKey Methods

    protected OrganizationDetail organizationDetail() {
        // Creates the detail lazily so that the uuid, external id and additional code accessors
        // never see a null detail; getOrganizationDetail(), by contrast, can still return null.
        if( _organizationDetail == null ) _organizationDetail = new OrganizationDetail();
        return _organizationDetail;
    }

    /**
     * Not annotated for JAXB, so with access type NONE the detail is bound only through the three
     * delegating properties.
     */
    public OrganizationDetail getOrganizationDetail()
    {
        return _organizationDetail;
    }

    public void setOrganizationDetail( OrganizationDetail _organizationDetail )
    {
        this._organizationDetail = _organizationDetail;
    }
    
    @XmlElement
    public String getCode() { return _code; }
    public void setCode(String code) { _code = code; }
    
    @Override
    @XmlElement
    public Long getInternalId() { return (Long) super.getInternalId(); }    
    public void setInternalId(Long internalId) { super.setInternalId(internalId); }
    
    /**
     * Even reading the uuid creates an empty detail, so a get-only call leaves _organizationDetail
     * non-null.
     */
    @XmlElement
    public String getUuid() { return organizationDetail().getUuid(); }
    public void setUuid(String uuid) { organizationDetail().setUuid( uuid ); }
    
    /**
     * The external id is stored as the detail's SSO id, under a different property name.
     */
    @XmlElement
    public String getExternalId() { return organizationDetail().getSsoId(); }
    public void setExternalId(String externalId) { organizationDetail().setSsoId( externalId ); }

    @XmlElement
    public String getAdditionalCode() { return organizationDetail().getAdditionalCode(); }
    public void setAdditionalCode(final String additionalCode) { organizationDetail().setAdditionalCode( additionalCode ); }

    @Override
    public OrganizationCriteria getBusinessObjectCriteria() throws RMException {
        return new OrganizationCriteria( this );
    }

    public void validate() throws RMException {
        // Each detail getter goes through organizationDetail(), so validation also creates the
        // detail. For example, a key with only additional code "A1" passes, while no id with every
        // string empty and no custom attribute key throws.
        if( getInternalId() == null && 
                StringUtil.isEmptyString( _code ) && 
                StringUtil.isEmptyString( getUuid() ) && 
                StringUtil.isEmptyString( getExternalId() ) && 
                StringUtil.isEmptyString( getAdditionalCode() ) &&
                !hasCustomAttributeKey() )
            throw new RMException(MessageWS.VALIDATION_OBJECT_KEY_NO_ATTRIBUTE.args(Organization.DEFINITION.getSimpleName()));
    }

    public String getKeyIdentifier() 
    {
        if( getInternalId() != null ) 
        {
            return buildIdentifier(buildAttributeIdentifier( Organization.ID, getInternalId(), new StringBuilder()));
        } 
        else 
        {
            // The external id is added as a custom attribute named externalId on the detail
            // definition, while code, additional code and uuid use defined attributes. All of them
            // are layered over the base custom attribute text.
            return buildIdentifier(buildAttributeIdentifier(Organization.CODE, _code, 
                            buildAttributeIdentifier(new CustomAttribute( com.jalvolio.model.org.OrganizationDetail.DEFINITION,"externalId" ), getExternalId(), 
                            buildAttributeIdentifier(com.jalvolio.model.org.OrganizationDetail.ADDITIONAL_CODE, getAdditionalCode(), 
                                    buildAttributeIdentifier( com.jalvolio.model.org.OrganizationDetail.UU_ID, getUuid(), getCustomAttributeKeyIdentifier())))));
        }
    }
    
    private String _code;
    private OrganizationDetail _organizationDetail;
}
