/*
 * Adds several BatchUploadDefinition settings to the same-named base path class so that queries
 * can filter on them. Each method returns a fresh AttributePath from this path and an attribute
 * found by name in BatchUploadDefinition.DEFINITION.
 */
package com.jalvolio.model.mdm.attributes;

import com.jalvolio.metadata.Attribute;
import com.jalvolio.metadata.AttributePath;
import com.jalvolio.model.mdm.BatchUploadDefinition;

public class BatchUploadDefinitionAttributes extends com.jalvolio.model.attributes.BatchUploadDefinitionAttributes
{
  public BatchUploadDefinitionAttributes()
  {
    super();
  }

  public BatchUploadDefinitionAttributes(AttributePath attributePath, Attribute attribute)
  {
    super(attributePath, attribute);
  }

  /**
   * Every method here returns a bare AttributePath, which offers no further
   * BatchUploadDefinition-typed steps.
   */
  public AttributePath batchSize()
  {
    return new AttributePath(this, BatchUploadDefinition.DEFINITION.getAttribute("batchSize"));
  }

  public AttributePath createFullIndex()
  {
    return new AttributePath(this, BatchUploadDefinition.DEFINITION.getAttribute("createFullIndex"));
  }

  public AttributePath enableFieldTracking()
  {
    return new AttributePath(this, BatchUploadDefinition.DEFINITION.getAttribute("enableFieldTracking"));
  }

  public AttributePath insertOnly()
  {
    return new AttributePath(this, BatchUploadDefinition.DEFINITION.getAttribute("insertOnly"));
  }
}
