/*
 * Extends the same-named base path class with one more BatchUploadColumnDefinition attribute for
 * building queries.
 */
package com.jalvolio.model.mdm.attributes;

import com.jalvolio.metadata.Attribute;
import com.jalvolio.metadata.AttributePath;
import com.jalvolio.model.mdm.BatchUploadColumnDefinition;

public class BatchUploadColumnDefinitionAttributes extends com.jalvolio.model.attributes.BatchUploadColumnDefinitionAttributes
{
  public BatchUploadColumnDefinitionAttributes()
  {
    super();
  }

  public BatchUploadColumnDefinitionAttributes(AttributePath attributePath, Attribute attribute)
  {
    super(attributePath, attribute);
  }

  /**
   * The attribute is looked up by name in the definition on every call, not once when the class
   * loads.
   */
  public AttributePath collectionColumnUsage()
  {
    return new AttributePath(this, BatchUploadColumnDefinition.DEFINITION.getAttribute("collectionColumnUsage"));
  }
}
