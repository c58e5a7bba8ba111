/*
 * A persistent row of the logger table, keyed by its name in a field of its own, while level,
 * parent and messages go through the inherited attribute values. LoggerDataAccessHelper reads this
 * type's name and level columns to set the running levels. Children are not stored on the object
 * but queried when asked for.
 */
package com.jalvolio.log.db;

import com.jalvolio.metadata.Attribute;
import com.jalvolio.metadata.BusinessObjectDefinition;
import com.jalvolio.metadata.MetadataManager;
import com.jalvolio.or.AttributeQuery;
import com.jalvolio.or.ObjectQuery;
import com.jalvolio.or.Persistent;

import java.util.Set;

/**
 * A logger as configured in the database: its name, the level it logs from (see ILogger; none
 * inherits the parent's level), its parent logger and the messages logged to the database.
 */
public class Logger extends Persistent {

    private static final long serialVersionUID = 1L;

    /**
     * Initialized before the attribute constants below, which look themselves up in it, so the
     * declaration order matters.
     */
    @SuppressWarnings("unchecked")
    public static final BusinessObjectDefinition<Logger> DEFINITION =
            (BusinessObjectDefinition<Logger>) MetadataManager.getInstance().getType(Logger.class.getName());

    public static final Attribute NAME = DEFINITION.getAttribute("name");
    public static final Attribute LEVEL = DEFINITION.getAttribute("level");
    public static final Attribute PARENT = DEFINITION.getAttribute("parent");
    public static final Attribute MESSAGES = DEFINITION.getAttribute("messages");

    protected Logger() {
    }

    /** The logger's name, its key (held in a field of its own, as the keys of the other objects). */
    private String _name;

    public String getName() {
        return _name;
    }

    public void setName(String name) {
        _name = name;
    }

    /** The level it logs from, or null to inherit the parent's. */
    public Integer getLevel() {
        Object level = getValue(LEVEL, false);
        // Any stored Number becomes an Integer, so a stored 2L gives 2, and a null level stays
        // null.
        return level == null ? null : Integer.valueOf(((Number) level).intValue());
    }

    public void setLevel(Integer level) {
        setValue(LEVEL, level, false);
    }

    public Logger getParent() {
        return (Logger) getValue(PARENT, false);
    }

    public void setParent(Logger parent) {
        setValue(PARENT, parent, false);
    }

    /**
     * The loggers whose parent this logger is, read from the database, by name.
     */
    public java.util.List<Logger> getChildren() {
        // Each call runs a new query for all loggers that have this one as parent, sorted by name.
        // Nothing is cached, so the result reflects the database at the time of the call.
        return select().where(PARENT.isEqualTo(this)).orderBy(NAME).execute();
    }

    @SuppressWarnings("unchecked")
    public Set<LogMessage> getMessages() {
        // Unchecked cast, because the attribute value is taken to be a Set of LogMessage.
        return (Set<LogMessage>) getValue(MESSAGES, false);
    }

    public static ObjectQuery<Logger> select() {
        return new ObjectQuery<Logger>(DEFINITION);
    }

    public static AttributeQuery select(Attribute attribute) {
        return new AttributeQuery(DEFINITION, attribute);
    }

    @Override
    public boolean equals(Object o) {
        return super.equals(o);
    }

    @Override
    public int hashCode() {
        return super.hashCode();
    }

    @Override
    public String toDisplay() {
        // Shown by its name only, which is null until setName has run.
        return getName();
    }
}
