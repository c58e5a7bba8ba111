/*
 * Extends the same-named base path class with one more FieldTracking attribute for query building.
 */
package com.jalvolio.model.mdm.attributes;

import com.jalvolio.metadata.Attribute;
import com.jalvolio.metadata.AttributePath;
import com.jalvolio.model.mdm.FieldTracking;

public class FieldTrackingAttributes extends com.jalvolio.model.attributes.FieldTrackingAttributes
{
    public FieldTrackingAttributes()
    {
        super();
    }

    public FieldTrackingAttributes(AttributePath attributePath, Attribute attribute)
    {
        super(attributePath, attribute);
    }

    /**
     * A new AttributePath is built on each call from this path and the attribute named
     * application.
     */
    public AttributePath application()
    {
        return new AttributePath(this, FieldTracking.DEFINITION.getAttribute("application"));
    }
}
