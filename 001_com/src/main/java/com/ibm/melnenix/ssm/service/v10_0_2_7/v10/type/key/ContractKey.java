/*
 * Identifies a contract for the web service layer. JAXB binds only the annotated getters, and
 * validate() checks that at least one identifying value is set. The key then yields a
 * ContractCriteria for lookup and a string identifier built from the same values. When an internal
 * id is present it is used alone; otherwise the ECM id and contract number are used together.
 */
package com.ibm.melnenix.ssm.service.v10_0_2_7.v10.type.key;

import com.ibm.melnenix.ssm.service.MessageWS;
import com.ibm.melnenix.ssm.service.v10_0_2_7.PersistentType;
import com.ibm.melnenix.ssm.service.v10_0_2_7.criteria.ContractCriteria;
import com.ibm.melnenix.ssm.service.v10_0_2_7.type.converter.ContractConverter;
import com.jalvolio.exception.RMException;
import com.jalvolio.model.pm.Contract;
import com.jalvolio.util.StringUtil;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

@PersistentType(definitionClass = Contract.class, converterClass = ContractConverter.class)
@XmlAccessorType(XmlAccessType.NONE)
@XmlRootElement(name = "contractKey")
public class ContractKey extends BusinessObjectKey
{
    /**
     * Narrows the inherited id to Long so that JAXB, with access type NONE, maps it as an element;
     * the cast relies on the stored id being a Long, which the Long-typed setter below enforces.
     */
    @Override
    @XmlElement
    public Long getInternalId() { return (Long) super.getInternalId(); }    
    public void setInternalId(Long internalId) { super.setInternalId(internalId); }
    
    @XmlElement
    public String getEcmId() { return _ecmId; }
    public void setEcmId(String ecmId) { _ecmId = ecmId; }

    ///////////////////////////////////////////////////////////////////////////
    // BusinessObjectKey Methods
    public void validate() throws RMException {
        // The internal id is only checked for null, while both strings must also be non-empty. For
        // example, an ECM id of "" and no contract number still throws.
        if (getInternalId() == null && StringUtil.isEmptyString(getEcmId()) && StringUtil.isEmptyString(getContractNumber()))
            throw new RMException(MessageWS.VALIDATION_OBJECT_KEY_NO_ATTRIBUTE.args(Contract.DEFINITION.getSimpleName()));
    }

    /**
     * The identifier uses the internal id when present, otherwise the ECM id and the contract
     * number, as the criteria match them.
     */
    public String getKeyIdentifier() {
        if (getInternalId() != null) {
            return buildIdentifier(buildAttributeIdentifier(Contract.ID, getInternalId(), new StringBuilder()));
        } else {
            // The ECM id is added first to an empty builder and the contract number on top of it;
            // either may be null here, since validate() needs only one of them.
            return buildIdentifier(buildAttributeIdentifier(Contract.CONTRACT_NUMBER, _contractNumber, buildAttributeIdentifier(Contract.ECM_ID, _ecmId, new StringBuilder())));
        }
    }

    @Override
    public ContractCriteria getBusinessObjectCriteria() throws RMException {
        return new ContractCriteria(this);
    }

    @XmlElement
    public String getContractNumber() {
        return _contractNumber;
    }

    public void setContractNumber(String _contractNumber) {
        this._contractNumber = _contractNumber;
    }

    ///////////////////////////////////////////////////////////////////////////
    // fields
    private String _ecmId;
    private String _contractNumber;

    /**
     * Contract keys report that attachments are not supported.
     */
    @Override
    public boolean supportsAttachments() {
        return false;
    }
}
