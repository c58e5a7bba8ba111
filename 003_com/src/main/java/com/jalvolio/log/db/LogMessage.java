/*
 * A persistent record of one logged message. Its attributes are kept by Persistent and reached
 * through the Attribute constants, all except the id. The constants are resolved from the type's
 * metadata when the class loads, so MetadataManager must know LogMessage by then. The methods
 * select, select(attribute) and selectWithMostRecentFirst start queries over the stored messages.
 */
package com.jalvolio.log.db;

import com.jalvolio.metadata.Attribute;
import com.jalvolio.metadata.BusinessObjectDefinition;
import com.jalvolio.metadata.MetadataManager;
import com.jalvolio.or.AttributeQuery;
import com.jalvolio.or.ObjectQuery;
import com.jalvolio.or.Persistent;
import com.jalvolio.or.SortDirection;

import java.util.Date;

/**
 * A message logged to the database: when, by which logger (its name), at which level, and the
 * text.
 */
public class LogMessage extends Persistent {

    private static final long serialVersionUID = 1L;

    /**
     * Found in the metadata by class name and cast, unchecked, to this class's definition. It is
     * declared before the attribute constants because they look themselves up in it.
     */
    @SuppressWarnings("unchecked")
    public static final BusinessObjectDefinition<LogMessage> DEFINITION =
            (BusinessObjectDefinition<LogMessage>) MetadataManager.getInstance().getType(LogMessage.class.getName());

    public static final Attribute ID = DEFINITION.getAttribute("id");
    public static final Attribute CREATION_DATE = DEFINITION.getAttribute("creationDate");
    public static final Attribute LOGGER = DEFINITION.getAttribute("logger");
    public static final Attribute LEVEL = DEFINITION.getAttribute("level");
    public static final Attribute MESSAGE = DEFINITION.getAttribute("message");

    protected LogMessage() {
    }

    // the key is kept in a field, as Hibernate replaces the values map after setting the key
    private Long _id;

    public Long getId() {
        return _id;
    }

    public void setId(Long id) {
        _id = id;
    }

    public Date getCreationDate() {
        return (Date) getValue(CREATION_DATE, false);
    }

    public void setCreationDate(Date creationDate) {
        setValue(CREATION_DATE, creationDate, false);
    }

    /** The name of the logger that logged the message. */
    public String getLogger() {
        // The logger attribute can hold either a db Logger object or a plain string, so both are
        // turned into a name.
        Object logger = getValue(LOGGER, false);
        return logger instanceof Logger ? ((Logger) logger).getName() : (String) logger;
    }

    public Integer getLevel() {
        Object level = getValue(LEVEL, false);
        // Any stored Number is converted to an Integer, and null stays null; for example, a stored
        // 3L gives 3.
        return level == null ? null : Integer.valueOf(((Number) level).intValue());
    }

    public String getMessage() {
        return (String) getValue(MESSAGE, false);
    }

    public static ObjectQuery<LogMessage> select() {
        return new ObjectQuery<LogMessage>(DEFINITION);
    }

    public static AttributeQuery select(Attribute attribute) {
        return new AttributeQuery(DEFINITION, attribute);
    }

    /** All messages, the most recent first. */
    public static ObjectQuery<LogMessage> selectWithMostRecentFirst() {
        // The ordering is added to a new query on each call, since select() creates one each time.
        return select().orderBy(CREATION_DATE, SortDirection.DESCENDING);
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
        // Unset values print as "null", for example "null: null" for an empty message.
        return getCreationDate() + ": " + getMessage();
    }
}
