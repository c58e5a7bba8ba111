/*
 * Extends the same-named base path class with extra Contact attributes for query conditions.
 * Scalar fields come back as bare AttributePath objects, while the country and state links return
 * typed attributes classes so a condition can continue into those objects.
 */
package com.jalvolio.model.mdm.attributes;

import com.jalvolio.metadata.Attribute;
import com.jalvolio.metadata.AttributePath;
import com.jalvolio.model.mdm.Contact;

public class ContactAttributes extends com.jalvolio.model.attributes.ContactAttributes
{
    public ContactAttributes()
    {
        super();
    }

    public ContactAttributes(AttributePath attributePath, Attribute attribute)
    {
        super(attributePath, attribute);
    }

    public AttributePath middleName()
    {
        return new AttributePath(this, Contact.DEFINITION.getAttribute("middleName"));
    }

    public AttributePath poBoxNumber()
    {
        return new AttributePath(this, Contact.DEFINITION.getAttribute("poBoxNumber"));
    }

    public AttributePath poCity()
    {
        return new AttributePath(this, Contact.DEFINITION.getAttribute("poCity"));
    }

    public AttributePath poZip()
    {
        return new AttributePath(this, Contact.DEFINITION.getAttribute("poZip"));
    }

    public AttributePath salutation()
    {
        return new AttributePath(this, Contact.DEFINITION.getAttribute("salutation"));
    }

    /**
     * Passing this as the parent makes the returned CountryAttributes a path that runs through the
     * contact. Each call yields a new instance, and stateObject() follows the same pattern for
     * StateAttributes.
     */
    public CountryAttributes countryObject()
    {
        return new CountryAttributes(this, Contact.DEFINITION.getAttribute("countryObject"));
    }

    public StateAttributes stateObject()
    {
        return new StateAttributes(this, Contact.DEFINITION.getAttribute("stateObject"));
    }
}
