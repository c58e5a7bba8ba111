/*
 * JAXB wrapper for the getGroups response. Its groupResults field carries the GroupResults that
 * the proxy returns to the caller from GroupService.getGroups, bound by field access.
 */
package com.ibm.melnenix.ssm.service.v10_0_2_7.v10.client.group;

import com.ibm.melnenix.ssm.service.v10_0_2_7.v10.type.result.GroupResults;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "getGroupsResponse", propOrder = { "groupResults" })
public class GetGroupsResponse
{

    protected GroupResults groupResults;

    public GroupResults
    getGroupResults()
    {
        return groupResults;
    }

    public void
    setGroupResults(GroupResults value)
    {
        this.groupResults = value;
    }

}
