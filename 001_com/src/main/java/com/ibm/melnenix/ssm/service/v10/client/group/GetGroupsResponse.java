/*
 * JAXB response wrapper for getGroups; its single required element holds the GroupResults that
 * GroupService.getGroups returns once the proxy unwraps it.
 */
package com.ibm.melnenix.ssm.service.v10.client.group;

import com.ibm.melnenix.ssm.service.v10.type.result.GroupResults;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "getGroupsResponse", propOrder = {
    "groupResults"
})
public class GetGroupsResponse {

    // The name groupResults must match the @WebResult name on getGroups for the proxy to extract
    // it.
    @XmlElement(required = true)
    protected GroupResults groupResults;

    public GroupResults getGroupResults() {
        return groupResults;
    }

    public void setGroupResults(GroupResults value) {
        this.groupResults = value;
    }

}
