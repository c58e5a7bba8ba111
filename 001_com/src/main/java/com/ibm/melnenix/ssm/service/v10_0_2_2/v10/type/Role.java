/*
 * Role record that extends RoleKey with an application string and a type string, both exposed as
 * XML elements.
 */
package com.ibm.melnenix.ssm.service.v10_0_2_2.v10.type;

import com.ibm.melnenix.ssm.service.v10_0_2_2.PersistentField;
import com.ibm.melnenix.ssm.service.v10_0_2_2.v10.type.enumeration.GroupType;
import com.ibm.melnenix.ssm.service.v10_0_2_2.v10.type.key.RoleKey;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlSchemaType;

/**
 * Represents a Role.
 */
public class Role extends RoleKey
{
    /**
     * PersistentField gives this single string the fieldName applications, which is plural, unlike
     * the Java field.
     */
    @PersistentField (fieldName = "applications")
    private String _application;
    private String _type;

    
    @XmlElement
    public String getApplication()
    {
        return _application;
    }

    public void setApplication(String application) 
    {
        _application = application;
    }

    
    /**
     * The schema types this string with the GroupType enumeration, while the setter stores any
     * string without checking it.
     */
    @XmlElement
    @XmlSchemaType(name = "groupType", namespace = "http://enum.type.v10_0_2_2.service.ssm.melnenix.ibm.com", type = GroupType.class)
    public String getType()
    {
        return _type;
    }

    public void setType(String type) 
    {
        _type = type;
    }
}
