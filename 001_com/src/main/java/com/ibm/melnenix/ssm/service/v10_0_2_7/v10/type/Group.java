package com.ibm.melnenix.ssm.service.v10_0_2_7.v10.type;

import com.ibm.melnenix.ssm.service.v10_0_2_7.PersistentField;
import com.ibm.melnenix.ssm.service.v10_0_2_7.v10.type.enumeration.GroupType;
import com.ibm.melnenix.ssm.service.v10_0_2_7.v10.type.key.GroupKey;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlSchemaType;

/**
 * A collection of users associated with an application.
 * 
 * Attributes:
 * <p>
 * <dl>
 * <dt>application</dt>
 * <dd>A string containing the name of the application associated with this group. For example: 'Cortex Supplier Lifecycle Manager 1.00' or 'Melnenix Sourcing 10.0'.</dd>
 * <dt>description</dt>
 * <dd>A brief description of the group.</dd>
 * <dt>type</dt>
 * <dd>This group's type. Valid values are public or system.</dd>
 * </dl>
 * </p>
 */
public class Group
    extends
    GroupKey
{
    /**
     * The persistent field is named applications, while the object holds a single application
     * string.
     */
    @PersistentField(fieldName = "applications")
    private String _application;
    private String _description;
    private String _type;

    @XmlElement
    public String getApplication()
    {
        return _application;
    }

    public void setApplication(
        String application)
    {
        _application = application;
    }

    @XmlElement
    public String getDescription()
    {
        return _description;
    }

    public void setDescription(
        String description)
    {
        _description = description;
    }

    /**
     * Held as a plain String, but the schema declares it as the groupType enumeration, so values
     * outside that type can fail schema checks.
     */
    @XmlElement
    @XmlSchemaType(name = "groupType", namespace = "http://enum.type.v10_0_2_7.service.ssm.melnenix.ibm.com", type = GroupType.class)
    public String getType()
    {
        return _type;
    }

    public void setType(
        String type)
    {
        _type = type;
    }
}
