/*
 * Supplies the dataset security hooks for properties as no-ops: it adds no filter, fills no
 * defaults, names no account and no dataset attribute, and reports itself as optional.
 */
package com.jalvolio.app.admin.property;

import com.jalvolio.metadata.Attribute;
import com.jalvolio.model.ApplicationAccount;
import com.jalvolio.or.Persistent;
import com.jalvolio.or.expression.Expression;
import com.jalvolio.security.DatasetSecurityManager;

/**
 * Data set security of the properties. A property row is not tied to an application account (a
 * value overridden for an account is kept apart by its name), so every account sees all rows and a
 * new row gets no account.
 */
public class PropertyDatasetSecurityManager implements DatasetSecurityManager
{
  /**
   * No restriction is added to the current expression.
   */
  @Override
  public Expression getDatasetExpression(Expression current)
  {
    // Returns null rather than the given expression.
    return null;
  }

  /**
   * A property has no account attribute to fill in.
   */
  @Override
  public void setDefaults(Persistent object)
  {
    // Nothing to default: see the class comment.
  }

  @Override
  public ApplicationAccount getApplicationAccount(Persistent object)
  {
    // No property row is linked to an account, so this lookup always yields null.
    return null;
  }

  @Override
  public Attribute getDatasetAttribute()
  {
    // Null, because a property has no attribute that holds an account.
    return null;
  }

  @Override
  public boolean isOptional()
  {
    // Always true, which matches the missing dataset attribute.
    return true;
  }
}
