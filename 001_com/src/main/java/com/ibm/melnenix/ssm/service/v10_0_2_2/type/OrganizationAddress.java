/*
 * Adds no fields of its own: it reuses Address, attaches the organization-address persistent type
 * and its converter class, and stays out of standalone XML mapping.
 */
package com.ibm.melnenix.ssm.service.v10_0_2_2.type;

import com.ibm.melnenix.ssm.service.v10_0_2_2.PersistentType;
import com.ibm.melnenix.ssm.service.v10_0_2_2.type.converter.OrganizationAddressConverter;
import com.ibm.melnenix.ssm.service.v10_0_2_2.v10.type.Address;

import javax.xml.bind.annotation.XmlTransient;

@XmlTransient
@PersistentType(definitionClass=com.jalvolio.model.mdm.OrganizationAddress.class, converterClass=OrganizationAddressConverter.class)
public class OrganizationAddress extends Address {

}
