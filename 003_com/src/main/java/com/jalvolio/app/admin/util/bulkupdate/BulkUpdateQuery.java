/*
 * Keeps a class-wide cached list of saved bulk updates and exposes each query's settings through
 * typed accessors. Those accessors read and write ConfigurableObject values keyed by the static
 * property constants. getQueries builds the cache once from the configured-property rows of this
 * component type that hold the name property. addQuery appends to that same list unless a query
 * with an equal ref is already there, and both methods lock on the class. Equality and hashing use
 * the ref alone. The nested type property converts between a stored class name and a metadata
 * Type, and offers only business object definitions in its select control.
 */
package com.jalvolio.app.admin.util.bulkupdate;

import com.jalvolio.config.BooleanProperty;
import com.jalvolio.config.Configurable;
import com.jalvolio.config.ConfigurableProperty;
import com.jalvolio.config.MessageProperty;
import com.jalvolio.config.component.ExpressionProperty;
import com.jalvolio.i18n.Message;
import com.jalvolio.metadata.BusinessObjectDefinition;
import com.jalvolio.metadata.ConfigurableObject;
import com.jalvolio.metadata.MetadataManager;
import com.jalvolio.metadata.Type;
import com.jalvolio.model.metadata.AdfConfiguredProperty;
import com.jalvolio.or.expression.Expression;
import com.jalvolio.security.Group;
import com.jalvolio.ui.form.control.FormControl;
import com.jalvolio.ui.form.control.SelectControl;
import com.jalvolio.ui.misc.expression.AttributeSelectionMode;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * A saved bulk update: the business object type to update, the where expression choosing the
 * objects, the attribute values to set (the "what" expression) and whether logically deleted
 * objects are ignored. Queries are configurable components; their ref is the ref of the business
 * object, a dot, and a generated id, and their settings are stored through a group.
 */
public class BulkUpdateQuery
extends ConfigurableObject {

    private static final long serialVersionUID = 1L;

    /**
     * Component type shared by every property below and passed to the ConfigurableObject
     * constructor.
     */
    public static final String COMPONENT_TYPE = "bulkUpdateQuery";

    public static final ConfigurableProperty NAME = new MessageProperty(COMPONENT_TYPE, "name", Message.NAME);
    public static final ConfigurableProperty TYPE = new BusinessObjectTypeProperty();
    /**
     * WHERE and WHAT are both expression properties; they differ only in the attribute selection
     * mode offered when editing them.
     */
    public static final ConfigurableProperty WHERE = new ExpressionProperty(COMPONENT_TYPE, "where", AttributeSelectionMode.ADVANCED_SEARCH);
    public static final ConfigurableProperty WHAT = new ExpressionProperty(COMPONENT_TYPE, "what", AttributeSelectionMode.ATTRIBUTES_THAT_CAN_BE_SET);
    public static final ConfigurableProperty IGNORE_LOGICAL_DELETES = new BooleanProperty(COMPONENT_TYPE, "ignoreLogicalDeletes", true);

    /** The known queries; loaded from the configuration on first use. */
    private static List<BulkUpdateQuery> s_queries;

    /**
     * @param ref the ref of the query
     */
    public BulkUpdateQuery(String ref) {
        super(COMPONENT_TYPE, ref);
    }

    /**
     * Returns the known queries, loading them from the configured properties the first time.
     * @return the list itself; {@link #addQuery} adds to it
     */
    public static synchronized List<BulkUpdateQuery> getQueries() {
        // The list is loaded once and never reloaded, so queries configured afterwards appear only
        // if they go through addQuery.
        if (s_queries == null) {
            // Every query has a name, so the refs of the configured names list all queries.
            Set<String> refs = new LinkedHashSet<String>();
            for (AdfConfiguredProperty configured : AdfConfiguredProperty.select().where(
                    AdfConfiguredProperty.COMPONENT_TYPE.isEqualTo(COMPONENT_TYPE).and(
                            AdfConfiguredProperty.NAME.isEqualTo(NAME.getName()))).execute()) {
                // The set drops a ref seen twice while keeping the order in which refs were first
                // seen.
                refs.add(configured.getRef());
            }
            List<BulkUpdateQuery> queries = new ArrayList<BulkUpdateQuery>();
            for (String ref : refs) {
                queries.add(new BulkUpdateQuery(ref));
            }
            // The field is assigned only after the list is complete.
            s_queries = queries;
        }
        return s_queries;
    }

    /**
     * Adds a newly saved query to the known queries.
     * @param query the query
     */
    public static synchronized void addQuery(BulkUpdateQuery query) {
        List<BulkUpdateQuery> queries = getQueries();
        // contains goes through equals, so a second query object with the same ref is not added.
        if (!queries.contains(query)) {
            queries.add(query);
        }
    }

    public Message getName() {
        return getMessage(NAME);
    }

    public void setName(Message name) {
        setMessage(NAME, name);
    }

    /**
     * @return the business object definition the query updates
     */
    public Type getType() {
        // Returns the value as a Type, while setType takes a BusinessObjectDefinition; the stored
        // value is read back through BusinessObjectTypeProperty.toValue.
        return (Type) getValue(TYPE);
    }

    public void setType(BusinessObjectDefinition<?> type) {
        setValue(TYPE, type);
    }

    public Expression getWhere() {
        return (Expression) getValue(WHERE);
    }

    public void setWhere(Expression where) {
        setValue(WHERE, where);
    }

    public Expression getWhat() {
        return (Expression) getValue(WHAT);
    }

    public void setWhat(Expression what) {
        setValue(WHAT, what);
    }

    public boolean getIgnoreLogicalDeletes() {
        return getBoolean(IGNORE_LOGICAL_DELETES);
    }

    public void setIgnoreLogicalDeletes(boolean ignoreLogicalDeletes) {
        setBoolean(IGNORE_LOGICAL_DELETES, ignoreLogicalDeletes);
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof BulkUpdateQuery)) {
            return false;
        }
        String ref = getRef();
        // Two queries are equal only when both refs are equal and this one is non-null, so a query
        // with a null ref equals nothing.
        return ref != null && ref.equals(((BulkUpdateQuery) obj).getRef());
    }

    @Override
    public int hashCode() {
        String ref = getRef();
        // Returns zero for a null ref, matching equals, which compares refs only.
        return ref == null ? 0 : ref.hashCode();
    }

    /**
     * Shows the query's name (used as the name column of the query table).
     */
    @Override
    public String toString() {
        Message name = getName();
        // Falls back to the ref when no name is set; a null ref prints as "null".
        return name == null ? String.valueOf(getRef()) : name.getTranslatedText();
    }

    /**
     * The business object type of a query, stored as the definition's class name.
     */
    private static final class BusinessObjectTypeProperty
    extends ConfigurableProperty {

        private static final long serialVersionUID = 1L;

        private BusinessObjectTypeProperty() {
            super(COMPONENT_TYPE, "type", Message.BUSINESS_OBJECT);
        }

        @Override
        public Object toValue(AdfConfiguredProperty configured, Object currentValue) {
            // A missing or blank class name gives null, so an unset type reads back as null.
            String className = configured.getValue();
            if (className == null || className.trim().length() == 0) {
                return null;
            }
            // The trimmed class name is resolved through the metadata manager.
            return MetadataManager.getInstance().getType(className.trim());
        }

        @Override
        public String toString(Object value) {
            // A Type is stored by its class name, the same form toValue resolves back; other
            // values fall back to toString, and null stays null.
            if (value instanceof Type) {
                return ((Type) value).getClassName();
            }
            return value == null ? null : value.toString();
        }

        @Override
        public FormControl createControl(Group group, Configurable configurable) {
            SelectControl ctrl = new SelectControl(getLabel(), true);
            // Only business object definitions are offered, each with the Type as its value and
            // its name as its label.
            for (Type type : MetadataManager.getInstance().getTypes()) {
                if (type instanceof BusinessObjectDefinition) {
                    ctrl.addOption(type, type.getName());
                }
            }
            return ctrl;
        }
    }
}
