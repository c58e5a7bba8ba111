/*
 * Adds two count attributes of BatchUpload to the same-named base path class. Each method returns
 * a fresh AttributePath that joins this path to the attribute looked up by name in
 * BatchUpload.DEFINITION, for use in query conditions.
 */
package com.jalvolio.model.mdm.attributes;

import com.jalvolio.metadata.Attribute;
import com.jalvolio.metadata.AttributePath;
import com.jalvolio.model.mdm.BatchUpload;

public class BatchUploadAttributes extends com.jalvolio.model.attributes.BatchUploadAttributes
{
  public BatchUploadAttributes()
  {
    super();
  }

  public BatchUploadAttributes(AttributePath attributePath, Attribute attribute)
  {
    super(attributePath, attribute);
  }

  public AttributePath duplicatesCount()
  {
    return new AttributePath(this, BatchUpload.DEFINITION.getAttribute("duplicatesCount"));
  }

  public AttributePath masteredCount()
  {
    return new AttributePath(this, BatchUpload.DEFINITION.getAttribute("masteredCount"));
  }
}
