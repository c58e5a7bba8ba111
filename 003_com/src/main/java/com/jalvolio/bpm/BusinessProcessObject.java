/*
 * A persistent link from a business process to another object, held as a class name and a key
 * string so that it can point at any type. The static definition and attribute constants are
 * resolved from the metadata when the class loads. getObject reverses the link by looking up the
 * type from the class name and finding the key in it.
 */
package com.jalvolio.bpm;

import com.jalvolio.bpm.attributes.BusinessProcessAttributes;
import com.jalvolio.bpm.attributes.BusinessProcessObjectAttributes;
import com.jalvolio.metadata.Attribute;
import com.jalvolio.metadata.BusinessObjectDefinition;
import com.jalvolio.metadata.MetadataManager;
import com.jalvolio.or.AttributeQuery;
import com.jalvolio.or.NoSuchObjectException;
import com.jalvolio.or.ObjectQuery;
import com.jalvolio.or.Persistent;

/**
 * Links a business process to an object it runs for or made (by class name and key).
 */
public class BusinessProcessObject extends Persistent
{
    private static final long serialVersionUID = 1L;

    /**
     * Looked up by this class's name when the class loads. The attribute constants below read it,
     * so it must stay declared before them.
     */
    public static final BusinessObjectDefinition<BusinessProcessObject> DEFINITION
        = (BusinessObjectDefinition<BusinessProcessObject>) MetadataManager.getInstance().getType(BusinessProcessObject.class.getName());

    /**
     * One shared helper that builds attribute paths through businessProcess.
     */
    private static final BusinessProcessObjectAttributes ATTRIBUTES = new BusinessProcessObjectAttributes();

    public static final Attribute ID = DEFINITION.getAttribute("id");
    public static final Attribute BUSINESS_PROCESS = DEFINITION.getAttribute("businessProcess");
    public static final Attribute OBJECT_CLASS_NAME = DEFINITION.getAttribute("objectClassName");
    public static final Attribute OBJECT_ID = DEFINITION.getAttribute("objectId");

    /**
     * The id lives in a field, unlike the other values, which go through getValue and setValue
     * with the attribute constants.
     */
    private Long _id;

    /*
     * NOTE: only the OR is allowed to create these objects.
     */
    protected BusinessProcessObject()
    {
    }

    public static ObjectQuery<BusinessProcessObject> select()
    {
        return new ObjectQuery<BusinessProcessObject>(DEFINITION);
    }

    /**
     * Queries the values of one attribute rather than whole objects.
     */
    public static AttributeQuery select(Attribute attribute)
    {
        return new AttributeQuery(DEFINITION, attribute);
    }

    public static BusinessProcessAttributes businessProcess()
    {
        return ATTRIBUTES.businessProcess();
    }

    public Long getId()
    {
        return _id;
    }

    public void setId(Long id)
    {
        _id = id;
    }

    public BusinessProcess getBusinessProcess()
    {
        return (BusinessProcess) getValue(BUSINESS_PROCESS, false);
    }

    public void setBusinessProcess(BusinessProcess businessProcess)
    {
        setValue(BUSINESS_PROCESS, businessProcess, false);
    }

    public String getObjectClassName()
    {
        return (String) getValue(OBJECT_CLASS_NAME, false);
    }

    public void setObjectClassName(String objectClassName)
    {
        setValue(OBJECT_CLASS_NAME, objectClassName, false);
    }

    /**
     * The key is kept as text whatever the target's key type is; getObject passes it unchanged to
     * findByKey.
     */
    public String getObjectId()
    {
        return (String) getValue(OBJECT_ID, false);
    }

    public void setObjectId(String objectId)
    {
        setValue(OBJECT_ID, objectId, false);
    }

    /**
     * @return the object linked
     * @throws NoSuchObjectException when it no longer exists
     */
    public Persistent getObject() throws NoSuchObjectException
    {
        // Both stored strings must still match the metadata and an existing row. An object that
        // has been removed shows up as a NoSuchObjectException from findByKey.
        BusinessObjectDefinition<? extends Persistent> bod
            = (BusinessObjectDefinition<? extends Persistent>) MetadataManager.getInstance().getType(getObjectClassName());
        return bod.findByKey(getObjectId());
    }

    public String toDisplay()
    {
        // Shows the raw class name and key, for example "pkg.Order 42", without loading the
        // object.
        return getObjectClassName() + " " + getObjectId();
    }
}
