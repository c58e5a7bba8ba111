/*
 * Base class for the web service operations of one business object. A caller stages the arguments
 * one by one with setValue, and then calls one operation. setValue sends credentials, locator
 * pairs, additional data and the attributes to return into the state of AbstractService, and
 * records plain field names in the order they were first staged. doRead builds its own search from
 * the locator and the staged fields and returns XML. Create, update and delete go through
 * processForm, which creates an Application for the caller if none exists, runs the form in a
 * transaction, and disposes only an Application it created itself.
 */
package com.jalvolio.service;

import com.jalvolio.exception.RMRuntimeException;
import com.jalvolio.metadata.Attribute;
import com.jalvolio.metadata.BusinessObjectDefinition;
import com.jalvolio.metadata.MetadataManager;
import com.jalvolio.metadata.Type;
import com.jalvolio.model.ApplicationUser;
import com.jalvolio.or.ObjectQuery;
import com.jalvolio.or.Persistent;
import com.jalvolio.ui.app.Application;
import com.jalvolio.util.StringUtil;
import com.jalvolio.xml.Element;

import org.springframework.transaction.annotation.Transactional;

import java.beans.BeanInfo;
import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The base of the web services of a business object (deployed by {@link WebServiceServlet},
 * called as SOAP or through the REST servlet). Each operation of a service stages its arguments
 * with {@link #setValue(String, String)} and then runs one of {@link #doCreate()},
 * {@link #doRead()}, {@link #doUpdate()} or {@link #doDelete()}, which work through the object's
 * form as a user would. Besides the form fields, by their attribute's full name, the arguments are:
 * <ul>
 * <li>"user" and "password": the credentials of the calling user, who needs the Web Services
 * Access role;</li>
 * <li>"locator": the objects to read, update or delete, as attribute=value pairs separated by ";"
 * (e.g. "code=EU;parent.code=WORLD"), see {@link ObjectLocator};</li>
 * <li>"additionalData": more attribute=value pairs (separated by ";") to set on the object,
 * also attributes the form shows no field for;</li>
 * <li>"additionalAttributesToReturn": attribute names (separated by "," or ";") that a read
 * returns besides the key and the fields searched by.</li>
 * </ul>
 *
 * @param <E> the business object class
 */
public abstract class AbstractWebService<E extends Persistent> extends AbstractService<E>
{
    /**
     * These argument names are handled by setValue itself; every other name is treated as a form
     * field.
     */
    public static final String USER = "user";
    public static final String PASSWORD = "password";
    public static final String LOCATOR = "locator";
    public static final String ADDITIONAL_DATA = "additionalData";
    public static final String ADDITIONAL_ATTRIBUTES_TO_RETURN = "additionalAttributesToReturn";

    /** The role a caller needs. */
    public static final String WEB_SERVICES_ACCESS_ROLE = "Roles.Root.Web Services Access";

    /**
     * No time zone is set, so dates are written in the server's default time zone.
     */
    private static final String DATE_PATTERN = "yyyy-MM-dd'T'HH:mm:ss";

    /** The names of the form fields staged, in order, null values included. */
    private final List<String> _parameterNames = new ArrayList<String>();

    /**
     * @param bod the business object the service works on
     * @param formClassName the form the service works through
     */
    protected AbstractWebService(BusinessObjectDefinition<? extends Persistent> bod, String formClassName)
    {
        // Both arguments are passed on unchanged to AbstractService.
        super(bod, formClassName);
    }

    /**
     * Stages an argument of the operation.
     *
     * @param name the argument: a form field's attribute name or one of the names above
     * @param value its value as text, or null
     */
    public void setValue(String name, String value)
    {
        // Only names that match none of the reserved arguments reach the last branch as form
        // fields.
        if (USER.equals(name))
        {
            setUsername(value);
        }
        else if (PASSWORD.equals(name))
        {
            setPassword(value);
        }
        else if (LOCATOR.equals(name))
        {
            // Locator pairs are merged, so a second locator argument adds pairs and replaces only
            // those with the same name.
            getLocatorValues().putAll(parsePairs(value));
        }
        else if (ADDITIONAL_DATA.equals(name))
        {
            // Additional data goes into the same values as the form fields, but not into the field
            // names list, so doRead neither searches by it nor returns it.
            for (Map.Entry<String, String> pair : parsePairs(value).entrySet())
            {
                getValues().put(pair.getKey(), pair.getValue());
                if (!_additionalDataAttributes.contains(pair.getKey()))
                {
                    addAdditionalDataAttribute(pair.getKey());
                }
            }
        }
        else if (ADDITIONAL_ATTRIBUTES_TO_RETURN.equals(name))
        {
            if (value != null)
            {
                // Example: "city, country;zip" gives city, country and zip; blank entries from
                // doubled separators are skipped.
                for (String attributeName : value.split("[,;]"))
                {
                    if (attributeName.trim().length() > 0)
                    {
                        addAdditionalAttributeToReturn(attributeName.trim());
                    }
                }
            }
        }
        else
        {
            // A field staged twice keeps its first position, but its value is replaced by the
            // newer one.
            if (!_parameterNames.contains(name))
            {
                _parameterNames.add(name);
            }
            getValues().put(name, value);
        }
    }

    /**
     * Stages the related objects of a relationship (the objects of an embedded table of the
     * form, named as the plural of their business object, e.g. "costCenters"). Each value object
     * is a bean whose text properties are the fields of the related object.
     *
     * @param name the relationship
     * @param valueObjects the related objects, or null
     */
    public void setValue(String name, Object[] valueObjects)
    {
        // A null array stages nothing. A non-null array, even an empty one, still needs the
        // relationship to resolve, or an exception is thrown.
        if (valueObjects == null)
        {
            return;
        }
        BusinessObjectDefinition<? extends Persistent> related = getRelatedBusinessObjectDefinition(name);
        for (Object bean : valueObjects)
        {
            if (bean == null)
            {
                continue;
            }
            // A ValueObject is staged as it is; any other bean is converted by reading its
            // properties.
            addElement(name, bean instanceof ValueObject ? (ValueObject) bean : toValueObject(bean, related));
        }
    }

    /**
     * Works through the form as the Save button does (SaveAction.doSave): the caller's
     * application is made first, then the form saves in a transaction that is committed when it
     * ends, or rolled back when it fails.
     */
    @Override
    protected String processForm(int action, Class collectionElementClass)
    {
        // An Application already present is reused and left open; only one created here is
        // disposed when the call ends.
        Application app = Application.getInstance();
        boolean disposeApp = (app == null);
        try
        {
            if (app == null)
            {
                Application.createInstance(getUserId(), false, true);
            }
            return processFormInTransaction(action, collectionElementClass);
        }
        catch (RuntimeException e)
        {
            // Runtime exceptions pass through unchanged; only checked exceptions are logged and
            // wrapped.
            throw e;
        }
        catch (Exception e)
        {
            s_log.error(e);
            throw new RMRuntimeException(e);
        }
        finally
        {
            if (disposeApp)
            {
                // The instance is fetched again because the one created above was not kept in app.
                app = Application.getInstance();
                if (app != null)
                {
                    app.dispose();
                }
            }
        }
    }

    /**
     * Rolling back for any Throwable also covers checked exceptions, which Spring's default rules
     * would commit.
     */
    @Transactional(rollbackFor = Throwable.class)
    protected String processFormInTransaction(int action, Class collectionElementClass)
    {
        return super.processForm(action, collectionElementClass);
    }

    /**
     * Updates the located objects with the values staged.
     *
     * @return how many objects were updated
     */
    public String doUpdate()
    {
        return processForm(UPDATE);
    }

    /**
     * Deletes the located objects.
     *
     * @return how many objects were deleted
     */
    public String doDelete()
    {
        return processForm(DELETE);
    }

    /**
     * Reads the objects that match the locator and the field values staged (all the objects the
     * user may see when none are given).
     *
     * @return the objects as XML: &lt;objects count="n"&gt;&lt;object key="..."&gt;&lt;value
     *         name="attribute"&gt;text&lt;/value&gt;...&lt;/object&gt;...&lt;/objects&gt;; each
     *         with its key, the fields searched by and the additional attributes to return
     */
    @SuppressWarnings("unchecked")
    public String doRead()
    {
        // Same Application handling as processForm, but reading does not run in a transaction.
        Application app = Application.getInstance();
        boolean disposeApp = (app == null);
        try
        {
            if (app == null)
            {
                app = Application.createInstance(getUserId(), false, true);
            }
            // The access check comes before any query; code lists need no role.
            checkWebServicesAccess(app);

            // Locator pairs come first. A staged field with the same name replaces the locator's
            // value, and blank or null fields are not searched by.
            Map<String, String> criteria = new LinkedHashMap<String, String>(getLocatorValues());
            for (String name : _parameterNames)
            {
                String value = getValues().get(name);
                if (value != null && value.trim().length() > 0)
                {
                    criteria.put(name, value.trim());
                }
            }

            List<Persistent> objects;
            if (criteria.isEmpty())
            {
                // With no criteria every object is read, but row level security limits them to
                // those the user may see.
                ObjectQuery<Persistent> query = (ObjectQuery<Persistent>) _bod.select();
                query.setRowLevelSecurity(true);
                objects = new ArrayList<Persistent>(query.execute().getObjects());
            }
            else
            {
                objects = new ObjectLocator(_bod, criteria).findObjects();
            }

            List<String> names = new ArrayList<String>();
            // Names are ordered as keys, then staged fields, then the additional attributes to
            // return, with duplicates dropped; the value elements of each object follow this
            // order.
            for (Attribute key : _bod.getKeyAttributes())
            {
                names.add(key.getFullName());
            }
            for (String name : _parameterNames)
            {
                if (!names.contains(name))
                {
                    names.add(name);
                }
            }
            for (String name : getAdditionalAttributesToReturn())
            {
                if (!names.contains(name))
                {
                    names.add(name);
                }
            }
            return toXML(objects, names);
        }
        catch (RuntimeException e)
        {
            // Runtime exceptions are logged and rethrown as they are; checked ones are wrapped
            // with the business object's name.
            s_log.error(e);
            throw e;
        }
        catch (Exception e)
        {
            s_log.error(e);
            throw new RMRuntimeException("Error reading " + _bod.getName() + ": " + e.getMessage(), e);
        }
        finally
        {
            if (disposeApp)
            {
                app = Application.getInstance();
                if (app != null)
                {
                    app.dispose();
                }
            }
        }
    }

    /**
     * The caller needs the Web Services Access role, except for code lists.
     */
    private void checkWebServicesAccess(Application app)
    {
        ApplicationUser user = app.getApplicationUser();
        // The role reference must match exactly; the check uses the class name to exempt code
        // lists.
        if (!user.getRoleRefs().contains(WEB_SERVICES_ACCESS_ROLE)
            && !_bod.getClassName().equals("com.jalvolio.model.CodeList"))
        {
            throw new RMRuntimeException("Web Services Access not authorized for user: " + getUserId().getUserId());
        }
    }

    private String toXML(List<Persistent> objects, List<String> names)
    {
        Element root = new Element("objects");
        root.setAttribute("count", String.valueOf(objects.size()));
        for (Persistent object : objects)
        {
            Element element = root.addChild("object");
            // The key attribute holds the primary key as text, so it is "null" for an object
            // without one.
            element.setAttribute("key", String.valueOf(object.getPrimaryKey()));
            for (String name : names)
            {
                Element value = element.addChild("value");
                value.setAttribute("name", name);
                // Every name gets a value element; a null value leaves that element without text
                // instead of leaving it out.
                String text = toText(object.getValue(_bod.getAttribute(name)));
                if (text != null)
                {
                    value.setText(text);
                }
            }
        }
        return root.toXML(0);
    }

    /**
     * A value as text: an object by its key, a collection by its elements separated by ",", a
     * date as yyyy-MM-dd'T'HH:mm:ss.
     */
    private static String toText(Object value)
    {
        if (value == null)
        {
            return null;
        }
        // Persistent is checked before Collection, so a related object is always written as its
        // key, and a collection of objects becomes their keys joined by commas.
        if (value instanceof Persistent)
        {
            return String.valueOf(((Persistent) value).getPrimaryKey());
        }
        if (value instanceof Date)
        {
            // A new formatter is made on each call because SimpleDateFormat is not thread-safe.
            return new SimpleDateFormat(DATE_PATTERN).format((Date) value);
        }
        if (value instanceof Collection)
        {
            StringBuilder text = new StringBuilder();
            for (Object element : (Collection<?>) value)
            {
                if (text.length() > 0)
                {
                    text.append(',');
                }
                text.append(toText(element));
            }
            return text.toString();
        }
        return value.toString();
    }

    /**
     * Parses "name=value;name=value" pairs; a value may hold "=" but not ";".
     */
    static Map<String, String> parsePairs(String text)
    {
        // A LinkedHashMap keeps the pairs in the order they were given; for a repeated name the
        // last value wins but the first position is kept.
        Map<String, String> pairs = new LinkedHashMap<String, String>();
        if (text == null)
        {
            return pairs;
        }
        // Example: "code=EU;parent.code=WORLD" gives code=EU and parent.code=WORLD, and "a=b=c"
        // gives a with the value "b=c". Names are trimmed but values are not.
        for (String pair : text.split(";"))
        {
            int index = pair.indexOf('=');
            // Empty segments, such as the one after a trailing ";", are skipped; a segment with
            // text but no name before "=" ("=x" or "abc") is an error.
            if (index <= 0)
            {
                if (pair.trim().length() > 0)
                {
                    throw new RMRuntimeException("Expected name=value but found '" + pair + "'");
                }
                continue;
            }
            pairs.put(pair.substring(0, index).trim(), pair.substring(index + 1));
        }
        return pairs;
    }

    /**
     * The business object of a relationship named as {@link AbstractService#getTable} names it:
     * its plural without spaces, starting in lower case.
     */
    private static BusinessObjectDefinition<? extends Persistent> getRelatedBusinessObjectDefinition(String name)
    {
        for (Type type : MetadataManager.getInstance().getTypes())
        {
            if (!(type instanceof BusinessObjectDefinition))
            {
                continue;
            }
            @SuppressWarnings("unchecked")
            BusinessObjectDefinition<? extends Persistent> bod = (BusinessObjectDefinition<? extends Persistent>) type;
            if (bod.getPlural() == null)
            {
                continue;
            }
            // Example: the plural "Cost Centers" becomes "CostCenters", which matches the name
            // "costCenters".
            String plural = StringUtil.replace(bod.getPlural().getUnTranslatedText(), " ", "");
            if (plural.length() > 0 && name.equals(plural.substring(0, 1).toLowerCase() + plural.substring(1)))
            {
                // The first match in the metadata's order of types wins.
                return bod;
            }
        }
        throw new RMRuntimeException("Couldn't find the business object of the relationship '" + name + "'!");
    }

    /**
     * The values of a value object bean: each readable property, by the related object's
     * attribute it stands for (a property "addressCity" stands for "address.city").
     */
    private static ValueObject toValueObject(Object bean, BusinessObjectDefinition<? extends Persistent> related)
    {
        ValueObject valueObject = new ValueObject();
        try
        {
            // Stopping at Object leaves out the class property that getClass would otherwise add.
            BeanInfo info = Introspector.getBeanInfo(bean.getClass(), Object.class);
            for (PropertyDescriptor property : info.getPropertyDescriptors())
            {
                if (property.getReadMethod() == null)
                {
                    continue;
                }
                Object value = property.getReadMethod().invoke(bean);
                String attributeName = findAttributeName(related, property.getName());
                // Each value is staged as its toString text; a null property stays null.
                valueObject.setValue(attributeName, value == null ? null : value.toString());
            }
        }
        catch (Exception e)
        {
            throw new RMRuntimeException("Could not read the value object " + bean, e);
        }
        return valueObject;
    }

    /**
     * The attribute of the business object whose full name, written as an identifier, is the
     * property name: the name itself, or a path made by putting dots before capitals.
     */
    private static String findAttributeName(BusinessObjectDefinition<? extends Persistent> bod, String property)
    {
        // An attribute that exists under the whole name is taken first, before any split is tried.
        if (bod.isAttributeDefined(property))
        {
            return property;
        }
        // Splits are tried at each capital from left to right. Example: "addressCity" splits at C
        // into "address" and "city", and if address refers to a business object that has city, the
        // result is "address.city".
        for (int i = 1; i < property.length(); i++)
        {
            if (Character.isUpperCase(property.charAt(i)))
            {
                String head = property.substring(0, i);
                String tail = Character.toLowerCase(property.charAt(i)) + property.substring(i + 1);
                if (bod.isAttributeDefined(head) && bod.getAttribute(head).getType() instanceof BusinessObjectDefinition)
                {
                    @SuppressWarnings("unchecked")
                    BusinessObjectDefinition<? extends Persistent> next = (BusinessObjectDefinition<? extends Persistent>) bod.getAttribute(head).getType();
                    String rest = findAttributeName(next, tail);
                    // The recursive call returns its input unchanged when nothing matches, so this
                    // check confirms that the first part of the rest exists on the related object
                    // before the path is accepted.
                    if (next.isAttributeDefined(rest.indexOf('.') == -1 ? rest : rest.substring(0, rest.indexOf('.'))))
                    {
                        return head + "." + rest;
                    }
                }
            }
        }
        // When no split gives a known path, the property name is used unchanged.
        return property;
    }
}
