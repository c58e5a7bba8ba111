package com.ibm.melnenix.ssm.service.v10_0_2_2.v10.type.key;

import com.ibm.melnenix.ssm.service.common.MessageWS;
import com.ibm.melnenix.ssm.service.v10_0_2_2.ObjectLocator;
import com.ibm.melnenix.ssm.service.v10_0_2_2.PersistentField;
import com.ibm.melnenix.ssm.service.v10_0_2_2.ServiceUtility;
import com.ibm.melnenix.ssm.service.v10_0_2_2.criteria.BusinessObjectCriteria;
import com.ibm.melnenix.ssm.service.v10_0_2_2.type.key.IBusinessObject;
import com.ibm.melnenix.ssm.service.v10_0_2_2.type.result.PersistentResults;
import com.ibm.melnenix.ssm.service.v10_0_2_2.v10.type.CustomAttribute;
import com.jalvolio.exception.RMException;
import com.jalvolio.metadata.Attribute;
import com.jalvolio.metadata.BusinessObjectDefinition;
import com.jalvolio.or.Persistent;
import com.jalvolio.util.StringUtil;

import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;

/**
 * This <code>BusinessObjectKey</code> class is used to uniquely identify a business object in the system.
 *
 *
 */
@XmlAccessorType(XmlAccessType.NONE)
public abstract class BusinessObjectKey implements IBusinessObject
{
    protected static final String ID_FIELD_NAME = "id";

    /**
     * This member variable is used as the identifer of a business object.
     */
    @PersistentField(fieldName = ID_FIELD_NAME, skipAutoAssign = true)
    private Object _internalId;

    @PersistentField(skipAutoAssign = true)
    private List<CustomAttribute> _customAttributes;

    /**
     * Whether logically deleted rows are included is decided here before the lookup. Subclasses
     * supply the criteria.
     */
    @Override
    public <T extends Persistent> T resolve(boolean includeDeleted) throws RMException
    {
        BusinessObjectCriteria criteria = getBusinessObjectCriteria();
        criteria.setIncludeLogicalDeletes(includeDeleted);
        return resolve(criteria);
    }

    /**
     * Return the Persistent Object that uniquely matches the persistent data in this key
     *
     * @return T a single persistent object of type T
     *
     * @throws RMException if criteria doesn't return 1 object exactly.
     */
    public <T extends Persistent> T resolve(BusinessObjectCriteria criteria) throws RMException
    {
        ServiceUtility.s_log.debug("finding a single " + criteria.getBusinessObjectDefinition().getSimpleName());
        // Validation runs before the query, so a key with no identifying data fails without
        // touching the store.
        validate();
        PersistentResults results = new ObjectLocator(criteria).find();
        return resolve(criteria.getBusinessObjectDefinition(), results);
    }

    @SuppressWarnings("unchecked")
    public <T extends Persistent> T resolve(BusinessObjectDefinition<? extends Persistent> bod, PersistentResults results) throws RMException
    {

        // check the results
        if (results.getTotalCount() == 0)
        {
            throw new RMException(MessageWS.LOCATED_0_OBJECTS_EXCEPTION.args(new Object[] { getSimpleBusinessObjectDefinitionName(bod), getKeyIdentifier() }));
        }
        if (results.getTotalCount() > 1)
        {
            throw new RMException(MessageWS.LOCATED_MANY_OBJECTS_EXCEPTION.args(new Object[] { getSimpleBusinessObjectDefinitionName(bod), getKeyIdentifier() }));
        }
        // This cast is unchecked, so a wrong T surfaces only as a ClassCastException at the
        // caller.
        return (T) results.getResults().get(0);

    }

    protected String getSimpleBusinessObjectDefinitionName(BusinessObjectDefinition<? extends Persistent> bod)
    {
        return bod.getSimpleName();
    }

    /**
     * Create a BusinessObjectCriteria object from the data elements in this object.
     *
     * @throws RMException if this key does not contain required data
     */
    public abstract <T extends BusinessObjectCriteria> T getBusinessObjectCriteria() throws RMException;

    /**
     * Return a String that provides an identifier for this BusinessObjectKey, made of the simple class name and the
     * given attribute identifiers.
     * 
     * @return String an identifier for this BusinessObjectKey
     */
    protected String buildIdentifier(StringBuilder buf)
    {
        StringBuilder id = new StringBuilder(getClass().getSimpleName());
        id.append("[");
        id.append(buf);
        id.append("]");
        return id.toString();
    }

    private void buildAttributeIdentifier(CustomAttribute customAttribute, StringBuilder buf)
    {
        if (customAttribute.getValue() instanceof BusinessObjectKey)
        {
            buildAttributeIdentifier(customAttribute.getName(), (BusinessObjectKey) customAttribute.getValue(), buf);
        }
        else
        {
            // Non-key values are written through toString, and a null value is left out of the
            // identifier entirely.
            buildAttributeIdentifier(customAttribute.getName(), customAttribute.getValue() == null ? null : customAttribute.getValue().toString(), buf);
        }
    }

    protected StringBuilder buildAttributeIdentifier(Attribute attribute, BusinessObjectKey value, StringBuilder buf)
    {
        return buildAttributeIdentifier(attribute.getName(), value, buf);
    }

    protected StringBuilder buildAttributeIdentifier(String name, BusinessObjectKey value, StringBuilder buf)
    {
        // A nested key is written as its own identifier, e.g. name('UserKey[id('5')]').
        return buildAttributeIdentifier(name, value == null ? null : value.getKeyIdentifier(), buf);
    }

    protected StringBuilder buildAttributeIdentifier(Attribute attribute, Long value, StringBuilder buf)
    {
        return buildAttributeIdentifier(attribute, value == null ? null : Long.toString(value), buf);
    }

    protected StringBuilder buildAttributeIdentifier(Attribute attribute, String value, StringBuilder buf)
    {
        return buildAttributeIdentifier(attribute.getName(), value, buf);
    }

    /**
     * Null values add nothing. A comma separates entries only after the first, so building from an
     * empty buffer gives name('v'),name2('w').
     */
    private StringBuilder buildAttributeIdentifier(String name, String value, StringBuilder buf)
    {
        if (value != null)
        {
            if (buf.length() > 0)
            {
                buf.append(",");
            }
            buf.append(name);
            buf.append("('");
            buf.append(value);
            buf.append("')");
        }
        return buf;
    }

    public boolean isIdSet()
    {
        return getInternalId() != null;
    }

    protected Object getInternalId()
    {
        return _internalId;
    }

    protected void setInternalId(Object obj)
    {
        this._internalId = obj;
    }

    public List<CustomAttribute> getCustomAttributes()
    {
        return _customAttributes;
    }

    public void setCustomAttributes(List<CustomAttribute> customAttributes)
    {
        this._customAttributes = customAttributes;
    }

    /**
     * Some custom attributes are used to provide additional information to allow loading of objects. In these cases the attribute is marked with UseInKey, and this method returns true if any of those
     * marked attributes have data in it.
     *
     * @return true if a custom attribute marked as UseInKey has a value
     */
    protected boolean hasCustomAttributeKey() throws RMException
    {
        if (null != getCustomAttributes())
        {
            for (CustomAttribute customAttribute : getCustomAttributes())
            {
                // An empty string does not count as a value. A nested key that passes is validated
                // here, so an invalid nested key throws instead of returning true.
                if (customAttribute.getUseInKey() && customAttribute.getValue() != null && !(customAttribute.getValue() instanceof String && StringUtil.isEmptyString((String) customAttribute.getValue())))
                {
                    if (customAttribute.getValue() instanceof BusinessObjectKey)
                    {
                        ((BusinessObjectKey) customAttribute.getValue()).validate();
                    }
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * This method will check if there are custom attributes marked as UseInKey and construct the result of those key values.
     *
     * @return the identifiers of the custom attributes marked as UseInKey
     */
    protected StringBuilder getCustomAttributeKeyIdentifier()
    {
        StringBuilder customKeys = new StringBuilder();
        if (null != getCustomAttributes())
        {
            for (CustomAttribute customAttribute : getCustomAttributes())
            {
                // Unlike hasCustomAttributeKey, this does not skip empty strings. Empty values are
                // still written as name('').
                if (customAttribute.getUseInKey())
                {
                    buildAttributeIdentifier(customAttribute, customKeys);
                }
            }
        }
        return customKeys;
    }

}
