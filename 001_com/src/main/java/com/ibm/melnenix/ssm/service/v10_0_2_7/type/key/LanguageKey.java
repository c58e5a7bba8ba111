/*
 * Identifies a language by its name. The name feeds a LanguageCriteria for queries, validate
 * rejects a missing name, and the key identifier is built from the Language name attribute and the
 * held value. It has only the implicit no-argument constructor, so ObjectFactory or a caller must
 * set the name afterwards.
 */
package com.ibm.melnenix.ssm.service.v10_0_2_7.type.key;

import com.ibm.melnenix.ssm.service.common.MessageWS;
import com.ibm.melnenix.ssm.service.v10_0_2_7.PersistentType;
import com.ibm.melnenix.ssm.service.v10_0_2_7.criteria.LanguageCriteria;
import com.ibm.melnenix.ssm.service.v10_0_2_7.v10.type.key.BusinessObjectKey;
import com.jalvolio.exception.RMException;
import com.jalvolio.i18n.Language;

import javax.xml.bind.annotation.XmlTransient;

@XmlTransient
@PersistentType(definitionClass=Language.class)
public class LanguageKey extends BusinessObjectKey
{
  private String _name;

  public String getName()
  {
    return _name;
  }

  public void setName(String name)
  {
    this._name = name;
  }

  @Override
  public LanguageCriteria getBusinessObjectCriteria() throws RMException
  {
    return new LanguageCriteria( this );
  }

  @Override
  public void validate() throws RMException
  {
    // Only null is rejected, and the message names the Language name attribute and type.
    if (_name == null)
      throw new RMException( MessageWS.VALIDATION_KEY_ATTRIBUTE_UNDEFINED.args( Language.NAME.getName(), Language.DEFINITION.getSimpleName() ));
  }

  @Override
  public String getKeyIdentifier()
  {
    return buildIdentifier( buildAttributeIdentifier( Language.NAME, _name, new StringBuilder() ));
  }
}
