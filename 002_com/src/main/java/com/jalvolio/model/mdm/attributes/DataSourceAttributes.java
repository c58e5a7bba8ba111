/*
 * Extends the same-named base path class with DataSource attributes. Scalar fields yield bare
 * AttributePath objects, while the two collection links yield typed attributes classes, so
 * conditions can reach into a data source's objects and rules.
 */
package com.jalvolio.model.mdm.attributes;

import com.jalvolio.metadata.Attribute;
import com.jalvolio.metadata.AttributePath;
import com.jalvolio.model.mdm.DataSource;

public class DataSourceAttributes extends com.jalvolio.model.attributes.DataSourceAttributes
{
    public DataSourceAttributes()
    {
        super();
    }

    public DataSourceAttributes(AttributePath attributePath, Attribute attribute)
    {
        super(attributePath, attribute);
    }

    public AttributePath displayName()
    {
        return new AttributePath(this, DataSource.DEFINITION.getAttribute("displayName"));
    }

    public AttributePath isSystem()
    {
        return new AttributePath(this, DataSource.DEFINITION.getAttribute("isSystem"));
    }

    /**
     * Uses this path as the parent, so the typed path returned for the objects link runs through
     * the data source; rules() builds its path the same way.
     */
    public DataSourceObjectAttributes objects()
    {
        return new DataSourceObjectAttributes(this, DataSource.DEFINITION.getAttribute("objects"));
    }

    public DataSourceRuleAttributes rules()
    {
        return new DataSourceRuleAttributes(this, DataSource.DEFINITION.getAttribute("rules"));
    }
}
