/*
 * Identifies a contract by its numeric internal id or by its ECM id and contract number, exposed
 * to XML through annotated getters only. validate rejects a key with none of the three set, and
 * getKeyIdentifier turns the key into a string. getBusinessObjectCriteria wraps the key in a
 * ContractCriteria for lookup. No constructor is declared, so instances start from the implicit
 * no-argument one, which ObjectFactory uses.
 */
package com.ibm.melnenix.ssm.service.v10_0_2_2.v10.type.key;

import com.ibm.melnenix.ssm.service.MessageWS;
import com.ibm.melnenix.ssm.service.v10_0_2_2.PersistentType;
import com.ibm.melnenix.ssm.service.v10_0_2_2.criteria.ContractCriteria;
import com.ibm.melnenix.ssm.service.v10_0_2_2.type.converter.ContractConverter;
import com.jalvolio.exception.RMException;
import com.jalvolio.model.pm.Contract;
import com.jalvolio.util.StringUtil;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * This bean represents a key that uniquely identify a ContractManager Contract.
 */
@XmlAccessorType(XmlAccessType.NONE)
@PersistentType(definitionClass = Contract.class, 
                converterClass = ContractConverter.class)
@XmlRootElement(name = "contractKey")
public class ContractKey extends BusinessObjectKey
{
    /* Section Attribute Section */
    private String _ecmId;
    /**
     * Set through setContractNumber near the end of the class and exposed in XML by
     * getContractNumber there.
     */
    private String _contractNumber; 

    /* Section Access Method Section*/
    @XmlElement
    public Long getInternalId() {
        // The cast assumes the stored id is a Long, which holds for ids set through
        // setInternalId(Long). The annotation exposes the id, since only annotated members are
        // bound.
        return (Long) super.getInternalId();
    }
    
    public void setInternalId( Long internalId ) {
        super.setInternalId( internalId );
    }    
    
    @XmlElement
    public String getEcmId(  )
    {
        return _ecmId;
    }
    
    public void setEcmId( String ecmId )
    {
        this._ecmId = ecmId;
    }
    
    /* Section Method Section */

    public void validate(  ) throws RMException
    {
        // Custom attribute keys are not consulted here, so a contract key needs an internal id, an
        // ECM id or a contract number. Empty strings count as missing.
        if (this.getInternalId() == null && 
            StringUtil.isEmptyString( getEcmId() ) && 
            StringUtil.isEmptyString(getContractNumber())) 
        {
            throw new RMException( MessageWS.VALIDATION_OBJECT_KEY_NO_ATTRIBUTE
                                  .args( new Object[] { Contract.DEFINITION.getSimpleName(  )} ) );
        }
    }

    /**
     * With an internal id, only that id forms the identifier. Otherwise the ECM id and the contract
     * number are used, as the criteria match them.
     */
    public String getKeyIdentifier(  )
    {
        if( getInternalId(  ) != null )
        {
            return buildIdentifier( buildAttributeIdentifier( Contract.ID, getInternalId(), new StringBuilder(  ) ) );
        }
        else
        {
            // The innermost call runs first and adds the ECM id to a fresh builder. The contract
            // number is then added to the builder that call returns. Either value may be null at
            // this point.
            return buildIdentifier( buildAttributeIdentifier( Contract.CONTRACT_NUMBER, _contractNumber, buildAttributeIdentifier( Contract.ECM_ID, _ecmId, new StringBuilder(  ) ) ) );
        }
    }

	public void setContractNumber(String _contractNumber) {
		this._contractNumber = _contractNumber;
	}
	
	@XmlElement
	public String getContractNumber() {
		return _contractNumber;
	}

	@Override
	public ContractCriteria getBusinessObjectCriteria() throws RMException {
		// Each call returns a new criteria instance that wraps this key.
		return new ContractCriteria( this );
	}
}
