/*
 * Category record that adds a name, a description, a parent key and a status to the code and data
 * source of CategoryKey. With XmlAccessType.NONE, only the annotated getters become XML elements.
 */
package com.ibm.melnenix.ssm.service.v10_0_1_0.v10.type;

import com.ibm.melnenix.ssm.service.v10_0_1_0.v10.type.key.CategoryKey;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;

@XmlAccessorType(XmlAccessType.NONE)
public class Category extends CategoryKey
{
    private String _name;
    private String _description;
    /**
     * The parent is held as a key, so a hierarchy is expressed by key reference rather than by
     * nesting Category objects.
     */
    private CategoryKey _parent;
    private String _status;
    
    public Category()
    {
    }
    
    /**
     * Copies only the code and data source from the key, leaving name, description, parent and
     * status null; a null key throws NullPointerException.
     */
    public Category(CategoryKey key)
    {
        setCode(key.getCode());
        setDataSource(key.getDataSource());
    }
    
    @XmlElement(required = true)
    public String getName()
    {
        return _name;
    }
    
    public void setName(String name)
    {
        _name = name;
    }
    
    @XmlElement
    public String getDescription()
    {
        return _description;
    }
    
    public void setDescription(String description)
    {
        _description = description;
    }
    
    @XmlElement
    public CategoryKey getParent()
    {
        return _parent;
    }
    
    public void setParent(CategoryKey parent)
    {
        _parent = parent;
    }
    
    @XmlElement
    public String getStatus()
    {
        return _status;
    }
    
    public void setStatus(String status)
    {
        _status = status;
    }
    
}
