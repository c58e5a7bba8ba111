package com.jalvolio.mail;

import com.jalvolio.config.ApplicationProperties;
import com.jalvolio.exception.RMException;
import com.jalvolio.i18n.Message;
import com.jalvolio.i18n.MessageAdministration;
import com.jalvolio.log.Logger;
import com.jalvolio.mail.attributes.EmailAddressAttributes;
import com.jalvolio.mail.attributes.EmailAttributes;
import com.jalvolio.mail.attributes.EmailFileAttributes;
import com.jalvolio.metadata.Attribute;
import com.jalvolio.metadata.BusinessObjectDefinition;
import com.jalvolio.metadata.MetadataManager;
import com.jalvolio.model.ApplicationAccount;
import com.jalvolio.model.ApplicationUser;
import com.jalvolio.model.attributes.ApplicationAccountAttributes;
import com.jalvolio.model.attributes.ApplicationUserAttributes;
import com.jalvolio.or.AttributeQuery;
import com.jalvolio.or.NoSuchObjectException;
import com.jalvolio.or.ObjectQuery;
import com.jalvolio.or.Persistent;
import com.jalvolio.or.expression.Expression;
import com.jalvolio.ui.app.Application;
import com.jalvolio.util.StringUtil;

import java.io.Serializable;
import java.util.Date;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

public class Email extends Persistent {

	private static final Logger s_log = Logger.getLogger(Email.class.getName());

    public static final String STATUS_NOT_SENT = "notsent";
    public static final String STATUS_SUCCESS = "success";
    public static final String STATUS_FAILED = "failed";

	//
    // Static type reference
    //
	public static final BusinessObjectDefinition<Email> DEFINITION = (BusinessObjectDefinition<Email>)MetadataManager.getInstance().getType(Email.class.getName());
	private static final EmailAttributes ATTRIBUTES = new EmailAttributes();

    //
    // Attributes
    //
    public static final Attribute ID = DEFINITION.getAttribute("id");

    public static final Attribute TABLE_NAME = DEFINITION.getAttribute("tableName");

    public static final Attribute TABLE_ID = DEFINITION.getAttribute("tableId");

    public static final Attribute SUBJECT = DEFINITION.getAttribute("subject");

    public static final Attribute BODY = DEFINITION.getAttribute("body");

    public static final Attribute CREATION_DATE = DEFINITION.getAttribute("creationDate");

    public static final Attribute SENT_DATE = DEFINITION.getAttribute("sentDate");

    public static final Attribute STATUS = DEFINITION.getAttribute("status");

    public static final Attribute USER = DEFINITION.getAttribute("user");

    public static final Attribute RECIPIENTS = DEFINITION.getAttribute("recipients");

    public static final Attribute BCC_ADDRESSES = DEFINITION.getAttribute("bccAddresses");

    public static final Attribute CC_ADDRESSES = DEFINITION.getAttribute("ccAddresses");

    public static final Attribute FROM = DEFINITION.getAttribute("from");

    public static final Attribute TO_ADDRESSES = DEFINITION.getAttribute("toAddresses");

    public static final Attribute STATUS_DESCRIPTION = DEFINITION.getAttribute("statusDescription");

    public static final Attribute ATTACHMENTS = DEFINITION.getAttribute("attachments");

    public static final Attribute STATUS_TO_DISPLAY = DEFINITION.getAttribute("statusToDisplay");

    public static final Attribute MODIFICATION_DATE = DEFINITION.getAttribute("modificationDate");

    public static final Attribute CREATED_BY = DEFINITION.getAttribute("createdBy");

    public static final Attribute OWNER_ACCOUNT = DEFINITION.getAttribute("ownerAccount");

    /******************
     * Implementation *
     ******************/

    /**
	 * The id of this persistent object.
	 */
	private Long _id;

    /**
     * Name of the temp directory where attachments are copied when sending.
     * This value is not persisted.
     */
    private String _copyAttachmentsDirName;

	/**
	 * Creates a new Email object.
	 */
	protected Email() {
		super();
	}

    /**
	 * Get the id property.
	 *
	 * @return the id of this object.
	 */
    public Long getId() {
		return _id;
	}

    /**
	 * Set the id property.
	 *
	 * @param id an id.
	 */
	public void setId(Long id) {
        _id = id;
	}

    /**
     * Gets the tableName property
     *
     * @return the table that contains the object this email instance references
     */
    public String getTableName() {
	    return (String)getValue(TABLE_NAME, false);
	}

    /**
     * Sets the tableName property
     *
     * @param tableName the table name of the object this email instance references
     */
    public void setTableName(String tableName) {
        setValue(TABLE_NAME, tableName, false);
	}

    /**
     * Gets the tableId property
     *
     * @return the id of the object this email bean references
     */
    public String getTableId() {
	    return (String)getValue(TABLE_ID, false);
	}

    /**
     * Sets the tableId property
     *
     * @param tableId the id of the object this email bean references
     */
    public void setTableId(String tableId) {
        setValue(TABLE_ID, tableId, false);
	}

	/**
	 * Gets the subject property
	 *
	 * @return the subject property
	 */
	public String getSubject() {
		return (String)getValue(SUBJECT, false);
	}

	/**
	 * Sets the subject property, truncated to the attribute's size
	 *
	 * @param subject the subject property
	 */
	public void setSubject(String subject) {
        // Truncates to the attribute's declared size so the stored value fits its column. For
        // example, with a size of 100, a 120 character subject keeps characters 0 to 99. A null
        // subject throws NullPointerException on length().
        int sizeLimit = SUBJECT.getSize();
        if (subject.length() > SUBJECT.getSize()) {
            subject = subject.substring(0, sizeLimit);
        }
		setValue(SUBJECT, subject, false);
	}

	/**
	 * Gets the body property
	 *
	 * @return the body property
	 */
	public Serializable getBody() {
		return (Serializable)getValue(BODY, false);
	}

	/**
	 * Sets the body property
	 *
	 * @param body the body property
	 */
	public void setBody(Serializable body) {
		setValue(BODY, body, false);
	}

	/**
	 * Gets the creationDate property
	 *
	 * @return the creationDate property
	 */
	public Date getCreationDate() {
		return (Date)getValue(CREATION_DATE, false);
	}

	/**
	 * Sets the creationDate property
	 *
	 * @param creationDate the creationDate property
	 */
	public void setCreationDate(Date creationDate) {
		setValue(CREATION_DATE, creationDate, false);
	}

	/**
	 * Gets the sentDate property
	 *
	 * @return the sentDate property
	 */
	public Date getSentDate() {
		return (Date)getValue(SENT_DATE, false);
	}

	/**
	 * Sets the sentDate property
	 *
	 * @param sentDate the sentDate property
	 */
	public void setSentDate(Date sentDate) {
        setValue(SENT_DATE, sentDate, false);
	}

	/**
	 * Gets the status property
	 *
	 * @return the status property
	 */
	public String getStatus() {
		return (String)getValue(STATUS, false);
	}

	/**
	 * Sets the status property
	 *
	 * @param status the status property
	 */
	public void setStatus(String status) {
		setValue(STATUS, status, false);
	}

	/**
	 * Gets the user property
	 *
	 * @return the user property
	 */
	public ApplicationUser getUser() {
		return (ApplicationUser)getValue(USER, false);
	}

	/**
	 * Sets the user property
	 *
	 * @param user the user property
	 */
	public void setUser(ApplicationUser user) {
		setValue(USER, user, false);
	}

	public static ApplicationUserAttributes user() {
        return ATTRIBUTES.user();
    }

    public static ObjectQuery<Email> select() {
		return new ObjectQuery<Email>(Email.DEFINITION);
	}

	/**
	 * Returns the set of all the persistent emails.
     *
     * @return the set of all the persistent emails
	 */
	public static ObjectQuery<Email> selectAllEmails() {
        return select();
	}

    /**
     * Select a single attribute of type Email.
     *
     * @param attribute the attribute to select
     * @return the attribute query for the specified attribute
     */
    public static AttributeQuery select(Attribute attribute) {
        return new AttributeQuery(Email.DEFINITION, attribute);
    }

    /**
	 * Finds a persistent com.jalvolio.mail.Email object with a specific id.
	 *
	 * @param id the id of the desired com.jalvolio.mail.Email object.
	 * @return a persistent com.jalvolio.mail.Email object with the given id.
	 * @exception NoSuchObjectException if a com.jalvolio.mail.Email object
	 * 			  with the given id is not found in persistent store.
	 */
	public static Email findByKey(Long id) throws NoSuchObjectException {

		ObjectQuery<Email> request = new ObjectQuery<Email>(DEFINITION);

        Expression expression = Email.ID.isEqualTo(id);
		// Logical deletes are included, so this finds an email even if it has been logically
		// deleted. Callers that must skip deleted rows have to check that themselves.
		request.setShowLogicalDeletes(true);
        List<Email> objects = request.where(expression).execute();

		//
		// Found the object?
		//
		if (objects.size() == 0) {
			throw new NoSuchObjectException(Email.class, "[" + id + "]");
		}

		// The id is the key, so more than one match means the store is inconsistent. That case
		// fails hard rather than picking one row.
		if (objects.size() > 1) {
			throw new RuntimeException("More than one " + Email.class.getName() + " found with key [" + id + "]" + "!");
		}

		return objects.get(0);
	}


	/**
	 * Determines if the specified object is equal.
	 *
	 * @param inOther the object to test for equality with this one.
	 * @return true if the objects are equal, false otherwise
	 */
	@Override
	public boolean equals(Object inOther) {
		return super.equals(inOther);
	}

	/**
	 * Create a hash code for the object.
	 *
	 * @return a hash code.
	 */
	@Override
	public int hashCode() {
		return super.hashCode();
	}

	/**
	 * Convert this object to a string suitable for display in the UI layer.
	 *
	 * @return the String name
	 */
	@Override
	public String toDisplay() {
	    return getSubject();
	}

    /**
     * Normalizes line breaks after the br tags in the body and saves this email.
     */
    @Transactional(propagation = Propagation.REQUIRED, rollbackFor = Throwable.class)
    public void send() throws RMException {
        String bodyHTML = (String)getBody();
        // A null body is stored as an empty string, so the body is never null after send. The cast
        // requires any non-null body to be a String; another Serializable type fails with a
        // ClassCastException here.
        if (bodyHTML == null) {
            setBody("");
        } else {
            // Drops any newline that already follows a br tag so the next six replacements don't
            // double it. Applying only the later pass would turn "<br>\n" into "<br>\n\n"; with
            // both passes every br tag ends up followed by exactly one newline. The order matters:
            // this strip pass must come first.
            bodyHTML = StringUtil.replace(bodyHTML, "</br>\n", "</br>");
            bodyHTML = StringUtil.replace(bodyHTML, "<br/>\n", "<br/>");
            bodyHTML = StringUtil.replace(bodyHTML, "<br>\n", "<br>");
            bodyHTML = StringUtil.replace(bodyHTML, "</BR>\n", "</BR>");
            bodyHTML = StringUtil.replace(bodyHTML, "<BR/>\n", "<BR/>");
            bodyHTML = StringUtil.replace(bodyHTML, "<BR>\n", "<BR>");
            // Second pass adds one newline after every br tag, in the same six spellings the first
            // pass stripped. Only these exact lower and upper case forms are handled, so mixed
            // case like "<Br>" and tags with attributes or spaces are left as they are.
            bodyHTML = StringUtil.replace(bodyHTML, "</br>", "</br>\n");
            bodyHTML = StringUtil.replace(bodyHTML, "<br/>", "<br/>\n");
            bodyHTML = StringUtil.replace(bodyHTML, "<br>", "<br>\n");
            bodyHTML = StringUtil.replace(bodyHTML, "</BR>", "</BR>\n");
            bodyHTML = StringUtil.replace(bodyHTML, "<BR/>", "<BR/>\n");
            bodyHTML = StringUtil.replace(bodyHTML, "<BR>", "<BR>\n");
            setBody(bodyHTML);
        }

        // Saving happens inside the same transaction as the body rewrite. Because rollbackFor is
        // Throwable, a failure in the save also rolls back the surrounding work.
        doSaveOrUpdate();
   }

    @Transactional(propagation = Propagation.REQUIRED, rollbackFor = Throwable.class)
    public void resend() throws RMException {
        // Resetting to not sent and clearing the description is the whole resend step. Nothing is
        // saved here and nothing is delivered; the record only goes back to the not sent state.
        setStatus(Email.STATUS_NOT_SENT);
        setStatusDescription(null);
    }
	/**
	 * Get the recipientCount property
	 *
	 * @return the recipientCount property
	 */
	public int getRecipientCount() {
		return getRecipients().size();
	}

	/**
	 * Add a new recipient to the set of recipient properties
	 *
	 * @param recipient the recipient property
	 */
	public void addRecipient(EmailAddress recipient) {
        // The back reference is set before the duplicate check, so an address already present
        // still has its email reset to this one. A recipient in the set always points back to this
        // email.
        recipient.setEmail(this);
        if (!getRecipients().contains(recipient)) {
            getRecipients().add(recipient);
        }
    }

	/**
	 * Removes a recipient from the set of recipient properties
	 *
	 * @param recipient the recipient property
	 */
	public void removeRecipient(EmailAddress recipient) {
        getRecipients().remove(recipient);
    }

	/**
	 * Removes all recipient properties
	 */
	public void removeAllRecipients() {
        getRecipients().clear();
    }

	/**
	 * Gets the entire set of recipient properties
	 *
	 * @return the entire set of recipient properties
	 */
	public Set<EmailAddress> getRecipients() {
        return (Set<EmailAddress>)getValue(RECIPIENTS, false);
    }

	/**
	 * Sets the entire set of recipient properties
     * NOTE:  This method is made protected to prevent setting relationships.  This
     * operation does not properly set the inverse relationships.
	 *
	 * @param recipients the recipient property
	 */
    protected void setRecipients(Set<EmailAddress> recipients) {
        setValue(RECIPIENTS, recipients, false);
    }

    /**
     * Removes all recipients of the given type.
     */
    private void removeAllRecipients(String type) {
        // iterate to avoid ConcurrentModificationException
        for (EmailAddress recipientToRemove : getRecipients(type)) {
            removeRecipient(recipientToRemove);
        }
    }

    /**
     * Returns a copy of the recipients that have the given type.
     */
    @Transactional(rollbackFor = Throwable.class)
    private Set<EmailAddress> getRecipients(String type) {
        // All address kinds (to, cc, bcc, from) live in the single recipients set, told apart only
        // by type. This builds a filtered copy, so changes to the result do not touch the email. A
        // recipient with a null type throws NullPointerException here.
        Set<EmailAddress> recipients = new LinkedHashSet<EmailAddress>();
        for (EmailAddress recipient : getRecipients()) {
            if (recipient.getType().equals(type)) {
                recipients.add(recipient);
            }
        }

        return recipients;
    }

	public static EmailAddressAttributes recipients() {
        return ATTRIBUTES.recipients();
    }

	/**
	 * Get the number of bcc addresses
     *
	 * @return the number of bcc addresses
	 */
	public int getBccAddresseCount() {
		return getBccAddresses().size();
	}

	/**
	 * Add a new bcc address to the set of bcc address properties
	 *
	 * @param bccAddresse the bcc address property
	 */
	public void addBccAddresse(EmailAddress bccAddresse) {
        // Setting the type before adding is what files the address under bcc; getBccAddresses
        // filters on this same "bcc" string.
        bccAddresse.setType("bcc");
        addRecipient(bccAddresse);
	}

	/**
	 * Remove a bcc address from the set of bcc address properties
	 *
	 * @param bccAddresse the bcc address property
	 */
	public void removeBccAddresse(EmailAddress bccAddresse) {
        removeRecipient(bccAddresse);
	}
	/**
	 * Remove all bcc address properties
	 */
	public void removeAllBccAddresses() {
        removeAllRecipients("bcc");
    }

	/**
	 * Gets the entire set of bcc address properties
	 *
	 * @return the entire set of bcc address properties
	 */
	public Set<EmailAddress> getBccAddresses() {
        return getRecipients("bcc");
    }

	/**
	 * Sets the entire set of bcc address properties
     * NOTE:  This method is made protected to prevent setting relationships.  This
     * operation does not properly set the inverse relationships.
	 *
	 * @param bccAddresses the bcc address property
	 */
    protected void setBccAddresses(Set<EmailAddress> bccAddresses) {
        // This writes the separate bccAddresses attribute, but getBccAddresses reads from
        // recipients filtered by type. Values set here are not seen by the getter.
        setValue(BCC_ADDRESSES, bccAddresses, false);
    }

	/**
	 * Get the number of cc addresses
     *
	 * @return the number of cc addresses
	 */
	public int getCcAddresseCount() {
		return getCcAddresses().size();
	}

	/**
	 * Add a new cc address to the set of cc address properties
	 *
	 * @param ccAddresse the cc address property
	 */
	public void addCcAddresse(EmailAddress ccAddresse) {
        ccAddresse.setType("cc");
        addRecipient(ccAddresse);
	}

	/**
	 * Remove a cc address from the set of cc address properties
	 *
	 * @param ccAddresse the cc address property
	 */
	public void removeCcAddresse(EmailAddress ccAddresse) {
        removeRecipient(ccAddresse);
	}
	/**
	 * Remove all cc address properties
	 */
	public void removeAllCcAddresses() {
        removeAllRecipients("cc");
    }

	/**
	 * Gets the entire set of cc address properties
	 *
	 * @return the entire set of cc address properties
	 */
	public Set<EmailAddress> getCcAddresses() {
        return getRecipients("cc");
    }

	/**
	 * Sets the entire set of cc address properties
     * NOTE:  This method is made protected to prevent setting relationships.  This
     * operation does not properly set the inverse relationships.
	 *
	 * @param ccAddresses the cc address property
	 */
    protected void setCcAddresses(Set<EmailAddress> ccAddresses) {
        // Like setBccAddresses, this writes ccAddresses, while getCcAddresses reads typed
        // recipients.
        setValue(CC_ADDRESSES, ccAddresses, false);
    }

	/**
	 * Get the from address property
     *
	 * @return the from address property
	 */
    @SuppressWarnings("unchecked")
	public EmailAddress getFrom() {
        // The from address is stored as a recipient of type "from". getRecipients never returns
        // null, so in practice only the empty check applies.
        Set<EmailAddress> fromAddresses = getRecipients("from");
        if (fromAddresses == null || fromAddresses.isEmpty()) {
            return null;
        } else if (fromAddresses.size() > 1) {
            s_log.warn("Found more than one 'from' address!  " + fromAddresses);
            return fromAddresses.iterator().next();
        }
        return fromAddresses.iterator().next();
	}

	/**
	 * Set the from address property
     *
	 * @param fromAddress the from address property
	 */
	public void setFrom(EmailAddress fromAddress) {
        // always remove, since there can be only one
        removeAllRecipients("from");
        fromAddress.setType("from");
        addRecipient(fromAddress);
	}

	/**
	 * Get the number of to addresses
     *
	 * @return the number of to addresses
	 */
	public int getToAddresseCount() {
		return getToAddresses().size();
	}

	/**
	 * Add a new to address to the set of to address properties
	 *
	 * @param toAddresse the to address property
	 */
	public void addToAddresse(EmailAddress toAddresse) {
        toAddresse.setType("to");
        addRecipient(toAddresse);
	}

	/**
	 * Remove a to address from the set of to address properties
	 *
	 * @param toAddresse the to address property
	 */
	public void removeToAddresse(EmailAddress toAddresse) {
        removeRecipient(toAddresse);
	}
	/**
	 * Remove all to address properties
	 */
	public void removeAllToAddresses() {
        removeAllRecipients("to");
    }

	/**
	 * Gets the entire set of to address properties
	 *
	 * @return the entire set of to address properties
	 */
	public Set<EmailAddress> getToAddresses() {
        return getRecipients("to");
    }

	/**
	 * Sets the entire set of to address properties
     * NOTE:  This method is made protected to prevent setting relationships.  This
     * operation does not properly set the inverse relationships.
	 *
	 * @param toAddresses the to address property
	 */
    protected void setToAddresses(Set<EmailAddress> toAddresses) {
        // Like the other typed setters, this writes toAddresses, while getToAddresses reads typed
        // recipients.
        setValue(TO_ADDRESSES, toAddresses, false);
    }

	public static EmailAddressAttributes bccAddresses() {
        return ATTRIBUTES.bccAddresses();
    }
	public static EmailAddressAttributes ccAddresses() {
        return ATTRIBUTES.ccAddresses();
    }
	public static EmailAddressAttributes from() {
        return ATTRIBUTES.from();
    }
	public static EmailAddressAttributes toAddresses() {
        return ATTRIBUTES.toAddresses();
    }

    /**
     * Marks the email as delivered now and clears any earlier failure text, so getStatusToDisplay
     * shows no stale reason.
     */
    public void setSent() {
        setSentDate(new Date());
        setStatus(Email.STATUS_SUCCESS);
        setStatusDescription(null);
    }

    /**
     * The sent date is left as it is; only the status and reason change.
     */
    public void setFailed(String failureReason) {
        setStatus(Email.STATUS_FAILED);
        setStatusDescription(failureReason);
    }

    public boolean isSent() {
        // Throws NullPointerException if the status is unset. A status value is expected to be
        // present before this is called.
        return getStatus().equals(STATUS_SUCCESS);
    }

    public boolean isFailed() {
        return getStatus().equals(STATUS_FAILED);
    }

	/**
	 * Gets the statusDescription property
	 *
	 * @return the statusDescription property
	 */
	public String getStatusDescription() {
		return (String)getValue(STATUS_DESCRIPTION, false);
	}

	/**
	 * Sets the statusDescription property
	 *
	 * @param statusDescription the statusDescription property
	 */
	public void setStatusDescription(String statusDescription) {
		setValue(STATUS_DESCRIPTION, statusDescription, false);
	}

	/**
	 * Get the number of attachments
     *
	 * @return the number of attachments
	 */
	public int getAttachmentCount() {
		return getAttachments().size();
	}

	/**
	 * Add a new attachment to the set of attachment properties
	 *
	 * @param attachment the attachment property
	 */
	public void addAttachment(EmailFile attachment) {
        attachment.setEmail(this);
        if (!getAttachments().contains(attachment)) {
            getAttachments().add(attachment);
        }
	}

	/**
	 * Remove a attachment from the set of attachment properties
	 *
	 * @param attachment the attachment property
	 */
	public void removeAttachment(EmailFile attachment) {
        getAttachments().remove(attachment);
	}
	/**
	 * Remove all attachment properties
	 */
	public void removeAllAttachments() {
        getAttachments().clear();
    }

	/**
	 * Gets the entire set of attachment properties
	 *
	 * @return the entire set of attachment properties
	 */
	public Set<EmailFile> getAttachments() {
        return (Set<EmailFile>)getValue(ATTACHMENTS, false);
    }

	/**
	 * Sets the entire set of attachment properties
     * NOTE:  This method is made protected to prevent setting relationships.  This
     * operation does not properly set the inverse relationships.
	 *
	 * @param attachments the attachment property
	 */
    protected void setAttachments(Set<EmailFile> attachments) {
        setValue(ATTACHMENTS, attachments, false);
    }

	public static EmailFileAttributes attachments() {
        return ATTRIBUTES.attachments();
    }

    /**
     * Built from the status each time, so the stored statusToDisplay value is not what this
     * returns. Any status other than success or failed shows as not sent. A failure with a reason
     * shows as the translated "failed" text followed by ": " and the reason.
     */
    public String getStatusToDisplay() {
        StringBuffer status = new StringBuffer();
        if (isSent()) {
            status.append(MessageAdministration.SENT.getTranslatedText());
        } else if (isFailed()) {
            status.append(Message.FAILED.getTranslatedText());
            if (getStatusDescription() != null) {
                status.append(": ");
                status.append(getStatusDescription());
            }
        } else {
            status.append(MessageAdministration.NOT_SENT.getTranslatedText());
        }
        return status.toString();
    }

    public void setStatusToDisplay(String statusToDisplay) {
		setValue(STATUS_TO_DISPLAY, statusToDisplay, false);
    }

    @Override
    public void setDefaults() {
        super.setDefaults();

        // An existing user is kept. Only when none is set is the current application user
        // assigned.
        ApplicationUser user = getUser();
        if (user == null) {
            user = Application.getInstance().getApplicationUser();
            setUser(user);
        }

        // create the from address, if necessary
        if (getFrom() == null && user != null) {
            String fromAddress = user.getEmail();
            if (fromAddress == null || fromAddress.trim().length() == 0) {
                fromAddress = ApplicationProperties.getSendMailAs();
            }
            if (fromAddress != null && fromAddress.trim().length() > 0) {
                EmailAddress fromEmailAddress = new EmailAddress();
                fromEmailAddress.setAddress(fromAddress);
                // The display name is copied only when it is non-null, so the address name stays
                // unset otherwise.
                if (user.getDisplayName() != null) {
                    fromEmailAddress.setName(user.getDisplayName());
                }
                setFrom(fromEmailAddress);
            }
        }
    }

	/**
	 * Get the modificationDate property
	 *
	 * @return the modificationDate property
	 */
	public Date getModificationDate() {
	    return (Date)getValue(MODIFICATION_DATE, false);
    }

	/**
	 * Sets the modificationDate property
	 *
	 * @param modificationDate the modificationDate property
	 */
	public void setModificationDate(Date modificationDate) {
	    setValue(MODIFICATION_DATE, modificationDate, false);
	}

	/**
	 * Gets the createdBy property
	 *
	 * @return the createdBy property
	 */
	public ApplicationUser getCreatedBy() {
	    return (ApplicationUser)getValue(CREATED_BY, false);
    }

	/**
	 * Sets the createdBy property
	 *
	 * @param createdBy the createdBy property
	 */
	public void setCreatedBy(ApplicationUser createdBy) {
	    setValue(CREATED_BY, createdBy, false);
	}

	public static ApplicationUserAttributes createdBy() {
        return ATTRIBUTES.createdBy();
    }

    /**
     * Sets the name of the temp directory where attachments should be copied
     * when the email is sent.
     *
     * @param name the name of the temp dir
     */
    public void setCopyAttachmentsDirName(String name) {
        // Kept only in memory and never written through setValue, so this value is lost when the
        // email is reloaded.
        _copyAttachmentsDirName = name;
    }

    /**
     * Gets the name of the temp directory where attachments should be copied
     * when the email is sent.
     *
     * @return the name of the temp dir
     */
    public String getCopyAttachmentsDirName() {
        return _copyAttachmentsDirName;
    }

	/**
	 * Gets the ownerAccount property
	 *
	 * @return the ownerAccount property
	 */
	public ApplicationAccount getOwnerAccount() {
        return (ApplicationAccount)getValue(OWNER_ACCOUNT, false);
	}

	/**
	 * Sets the ownerAccount property
	 *
	 * @param ownerAccount the ownerAccount property
	 */
	public void setOwnerAccount(ApplicationAccount ownerAccount) {
        setValue(OWNER_ACCOUNT, ownerAccount, false);
	}

	public static ApplicationAccountAttributes ownerAccount() {
        return ATTRIBUTES.ownerAccount();
    }

    /**
     * Determines whether to send a plain text or HTML message.
     *
     * @return true to send plain text, or false to send HTML
     */
    public boolean isTextMessage() {
        // Always false, so this class always sends HTML. A subclass can override it to choose
        // plain text.
        return false;
    }

    /**
     * Returns the address that mail for the given address is redirected to.
     *
     * @param address the original address
     * @return the redirect address
     */
    protected String getRedirectAddress(String address) {
        // Every address maps to this one fixed address regardless of the input. A subclass can
        // override it to change the redirect target.
        return "recipient@mail.example";
    }

}
