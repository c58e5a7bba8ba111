/*
 * Identifies a language by its name. validate rejects only a null name, getBusinessObjectCriteria
 * wraps the key in a LanguageCriteria, and getKeyIdentifier is built from the Language NAME
 * attribute and the stored name.
 */
package com.ibm.melnenix.ssm.service.v10_0_2_2.type.key;

import com.ibm.melnenix.ssm.service.common.MessageWS;
import com.ibm.melnenix.ssm.service.v10_0_2_2.PersistentType;
import com.ibm.melnenix.ssm.service.v10_0_2_2.criteria.LanguageCriteria;
import com.ibm.melnenix.ssm.service.v10_0_2_2.v10.type.key.BusinessObjectKey;
import com.jalvolio.exception.RMException;
import com.jalvolio.i18n.Language;

import javax.xml.bind.annotation.XmlTransient;

@XmlTransient
@PersistentType(definitionClass = Language.class)
public class LanguageKey extends BusinessObjectKey
{
    private String _name;

    public String getName()
    {
        return _name;
    }

    public void setName(String _name)
    {
        // The parameter shares the field's name. Without this., the assignment would write to the
        // parameter itself and leave the field unchanged.
        this._name = _name;
    }

    @Override
    public LanguageCriteria getBusinessObjectCriteria() throws RMException
    {
        return new LanguageCriteria(this);
    }

    @Override
    public void validate() throws RMException
    {
        // An empty name passes this check, because only null is rejected.
        if (_name == null)
            throw new RMException(MessageWS.VALIDATION_KEY_ATTRIBUTE_UNDEFINED.args(Language.NAME.getName(), Language.DEFINITION.getSimpleName()));
    }

    @Override
    public String getKeyIdentifier()
    {
        return buildIdentifier(buildAttributeIdentifier(Language.NAME, _name, new StringBuilder()));
    }
}
