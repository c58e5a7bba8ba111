/*
 * JAXB request wrapper for the create operation, carrying the Group to add as its only child
 * element, named group.
 */
package com.ibm.melnenix.ssm.service.v10.client.group;

import com.ibm.melnenix.ssm.service.v10.type.Group;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "create", propOrder = {
    "group"
})
public class Create {

    // Marked required, so the group element is declared mandatory with minOccurs of one.
    @XmlElement(required = true)
    protected Group group;

    public Group getGroup() {
        return group;
    }

    public void setGroup(Group value) {
        this.group = value;
    }

}
