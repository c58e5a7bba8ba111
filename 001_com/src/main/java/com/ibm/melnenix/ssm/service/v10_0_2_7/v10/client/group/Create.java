/*
 * JAXB wrapper for the group create request, carrying a single Group bound by field access under
 * the XML type create.
 */
package com.ibm.melnenix.ssm.service.v10_0_2_7.v10.client.group;

import com.ibm.melnenix.ssm.service.v10_0_2_7.v10.type.Group;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "create", propOrder = { "group" })
public class Create
{

    protected Group group;

    public Group
    getGroup()
    {
        return group;
    }

    public void
    setGroup(Group value)
    {
        this.group = value;
    }

}
