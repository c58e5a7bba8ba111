/*
 * Identifies a Category either by its numeric internal id or by its code together with an optional
 * data source key, and is bound to XML through JAXB with only annotated getters exposed. Callers
 * fill the fields, call validate to reject a key with nothing to match on, then use
 * getKeyIdentifier for a string form or getBusinessObjectCriteria for a CategoryCriteria built
 * from this key. The data source is itself a key, so its own identifier is embedded in this one.
 */
package com.ibm.melnenix.ssm.service.v10_0_2_2.v10.type.key;

import com.ibm.melnenix.ssm.service.common.MessageWS;
import com.ibm.melnenix.ssm.service.v10_0_2_2.PersistentType;
import com.ibm.melnenix.ssm.service.v10_0_2_2.criteria.CategoryCriteria;
import com.ibm.melnenix.ssm.service.v10_0_2_2.type.converter.CategoryConverter;
import com.jalvolio.exception.RMException;
import com.jalvolio.model.mdm.Category;
import com.jalvolio.util.StringUtil;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * This bean represents a key that uniquely identify an Category.
 */
@XmlAccessorType(XmlAccessType.NONE)
@PersistentType(definitionClass = Category.class, 
                converterClass = CategoryConverter.class)
@XmlRootElement(name = "categoryKey")
public class CategoryKey extends BusinessObjectKey
{
 
    /* Attribute Section */
    private String _code;
    /**
     * Optional: validate never requires it, and getKeyIdentifier uses its identifier only when no
     * internal id is set.
     */
    private DataSourceKey _dataSource;
    
    /* Public Constructor */
    public CategoryKey(  )
    {
        super(  );
    }
    
    /* Public Constructor */
    public CategoryKey( String code, DataSourceKey dataSource )
    {
        // Sets only the code and data source and no internal id, so getKeyIdentifier takes the
        // code-based branch unless an id is set later.
        _code = code;
        _dataSource = dataSource;
    }
    
    /* Attribute Access Method Section */
    /**
     * The Category code.
     */
    @XmlElement
    public String getCode(  )
    {
        return _code;
    }
    
    public void setCode( String code )
    {
        _code = code;
    }
    
    /**
     * The Data source associated with the Category.
     */
    @XmlElement
    public DataSourceKey getDataSource(  )
    {
        return _dataSource;
    }
    
    public void setDataSource( DataSourceKey dataSource )
    {
        _dataSource = dataSource;
    }
    
    /* Method Section */

    @XmlElement
    public Long getInternalId() {
        // The cast assumes the stored id is a Long, which holds for ids set through
        // setInternalId(Long) below. With XmlAccessType.NONE, this annotated override is what puts
        // the id into the XML.
        return (Long) super.getInternalId();
    }
    
    public void setInternalId( Long internalId ) {
        super.setInternalId( internalId );
    }    
    
    public CategoryCriteria getBusinessObjectCriteria(  ) throws RMException
    {
        return new CategoryCriteria( this );
    }

    public void validate(  ) throws RMException
    {
        // Any one of an internal id, a non-empty code or a custom attribute key is enough. An
        // empty code counts as missing, and a data source alone never satisfies the check.
        if (this.getInternalId() == null &&
            StringUtil.isEmptyString( _code ) && 
            hasCustomAttributeKey(  ) == false )
        {
            throw new RMException( MessageWS.VALIDATION_OBJECT_KEY_NO_ATTRIBUTE
                                  .args( new Object[] { Category.DEFINITION.getSimpleName(  ) }  ) );
        }
    }

    public String getKeyIdentifier()
    {
        if ( getInternalId() != null )
        {
            // With an internal id, the code and data source are ignored, so two keys with the same
            // id give the same identifier whatever else they hold.
            return buildIdentifier( buildAttributeIdentifier( Category.ID, getInternalId(), new StringBuilder(  ) ) );
        }
        else
        {
            // The nested calls run innermost first: the custom attribute builder gets the code,
            // then the data source's own identifier. Null is passed when no data source is set.
            return buildIdentifier( buildAttributeIdentifier( Category.DATA_SOURCE, 
                                                             ( _dataSource == null )? null : _dataSource.getKeyIdentifier(  ), 
                                                            buildAttributeIdentifier( Category.CODE, 
                                                                                     _code, 
                                                                                     getCustomAttributeKeyIdentifier(  ) ) ) );
        }
    }
}
