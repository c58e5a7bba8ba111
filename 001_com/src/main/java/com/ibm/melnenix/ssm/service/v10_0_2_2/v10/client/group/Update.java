/*
 * JAXB bean for the "update" request message, carrying a Group and a boolean flag, serialized in
 * that field order.
 */
package com.ibm.melnenix.ssm.service.v10_0_2_2.v10.client.group;

import com.ibm.melnenix.ssm.service.v10_0_2_2.v10.type.Group;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "update", propOrder = {
    "group",
    "ignoreNullFields"
})
public class Update {

    protected Group group;
    // A primitive, so it is never absent from the message and defaults to false when unset.
    protected boolean ignoreNullFields;

    public Group getGroup() {
        return group;
    }

    public void setGroup(Group value) {
        this.group = value;
    }

    public boolean isIgnoreNullFields() {
        return ignoreNullFields;
    }

    public void setIgnoreNullFields(boolean value) {
        this.ignoreNullFields = value;
    }

}
