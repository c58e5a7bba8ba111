/*
 * Holds a single language name, which all three key operations read: validate rejects a missing
 * name, resolve builds a LanguageCriteria from this key and hands it to the inherited
 * criteria-based resolve, and getKeyIdentifier renders the name as a one-attribute identifier.
 */
package com.ibm.melnenix.ssm.service.type.key;

import com.ibm.melnenix.ssm.service.MessageWS;
import com.ibm.melnenix.ssm.service.PersistentType;
import com.ibm.melnenix.ssm.service.criteria.LanguageCriteria;
import com.ibm.melnenix.ssm.service.v10.type.key.BusinessObjectKey;
import com.jalvolio.exception.RMException;
import com.jalvolio.i18n.Language;
import com.jalvolio.or.Persistent;

import javax.xml.bind.annotation.XmlTransient;

/**
 * Key that identifies a Language by name and resolves through a LanguageCriteria search.
 */
@XmlTransient
@PersistentType( definitionClass = Language.class )
public class LanguageKey extends BusinessObjectKey {

    private String _name;

    public String getName() {
        return _name;
    }

    public void setName( String name ) {
        _name = name;
    }

    @Override
    public <T extends Persistent> T resolve() throws RMException {
        // Unlike CountryKey, validate is not called here first; the whole key, not the bare name,
        // is given to the criteria.
        return super.resolve( new LanguageCriteria( this ) );
    }

    @Override
    public void validate() throws RMException {
        // Only null is rejected; an empty name still goes on to the criteria lookup.
        if ( _name == null ) {
            throw new RMException( MessageWS.VALIDATION_KEY_ATTRIBUTE_UNDEFINED.args( Language.NAME.getName(),
                                                                                      Language.DEFINITION
                                                                                          .getSimpleName() ) );
        }
    }

    @Override
    public String getKeyIdentifier() {
        // The name goes in unchecked, so a null name reaches buildAttributeIdentifier as is.
        return buildIdentifier( buildAttributeIdentifier( Language.NAME, _name, new StringBuilder() ) );
    }

}
