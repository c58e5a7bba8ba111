/*
 * JAXB request wrapper for delete, which names the group to remove by a GroupKey rather than a
 * full Group, sent as the required group element.
 */
package com.ibm.melnenix.ssm.service.v10.client.group;

import com.ibm.melnenix.ssm.service.v10.type.key.GroupKey;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "delete", propOrder = {
    "group"
})
public class Delete {

    @XmlElement(required = true)
    protected GroupKey group;

    public GroupKey getGroup() {
        return group;
    }

    public void setGroup(GroupKey value) {
        this.group = value;
    }

}
