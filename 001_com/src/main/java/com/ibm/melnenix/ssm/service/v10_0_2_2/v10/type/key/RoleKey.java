/*
 * Identifies a role through the name and key attributes inherited from AdfGroupKey, building its
 * identifier from getKeyAttributeIdentifier() and its lookup from RoleCriteria.
 */
package com.ibm.melnenix.ssm.service.v10_0_2_2.v10.type.key;

import com.ibm.melnenix.ssm.service.v10_0_2_2.criteria.RoleCriteria;
import com.jalvolio.exception.RMException;
import com.jalvolio.i18n.Message;
import com.jalvolio.metadata.BusinessObjectDefinition;
import com.jalvolio.or.Persistent;

import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement(name = "roleKey")
public class RoleKey extends AdfGroupKey

{
    public RoleKey()
    {
    }
    public RoleKey(final String name)
    {
        this.setName(name);
    }

    /**
     * {@inheritDoc}
     */
    public RoleCriteria getBusinessObjectCriteria() throws RMException
    {
        return new RoleCriteria(this);
    }


    public String getKeyIdentifier()
    {
        return buildIdentifier(getKeyAttributeIdentifier());
    }

    @Override
    protected String getSimpleBusinessObjectDefinitionName(BusinessObjectDefinition<? extends Persistent> bod) {
        // Ignores the definition passed in and returns the translated role label on every call.
        return Message.ROLE.getTranslatedText();
    }
}
