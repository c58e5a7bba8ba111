package com.jalvolio.inbox;

import com.jalvolio.bpm.BusinessProcess;
import com.jalvolio.bpm.attributes.BusinessProcessAttributes;
import com.jalvolio.config.ApplicationProperties;
import com.jalvolio.exception.RMException;
import com.jalvolio.i18n.Message;
import com.jalvolio.i18n.MessageAdministration;
import com.jalvolio.inbox.attributes.InboxItemAttributes;
import com.jalvolio.inbox.attributes.InboxItemObjectAttributes;
import com.jalvolio.mail.Email;
import com.jalvolio.mail.EmailAddress;
import com.jalvolio.metadata.Attribute;
import com.jalvolio.metadata.BusinessObjectDefinition;
import com.jalvolio.metadata.MetadataManager;
import com.jalvolio.model.ApplicationAccount;
import com.jalvolio.model.ApplicationUser;
import com.jalvolio.model.attributes.ApplicationUserAttributes;
import com.jalvolio.or.AttributeQuery;
import com.jalvolio.or.NoSuchObjectException;
import com.jalvolio.or.ObjectQuery;
import com.jalvolio.or.PersistenceException;
import com.jalvolio.or.PersistenceService;
import com.jalvolio.or.Persistent;
import com.jalvolio.or.expression.Expression;
import com.jalvolio.personalization.Preference;
import com.jalvolio.personalization.general.SendEmailForInboxItemsPreference;
import com.jalvolio.personalization.general.SendEmailOnJobCompletionPreference;
import com.jalvolio.system.Node;
import com.jalvolio.ui.app.Application;
import com.jalvolio.ui.servlet.RequestContext;
import com.jalvolio.util.ClassUtil;
import com.jalvolio.util.CookieUtil;
import com.jalvolio.util.StringUtil;

import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.springframework.transaction.annotation.Transactional;

/**
 * Item in the Activity Inbox view; used to provide a consolidated inbox view for disparate tasks throughout the
 * application.
 */
public class InboxItem extends Persistent
{

    /**
     * Status "complete".
     */
    public static final String STATUS_COMPLETE = "complete";

    /**
     * Status "read".
     */
    public static final String STATUS_READ = "read";

    /**
     * Status "unread".
     */
    public static final String STATUS_UNREAD = "unread";
    
    /** 
     * Type "message"
     */
    public static final String TYPE_MESSAGE = "msg";
    
    /**
     * Type "mdm"
     */
    public static final String TYPE_MDM_SERVICE = "mdm";    

    /**
     * Type "notification"
     */
    public static final String TYPE_NOTIFICATION = "notify";

    /**
     * Type "task"
     */
    public static final String TYPE_TASK = "task";
    
    /**
     * Type "warning"
     */
    public static final String TYPE_WARNING = "warning";
    
    /**
     * Type "error"
     */
    public static final String TYPE_ERROR = "error";
    
    /**
     * Type "password reset"
     */
    public static final String TYPE_NOTIFY_PASSWORD_RESET = "password";

    /**
     * Pre-configured preference for "Send email for inbox items".
     */
    public static final Preference PREFERENCE_SEND_EMAIL = new SendEmailForInboxItemsPreference();

    /**
     * Pre-configured preference for "Send email for job completion".
     */
    public static final Preference PREFERENCE_SEND_EMAIL_ON_JOB_COMPLETION = new SendEmailOnJobCompletionPreference();

    /**
     * Class definition constant.
     */
    public static final BusinessObjectDefinition<InboxItem> DEFINITION = (BusinessObjectDefinition<InboxItem>) MetadataManager.getInstance()
        .getType("com.jalvolio.inbox.InboxItem");

    private static final InboxItemAttributes ATTRIBUTES = new InboxItemAttributes();

    /**
     * Attribute constant.
     */
    public static final Attribute ID = DEFINITION.getAttribute("id");

    /**
     * Attribute constant.
     */
    public static final Attribute ACTUAL_COMPLETION_DATE = DEFINITION.getAttribute("actualCompletionDate");

    /**
     * Attribute constant.
     */
    public static final Attribute BODY = DEFINITION.getAttribute("body");

    /**
     * Attribute constant.
     */
    public static final Attribute BUSINESS_PROCESS = DEFINITION.getAttribute("businessProcess");

    /**
     * Attribute constant.
     */
    public static final Attribute CREATED = DEFINITION.getAttribute("created");

    /**
     * Attribute constant.
     */
    public static final Attribute SCHEDULED_COMPLETION_DATE = DEFINITION.getAttribute("scheduledCompletionDate");

    /**
     * Attribute constant.
     */
    public static final Attribute STEP_ID = DEFINITION.getAttribute("stepId");

    /**
     * Attribute constant.
     */
    public static final Attribute SUBJECT = DEFINITION.getAttribute("subject");

    /**
     * Attribute constant.
     */
    public static final Attribute FROM = DEFINITION.getAttribute("from");

    /**
     * Attribute constant.
     */

    public static final Attribute TO = DEFINITION.getAttribute("to");

    /**
     * Attribute constant.
     */
    public static final Attribute TYPE = DEFINITION.getAttribute("type");

    private Long _id;

    /**
     * Attribute constant.
     */
    public static final Attribute STATUS = DEFINITION.getAttribute("status");

    /**
     * Attribute constant.
     */
    public static final Attribute OBJECTS = DEFINITION.getAttribute("objects");

    /**
     * Attribute constant.
     */
    public static final Attribute MODIFICATION_DATE = DEFINITION.getAttribute("modificationDate");
    
    /**
     * Attribute constant.
     */
    public static final Attribute CREATED_BY = DEFINITION.getAttribute("createdBy");
    
    /**
     * Attribute constant.
     */
    public static final Attribute ATTACH_LINK = DEFINITION.getAttribute("attachLink");

    /**
     * Default constructor.
     */
    protected InboxItem()
    {
        super();
    }

    /**
     * Gets the primary key.
     * 
     * @return Long
     */
    public Long getId()
    {
        return _id;
    }

    /**
     * Sets the primary key.
     * 
     * @param id
     *        Long
     */
    public void setId(Long id)
    {
        _id = id;
    }

    /**
     * Gets the date that the item was completed.
     * 
     * @return Date
     */
    public Date getActualCompletionDate()
    {
        return (Date) getValue(ACTUAL_COMPLETION_DATE, false);
    }

    /**
     * Sets the date that the item was completed.
     * 
     * @param actualCompletionDate
     *        Date
     */
    public void setActualCompletionDate(Date actualCompletionDate)
    {
        setValue(ACTUAL_COMPLETION_DATE, actualCompletionDate, false);
    }

    /**
     * Gets the body for the item.
     * 
     * @return String
     */
    public String getBody()
    {
        return (String) getValue(BODY, false);
    }

    /**
     * Sets the body for the item.
     * 
     * @param body
     *        String
     */
    public void setBody(String body)
    {
        int sizeLimit = BODY.getSize();
        // Text longer than the attribute's size is cut to fit. For example, with a size of 4000, a
        // 4100-character body keeps its first 4000 characters. A null body throws here.
        if (body.length() > BODY.getSize()) body = body.substring(0, sizeLimit);
        setValue(BODY, body, false);
    }

    /**
     * Gets the business process to which the item is linked.
     * 
     * @return BusinessProcess
     */
    public BusinessProcess getBusinessProcess()
    {
        return (BusinessProcess) getValue(BUSINESS_PROCESS, false);
    }

    /**
     * Sets the business process to which the item is linked.
     * 
     * @param businessProcess
     *        BusinessProcess
     */
    public void setBusinessProcess(BusinessProcess businessProcess)
    {
        setValue(BUSINESS_PROCESS, businessProcess, false);
    }

    /**
     * Gets the date that the item was created.
     * 
     * @return Date
     */
    public Date getCreated()
    {
        return (Date) getValue(CREATED, false);
    }

    /**
     * Sets the date that the item was created.
     * 
     * @param created
     *        Date
     */
    public void setCreated(Date created)
    {
        setValue(CREATED, created, false);
    }

    /**
     * Gets the date that the item is scheduled to be completed.
     * 
     * @return Date
     */
    public Date getScheduledCompletionDate()
    {
        return (Date) getValue(SCHEDULED_COMPLETION_DATE, false);
    }

    /**
     * Sets the date that the item is scheduled to be completed.
     * 
     * @param scheduledCompletionDate
     *        Date
     */
    public void setScheduledCompletionDate(Date scheduledCompletionDate)
    {
        setValue(SCHEDULED_COMPLETION_DATE, scheduledCompletionDate, false);
    }

    /**
     * Gets the ID of the step to which the item applies within the business process.
     * 
     * @return Integer
     */
    public Integer getStepId()
    {
        return (Integer) getValue(STEP_ID, false);
    }

    /**
     * Sets the ID of the step to which the item applies within the business process.
     * 
     * @param stepId
     *        Integer
     */
    public void setStepId(Integer stepId)
    {
        setValue(STEP_ID, stepId, false);
    }

    /**
     * Gets the subject for the item.
     * 
     * @return String
     */
    public String getSubject()
    {
        return (String) getValue(SUBJECT, false);
    }

    /**
     * Sets the subject for the item.
     * 
     * @param subject
     *        String
     */
    public void setSubject(String subject)
    {
        int sizeLimit = SUBJECT.getSize();
        // Cut to the attribute's size in the same way as the body. A null subject throws.
        if (subject.length() > SUBJECT.getSize()) subject = subject.substring(0, sizeLimit);
        setValue(SUBJECT, subject, false);
    }

    /**
     * Gets the user that originated the item.
     * 
     * @return ApplicationUser
     */
    public ApplicationUser getFrom()
    {
        return (ApplicationUser) getValue(FROM, false);
    }

    /**
     * Sets the user that originated the item.
     * 
     * @param from
     *        ApplicationUser
     */
    public void setFrom(ApplicationUser from)
    {
        setValue(FROM, from, false);
    }

    /**
     * Gets the user to whom the item is assigned.
     * 
     * @return ApplicationUser
     */
    public ApplicationUser getTo()
    {
        return (ApplicationUser) getValue(TO, false);
    }

    /**
     * Sets the user to whom the item is assigned.
     * 
     * @param to
     *        ApplicationUser
     */
    public void setTo(ApplicationUser to)
    {
        setValue(TO, to, false);
    }

    /**
     * Gets the type of the item.
     * 
     * @return String
     */
    public String getType()
    {
        return (String) getValue(TYPE, false);
    }

    /**
     * Sets the type of the item.
     * 
     * @param type
     *        String
     */
    public void setType(String type)
    {
        setValue(TYPE, type, false);
    }

    /**
     * Gets the business process attributes.
     * 
     * @return BusinessProcessAttributes
     */
    public static BusinessProcessAttributes businessProcess()
    {
        return ATTRIBUTES.businessProcess();
    }

    /**
     * Gets the user's "from" attributes.
     * 
     * @return ApplicationUserAttributes
     */
    public static ApplicationUserAttributes from()
    {
        return ATTRIBUTES.from();
    }

    /**
     * Gets the user's "to" attributes.
     * 
     * @return ApplicationUserAttributes
     */
    public static ApplicationUserAttributes to()
    {
        return ATTRIBUTES.to();
    }

    /**
     * Creates a query based on the class name.
     * 
     * @return Query
     */
    public static ObjectQuery<InboxItem> select()
    {
        return new ObjectQuery<InboxItem>(DEFINITION);
    }

    /**
     * Creates an attribute query for the specified attribute.
     * 
     * @param attribute
     *        Attribute
     * @return AttributeQuery
     */
    public static AttributeQuery select(Attribute attribute)
    {
        return new AttributeQuery(DEFINITION, attribute);
    }

    /**
     * Search using the unique key.
     * 
     * @param id
     *        Long
     * @return InboxItem
     * @throws NoSuchObjectException
     *         if the record is not found
     */
    public static InboxItem findByKey(Long id) throws NoSuchObjectException
    {
        ObjectQuery<InboxItem> request = new ObjectQuery<InboxItem>(DEFINITION);
        Expression expr = ID.isEqualTo(id);
        // Logically deleted items are found as well. A key matching more than one row is treated
        // as broken data rather than a missing item.
        request.setShowLogicalDeletes(true);
        List<InboxItem> objects = request.where(expr).execute();
        if (objects.size() == 0) throw new NoSuchObjectException(InboxItem.class, "[" + id + "]");
        if (objects.size() > 1) throw new RuntimeException("More than one com.jalvolio.inbox.InboxItem found with key [" + id + "]!");
        return objects.get(0);
    }

    /**
     * @see com.jalvolio.or.Persistent#equals(java.lang.Object)
     */
    @Override
    public boolean equals(Object o)
    {
        return super.equals(o);
    }

    /**
     * @see com.jalvolio.or.Persistent#hashCode()
     */
    @Override
    public int hashCode()
    {
        return super.hashCode();
    }

    /**
     * @see com.jalvolio.or.Persistent#toDisplay()
     */
    @Override
    public String toDisplay()
    {
        return this.getSubject();
    }

    /**
     * Gets the InboxItem status.
     * 
     * @return String
     */
    public String getStatus()
    {
        return (String) getValue(STATUS, false);
    }

    /**
     * Sets the InboxItem status.
     * 
     * @param status
     *        String
     */
    public void setStatus(String status)
    {
        setValue(STATUS, status, false);
    }

    /**
     * Has the item been read?
     * 
     * @return boolean
     */
    public boolean isRead()
    {
        // These status checks throw if the status has never been set.
        return getStatus().equals(STATUS_READ);
    }

    /**
     * Has the item been completed?
     * 
     * @return boolean
     */
    public boolean isComplete()
    {
        return getStatus().equals(STATUS_COMPLETE);
    }

    /**
     * Has the item been unread?
     * 
     * @return boolean
     */
    public boolean isUnread()
    {
        return getStatus().equals(STATUS_UNREAD);
    }

    /**
     * Flags the item as read.
     */
    public void setRead()
    {
        setStatus(STATUS_READ);
    }

    /**
     * Flags the item as read, by calling {@link #setRead()}.
     * 
     * @throws RMException
     *         thrown if an error occurs during the saveOrUpdate
     */
    @Transactional(rollbackFor = Throwable.class)
    public void markRead() throws RMException
    {
        // Only the recipient can mark an item read, and only from unread. Read or complete items
        // are never changed back. Both the status and the "to" user must be non-null.
        if (isUnread() && getTo().getUsername().equals(Application.getInstance().getUsername()))
        {
            setRead();
            saveOrUpdate();
        }
    }

    /**
     * Flags the item as complete and also sets the completion date.
     */
    public void setComplete()
    {
        setStatus(STATUS_COMPLETE);
        setActualCompletionDate(new Date());
    }

    /**
     * Gets the count of objects to which this object is linked.
     * 
     * @return int
     */
    public int getObjectCount()
    {
        return getObjects().size();
    }

    /**
     * Adds an object that is linked to this object.
     * 
     * @param object
     *        InboxItemObject
     */
    public void addObject(InboxItemObject object)
    {
        // The back-reference is set even when an equal object is already in the set and is not
        // added again.
        object.setInboxItem(this);
        if (!getObjects().contains(object)) getObjects().add(object);
    }

    /**
     * Removes an object that is linked to this object.
     * 
     * @param object
     *        InboxItemObject
     */
    public void removeObject(InboxItemObject object)
    {
        getObjects().remove(object);
    }

    /**
     * Removes all objects that are linked to this object.
     */
    public void removeAllObjects()
    {
        getObjects().clear();
    }

    /**
     * Gets the set of objects linked to this item.
     * 
     * @return Set<InboxItemObject>
     */
    public Set<InboxItemObject> getObjects()
    {
        return (Set<InboxItemObject>) getValue(OBJECTS, false);
    }

    /**
     * Sets the set of objects linked to this item.
     * 
     * @param objects
     *        Set<InboxItemObject>
     */
    protected void setObjects(Set<InboxItemObject> objects)
    {
        setValue(OBJECTS, objects, false);
    }

    /**
     * Gets the object attributes.
     * 
     * @return InboxItemObjectAttributes
     */
    public static InboxItemObjectAttributes objects()
    {
        return ATTRIBUTES.objects();
    }

    /**
     * Binds an object to this item.
     * 
     * @param persistent
     *        Persistent
     * @throws PersistenceException
     *         thrown if a storage error occurs
     */
    public void linkTo(Persistent persistent) throws PersistenceException
    {
        // An unsaved object is saved first so that it has a primary key to store as the link id.
        if (!persistent.isSaved()) PersistenceService.getInstance().saveOrUpdate(persistent);
        String className = persistent.getDefinition().getClassName();
        String id = persistent.getPrimaryKey().toString();
        for (InboxItemObject iio : getObjects())
        {
            // Linking the same class and id twice is a no-op.
            if (iio.getObjectClassName().equals(className) && iio.getObjectId().equals(id)) return;
        }
        InboxItemObject iio = InboxItemObject.DEFINITION.newInstance();
        iio.setInboxItem(this);
        iio.setObjectClassName(className);
        iio.setObjectId(id);
        addObject(iio);
    }

    /**
     * On insert, conditionally sends an email message to the "to" user.
     * 
     * @see com.jalvolio.or.Persistent#onInsert()
     */
    @Override
    protected void onInsert() throws RMException
    {
    	// do not send an email for items reporting an email sending error
        if((getSubject() == null || getSubject().toLowerCase().indexOf("error sending email") == -1) && !Boolean.TRUE.equals(s_emailSuppressed.get()))
        	sendEmail();			
    }

    // Set while a business process step creates items whose email is suppressed:
    private static final ThreadLocal<Boolean> s_emailSuppressed = new ThreadLocal<Boolean>();

    /**
     * Suppresses (or allows again) the email of the items inserted by the current thread.
     */
    public static void setEmailSuppressed(boolean suppressed)
    {
        if (suppressed)
            s_emailSuppressed.set(Boolean.TRUE);
        else
            s_emailSuppressed.remove();
    }

    /**
     * Conditionally sends an email message to the "to" user.
     * 
     * @see com.jalvolio.or.Persistent#onInsert()
     */
    public void sendEmail() throws RMException
    {
        // Runs for every item type; a password-reset item is sent even when the "to" user has
        // turned the preference off. The type must be non-null, because type.equals is called on
        // it.
        boolean sendEmail = PREFERENCE_SEND_EMAIL.getBoolean(getTo());
        String type = getType();
        if (sendEmail || type.equals(TYPE_NOTIFY_PASSWORD_RESET))
        {
            EmailAddress from = null;
            try
            {
                // A missing sender, or a sender address that can't be built, is not fatal. The mail
                // is sent from the configured send-mail-as address instead.
                if (getFrom() != null) from = getFrom().createEmailAddress();
            }
            catch (RMException e)
            {
                from = null;
            }
            if (from == null)
            {
                from = EmailAddress.DEFINITION.newInstance();
                from.setAddress(ApplicationProperties.getSendMailAs());
            }
            EmailAddress to = null;
            ApplicationUser toUser = getTo();
            // A missing recipient, or one whose address can't be built, means no mail is sent and
            // no error is raised. The preference lookup above has already been made with that same
            // user.
            if (toUser == null) return;
            try
            {
                to = toUser.createEmailAddress();
            }
            catch (RMException e)
            {
                return;
            }

            // The body must be non-null here. Newlines become HTML breaks because the mail is sent
            // as HTML inside a FONT element.
            String msgBody = this.getBody();
            msgBody = StringUtil.replace(msgBody, "\n", "<BR/>");
            msgBody = StringUtil.replace(msgBody, " (attached)", "");  // remove this word
            StringBuffer body = new StringBuffer();
            body.append("<FONT FACE=\"").append("Verdana").append("\" SIZE=\"").append("2").append("\">");
            body.append(msgBody);
            // A closing period is added only to free-text types. Password-reset and mdm bodies are
            // left exactly as written.
            if (!body.toString().endsWith(".") && !type.equals(TYPE_NOTIFY_PASSWORD_RESET) && !type.equals(TYPE_MDM_SERVICE)) body.append(".");
            // append a link to the item or its linked object
            if (isAttachLink() && !type.equals(TYPE_NOTIFY_PASSWORD_RESET))
            {
                String incomingUrl = null;
                RequestContext ctx = RequestContext.getInstance();
                ApplicationAccount customer = null;
                if (ctx != null)
                {
                    // The URL is derived from the first linked object's account, then the current
                    // application account, then the user's default account, and finally the raw
                    // request URL. Each fallback runs only when the previous one gave null.
                    if (getObjectCount() > 0)
                    {
                        InboxItemObject object = getObjects().iterator().next();
                        customer = object.getObject(false, false).getApplicationAccount();
                        incomingUrl = ctx.deriveUrl(customer);
                    }
                    if (incomingUrl == null)
                    {
                        customer = Application.getInstance().getApplicationAccount();
                        incomingUrl = ctx.deriveUrl(customer);
                    }
                    if (incomingUrl == null)
                    {
                        customer = Application.getInstance().getApplicationUser().getDefaultApplicationAccount();
                        incomingUrl = ctx.deriveUrl(customer);
                    }
                    if (incomingUrl == null) incomingUrl = ctx.getUrl();
                }
                else
                    incomingUrl = Node.getInstance().getApplicationUrl();

                if (incomingUrl != null)
                {
                    boolean useStoreLink = false;
                    if (!type.equals(TYPE_MDM_SERVICE))
                    {
                        // determine if order link exists in order to deliver to Store view rather than App view
                        InboxItem inboxItem = findByKey(new Long(getPrimaryKey().toString()));
                        Iterator<InboxItemObject> objectIterator = inboxItem.getObjects().iterator();
                        Persistent persistent;
                        while (objectIterator.hasNext())
                        {
                            InboxItemObject inboxItemObject = objectIterator.next();
                            persistent = inboxItemObject.getObject(false, false);
                            // Only a ServiceOrder with wsOrder set to TRUE switches the link to
                            // the Store view. A null wsOrder is checked first so the Boolean
                            // unboxing can't throw.
                            if (ClassUtil.instanceOf(persistent, "com.jalvolio.model.ServiceOrder") &&
                                                    persistent.getValue("wsOrder") != null &&
                                                    (Boolean)persistent.getValue("wsOrder"))
                            {
                                useStoreLink = true;
                                break;
                            }
                        }
                        
                        if (useStoreLink)
                        {
                            int index = incomingUrl.lastIndexOf("app");
                            if (index >= 0)
                            {
                                incomingUrl = incomingUrl.substring(0, index);
                                incomingUrl += "store";
                            }
                        }                        
                    }
                    else // MDM items always land in the App view
                    {
                        // This mirrors the Store rewrite. The last "store" and anything after it
                        // are replaced by "app".
                        int index = incomingUrl.lastIndexOf("store");
                        if (index >= 0)
                        {
                            incomingUrl = incomingUrl.substring(0, index);
                            incomingUrl += "app";
                        }                        
                    }
                    
                    // Preparation happens before the query parameters are appended. The "?" check
                    // below therefore looks at the prepared URL.
                    incomingUrl = toUser.prepareNotificationUrl(incomingUrl);
                    StringBuilder drillUrl = new StringBuilder(incomingUrl);
                    Message clickHere = null;
                    if (useStoreLink && !type.equals(InboxItem.TYPE_MDM_SERVICE))
                    {
                        // drill into the first linked object
                        InboxItem inboxItem = findByKey(new Long(getPrimaryKey().toString()));
                        Iterator<InboxItemObject> objectIterator = inboxItem.getObjects().iterator();
                        Persistent persistent;
                        if (objectIterator.hasNext())
                        {
                            InboxItemObject inboxItemObject = objectIterator.next();
                            persistent = inboxItemObject.getObject(false, false);              
                            // The first parameter uses "?" or "&" depending on whether the URL
                            // already has a query. The later parameters always join with "&".
                            CookieUtil.appendQueryParam(drillUrl, incomingUrl.contains("?"), "jalvolio.action", "drill");
                            CookieUtil.appendQueryParam(drillUrl, true, "jalvolio.className", persistent.getDefinition().getClassName());
                            CookieUtil.appendQueryParam(drillUrl, true, "jalvolio.key", persistent.getPrimaryKey().toString());
                        }
                        // If the reloaded item has no objects, no drill parameters are added, but
                        // the "view request" text is still used.
                        clickHere = MessageAdministration.CLICK_HERE_TO_VIEW_REQUEST;
                    }
                    else
                    {
                        // Without a Store link, the drill opens this inbox item itself rather than
                        // a linked object.
                        CookieUtil.appendQueryParam(drillUrl, incomingUrl.contains("?"), "jalvolio.action", "drill");
                        CookieUtil.appendQueryParam(drillUrl, true, "jalvolio.className", DEFINITION.getClassName());
                        CookieUtil.appendQueryParam(drillUrl, true, "jalvolio.key", getPrimaryKey().toString());
                        if (TYPE_NOTIFICATION.equals(type))
                            clickHere = MessageAdministration.CLICK_HERE_TO_VIEW_NOTIFICATION;
                        else if (TYPE_TASK.equals(type))
                            clickHere = MessageAdministration.CLICK_HERE_TO_VIEW_TASK;
                        else if (TYPE_WARNING.equals(type))
                            clickHere = MessageAdministration.CLICK_HERE_TO_VIEW_WARNING;
                        else if (TYPE_ERROR.equals(type))
                            clickHere = MessageAdministration.CLICK_HERE_TO_VIEW_ERROR;
                        else
                            clickHere = MessageAdministration.CLICK_HERE_TO_VIEW_MESSAGE;
                    }
                    body.append("<BR/><BR/>").append("<A HREF=\"").append(drillUrl.toString()).append("\">");
                    // The translated text is escaped for XML because it goes straight into the
                    // HTML anchor.
                    body.append(StringUtil.forXML(clickHere.getTranslatedText(toUser))).append("</A>");
                }
            }
            // Password-reset mails always get the fixed trailing message, with or without a link.
            if (type.equals(TYPE_NOTIFY_PASSWORD_RESET))
            {
                body.append("<BR/><BR/>");
                body.append(MessageAdministration.IBM_PROPRIETARY_MESSAGE.getTranslatedText(toUser));
            }
            body.append("</FONT>");
            Email mail = Email.DEFINITION.newInstance();
            mail.setBody(body.toString());
            mail.setCreationDate(new Date());
            mail.setFrom(from);
            // The mail is created as "notsent". The send call below takes it from there.
            mail.setStatus("notsent");
            mail.setSubject(getSubject());
            mail.setUser(getFrom());
            mail.addToAddresse(to);
            mail.send();
        }
    }

    
    /**
     * Gets the date that the item was last modified.
     * 
     * @return Date
     */
    public Date getModificationDate()
    {
        return (Date) getValue(MODIFICATION_DATE, false);
    }

    /**
     * Sets the date that the item was last modified.
     * 
     * @param modificationDate
     *        Date
     */
    public void setModificationDate(Date modificationDate)
    {
        setValue(MODIFICATION_DATE, modificationDate, false);
    }  
	
	/**
     * Gets the Inbox creator.
     * 
     * @return ApplicationUser
     */
    public ApplicationUser getCreatedBy()
    {
        return (ApplicationUser) getValue(CREATED_BY, false);
    }

    /**
     * Sets the Inbox creator.
     * 
     * @param createdBy
     *        ApplicationUser
     */
    public void setCreatedBy(ApplicationUser createdBy)
    {
        setValue(CREATED_BY, createdBy, false);
    }

    /**
     * Gets the Inbox creator attributes.
     * 
     * @return ApplicationUserAttributes
     */
    public static ApplicationUserAttributes createdBy()
    {
        return ATTRIBUTES.createdBy();
    }
    
    /**
     * Should the email include a link to the inbox item's attached object?
     * 
     * @return Boolean, true when not set
     */
    public Boolean isAttachLink()
    {
    	Boolean isAttachLink = (Boolean) getValue(ATTACH_LINK, false);
        // An unset flag counts as true, so links are attached by default.
        if(isAttachLink == null){
        	return true;
        }
        else {
        	return isAttachLink;
        }    	
    }
    
    /**
     * Sets whether to include the inbox item link.
     * 
     * @param attachLink
     *        Boolean
     */
    public void setAttachLink(Boolean attachLink)
    {
        setValue(ATTACH_LINK, attachLink, false);
    }
}
