/*
 * Holds one audit log entry as a persistent object whose fields (apart from the id) are read and
 * written through the attribute constants of its business object definition. Every getter passes
 * its constant to getValue and casts the result, and every setter passes it to setValue, so the
 * metadata decides which attributes exist. The definition is looked up once when the class is
 * initialized, and the attribute constants are then taken from it.
 */
package com.jalvolio.model.audit;

import com.jalvolio.metadata.Attribute;
import com.jalvolio.metadata.BusinessObjectDefinition;
import com.jalvolio.metadata.MetadataManager;
import com.jalvolio.or.Persistent;

/**
 * One entry of the user audit log (table USER_AUDIT_EVENT_LOG): a login, logout, authentication
 * or other security event of a user. The entries are written by the audit service; here they are
 * read for the audit log screens.
 */
public class UserAuditEventLog extends Persistent
{
    /**
     * Resolved once, at class initialization, by looking up the fully qualified type name in
     * MetadataManager. The cast is unchecked, so the type registered under that name must really
     * describe UserAuditEventLog objects.
     */
    public static final BusinessObjectDefinition<UserAuditEventLog> DEFINITION
        = (BusinessObjectDefinition<UserAuditEventLog>) MetadataManager.getInstance().getType("com.jalvolio.model.audit.UserAuditEventLog");

    /**
     * Static initializers run in textual order, so these constants must stay below DEFINITION or
     * they would read it while it is still null. Each one is looked up by its attribute name,
     * which must match the name in the metadata.
     */
    public static final Attribute ID = DEFINITION.getAttribute("id");
    public static final Attribute EVENT_TYPE = DEFINITION.getAttribute("eventType");
    public static final Attribute EVENT_STATUS = DEFINITION.getAttribute("eventStatus");
    public static final Attribute USER_NAME = DEFINITION.getAttribute("userName");
    public static final Attribute EVENT_TIME = DEFINITION.getAttribute("eventTime");
    public static final Attribute EVENT_COMMENT = DEFINITION.getAttribute("eventComment");
    public static final Attribute REMOTE_ADDR = DEFINITION.getAttribute("remoteAddr");
    public static final Attribute REMOTE_HOST = DEFINITION.getAttribute("remoteHost");
    public static final Attribute SESSION_ID = DEFINITION.getAttribute("sessionId");
    public static final Attribute REQUEST_URL = DEFINITION.getAttribute("requestUrl");
    public static final Attribute EVENT_DATA = DEFINITION.getAttribute("eventData");

    /**
     * The id is kept in a plain field, unlike every other attribute, which is stored through
     * getValue and setValue.
     */
    private Long _id;

    /*
     * NOTE: only the OR is allowed to create these objects.
     */
    protected UserAuditEventLog()
    {
    }

    public Long getId()
    {
        return _id;
    }

    public void setId(Long id)
    {
        _id = id;
    }

    /**
     * @return the type of the event (login, logout, authentication ...)
     */
    public String getEventType()
    {
        // The cast to String holds only if the metadata stores this attribute as a String; any
        // other stored type would throw ClassCastException here.
        return (String) getValue(EVENT_TYPE, false);
    }

    public void setEventType(String eventType)
    {
        setValue(EVENT_TYPE, eventType, false);
    }

    /**
     * @return the outcome of the event (success, denied ...)
     */
    public String getEventStatus()
    {
        return (String) getValue(EVENT_STATUS, false);
    }

    public void setEventStatus(String eventStatus)
    {
        setValue(EVENT_STATUS, eventStatus, false);
    }

    /**
     * @return the user name the event is about
     */
    public String getUserName()
    {
        return (String) getValue(USER_NAME, false);
    }

    public void setUserName(String userName)
    {
        setValue(USER_NAME, userName, false);
    }

    /**
     * @return the when the event happened
     */
    public java.util.Date getEventTime()
    {
        // Casts to java.util.Date, so the stored value must be a Date or a subclass of it.
        return (java.util.Date) getValue(EVENT_TIME, false);
    }

    public void setEventTime(java.util.Date eventTime)
    {
        setValue(EVENT_TIME, eventTime, false);
    }

    /**
     * @return the comment, e.g. why a login was denied
     */
    public String getEventComment()
    {
        return (String) getValue(EVENT_COMMENT, false);
    }

    public void setEventComment(String eventComment)
    {
        setValue(EVENT_COMMENT, eventComment, false);
    }

    /**
     * @return the address of the client
     */
    public String getRemoteAddr()
    {
        return (String) getValue(REMOTE_ADDR, false);
    }

    public void setRemoteAddr(String remoteAddr)
    {
        setValue(REMOTE_ADDR, remoteAddr, false);
    }

    /**
     * @return the host name of the client
     */
    public String getRemoteHost()
    {
        return (String) getValue(REMOTE_HOST, false);
    }

    public void setRemoteHost(String remoteHost)
    {
        setValue(REMOTE_HOST, remoteHost, false);
    }

    /**
     * @return the id of the HTTP session
     */
    public String getSessionId()
    {
        return (String) getValue(SESSION_ID, false);
    }

    public void setSessionId(String sessionId)
    {
        setValue(SESSION_ID, sessionId, false);
    }

    /**
     * @return the URL of the request
     */
    public String getRequestUrl()
    {
        return (String) getValue(REQUEST_URL, false);
    }

    public void setRequestUrl(String requestUrl)
    {
        setValue(REQUEST_URL, requestUrl, false);
    }

    /**
     * @return the further data of the event, one "name=value" per line
     */
    public String getEventData()
    {
        return (String) getValue(EVENT_DATA, false);
    }

    public void setEventData(String eventData)
    {
        setValue(EVENT_DATA, eventData, false);
    }

    public String toDisplay()
    {
        // Java string concatenation renders null parts as "null", so an entry with event type
        // "login" and no user name or time set displays as "login, null, null". The time appears
        // in Date.toString() form.
        return getEventType() + ", " + getUserName() + ", " + getEventTime();
    }
}
