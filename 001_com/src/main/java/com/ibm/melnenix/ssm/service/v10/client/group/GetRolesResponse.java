/*
 * JAXB response wrapper for getRoles; its required element carries the RoleResults that the proxy
 * returns from GroupService.getRoles.
 */
package com.ibm.melnenix.ssm.service.v10.client.group;

import com.ibm.melnenix.ssm.service.v10.type.result.RoleResults;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "getRolesResponse", propOrder = {
    "roleResults"
})
public class GetRolesResponse {

    // Keeps the name roleResults so it matches the @WebResult on getRoles.
    @XmlElement(required = true)
    protected RoleResults roleResults;

    public RoleResults getRoleResults() {
        return roleResults;
    }

    public void setRoleResults(RoleResults value) {
        this.roleResults = value;
    }

}
