/*
 * JAXB wrapper for the group delete request, carrying only a GroupKey rather than a full Group,
 * under the element name group that GroupService.delete declares.
 */
package com.ibm.melnenix.ssm.service.v10_0_2_7.v10.client.group;

import com.ibm.melnenix.ssm.service.v10_0_2_7.v10.type.key.GroupKey;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "delete", propOrder = { "group" })
public class Delete
{

    protected GroupKey group;

    public GroupKey
    getGroup()
    {
        return group;
    }

    public void
    setGroup(GroupKey value)
    {
        this.group = value;
    }

}
