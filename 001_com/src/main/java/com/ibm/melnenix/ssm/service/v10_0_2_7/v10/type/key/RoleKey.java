package com.ibm.melnenix.ssm.service.v10_0_2_7.v10.type.key;

import com.ibm.melnenix.ssm.service.v10_0_2_7.criteria.RoleCriteria;
import com.jalvolio.exception.RMException;
import com.jalvolio.i18n.Message;
import com.jalvolio.metadata.BusinessObjectDefinition;
import com.jalvolio.or.Persistent;

import javax.xml.bind.annotation.XmlRootElement;

/**
 * a parametric type of an <code>AdfGroupKey</code> for lookup for a Role type.
 */
@XmlRootElement(name = "roleKey")
public class RoleKey extends AdfGroupKey {
    
    /**
     * Default constructor
     */
    public RoleKey () {
        super();
    }
    
    /**
     * Constructor with the name of the role.
     * @param name name of the role
     */
    public RoleKey(final String name) {
    	// Only the name is set; lookup fields and validation come from AdfGroupKey.
    	super();
    	this.setName(name);
    }
    
    public RoleCriteria getBusinessObjectCriteria() throws RMException {
        return new RoleCriteria(this);
    }
        
    public String getKeyIdentifier() {
        // The identifier comes entirely from AdfGroupKey attributes, so it matches a group key
        // holding the same values.
        return buildIdentifier(getKeyAttributeIdentifier());
    }
    
    /**
     * Overrides the simple name of the definition with the translated name of a role.
     * 
     * @param def
     * The business object definition (not used).
     * 
     * @return
     * The translated text of <code>Message.ROLE</code>.
     */
    protected String getSimpleBusinessObjectDefinitionName(final BusinessObjectDefinition<? extends Persistent> def) {
    	// The given definition is ignored, so messages always show the translated role name rather
    	// than the group type name.
    	return Message.ROLE.getTranslatedText();
    }
}
