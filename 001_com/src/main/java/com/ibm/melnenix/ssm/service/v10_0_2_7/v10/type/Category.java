package com.ibm.melnenix.ssm.service.v10_0_2_7.v10.type;

import com.ibm.melnenix.ssm.service.v10_0_2_7.v10.type.key.CategoryKey;

import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElementWrapper;

/**
 * A hierarchy of categories forming a taxonomy.
 * 
 * Attributes:
 * <p>
 * <dl>
 * <dt>description</dt>
 * <dd>A string containing this category's descriptions. For example: Process and calibrate point of test instruments.</dd>
 * <dt>name</dt>
 * <dd>The string name of this category. For example: Electrical: Measuring and testing.</dd>
 * <dt>parent</dt>
 * <dd>The parent category of this category.</dd>
 * <dt>status</dt>
 * <dd>This category's status. For example: active, inactive or obsolete.</dd>
 * </dl>
 * </p>
 */
@XmlAccessorType(XmlAccessType.NONE)
public class Category
    extends
    CategoryKey
{
    private String _name;
    private String _description;
    /**
     * The parent is held as a key only, so building a hierarchy links by key and does not nest
     * full Category objects.
     */
    private CategoryKey _parent;
    private String _status;

    public Category()
    {
    }

    /**
     * Copies only the code and data source from the key; name, description, parent, status and
     * custom attributes stay unset.
     */
    public Category(
        CategoryKey key)
    {
        setCode(key.getCode());
        setDataSource(key.getDataSource());
    }

    @XmlElement
    public String getName()
    {
        return _name;
    }

    public void setName(
        String name)
    {
        _name = name;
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

    @XmlElement
    public CategoryKey getParent()
    {
        return _parent;
    }

    public void setParent(
        CategoryKey parent)
    {
        _parent = parent;
    }

    @XmlElement
    public String getStatus()
    {
        return _status;
    }

    public void setStatus(
        String status)
    {
        _status = status;
    }

    /**
     * Overridden only to attach the customAttributes wrapper annotations.
     */
    @Override
    @XmlElementWrapper(name = "customAttributes")
    @XmlElement(name = "customAttribute")
    public List<CustomAttribute> getCustomAttributes()
    {
        return super.getCustomAttributes();
    }

    @Override
    public void setCustomAttributes(
        List<CustomAttribute> customAttributes)
    {
        super.setCustomAttributes(customAttributes);
    }
}
