/*
 * Extends the same-named base path class with one more PreviousPassword attribute for query
 * conditions.
 */
package com.jalvolio.model.mdm.attributes;

import com.jalvolio.metadata.Attribute;
import com.jalvolio.metadata.AttributePath;
import com.jalvolio.model.mdm.PreviousPassword;

public class PreviousPasswordAttributes extends com.jalvolio.model.attributes.PreviousPasswordAttributes
{
  public PreviousPasswordAttributes()
  {
    super();
  }

  public PreviousPasswordAttributes(AttributePath attributePath, Attribute attribute)
  {
    super(attributePath, attribute);
  }

  /**
   * The attribute is resolved through PreviousPassword.DEFINITION, so it is a different Attribute
   * from ApplicationUserAttributes.passwordSource() even though the names match.
   */
  public AttributePath passwordSource()
  {
    return new AttributePath(this, PreviousPassword.DEFINITION.getAttribute("passwordSource"));
  }

}
