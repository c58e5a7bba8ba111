/*
 * Rewrites the attribute or order-by list of a query so that reference attributes whose type is a
 * BusinessObjectDefinition with toString attributes are selected as dotted paths into the
 * referenced object. For example, customer becomes customer.name plus the key path. After the
 * query has run, processObjects turns those columns back into one thin AttributeListObject per
 * row, holding the raw values, the primary key and a display string. An instance is built by
 * createForAttributes or createForOrderBy, which both call init once. getAttributes and getOrderBy
 * give the expanded lists the query should use, and processObjects must then get rows loaded with
 * those attributes.
 */
package com.jalvolio.or.hibernate;

import com.jalvolio.i18n.Message;
import com.jalvolio.i18n.MessageAdministration;
import com.jalvolio.metadata.Attribute;
import com.jalvolio.metadata.BusinessObjectDefinition;
import com.jalvolio.metadata.ControlType;
import com.jalvolio.metadata.format.Format;
import com.jalvolio.model.ApplicationUser;
import com.jalvolio.or.AttributeListObject;
import com.jalvolio.or.DisplayValueCache;
import com.jalvolio.or.OrderBy;
import com.jalvolio.or.Persistent;
import com.jalvolio.security.AdminUser;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Utility class for building thin representations of business-object attributes in query results.
 */
class ThinObjectUtility
{
    /**
     * The six maps share the same keys: each reference attribute that was expanded, with its
     * target's toString or key attributes, their names relative to the target type, and the same
     * names prefixed with the reference attribute's full name.
     */
    private Map<Attribute, List<Attribute>> _toStringAttributesByAttribute;
    private Map<Attribute, List<String>> _toStringAttributeNamesByAttribute;
    private Map<Attribute, List<String>> _toStringAttributeNamesRelativeToQueryByAttribute;
    private Map<Attribute, List<Attribute>> _keyAttributesByAttribute;
    private Map<Attribute, List<String>> _keyAttributeNamesByAttribute;
    private Map<Attribute, List<String>> _keyAttributeNamesRelativeToQueryByAttribute;
    /**
     * Query columns after expansion; an expanded reference attribute appears here only through its
     * toString and key paths, not itself.
     */
    private List<Attribute> _expandedAttributes;
    private List<OrderBy> _expandedOrderBy;

    private ThinObjectUtility()
    {
        _toStringAttributesByAttribute = new HashMap<Attribute, List<Attribute>>();
        _toStringAttributeNamesByAttribute = new HashMap<Attribute, List<String>>();
        _toStringAttributeNamesRelativeToQueryByAttribute = new HashMap<Attribute, List<String>>();
        _keyAttributesByAttribute = new HashMap<Attribute, List<Attribute>>();
        _keyAttributeNamesByAttribute = new HashMap<Attribute, List<String>>();
        _keyAttributeNamesRelativeToQueryByAttribute = new HashMap<Attribute, List<String>>();
        _expandedAttributes = new ArrayList<Attribute>();
        _expandedOrderBy = new ArrayList<OrderBy>();
    }

    static ThinObjectUtility createForAttributes(BusinessObjectDefinition<? extends Persistent> from, List<Attribute> attributes)
    {
        ThinObjectUtility thinUtil = new ThinObjectUtility();
        thinUtil.init(from, attributes);
        return thinUtil;
    }

    static ThinObjectUtility createForOrderBy(BusinessObjectDefinition<? extends Persistent> from, List<OrderBy> orderBy)
    {
        ThinObjectUtility thinUtil = new ThinObjectUtility();
        thinUtil.init(from, orderBy);
        return thinUtil;
    }

    /**
     * Returns false without changing any state when the referenced type has no toString
     * attributes, which makes init add the attribute unexpanded. Otherwise it records both name
     * forms and resolves each dotted path through from, so the expanded attributes are relative to
     * the query's root definition.
     */
    private boolean processToStringAttribute(BusinessObjectDefinition<? extends Persistent> from, Attribute attribute, OrderBy orderBy)
    {
        List<Attribute> toStringAttributes = ((BusinessObjectDefinition) attribute.getType()).getToStringAttributes();
        if (!toStringAttributes.isEmpty())
        {
            _toStringAttributesByAttribute.put(attribute, toStringAttributes);
            List<String> toStringAttributeNames = new ArrayList<String>();
            List<String> toStringAttributeNamesRelativeToQuery = new ArrayList<String>();
            for (Attribute toStringAttribute : toStringAttributes)
            {
                String toStringAttributeName = toStringAttribute.getFullName();
                toStringAttributeNames.add(toStringAttributeName);
                String toStringAttributeNameRelativeToQuery = attribute.getFullName() + "." + toStringAttributeName;
                toStringAttributeNamesRelativeToQuery.add(toStringAttributeNameRelativeToQuery);
                Attribute toStringAttributeRelativeToQuery = from.getAttribute(toStringAttributeNameRelativeToQuery);
                HibernatePersistenceService.addAttribute(_expandedAttributes, toStringAttributeRelativeToQuery);
                if (orderBy != null)
                {
                    // Only toString paths inherit the sort direction; key paths are selected but
                    // not ordered. For example, ordering by customer DESC with toString [name,
                    // city] becomes customer.name DESC, customer.city DESC.
                    _expandedOrderBy.add(new OrderBy(toStringAttributeRelativeToQuery, orderBy.getDirection()));
                }
            }
            _toStringAttributeNamesByAttribute.put(attribute, toStringAttributeNames);
            _toStringAttributeNamesRelativeToQueryByAttribute.put(attribute, toStringAttributeNamesRelativeToQuery);
            // Key attributes are recorded even when the list is empty; processObjects then finds
            // no key and sets the reference to null in every row.
            List<Attribute> keyAttributes = ((BusinessObjectDefinition) attribute.getType()).getKeyAttributes();
            _keyAttributesByAttribute.put(attribute, keyAttributes);
            List<String> keyAttributeNames = new ArrayList<String>();
            List<String> keyAttributeNamesRelativeToQuery = new ArrayList<String>();
            for (Attribute keyAttribute : keyAttributes)
            {
                String keyAttributeName = keyAttribute.getFullName();
                keyAttributeNames.add(keyAttributeName);
                String keyAttributeNameRelativeToQuery = attribute.getFullName() + "." + keyAttributeName;
                keyAttributeNamesRelativeToQuery.add(keyAttributeNameRelativeToQuery);
                Attribute keyAttributeRelativeToQuery = from.getAttribute(keyAttributeNameRelativeToQuery);
                HibernatePersistenceService.addAttribute(_expandedAttributes, keyAttributeRelativeToQuery);
            }
            _keyAttributeNamesByAttribute.put(attribute, keyAttributeNames);
            _keyAttributeNamesRelativeToQueryByAttribute.put(attribute, keyAttributeNamesRelativeToQuery);
            return true;
        }
        return false;
    }

    /**
     * Elements are either Attribute or OrderBy; anything that is not an Attribute is cast to
     * OrderBy, so other types throw ClassCastException. orderBy stays null for plain attributes,
     * which is how processToStringAttribute knows not to add sort entries.
     */
    private void init(BusinessObjectDefinition<? extends Persistent> from, List list)
    {
        for (Object e : list)
        {
            Attribute attribute = null;
            OrderBy orderBy = null;
            if (e instanceof Attribute)
            {
                attribute = (Attribute) e;
            }
            else
            {
                orderBy = (OrderBy) e;
                attribute = orderBy.getAttribute();
            }

            // A mapped reference is expanded when its type has toString attributes; continue then
            // skips adding the reference itself.
            if (attribute.getType() instanceof BusinessObjectDefinition && attribute.isMapped())
            {
                if (processToStringAttribute(from, attribute, orderBy))
                {
                    continue;
                }
            }
            else if (attribute.getType() instanceof BusinessObjectDefinition && !attribute.isMapped())
            {
                // For an unmapped reference, the mapped search-by attribute decides. If that is
                // itself a reference, the unmapped attribute is expanded by its own type and name.
                // If it is a plain value, the search-by attribute is selected and ordered in its
                // place.
                Attribute searchByAttribute = attribute.getSearchByAttribute();
                if (searchByAttribute.isMapped())
                {
                    if (searchByAttribute.getType() instanceof BusinessObjectDefinition)
                    {
                        if (processToStringAttribute(from, attribute, orderBy))
                        {
                            continue;
                        }
                    }
                    else
                    {
                        if (searchByAttribute.isMapped())
                        {
                            HibernatePersistenceService.addAttribute(_expandedAttributes, searchByAttribute);
                            if (orderBy != null)
                            {
                                _expandedOrderBy.add(new OrderBy(searchByAttribute, orderBy.getDirection()));
                            }
                            continue;
                        }
                    }
                }
            }
            // Reached for plain attributes, for references whose type has no toString attributes,
            // and for unmapped references whose search-by attribute is unmapped; the original
            // OrderBy is kept as given.
            HibernatePersistenceService.addAttribute(_expandedAttributes, attribute);
            if (orderBy != null)
            {
                _expandedOrderBy.add(orderBy);
            }
        }
    }

    /**
     * Mutates the given rows in place and assumes each is an AttributeListObject holding values
     * under the query-relative names built by init. Each expanded reference attribute gets its own
     * DisplayValueCache, shared by all rows.
     */
    void processObjects(List objectsToProcess)
    {
        for (Attribute attribute : _toStringAttributesByAttribute.keySet())
        {
            List<Attribute> toStringAttributes = _toStringAttributesByAttribute.get(attribute);
            List<String> toStringAttributeNames = _toStringAttributeNamesByAttribute.get(attribute);
            List<String> toStringAttributeNamesRelativeToQuery = _toStringAttributeNamesRelativeToQueryByAttribute.get(attribute);
            List<Attribute> keyAttributes = _keyAttributesByAttribute.get(attribute);
            List<String> keyAttributeNames = _keyAttributeNamesByAttribute.get(attribute);
            List<String> keyAttributeNamesRelativeToQuery = _keyAttributeNamesRelativeToQueryByAttribute.get(attribute);
            BusinessObjectDefinition<? extends Persistent> attributeType = (BusinessObjectDefinition) attribute.getType();
            int numToStringAttributes = toStringAttributes.size();
            int numKeyAttributes = keyAttributes.size();
            DisplayValueCache displayValueCache = new DisplayValueCache();
            for (AttributeListObject alo : (List<AttributeListObject>) objectsToProcess)
            {
                // Keys here are names relative to the referenced type (name), while the row is
                // read with query-relative names (customer.name), so the thin object looks like an
                // instance of that type.
                Map<String, Object> valuesByName = new HashMap<String, Object>();
                StringBuffer toDisplay = new StringBuffer();
                for (int i = 0; i < numToStringAttributes; i++)
                {
                    Attribute toStringAttribute = toStringAttributes.get(i);
                    String toStringAttributeName = toStringAttributeNames.get(i);
                    String toStringAttributeNameRelativeToQuery = toStringAttributeNamesRelativeToQuery.get(i);

                    Object value = alo.getValue(toStringAttributeNameRelativeToQuery);
                    // disValue is what ends up in the display string, while value is what gets
                    // stored in the thin object. For select lists, disValue becomes the display
                    // value and value keeps the raw value.
                    Object disValue = value;
                    if (toStringAttribute.getDefaultControlType() == ControlType.SELECT
                            && !(toStringAttribute.getType() instanceof BusinessObjectDefinition))
                    {
                        // For a select list, only the displayed text goes through the cache; the
                        // stored value stays raw and is not formatted.
                        disValue = displayValueCache.getDisplayValue(toStringAttribute, value);
                    }
                    else if (value != null)
                    {
                        Format format = toStringAttribute.getFormat();
                        // A real format replaces the stored value as well as the displayed one, so
                        // the thin object holds the formatted value; a format whose name matches
                        // the untranslated NO_FORMAT text is skipped.
                        if (format != null && !format.getName().equals(MessageAdministration.NO_FORMAT.getUnTranslatedText()))
                        {
                            value = format.getFormattedValue(value);
                            disValue = value;
                        }
                        // Special case: the admin user's display name is shown translated
                        else if (ApplicationUser.DEFINITION.equals(toStringAttribute.getLastDeclaredBy()))
                        {
                            String fullName = toStringAttribute.getFullName();
                            if (fullName.endsWith(ApplicationUser.DISPLAY_NAME.getName()))
                            {
                                if (AdminUser.getInstance().getUser().getDisplayName().equals(value))
                                {
                                    disValue = new Message((String) value).getTranslatedText();
                                }
                            }
                        }
                    }
                    valuesByName.put(toStringAttributeName, value);
                    if (toDisplay.length() > 0)
                    {
                        toDisplay.append(", ");
                    }
                    // Example: display values "Smith" and "42" give "Smith, 42"; a null value
                    // gives "null" ("None" in a select list).
                    toDisplay.append(disValue);
                }
                // Only single-column keys are handled: a second key attribute throws
                // UnsupportedOperationException whatever its value. The first key value must be
                // Serializable or the cast throws ClassCastException.
                Serializable key = null;
                for (int i = 0; i < numKeyAttributes; i++)
                {
                    String keyAttributeName = keyAttributeNames.get(i);
                    String keyAttributeNameRelativeToQuery = keyAttributeNamesRelativeToQuery.get(i);

                    Object value = alo.getValue(keyAttributeNameRelativeToQuery);
                    valuesByName.put(keyAttributeName, value);
                    if (i == 0)
                    {
                        key = (Serializable) value;
                    }
                    else
                    {
                        throw new UnsupportedOperationException("Thin objects do not support composite keys!");
                    }
                }
                // no key means no referenced object
                if (key == null)
                {
                    // The query-relative columns stay in the row; only the reference attribute's
                    // own value is set to null.
                    alo.setValue(attribute.getFullName(), null);
                    continue;
                }
                // The thin object is built with the referenced type, not the query's root type, so
                // its values match that type's attribute names.
                AttributeListObject thinRepresentation = new AttributeListObject(attributeType, valuesByName);
                thinRepresentation.setPrimaryKey(key);
                thinRepresentation.setToDisplay(toDisplay.toString());
                alo.setValue(attribute.getFullName(), thinRepresentation);
            }
        }
    }

    /**
     * False when init expanded nothing, so a caller can skip processObjects for such a query.
     */
    boolean hasToStringAttributes()
    {
        return !_toStringAttributesByAttribute.isEmpty();
    }

    /**
     * Returns the internal list itself, not a copy, so changes a caller makes to it are seen by
     * this object.
     */
    List<Attribute> getAttributes()
    {
        return _expandedAttributes;
    }

    public List<OrderBy> getOrderBy()
    {
        return _expandedOrderBy;
    }
}
