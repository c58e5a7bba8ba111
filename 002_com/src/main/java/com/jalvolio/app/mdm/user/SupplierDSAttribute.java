/*
 * Rebuilds the given attribute as an AttributePath of its leading steps plus its last step, the
 * same path as before. The result is an instance of this subclass, so it can be told apart by
 * type.
 */
package com.jalvolio.app.mdm.user;

import com.jalvolio.metadata.Attribute;
import com.jalvolio.metadata.AttributePath;

import java.util.List;

/**
 * A user attribute on the path through the user's supplier, marked so that
 * {@link com.jalvolio.model.mdm.ApplicationUser#getValue(Attribute, boolean)} gives its value
 * formatted and prefixed with the name of the supplier's data source ("SAP|Acme Inc."), as the
 * HR batch download writes it. It is the same path as the attribute it is made from.
 */
public class SupplierDSAttribute extends AttributePath
{
  private static final long serialVersionUID = 1L;

  /**
   * @param attribute the attribute (usually a path such as supplier.name) to mark
   */
  public SupplierDSAttribute(Attribute attribute)
  {
    super(leftOf(attribute), rightOf(attribute));
  }

  private static AttributePath leftOf(Attribute attribute)
  {
    // For a plain attribute the left side stays an empty path and the attribute itself becomes the
    // right side.
    AttributePath left = new AttributePath();
    if (attribute instanceof AttributePath)
    {
      List<Attribute> steps = ((AttributePath) attribute).getAttributes();
      // All steps but the last are chained from left to right; for supplier.name the left part is
      // supplier and the right part is name.
      for (int i = 0; i < steps.size() - 1; i++)
      {
        left = new AttributePath(left, steps.get(i));
      }
    }
    return left;
  }

  private static Attribute rightOf(Attribute attribute)
  {
    if (attribute instanceof AttributePath)
    {
      List<Attribute> steps = ((AttributePath) attribute).getAttributes();
      // A path with no steps throws here, so callers must pass a non-empty path.
      return steps.get(steps.size() - 1);
    }
    return attribute;
  }
}
