/*
 * Identifies a Language by its name and resolves it by handing a LanguageCriteria built from this
 * key to the base key's search.
 */
package com.ibm.melnenix.ssm.service.v10_0_1_0.type.key;

import com.ibm.melnenix.ssm.service.v10_0_1_0.MessageWS;
import com.ibm.melnenix.ssm.service.v10_0_1_0.PersistentType;
import com.ibm.melnenix.ssm.service.v10_0_1_0.criteria.LanguageCriteria;
import com.ibm.melnenix.ssm.service.v10_0_1_0.v10.type.key.BusinessObjectKey;
import com.jalvolio.exception.RMException;
import com.jalvolio.i18n.Language;
import com.jalvolio.or.Persistent;

import javax.xml.bind.annotation.XmlTransient;

@XmlTransient
@PersistentType(definitionClass = Language.class)
public class LanguageKey extends BusinessObjectKey {

    private String _name;

    public String getName() {
        return _name;
    }

    public void setName( String name ) {
        _name = name;
    }

    public <T extends Persistent> T resolve() throws RMException {
        return super.resolve( new LanguageCriteria( this ) );
    }

    /**
     * Rejects only a null name, so an empty string passes; the message reports Language.NAME on
     * the Language type.
     */
    public void validate() throws RMException {

        if( _name == null )
            throw new RMException( MessageWS.VALIDATION_KEY_ATTRIBUTE_UNDEFINED.args( new Object[] {
                    Language.NAME.getName(), Language.DEFINITION.getSimpleName() } ) );
    }

    /**
     * The identifier holds one attribute, Language.NAME with the current name, wrapped by
     * buildIdentifier.
     */
    public String getKeyIdentifier() {

        return buildIdentifier( buildAttributeIdentifier( Language.NAME, _name, new StringBuilder() ) );
    }
}
