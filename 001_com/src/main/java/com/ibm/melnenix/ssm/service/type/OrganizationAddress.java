package com.ibm.melnenix.ssm.service.type;

import com.ibm.melnenix.ssm.service.PersistentType;
import com.ibm.melnenix.ssm.service.type.converter.OrganizationAddressConverter;
import com.ibm.melnenix.ssm.service.v10.type.Address;

import javax.xml.bind.annotation.XmlTransient;

/**
 * Represents a server poco object.
 * <p>
 */
@XmlTransient
@PersistentType(definitionClass=com.jalvolio.model.mdm.OrganizationAddress.class, converterClass=OrganizationAddressConverter.class)
public class OrganizationAddress extends Address
{ 
}
