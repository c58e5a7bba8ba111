package com.ibm.melnenix.ssm.service.v10.client.group;

import com.ibm.melnenix.ssm.service.v10.type.Group;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Request wrapper for a group update. The propOrder fixes the element sequence on the wire, so
 * renaming or reordering fields here must match the schema.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "update", propOrder = {
    "group",
    "ignoreNullFields"
})
public class Update {

    // Marked required, but JAXB does not reject a null group on marshalling; the element is just
    // omitted.
    @XmlElement(required = true)
    protected Group group;
    // A primitive, so an unset value is sent as false and never omitted from the message.
    protected boolean ignoreNullFields;

    /**
     * Gets the value of the group property.
     * 
     * @return
     *     possible object is
     *     {@link Group }
     *     
     */
    public Group getGroup() {
        return group;
    }

    /**
     * Sets the value of the group property.
     * 
     * @param value
     *     allowed object is
     *     {@link Group }
     *     
     */
    public void setGroup(Group value) {
        this.group = value;
    }

    /**
     * Gets the value of the ignoreNullFields property.
     * 
     */
    public boolean isIgnoreNullFields() {
        return ignoreNullFields;
    }

    /**
     * Sets the value of the ignoreNullFields property.
     * 
     */
    public void setIgnoreNullFields(boolean value) {
        this.ignoreNullFields = value;
    }

}
