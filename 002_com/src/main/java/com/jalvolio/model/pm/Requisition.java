/*
 * Requisition is a persistent business object whose properties are read and written through the
 * inherited getValue and setValue, each keyed by an Attribute looked up by name from the class's
 * metadata definition. Only the id is kept in a plain field. Static helpers build queries against
 * the definition and find one record by key. setLastComment stores a comment and then sends a
 * notification to whichever of the creator or the assigned user did not write it. Items and
 * requests are held as sets, and the add methods also point each child back at this requisition.
 */
package com.jalvolio.model.pm;

import com.jalvolio.i18n.MessageVSM;
import com.jalvolio.inbox.NotificationManager;
import com.jalvolio.log.Logger;
import com.jalvolio.metadata.Attribute;
import com.jalvolio.metadata.BusinessObjectDefinition;
import com.jalvolio.metadata.MetadataManager;
import com.jalvolio.model.ApplicationAccount;
import com.jalvolio.model.FieldTracking;
import com.jalvolio.model.attributes.ApplicationAccountAttributes;
import com.jalvolio.model.attributes.FieldTrackingAttributes;
import com.jalvolio.model.mdm.ApplicationUser;
import com.jalvolio.model.mdm.Category;
import com.jalvolio.model.mdm.Request;
import com.jalvolio.model.mdm.Supplier;
import com.jalvolio.model.mdm.attributes.ApplicationUserAttributes;
import com.jalvolio.model.mdm.attributes.CategoryAttributes;
import com.jalvolio.model.mdm.attributes.RequestAttributes;
import com.jalvolio.model.mdm.attributes.SupplierAttributes;
import com.jalvolio.model.pm.attributes.ProjectAttributes;
import com.jalvolio.model.pm.attributes.RequisitionAttributes;
import com.jalvolio.model.pm.attributes.RequisitionItemAttributes;
import com.jalvolio.model.pm.attributes.TaskAttributes;
import com.jalvolio.or.AttributeQuery;
import com.jalvolio.or.NoSuchObjectException;
import com.jalvolio.or.ObjectQuery;
import com.jalvolio.or.PersistenceException;
import com.jalvolio.or.PersistenceService;
import com.jalvolio.or.Persistent;
import com.jalvolio.or.expression.Expression;
import com.jalvolio.util.DateUtil;
import com.jalvolio.util.ObjectUtil;

import java.util.Date;
import java.util.List;
import java.util.Set;

public class Requisition extends Persistent
{
	/**
	 * Used only to log a PersistenceException caught while sending comment notifications; nothing
	 * else in the class logs.
	 */
	private static final Logger	s_log						= Logger.getLogger (Requisition.class.getName ());

	/**
	 * Requisition status values.
	 */
	public static final String	STATUS_BACKGROUNDED			= "Backgrounded";

	/**
	 * These status strings are plain constants; setStatus stores whatever string it is given and
	 * nothing in this class checks it against them.
	 */
	public static final String	STATUS_DRAFT				= "Draft";

	public static final String	STATUS_ORDERED				= "Ordered";

	public static final String	STATUS_PARTIALLY_RECEIVED	= "Partially Received";

	public static final String	STATUS_PENDING_APPROVAL		= "Pending Approval";

	public static final String	STATUS_PENDING_BUYER_ACTION	= "Pending Buyer Action";

	public static final String	STATUS_RECEIVED				= "Received";

	/**
	 * The MetaData definition and attribute list for the
	 * <code>Requisition</code> class.
	 */
	public static final BusinessObjectDefinition<Requisition> DEFINITION		= (BusinessObjectDefinition<Requisition>) MetadataManager.getInstance ().getType ("com.jalvolio.model.pm.Requisition");

	/**
	 * Private shared instance behind every static path helper below, such as assignedUser() and
	 * items(); each helper just forwards to the method of the same name on it.
	 */
	private static final RequisitionAttributes	ATTRIBUTES					= new RequisitionAttributes ();

	/**
	 * Static initializers run in textual order, so DEFINITION is set before this and every later
	 * getAttribute lookup, including CONTRACT_ID and the others declared near the end of the
	 * class.
	 */
	public static final Attribute				ID							= DEFINITION.getAttribute ("id");

	public static final Attribute				ACTUAL_COMPLETION_DATE		= DEFINITION.getAttribute ("actualCompletionDate");

	public static final Attribute				ASSIGNED_USER				= DEFINITION.getAttribute ("assignedUser");

	public static final Attribute				CREATED_BY					= DEFINITION.getAttribute ("createdBy");

	public static final Attribute				CREATION_DATE				= DEFINITION.getAttribute ("creationDate");

	public static final Attribute				DESCRIPTION					= DEFINITION.getAttribute ("description");

	/**
	 * The extendable attributes come in fixed slots: five dates, three ids, three names, five
	 * numbers and five strings, each with its own getter and setter pair.
	 */
	public static final Attribute				EXT_DATE1					= DEFINITION.getAttribute ("extDate1");

	public static final Attribute				EXT_DATE2					= DEFINITION.getAttribute ("extDate2");

	public static final Attribute				EXT_DATE3					= DEFINITION.getAttribute ("extDate3");

	public static final Attribute				EXT_DATE4					= DEFINITION.getAttribute ("extDate4");

	public static final Attribute				EXT_DATE5					= DEFINITION.getAttribute ("extDate5");

	public static final Attribute				EXT_ID1						= DEFINITION.getAttribute ("extId1");

	public static final Attribute				EXT_ID2						= DEFINITION.getAttribute ("extId2");

	public static final Attribute				EXT_ID3						= DEFINITION.getAttribute ("extId3");

	public static final Attribute				EXT_NAME1					= DEFINITION.getAttribute ("extName1");

	public static final Attribute				EXT_NAME2					= DEFINITION.getAttribute ("extName2");

	public static final Attribute				EXT_NAME3					= DEFINITION.getAttribute ("extName3");

	public static final Attribute				EXT_NUMBER1					= DEFINITION.getAttribute ("extNumber1");

	public static final Attribute				EXT_NUMBER2					= DEFINITION.getAttribute ("extNumber2");

	public static final Attribute				EXT_NUMBER3					= DEFINITION.getAttribute ("extNumber3");

	public static final Attribute				EXT_NUMBER4					= DEFINITION.getAttribute ("extNumber4");

	public static final Attribute				EXT_NUMBER5					= DEFINITION.getAttribute ("extNumber5");

	public static final Attribute				EXT_STRING1					= DEFINITION.getAttribute ("extString1");

	public static final Attribute				EXT_STRING2					= DEFINITION.getAttribute ("extString2");

	public static final Attribute				EXT_STRING3					= DEFINITION.getAttribute ("extString3");

	public static final Attribute				EXT_STRING4					= DEFINITION.getAttribute ("extString4");

	public static final Attribute				EXT_STRING5					= DEFINITION.getAttribute ("extString5");

	public static final Attribute				INITIAL_ASSIGNMENT_DATE		= DEFINITION.getAttribute ("initialAssignmentDate");

	public static final Attribute				LAST_COMMENT				= DEFINITION.getAttribute ("lastComment");

	public static final Attribute				PROJECTED_COMPLETION_DATE	= DEFINITION.getAttribute ("projectedCompletionDate");

	public static final Attribute				MODIFICATION_DATE			= DEFINITION.getAttribute ("modificationDate");

	public static final Attribute				NAME						= DEFINITION.getAttribute ("name");

	public static final Attribute				OWNER_ACCOUNT				= DEFINITION.getAttribute ("ownerAccount");

	public static final Attribute				RECORD_STATE				= DEFINITION.getAttribute ("recordState");

	public static final Attribute				RELATED_USER1				= DEFINITION.getAttribute ("relatedUser1");

	public static final Attribute				RELATED_USER2				= DEFINITION.getAttribute ("relatedUser2");

	public static final Attribute				RELATED_USER3				= DEFINITION.getAttribute ("relatedUser3");

	public static final Attribute				RELATED_USER4				= DEFINITION.getAttribute ("relatedUser4");

	public static final Attribute				RELATED_USER5				= DEFINITION.getAttribute ("relatedUser5");

	public static final Attribute				START_DATE					= DEFINITION.getAttribute ("startDate");

	public static final Attribute				STATUS						= DEFINITION.getAttribute ("status");

	public static final Attribute				TYPE						= DEFINITION.getAttribute ("type");

	/**
	 * Unlike every other property, the id lives in this field and not in the attribute value
	 * store, so getId and setId never call getValue or setValue.
	 */
	private Long								_id;

	/**
	 * Protected, so only this package and subclasses can construct a Requisition directly.
	 */
	protected Requisition ()
	{
	}

	public Long getId ()
	{
		return _id;
	}

	public void setId (Long id)
	{
		_id = id;
	}

	/**
	 * Actual Completion Date is the date the Requisition became inactive.
	 */
	public Date getActualCompletionDate ()
	{
		// Each getter casts the stored value to the property's type, so a value of another type
		// under this attribute would fail here with a ClassCastException, not in the setter.
		return (Date) getValue (ACTUAL_COMPLETION_DATE, false);
	}

	/**
	 * Actual Completion Date is the date the Requisition became inactive.
	 */
	public void setActualCompletionDate (Date actualCompletionDate)
	{
		setValue (ACTUAL_COMPLETION_DATE, actualCompletionDate, false);
	}

	/**
	 * Assigned User
	 */
	public ApplicationUser getAssignedUser ()
	{
		return (ApplicationUser) getValue (ASSIGNED_USER, false);
	}

	/**
	 * Assigned User
	 */
	public void setAssignedUser (ApplicationUser assignedUser)
	{
		setValue (ASSIGNED_USER, assignedUser, false);
	}

	/**
	 * The ApplicationUser that created the Requisition.
	 */
	public ApplicationUser getCreatedBy ()
	{
		return (ApplicationUser) getValue (CREATED_BY, false);
	}

	/**
	 * The ApplicationUser that created the Requisition.
	 */
	public void setCreatedBy (ApplicationUser createdBy)
	{
		setValue (CREATED_BY, createdBy, false);
	}

	/**
	 * The date the Requisition was created in the system.
	 */
	public Date getCreationDate ()
	{
		return (Date) getValue (CREATION_DATE, false);
	}

	/**
	 * The date the Requisition was created in the system.
	 */
	public void setCreationDate (Date creationDate)
	{
		setValue (CREATION_DATE, creationDate, false);
	}

	/**
	 * Requisition Description
	 */
	public String getDescription ()
	{
		return (String) getValue (DESCRIPTION, false);
	}

	/**
	 * Requisition Description
	 */
	public void setDescription (String description)
	{
		setValue (DESCRIPTION, description, false);
	}

	/**
	 * An extendable date attribute.
	 */
	public Date getExtDate1 ()
	{
		return (Date) getValue (EXT_DATE1, false);
	}

	/**
	 * An extendable date attribute.
	 */
	public void setExtDate1 (Date extDate1)
	{
		setValue (EXT_DATE1, extDate1, false);
	}

	/**
	 * An extendable date attribute.
	 */
	public Date getExtDate2 ()
	{
		return (Date) getValue (EXT_DATE2, false);
	}

	/**
	 * An extendable date attribute.
	 */
	public void setExtDate2 (Date extDate2)
	{
		setValue (EXT_DATE2, extDate2, false);
	}

	/**
	 * An extendable date attribute.
	 */
	public Date getExtDate3 ()
	{
		return (Date) getValue (EXT_DATE3, false);
	}

	/**
	 * An extendable date attribute.
	 */
	public void setExtDate3 (Date extDate3)
	{
		setValue (EXT_DATE3, extDate3, false);
	}

	/**
	 * An extendable date attribute.
	 */
	public Date getExtDate4 ()
	{
		return (Date) getValue (EXT_DATE4, false);
	}

	/**
	 * An extendable date attribute.
	 */
	public void setExtDate4 (Date extDate4)
	{
		setValue (EXT_DATE4, extDate4, false);
	}

	/**
	 * An extendable date attribute.
	 */
	public Date getExtDate5 ()
	{
		return (Date) getValue (EXT_DATE5, false);
	}

	/**
	 * An extendable date attribute.
	 */
	public void setExtDate5 (Date extDate5)
	{
		setValue (EXT_DATE5, extDate5, false);
	}

	/**
	 * An extendable external id attribute.
	 */
	public String getExtId1 ()
	{
		return (String) getValue (EXT_ID1, false);
	}

	/**
	 * An extendable external id attribute.
	 */
	public void setExtId1 (String extId1)
	{
		setValue (EXT_ID1, extId1, false);
	}

	/**
	 * An extendable external id attribute.
	 */
	public String getExtId2 ()
	{
		return (String) getValue (EXT_ID2, false);
	}

	/**
	 * An extendable external id attribute.
	 */
	public void setExtId2 (String extId2)
	{
		setValue (EXT_ID2, extId2, false);
	}

	/**
	 * An extendable external id attribute.
	 */
	public String getExtId3 ()
	{
		return (String) getValue (EXT_ID3, false);
	}

	/**
	 * An extendable external id attribute.
	 */
	public void setExtId3 (String extId3)
	{
		setValue (EXT_ID3, extId3, false);
	}

	/**
	 * An extendable external name.
	 */
	public String getExtName1 ()
	{
		return (String) getValue (EXT_NAME1, false);
	}

	/**
	 * An extendable external name.
	 */
	public void setExtName1 (String extName1)
	{
		setValue (EXT_NAME1, extName1, false);
	}

	/**
	 * An extendable external name.
	 */
	public String getExtName2 ()
	{
		return (String) getValue (EXT_NAME2, false);
	}

	/**
	 * An extendable external name.
	 */
	public void setExtName2 (String extName2)
	{
		setValue (EXT_NAME2, extName2, false);
	}

	/**
	 * An extendable external name.
	 */
	public String getExtName3 ()
	{
		return (String) getValue (EXT_NAME3, false);
	}

	/**
	 * An extendable external name.
	 */
	public void setExtName3 (String extName3)
	{
		setValue (EXT_NAME3, extName3, false);
	}

	/**
	 * An extendable external number.
	 */
	public Double getExtNumber1 ()
	{
		return (Double) getValue (EXT_NUMBER1, false);
	}

	/**
	 * An extendable external number.
	 */
	public void setExtNumber1 (Double extNumber1)
	{
		setValue (EXT_NUMBER1, extNumber1, false);
	}

	/**
	 * An extendable external number.
	 */
	public Double getExtNumber2 ()
	{
		return (Double) getValue (EXT_NUMBER2, false);
	}

	/**
	 * An extendable external number.
	 */
	public void setExtNumber2 (Double extNumber2)
	{
		setValue (EXT_NUMBER2, extNumber2, false);
	}

	/**
	 * An extendable external number.
	 */
	public Double getExtNumber3 ()
	{
		return (Double) getValue (EXT_NUMBER3, false);
	}

	/**
	 * An extendable external number.
	 */
	public void setExtNumber3 (Double extNumber3)
	{
		setValue (EXT_NUMBER3, extNumber3, false);
	}

	/**
	 * An extendable external number.
	 */
	public Double getExtNumber4 ()
	{
		return (Double) getValue (EXT_NUMBER4, false);
	}

	/**
	 * An extendable external number.
	 */
	public void setExtNumber4 (Double extNumber4)
	{
		setValue (EXT_NUMBER4, extNumber4, false);
	}

	/**
	 * An extendable external number.
	 */
	public Double getExtNumber5 ()
	{
		return (Double) getValue (EXT_NUMBER5, false);
	}

	/**
	 * An extendable external number.
	 */
	public void setExtNumber5 (Double extNumber5)
	{
		setValue (EXT_NUMBER5, extNumber5, false);
	}

	/**
	 * Extendable external string.
	 */
	public String getExtString1 ()
	{
		return (String) getValue (EXT_STRING1, false);
	}

	/**
	 * Extendable external string.
	 */
	public void setExtString1 (String extString1)
	{
		setValue (EXT_STRING1, extString1, false);
	}

	/**
	 * Extendable external string.
	 */
	public String getExtString2 ()
	{
		return (String) getValue (EXT_STRING2, false);
	}

	/**
	 * Extendable external string.
	 */
	public void setExtString2 (String extString2)
	{
		setValue (EXT_STRING2, extString2, false);
	}

	/**
	 * Extendable external string.
	 */
	public String getExtString3 ()
	{
		return (String) getValue (EXT_STRING3, false);
	}

	/**
	 * Extendable external string.
	 */
	public void setExtString3 (String extString3)
	{
		setValue (EXT_STRING3, extString3, false);
	}

	/**
	 * Extendable external string.
	 */
	public String getExtString4 ()
	{
		return (String) getValue (EXT_STRING4, false);
	}

	/**
	 * Extendable external string.
	 */
	public void setExtString4 (String extString4)
	{
		setValue (EXT_STRING4, extString4, false);
	}

	/**
	 * Extendable external string.
	 */
	public String getExtString5 ()
	{
		return (String) getValue (EXT_STRING5, false);
	}

	/**
	 * Extendable external string.
	 */
	public void setExtString5 (String extString5)
	{
		setValue (EXT_STRING5, extString5, false);
	}

	/**
	 * Initial Assignment Date
	 */
	public Date getInitialAssignmentDate ()
	{
		return (Date) getValue (INITIAL_ASSIGNMENT_DATE, false);
	}

	/**
	 * Initial Assignment Date
	 */
	public void setInitialAssignmentDate (Date initialAssignmentDate)
	{
		setValue (INITIAL_ASSIGNMENT_DATE, initialAssignmentDate, false);
	}

	/**
	 * Last Comment
	 */
	public FieldTracking getLastComment ()
	{
		return (FieldTracking) getValue (LAST_COMMENT, false);
	}

	/**
	 * Last Comment
	 */
	public void setLastComment (FieldTracking lastComment)
	{
		// The value is stored before any notification work, so it stays set even when building or
		// sending the notification fails below.
		setValue (LAST_COMMENT, lastComment, false);
		// Clearing the comment with null sends nothing.
		if (lastComment == null)
		{
			return;
		}
		try
		{
			// notify other than the one that commented
			String subject = MessageVSM.OBJECT_COMMENTED.args (new Object[] { DEFINITION.getName () }) + " [" + getId () + "]";
			String dateTime = DateUtil.formatDate (lastComment.getCreationDate (), true, false, true);
			StringBuffer body = new StringBuffer ();
			// Both the commenter's display name and the comment text are escaped before they go
			// into the HTML body, so markup in user input shows as text.
			body.append (MessageVSM.AT_TIME_USER_WROTE.args (new Object[] { dateTime, escapeHtml (lastComment.getCreatedBy ().getDisplayName ()) }).getTranslatedText ());
			body.append ("<BR/>");
			body.append ("<BR/>");
			body.append ("<I>");
			body.append (escapeHtml (lastComment.getDescription ()));
			body.append ("</I>");
			// Only two branches notify anyone: a comment by the creator goes to the assigned user,
			// and a comment by the assigned user goes to the creator. A comment by any third user
			// sends nothing. When one user is both creator and assigned user, this first branch
			// wins and that same user is notified.
			if (ObjectUtil.equals (lastComment.getCreatedBy (), getCreatedBy ()))
			{
				// Notify Assigned User
				if (getAssignedUser () != null)
				{
					// Skipped when no user is assigned, so a creator's comment on an unassigned
					// requisition stays silent.
					NotificationManager.getInstance ().notifyUser (getAssignedUser (), subject, body.toString (), "notify", this);
				}
			}
			else
			// lastComment.getCreatedBy() is the AssignedUser
			if (ObjectUtil.equals (lastComment.getCreatedBy (), getAssignedUser ()))
			{
				// Notify Creator
				if (getCreatedBy () != null)
				{
					// Skipped when the creator is null, which can only be reached here if the
					// assigned user also matched the commenter.
					NotificationManager.getInstance ().notifyUser (getCreatedBy (), subject, body.toString (), "notify", this);
				}
			}
		}
		catch (PersistenceException e)
		{
			// The exception is logged and swallowed, so setLastComment never throws
			// PersistenceException to its caller even when notification fails.
			s_log.error (e);
		}
	}

	/**
	 * Replaces the five HTML-significant characters with entities and copies every other character
	 * unchanged. A null input returns null rather than an empty string. For example, Tom & "Jo"
	 * becomes Tom &amp; &quot;Jo&quot;.
	 */
	private static String escapeHtml (String text)
	{
		if (text == null)
		{
			return null;
		}
		// Sized to the input length as a starting capacity; each entity adds characters, so the
		// builder grows as needed.
		StringBuilder sb = new StringBuilder (text.length ());
		for (char c : text.toCharArray ())
		{
			switch (c)
			{
				case '&':
					sb.append ("&amp;");
					break;
				case '<':
					sb.append ("&lt;");
					break;
				case '>':
					sb.append ("&gt;");
					break;
				case '"':
					sb.append ("&quot;");
					break;
				case '\'':
					sb.append ("&#39;");
					break;
				default:
					sb.append (c);
			}
		}
		return sb.toString ();
	}

	/**
	 * Projected Completion Date
	 */
	public Date getProjectedCompletionDate ()
	{
		return (Date) getValue (PROJECTED_COMPLETION_DATE, false);
	}

	/**
	 * Projected Completion Date
	 */
	public void setProjectedCompletionDate (Date projectedCompletionDate)
	{
		setValue (PROJECTED_COMPLETION_DATE, projectedCompletionDate, false);
	}

	/**
	 * The date the Requisition was last updated.
	 */
	public Date getModificationDate ()
	{
		return (Date) getValue (MODIFICATION_DATE, false);
	}

	/**
	 * The date the Requisition was last updated.
	 */
	public void setModificationDate (Date modificationDate)
	{
		setValue (MODIFICATION_DATE, modificationDate, false);
	}

	/**
	 * Requisition Name
	 */
	public String getName ()
	{
		return (String) getValue (NAME, false);
	}

	/**
	 * Requisition Name
	 */
	public void setName (String name)
	{
		setValue (NAME, name, false);
	}

	/**
	 * Owner Account
	 */
	public ApplicationAccount getOwnerAccount ()
	{
		return (ApplicationAccount) getValue (OWNER_ACCOUNT, false);
	}

	/**
	 * Owner Account
	 */
	public void setOwnerAccount (ApplicationAccount ownerAccount)
	{
		setValue (OWNER_ACCOUNT, ownerAccount, false);
	}

	/**
	 * Record state is held as a Double, like the extendable numbers, and is passed through with no
	 * checks.
	 */
	public Double getRecordState ()
	{
		return (Double) getValue (RECORD_STATE, false);
	}

	public void setRecordState (Double recordState)
	{
		setValue (RECORD_STATE, recordState, false);
	}

	/**
	 * Related User 1
	 */
	public ApplicationUser getRelatedUser1 ()
	{
		return (ApplicationUser) getValue (RELATED_USER1, false);
	}

	/**
	 * Related User 1
	 */
	public void setRelatedUser1 (ApplicationUser relatedUser1)
	{
		setValue (RELATED_USER1, relatedUser1, false);
	}

	/**
	 * Related User 2
	 */
	public ApplicationUser getRelatedUser2 ()
	{
		return (ApplicationUser) getValue (RELATED_USER2, false);
	}

	/**
	 * Related User 2
	 */
	public void setRelatedUser2 (ApplicationUser relatedUser2)
	{
		setValue (RELATED_USER2, relatedUser2, false);
	}

	/**
	 * Related User 3
	 */
	public ApplicationUser getRelatedUser3 ()
	{
		return (ApplicationUser) getValue (RELATED_USER3, false);
	}

	/**
	 * Related User 3
	 */
	public void setRelatedUser3 (ApplicationUser relatedUser3)
	{
		setValue (RELATED_USER3, relatedUser3, false);
	}

	/**
	 * Related User 4
	 */
	public ApplicationUser getRelatedUser4 ()
	{
		return (ApplicationUser) getValue (RELATED_USER4, false);
	}

	/**
	 * Related User 4
	 */
	public void setRelatedUser4 (ApplicationUser relatedUser4)
	{
		setValue (RELATED_USER4, relatedUser4, false);
	}

	/**
	 * Related User 5
	 */
	public ApplicationUser getRelatedUser5 ()
	{
		return (ApplicationUser) getValue (RELATED_USER5, false);
	}

	/**
	 * Related User 5
	 */
	public void setRelatedUser5 (ApplicationUser relatedUser5)
	{
		setValue (RELATED_USER5, relatedUser5, false);
	}

	/**
	 * Start Date
	 */
	public Date getStartDate ()
	{
		return (Date) getValue (START_DATE, false);
	}

	/**
	 * Start Date
	 */
	public void setStartDate (Date startDate)
	{
		setValue (START_DATE, startDate, false);
	}

	/**
	 * Returns the raw stored string; the status constants above are the names that appear in this
	 * class.
	 */
	public String getStatus ()
	{
		return (String) getValue (STATUS, false);
	}

	public void setStatus (String status)
	{
		setValue (STATUS, status, false);
	}

	/**
	 * The raw type value; toDisplay turns it into translated text through TYPE.getDisplayValue.
	 */
	public String getType ()
	{
		return (String) getValue (TYPE, false);
	}

	public void setType (String type)
	{
		setValue (TYPE, type, false);
	}

	/**
	 * The static path helpers here and below each return a fresh-looking view only in name: each
	 * one simply forwards to the shared ATTRIBUTES instance.
	 */
	public static ApplicationUserAttributes assignedUser ()
	{
		return ATTRIBUTES.assignedUser ();
	}

	public static ApplicationUserAttributes createdBy ()
	{
		return ATTRIBUTES.createdBy ();
	}

	public static FieldTrackingAttributes lastComment ()
	{
		return ATTRIBUTES.lastComment ();
	}

	public static ApplicationAccountAttributes ownerAccount ()
	{
		return ATTRIBUTES.ownerAccount ();
	}

	public static ApplicationUserAttributes relatedUser1 ()
	{
		return ATTRIBUTES.relatedUser1 ();
	}

	public static ApplicationUserAttributes relatedUser2 ()
	{
		return ATTRIBUTES.relatedUser2 ();
	}

	public static ApplicationUserAttributes relatedUser3 ()
	{
		return ATTRIBUTES.relatedUser3 ();
	}

	public static ApplicationUserAttributes relatedUser4 ()
	{
		return ATTRIBUTES.relatedUser4 ();
	}

	public static ApplicationUserAttributes relatedUser5 ()
	{
		return ATTRIBUTES.relatedUser5 ();
	}

	/**
	 * Builds a new object query over this definition on each call, so callers can add conditions
	 * without affecting one another.
	 */
	public static ObjectQuery<Requisition> select ()
	{
		return new ObjectQuery<Requisition> (DEFINITION);
	}

	/**
	 * Queries a single attribute of Requisition, not whole objects.
	 */
	public static AttributeQuery select (Attribute attribute)
	{
		return new AttributeQuery (DEFINITION, attribute);
	}

	/**
	 * Looks up exactly one requisition by id. A result count of zero throws NoSuchObjectException,
	 * a count above one throws RuntimeException, and a count of exactly one returns that object.
	 */
	public static Requisition findByKey (Long id) throws NoSuchObjectException
	{
		ObjectQuery<Requisition> request = new ObjectQuery<Requisition> (DEFINITION);
		Expression expression = ID.isEqualTo (id);
		// Turns on showing logical deletes for this lookup, which a bare select() does not do
		// here.
		request.setShowLogicalDeletes (true);
		// The raw list is cast element by element; only the first element is read, once the size
		// checks have ruled out zero and many.
		List objects = request.where (expression).execute ();
		if (objects.size () == 0)
		{
			throw (new NoSuchObjectException (Requisition.class, "[" + id + "]"));
		}
		if (objects.size () > 1)
		{
			throw (new RuntimeException ("More than one com.jalvolio.model.pm.Requisition found with key [" + id + "]!"));
		}
		return (Requisition) objects.get (0);
	}

	@Override
	public void commit () throws PersistenceException
	{
		// saveOrUpdate comes first so this object's state is handed to the shared persistence
		// service before the commit call on that same service.
		PersistenceService.getInstance ().saveOrUpdate (this);
		PersistenceService.getInstance ().commit ();
	}

	@Override
	public boolean equals (Object o)
	{
		// Both equals and hashCode defer to Persistent, which keeps the two consistent with each
		// other.
		return super.equals (o);
	}

	@Override
	public int hashCode ()
	{
		return super.hashCode ();
	}

	@Override
	public String toDisplay ()
	{
		// For id 42 the result is "Requisition #42 (" then the translated display text for the
		// type, then ")". A null id appends the text "null".
		StringBuffer sb = new StringBuffer ();
		sb.append ("Requisition #");
		sb.append (getId ());
		sb.append (" (");
		sb.append (TYPE.getDisplayValue (getType ()).getTranslatedText ());
		sb.append (")");
		return sb.toString ();
	}

	/**
	 * Declared after the methods, but as a static field it is still initialized after DEFINITION,
	 * because static initializers run in textual order.
	 */
	public static final Attribute	CONTRACT_ID	= DEFINITION.getAttribute ("contractId");

	public String getContractId ()
	{
		return (String) getValue (CONTRACT_ID, false);
	}

	public void setContractId (String contractId)
	{
		setValue (CONTRACT_ID, contractId, false);
	}

	/**
	 * Category and supplier are object references, while the supplier name is a separate string;
	 * the setters do not keep supplier and supplier name in step.
	 */
	public static final Attribute	CATEGORY		= DEFINITION.getAttribute ("category");

	public static final Attribute	SUPPLIER_NAME	= DEFINITION.getAttribute ("supplierName");

	public static final Attribute	SUPPLIER		= DEFINITION.getAttribute ("supplier");

	public Category getCategory ()
	{
		return (Category) getValue (CATEGORY, false);
	}

	public void setCategory (Category category)
	{
		setValue (CATEGORY, category, false);
	}

	public String getSupplierName ()
	{
		return (String) getValue (SUPPLIER_NAME, false);
	}

	public void setSupplierName (String supplierName)
	{
		setValue (SUPPLIER_NAME, supplierName, false);
	}

	public Supplier getSupplier ()
	{
		return (Supplier) getValue (SUPPLIER, false);
	}

	public void setSupplier (Supplier supplier)
	{
		setValue (SUPPLIER, supplier, false);
	}

	public static CategoryAttributes category ()
	{
		return ATTRIBUTES.category ();
	}

	public static SupplierAttributes supplier ()
	{
		return ATTRIBUTES.supplier ();
	}

	/**
	 * Project and task are two independent references; setting one does not change the other.
	 */
	public static final Attribute	PROJECT	= DEFINITION.getAttribute ("project");

	public static final Attribute	TASK	= DEFINITION.getAttribute ("task");

	public Project getProject ()
	{
		return (Project) getValue (PROJECT, false);
	}

	public void setProject (Project project)
	{
		setValue (PROJECT, project, false);
	}

	public Task getTask ()
	{
		return (Task) getValue (TASK, false);
	}

	public void setTask (Task task)
	{
		setValue (TASK, task, false);
	}

	public static ProjectAttributes project ()
	{
		return ATTRIBUTES.project ();
	}

	public static TaskAttributes task ()
	{
		return ATTRIBUTES.task ();
	}

	/**
	 * The requested due date is stored separately from the projected and actual completion dates.
	 */
	public static final Attribute	REQUESTED_DUE_DATE	= DEFINITION.getAttribute ("requestedDueDate");

	public Date getRequestedDueDate ()
	{
		return (Date) getValue (REQUESTED_DUE_DATE, false);
	}

	public void setRequestedDueDate (Date requestedDueDate)
	{
		setValue (REQUESTED_DUE_DATE, requestedDueDate, false);
	}

	public static final Attribute	ITEMS	= DEFINITION.getAttribute ("items");

	/**
	 * The total is its own stored value; nothing in this class computes it from the items.
	 */
	public static final Attribute	TOTAL	= DEFINITION.getAttribute ("total");

	public int getItemCount ()
	{
		// Counts the current item set, so it reflects adds and removes made on this object before
		// any commit.
		return getItems ().size ();
	}

	public void addItem (RequisitionItem item)
	{
		// The back-reference is set before the membership check, so an item already in the set is
		// still pointed at this requisition.
		item.setRequisition (this);
		// The contains check means adding the same item twice leaves one entry.
		if (!getItems ().contains (item))
		{
			getItems ().add (item);
		}
	}

	public void removeItem (RequisitionItem item)
	{
		// Removes the item from the set only; the item's own requisition reference is left as it
		// was.
		getItems ().remove (item);
	}

	public void removeAllItems ()
	{
		// Empties the set without touching each item's requisition reference.
		getItems ().clear ();
	}

	public Set<RequisitionItem> getItems ()
	{
		// Returns the stored set itself, which is why add, remove and clear above change this
		// requisition's items in place.
		return (Set<RequisitionItem>) getValue (ITEMS, false);
	}

	/**
	 * Protected, so outside code changes items through addItem, removeItem and removeAllItems
	 * rather than replacing the whole set.
	 */
	protected void setItems (Set<RequisitionItem> items)
	{
		setValue (ITEMS, items, false);
	}

	public Double getTotal ()
	{
		return (Double) getValue (TOTAL, false);
	}

	public void setTotal (Double total)
	{
		setValue (TOTAL, total, false);
	}

	public static RequisitionItemAttributes items ()
	{
		return ATTRIBUTES.items ();
	}

	/**
	 * REQUEST is a single reference to one request, while REQUESTS is the set of requests that
	 * point back at this requisition.
	 */
	public static final Attribute	REQUEST		= DEFINITION.getAttribute ("request");

	public static final Attribute	REQUESTS	= DEFINITION.getAttribute ("requests");

	public Request getRequest ()
	{
		return (Request) getValue (REQUEST, false);
	}

	public void setRequest (Request request)
	{
		setValue (REQUEST, request, false);
	}

	public int getRequestCount ()
	{
		// Counts the current request set, so it reflects adds and removes made on this object
		// before any commit.
		return getRequests ().size ();
	}

	public void addRequest (Request request)
	{
		// As with items, the request is pointed at this requisition before the membership check,
		// and a request already present is not added twice.
		request.setRequisition (this);
		if (!getRequests ().contains (request))
		{
			getRequests ().add (request);
		}
	}

	public void removeRequest (Request request)
	{
		// Removes the request from the set only; its requisition reference is left unchanged.
		getRequests ().remove (request);
	}

	public void removeAllRequests ()
	{
		// Empties the request set without touching each request's requisition reference.
		getRequests ().clear ();
	}

	public Set<Request> getRequests ()
	{
		return (Set<Request>) getValue (REQUESTS, false);
	}

	/**
	 * Protected, so outside code changes the set through addRequest, removeRequest and
	 * removeAllRequests.
	 */
	protected void setRequests (Set<Request> requests)
	{
		setValue (REQUESTS, requests, false);
	}

	public static RequestAttributes request ()
	{
		return ATTRIBUTES.request ();
	}

	public static RequestAttributes requests ()
	{
		// Returns the path helper for the request set, while request() above returns the one for
		// the single REQUEST reference.
		return ATTRIBUTES.requests ();
	}
}
