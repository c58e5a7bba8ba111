/*
 * Identifies a data source solely by its name, which is the only element JAXB binds, since access
 * is limited to annotated members. validate insists the name is set, and getKeyIdentifier builds
 * an identifier from that one attribute. CategoryKey embeds this identifier in its own.
 */
package com.ibm.melnenix.ssm.service.v10_0_2_2.v10.type.key;

import com.ibm.melnenix.ssm.service.common.MessageWS;
import com.ibm.melnenix.ssm.service.v10_0_2_2.PersistentType;
import com.ibm.melnenix.ssm.service.v10_0_2_2.criteria.DataSourceCriteria;
import com.jalvolio.exception.RMException;
import com.jalvolio.model.mdm.DataSource;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * This bean represents a key that uniquely identify a DataSource.
 */
@XmlAccessorType(XmlAccessType.NONE)
@PersistentType(definitionClass = DataSource.class)
@XmlRootElement(name = "dataSourceKey")
public class DataSourceKey extends BusinessObjectKey {
 
    /* Attribute Section */
    private String _name;

    /* Public Constructor */
    public DataSourceKey(  ) {
        super(  );
    }

    /* Public Constructor */
    public  DataSourceKey( String name ) {
        // No check is made here. A null name is caught only later, by validate.
        _name = name;
    }

    /* Attribute Access Method Section */
    /**
     * The Data source name.
     */
    @XmlElement(required=true)
    public String getName(  )
    {
        return _name;
    }
    
    public void setName( String name )
    {
        _name = name;
    }

    /* Method Section */
    public DataSourceCriteria getBusinessObjectCriteria(  ) throws RMException
    {
        return new DataSourceCriteria( this );
    }

    public void validate(  ) throws RMException
    {
        // Only null is rejected, so an empty name passes. The error takes the NAME attribute name
        // and the DataSource definition name as its two arguments.
        if( _name == null )
        {
            throw new RMException( MessageWS.VALIDATION_KEY_ATTRIBUTE_UNDEFINED
                                  .args( new Object[] { com.jalvolio.model.DataSource.NAME.getName(  ),
                                                        com.jalvolio.model.DataSource.DEFINITION.getSimpleName(  ) 
                                                      } ) );
        }
    }

    public String getKeyIdentifier(  )
    {
        // There is no internal id branch here: the name is the only part of the identifier,
        // whether or not an id is set.
        return buildIdentifier( buildAttributeIdentifier( com.jalvolio.model.DataSource.NAME, _name, new StringBuilder(  ) ) );
    }
}
