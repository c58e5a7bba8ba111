/*
 * Wraps one exported business object element so that it can be imported. The constructor derives a
 * display name, and both exists() and save() look up the stored object through findExisting() by
 * the element's single primary key. save() copies every plain attribute present on the element
 * onto that object, or onto a new instance, then saves it. toValue() converts each text and
 * resolves references to other business objects by key. Failures never leave save(); they come
 * back as an unsuccessful ImportResult.
 */
package com.jalvolio.config.importexport;

import com.jalvolio.i18n.Message;
import com.jalvolio.i18n.MessageReport;
import com.jalvolio.log.Logger;
import com.jalvolio.metadata.Attribute;
import com.jalvolio.metadata.BusinessObjectDefinition;
import com.jalvolio.metadata.Type;
import com.jalvolio.or.Persistent;
import com.jalvolio.security.Group;
import com.jalvolio.xml.Element;

import java.io.Serializable;

/**
 * A business object exported by {@link Persistent#export()}: an element named after the business
 * object definition, with one attribute for each value (references to other objects by primary
 * key, dates as epoch milliseconds). Saving updates the object with the same single primary key
 * when one exists, else inserts a new one. Values written as child elements (such as expressions)
 * and collections are not imported.
 */
public class ImportablePersistent extends Importable {

    private static final long serialVersionUID = 1L;

    private static final Logger s_log = Logger.getLogger(ImportablePersistent.class.getName());

    private final BusinessObjectDefinition<? extends Persistent> _definition;

    ImportablePersistent(Group group, Element root, BusinessObjectDefinition<? extends Persistent> definition) {
        // nameOf must be static because it is evaluated before the superclass constructor runs and
        // before _definition is set.
        super(nameOf(root, definition), root.getName(), group, root);
        _definition = definition;
        // Message.NONE is recorded as the dependencies; referenced objects are instead looked up
        // by key while saving.
        setDependencies(Message.NONE);
    }

    /**
     * Picks the first of name, displayName or label present on the element. Otherwise it uses the
     * definition name plus the key value, for example "Customer 42" when the key attribute holds
     * 42. Otherwise it uses the definition name alone.
     */
    private static String nameOf(Element root, BusinessObjectDefinition<? extends Persistent> definition) {
        for (String attributeName : new String[] {"name", "displayName", "label"}) {
            if (root.hasAttribute(attributeName)) {
                return root.getAttribute(attributeName).getValue();
            }
        }
        // getKeyAttribute may throw for a composite or missing key; that case falls through to the
        // bare definition name.
        try {
            String keyName = definition.getKeyAttribute().getName();
            if (root.hasAttribute(keyName)) {
                return definition.getName() + " " + root.getAttribute(keyName).getValue();
            }
        } catch (RuntimeException e) {
            // composite or missing key
        }
        // String.valueOf turns a null definition name into "null" rather than failing.
        return String.valueOf(definition.getName());
    }

    public BusinessObjectDefinition<? extends Persistent> getBusinessObjectDefinition() {
        return _definition;
    }

    @Override
    protected boolean exists() {
        return findExisting() != null;
    }

    /**
     * @return the stored object with the primary key of the element, or null when there is none
     *         (or the definition has no single key)
     */
    private Persistent findExisting() {
        try {
            // Only single-attribute keys can be matched from one element attribute, so with a
            // composite key every import inserts a new object.
            if (_definition.getKeyCount() != 1) {
                return null;
            }
            Attribute key = _definition.getKeyAttribute();
            if (!getRoot().hasAttribute(key.getName())) {
                return null;
            }
            // The key text is converted with the key attribute's own type, so findByKey receives a
            // typed key and not the raw text.
            Object value = key.getType().toValue(getRoot().getAttribute(key.getName()).getValue());
            return value == null ? null : _definition.findByKey((Serializable) value);
        } catch (Exception e) {
            // Any lookup failure is logged only at debug level and treated as "not found", so
            // save() then inserts a new object.
            s_log.debug("Unable to look up the existing " + _definition + ": " + e);
            return null;
        }
    }

    @Override
    public ImportResult save() {
        String name = getName();
        try {
            Persistent object = findExisting();
            if (object == null) {
                object = _definition.newInstance();
            }
            for (Attribute attribute : _definition.getAttributes()) {
                // Skips collections, calculated values and attributes absent from the element, so
                // an update leaves those values of the existing object as they were.
                if (attribute.isCollection() || attribute.isCalculated() || !getRoot().hasAttribute(attribute.getName())) {
                    continue;
                }
                object.setValue(attribute, toValue(attribute, getRoot().getAttribute(attribute.getName()).getValue()));
            }
            object.saveOrUpdate();
            // The result reports the saved object's primary key as text.
            return new ImportResult(name, getType(), true, MessageReport.IMPORTED_SUCCESSFULLY, String.valueOf(object.getPrimaryKey()));
        } catch (Throwable t) {
            s_log.error(t);
            // Any throwable, errors included, becomes an unsuccessful result whose message is the
            // throwable's text; nothing is rethrown.
            return new ImportResult(name, getType(), false, new Message("" + t));
        }
    }

    /**
     * Turns the text of an exported value into a value of the attribute; references to other
     * business objects are looked up by primary key.
     */
    private static Object toValue(Attribute attribute, String text) throws Exception {
        Type type = attribute.getType();
        if (type instanceof BusinessObjectDefinition) {
            BusinessObjectDefinition<? extends Persistent> referenced = (BusinessObjectDefinition<? extends Persistent>) type;
            // The raw text serves as the key when the referenced definition has no single key;
            // otherwise the referenced key's type converts it.
            Object key = text;
            if (referenced.getKeyCount() == 1) {
                key = referenced.getKeyAttribute().getType().toValue(text);
            }
            // A key that converts to null is not looked up and yields null.
            return key == null ? null : referenced.findByKey((Serializable) key);
        }
        // Attributes without a type keep the exported text unchanged.
        return type == null ? text : type.toValue(text);
    }
}
