/*
 * Models a request as a Persistent record whose values sit in the base class's attribute store,
 * read and written by getValue and setValue under Attribute handles taken from one metadata
 * definition. Some setters do more than store: setStatus stamps start and completion dates and
 * raises a creator-notice flag that onUpdate consumes, setAssignedUser returns an on-hold request
 * to Submitted, and setLastComment notifies the other party of a comment. The insert, update and
 * delete hooks keep a linked Contract in step, comparing it with a transient snapshot of the
 * contract seen at the previous save. Static methods build queries over the same definition.
 */
package com.jalvolio.model.mdm;

import com.ibm.melnenix.ssm.indexserver.EnterpriseSolrSearchServer;
import com.jalvolio.app.pm.contract.ContractHelper;
import com.jalvolio.exception.RMException;
import com.jalvolio.i18n.Message;
import com.jalvolio.i18n.MessageVSM;
import com.jalvolio.inbox.NotificationManager;
import com.jalvolio.log.Logger;
import com.jalvolio.metadata.Attribute;
import com.jalvolio.metadata.BusinessObjectDefinition;
import com.jalvolio.metadata.MetadataManager;
import com.jalvolio.model.ApplicationAccount;
import com.jalvolio.model.attributes.ApplicationAccountAttributes;
import com.jalvolio.model.attributes.FieldTrackingAttributes;
import com.jalvolio.model.mdm.attributes.ApplicationUserAttributes;
import com.jalvolio.model.mdm.attributes.CategoryAttributes;
import com.jalvolio.model.mdm.attributes.CurrencyAttributes;
import com.jalvolio.model.mdm.attributes.RequestAttributes;
import com.jalvolio.model.mdm.attributes.SupplierAttributes;
import com.jalvolio.model.pm.Contract;
import com.jalvolio.model.pm.Project;
import com.jalvolio.model.pm.RequestSupplier;
import com.jalvolio.model.pm.Requisition;
import com.jalvolio.model.pm.Task;
import com.jalvolio.model.pm.attributes.RequestSupplierAttributes;
import com.jalvolio.or.AttributeOperator;
import com.jalvolio.or.AttributeQuery;
import com.jalvolio.or.NoSuchObjectException;
import com.jalvolio.or.ObjectQuery;
import com.jalvolio.or.PersistenceException;
import com.jalvolio.or.PersistenceService;
import com.jalvolio.or.Persistent;
import com.jalvolio.or.expression.Expression;
import com.jalvolio.ui.app.Application;
import com.jalvolio.util.DateUtil;
import com.jalvolio.util.ObjectUtil;

import java.util.Date;
import java.util.List;
import java.util.Set;

/**
 * Apart from the id, every business value lives in the inherited attribute store; the fields
 * declared here are bookkeeping, and the transient ones are skipped by Java serialization, so they
 * exist only on the in-memory instance between saves.
 */
public class Request
	extends Persistent
{
	/**
	 * Used only by setLastComment, to record a PersistenceException raised while sending a comment
	 * notice.
	 */
	private static final Logger s_log = Logger.getLogger(Request.class.getName());

	/**
	 * The status values are compared as exact strings against the stored status; setStatus treats
	 * Incomplete and Submitted as not yet started, and Closed and Fully Executed as finished.
	 */
	public static final String STATUS_APPROVED = "Approved";
	public static final String STATUS_REJECTED = "Rejected";
	public static final String STATUS_INCOMPLETE = "Incomplete";
	public static final String STATUS_SUBMITTED = "Submitted";
	public static final String STATUS_ANALYSIS = "Analysis";
	public static final String STATUS_PLANNING = "Planning";
	public static final String STATUS_ON_HOLD = "On Hold";
	public static final String STATUS_SOURCING = "Sourcing";
	public static final String STATUS_NEGOTIATION = "Negotiation";
	public static final String STATUS_FULLY_EXECUTED = "Fully Executed";
	public static final String STATUS_CLOSED = "Closed";

	/**
	 * Raw values of the type attribute; toDisplay shows the type's translated display value rather
	 * than these strings.
	 */
	public final static String TYPE_CONTRACT = "Contract";
	public final static String TYPE_SOURCING_EVENT = "Sourcing Event";

	/**
	 * Raised by setStatus when a user other than the creator changes the status to a different
	 * value, and cleared by onUpdate after it sends the single notice; setStatus only ever raises
	 * it, so several status changes before one save produce one notice.
	 */
	private transient boolean _notifyCreator = false;

	/**
	 * Looked up by fully qualified type name when the class loads; every Attribute constant below
	 * is read from it, and static initializers run in textual order, so this declaration must stay
	 * above all of them.
	 */
	public static final BusinessObjectDefinition<Request> DEFINITION =
		(BusinessObjectDefinition<Request>) MetadataManager.getInstance().getType("com.jalvolio.model.mdm.Request");

	/**
	 * Shared instance behind the static relationship accessors, which hand out attribute paths
	 * into related objects for building queries.
	 */
	private static final RequestAttributes ATTRIBUTES = new RequestAttributes();

	/**
	 * Handles are fetched once by metadata attribute name and then passed to getValue and setValue
	 * by the accessors, so each name must match the definition's attribute.
	 */
	public static final Attribute ID = DEFINITION.getAttribute("id");
	public static final Attribute ACTUAL_COMPLETION_DATE = DEFINITION.getAttribute("actualCompletionDate");
	public static final Attribute ASSIGNED_USER = DEFINITION.getAttribute("assignedUser");
	public static final Attribute CREATED_BY = DEFINITION.getAttribute("createdBy");
	public static final Attribute CREATION_DATE = DEFINITION.getAttribute("creationDate");
	public static final Attribute DESCRIPTION = DEFINITION.getAttribute("description");
	public static final Attribute EXT_DATE1 = DEFINITION.getAttribute("extDate1");
	public static final Attribute EXT_DATE2 = DEFINITION.getAttribute("extDate2");
	public static final Attribute EXT_DATE3 = DEFINITION.getAttribute("extDate3");
	public static final Attribute EXT_DATE4 = DEFINITION.getAttribute("extDate4");
	public static final Attribute EXT_DATE5 = DEFINITION.getAttribute("extDate5");
	public static final Attribute EXT_ID1 = DEFINITION.getAttribute("extId1");
	public static final Attribute EXT_ID2 = DEFINITION.getAttribute("extId2");
	public static final Attribute EXT_ID3 = DEFINITION.getAttribute("extId3");
	public static final Attribute EXT_NAME1 = DEFINITION.getAttribute("extName1");
	public static final Attribute EXT_NAME2 = DEFINITION.getAttribute("extName2");
	public static final Attribute EXT_NAME3 = DEFINITION.getAttribute("extName3");
	public static final Attribute EXT_NUMBER1 = DEFINITION.getAttribute("extNumber1");
	public static final Attribute EXT_NUMBER2 = DEFINITION.getAttribute("extNumber2");
	public static final Attribute EXT_NUMBER3 = DEFINITION.getAttribute("extNumber3");
	public static final Attribute EXT_NUMBER4 = DEFINITION.getAttribute("extNumber4");
	public static final Attribute EXT_NUMBER5 = DEFINITION.getAttribute("extNumber5");
	public static final Attribute EXT_STRING1 = DEFINITION.getAttribute("extString1");
	public static final Attribute EXT_STRING2 = DEFINITION.getAttribute("extString2");
	public static final Attribute EXT_STRING3 = DEFINITION.getAttribute("extString3");
	public static final Attribute EXT_STRING4 = DEFINITION.getAttribute("extString4");
	public static final Attribute EXT_STRING5 = DEFINITION.getAttribute("extString5");
	public static final Attribute INITIAL_ASSIGNMENT_DATE = DEFINITION.getAttribute("initialAssignmentDate");
	public static final Attribute LAST_COMMENT = DEFINITION.getAttribute("lastComment");
	public static final Attribute PROJECTED_COMPLETION_DATE = DEFINITION.getAttribute("projectedCompletionDate");
	public static final Attribute MODIFICATION_DATE = DEFINITION.getAttribute("modificationDate");
	public static final Attribute NAME = DEFINITION.getAttribute("name");
	public static final Attribute OWNER_ACCOUNT = DEFINITION.getAttribute("ownerAccount");
	public static final Attribute RECORD_STATE = DEFINITION.getAttribute("recordState");
	public static final Attribute RELATED_USER1 = DEFINITION.getAttribute("relatedUser1");
	public static final Attribute RELATED_USER2 = DEFINITION.getAttribute("relatedUser2");
	public static final Attribute RELATED_USER3 = DEFINITION.getAttribute("relatedUser3");
	public static final Attribute RELATED_USER4 = DEFINITION.getAttribute("relatedUser4");
	public static final Attribute RELATED_USER5 = DEFINITION.getAttribute("relatedUser5");
	public static final Attribute REQUESTED_DUE_DATE = DEFINITION.getAttribute("requestedDueDate");
	public static final Attribute START_DATE = DEFINITION.getAttribute("startDate");
	public static final Attribute STATUS = DEFINITION.getAttribute("status");
	public static final Attribute TYPE = DEFINITION.getAttribute("type");

	/**
	 * The id is held as a plain field, so getId and setId bypass the attribute store that the
	 * other accessors use.
	 */
	private Long _id;

	/**
	 * Snapshot of the linked contract as of the last insert or update, filled by
	 * setPreviousContract; onUpdate compares the current contract's ECM id against
	 * _previousEcmContractId to decide which contracts to sync.
	 */
	private transient String _previousContractId = null;
	private transient String _previousEcmContractId = null;
	private transient Contract _previousContract = null;

	/**
	 * Queued by setOriginalContractToBeDeleted and consumed once by deleteOriginalContract, which
	 * onUpdate calls at its end.
	 */
	private transient Contract _originalContract = null;

	/**
	 * Performs no setup; values stay empty until set or loaded by the persistence layer.
	 */
	protected Request()
	{
	}

	public static AttributeQuery selectCount(Attribute attribute)
	{
		// Builds a COUNT aggregate over one attribute of this type rather than loading Request
		// objects.
		return new AttributeQuery(DEFINITION, attribute, AttributeOperator.COUNT);
	}

	public Long getId()
	{
		return _id;
	}

	public void setId(Long id)
	{
		_id = id;
	}

	// Accessor methods for attribute actualCompletionDate
	public Date getActualCompletionDate()
	{
		// Each plain accessor casts the stored value to the attribute's Java type, so a value of
		// another type in the store would throw ClassCastException on read.
		return (Date) getValue(ACTUAL_COMPLETION_DATE, false);
	}

	public void setActualCompletionDate(Date actualCompletionDate)
	{
		setValue(ACTUAL_COMPLETION_DATE, actualCompletionDate, false);
	}

	// Accessor methods for attribute assignedUser
	public ApplicationUser getAssignedUser()
	{
		return (ApplicationUser) getValue(ASSIGNED_USER, false);
	}

	public void setAssignedUser(com.jalvolio.model.ApplicationUser assignedUser)
	{
		// The value is stored first, and two follow-ups apply only to a non-null user. Example:
		// status On Hold with no initial assignment date; assigning a user moves the status to
		// Submitted through setStatus, which may raise the creator notice, and stamps the date
		// with now. A later reassignment keeps that first date. Clearing the user changes neither
		// status nor date.
		setValue(ASSIGNED_USER, assignedUser, false);
		if (assignedUser != null && ObjectUtil.equals(getStatus(), Request.STATUS_ON_HOLD)) {
			setSubmitted();
		}
		if (assignedUser != null && getInitialAssignmentDate() == null) {
			setInitialAssignmentDate(new Date());
		}
	}

	// Accessor methods for attribute createdBy
	public ApplicationUser getCreatedBy()
	{
		return (ApplicationUser) getValue(CREATED_BY, false);
	}

	public void setCreatedBy(ApplicationUser createdBy)
	{
		setValue(CREATED_BY, createdBy, false);
	}

	// Accessor methods for attribute creationDate
	public Date getCreationDate()
	{
		return (Date) getValue(CREATION_DATE, false);
	}

	public void setCreationDate(Date creationDate)
	{
		setValue(CREATION_DATE, creationDate, false);
	}

	// Accessor methods for attribute description
	public String getDescription()
	{
		return (String) getValue(DESCRIPTION, false);
	}

	public void setDescription(String description)
	{
		setValue(DESCRIPTION, description, false);
	}

	// Accessor methods for attribute extDate1
	public Date getExtDate1()
	{
		return (Date) getValue(EXT_DATE1, false);
	}

	public void setExtDate1(Date extDate1)
	{
		setValue(EXT_DATE1, extDate1, false);
	}

	// Accessor methods for attribute extDate2
	public Date getExtDate2()
	{
		return (Date) getValue(EXT_DATE2, false);
	}

	public void setExtDate2(Date extDate2)
	{
		setValue(EXT_DATE2, extDate2, false);
	}

	// Accessor methods for attribute extDate3
	public Date getExtDate3()
	{
		return (Date) getValue(EXT_DATE3, false);
	}

	public void setExtDate3(Date extDate3)
	{
		setValue(EXT_DATE3, extDate3, false);
	}

	// Accessor methods for attribute extDate4
	public Date getExtDate4()
	{
		return (Date) getValue(EXT_DATE4, false);
	}

	public void setExtDate4(Date extDate4)
	{
		setValue(EXT_DATE4, extDate4, false);
	}

	// Accessor methods for attribute extDate5
	public Date getExtDate5()
	{
		return (Date) getValue(EXT_DATE5, false);
	}

	public void setExtDate5(Date extDate5)
	{
		setValue(EXT_DATE5, extDate5, false);
	}

	// Accessor methods for attribute extId1
	public String getExtId1()
	{
		return (String) getValue(EXT_ID1, false);
	}

	public void setExtId1(String extId1)
	{
		setValue(EXT_ID1, extId1, false);
	}

	// Accessor methods for attribute extId2
	public String getExtId2()
	{
		return (String) getValue(EXT_ID2, false);
	}

	public void setExtId2(String extId2)
	{
		setValue(EXT_ID2, extId2, false);
	}

	// Accessor methods for attribute extId3
	public String getExtId3()
	{
		return (String) getValue(EXT_ID3, false);
	}

	public void setExtId3(String extId3)
	{
		setValue(EXT_ID3, extId3, false);
	}

	// Accessor methods for attribute extName1
	public String getExtName1()
	{
		return (String) getValue(EXT_NAME1, false);
	}

	public void setExtName1(String extName1)
	{
		setValue(EXT_NAME1, extName1, false);
	}

	// Accessor methods for attribute extName2
	public String getExtName2()
	{
		return (String) getValue(EXT_NAME2, false);
	}

	public void setExtName2(String extName2)
	{
		setValue(EXT_NAME2, extName2, false);
	}

	// Accessor methods for attribute extName3
	public String getExtName3()
	{
		return (String) getValue(EXT_NAME3, false);
	}

	public void setExtName3(String extName3)
	{
		setValue(EXT_NAME3, extName3, false);
	}

	// Accessor methods for attribute extNumber1
	public Double getExtNumber1()
	{
		return (Double) getValue(EXT_NUMBER1, false);
	}

	public void setExtNumber1(Double extNumber1)
	{
		setValue(EXT_NUMBER1, extNumber1, false);
	}

	// Accessor methods for attribute extNumber2
	public Double getExtNumber2()
	{
		return (Double) getValue(EXT_NUMBER2, false);
	}

	public void setExtNumber2(Double extNumber2)
	{
		setValue(EXT_NUMBER2, extNumber2, false);
	}

	// Accessor methods for attribute extNumber3
	public Double getExtNumber3()
	{
		return (Double) getValue(EXT_NUMBER3, false);
	}

	public void setExtNumber3(Double extNumber3)
	{
		setValue(EXT_NUMBER3, extNumber3, false);
	}

	// Accessor methods for attribute extNumber4
	public Double getExtNumber4()
	{
		return (Double) getValue(EXT_NUMBER4, false);
	}

	public void setExtNumber4(Double extNumber4)
	{
		setValue(EXT_NUMBER4, extNumber4, false);
	}

	// Accessor methods for attribute extNumber5
	public Double getExtNumber5()
	{
		return (Double) getValue(EXT_NUMBER5, false);
	}

	public void setExtNumber5(Double extNumber5)
	{
		setValue(EXT_NUMBER5, extNumber5, false);
	}

	// Accessor methods for attribute extString1
	public String getExtString1()
	{
		return (String) getValue(EXT_STRING1, false);
	}

	public void setExtString1(String extString1)
	{
		setValue(EXT_STRING1, extString1, false);
	}

	// Accessor methods for attribute extString2
	public String getExtString2()
	{
		return (String) getValue(EXT_STRING2, false);
	}

	public void setExtString2(String extString2)
	{
		setValue(EXT_STRING2, extString2, false);
	}

	// Accessor methods for attribute extString3
	public String getExtString3()
	{
		return (String) getValue(EXT_STRING3, false);
	}

	public void setExtString3(String extString3)
	{
		setValue(EXT_STRING3, extString3, false);
	}

	// Accessor methods for attribute extString4
	public String getExtString4()
	{
		return (String) getValue(EXT_STRING4, false);
	}

	public void setExtString4(String extString4)
	{
		setValue(EXT_STRING4, extString4, false);
	}

	// Accessor methods for attribute extString5
	public String getExtString5()
	{
		return (String) getValue(EXT_STRING5, false);
	}

	public void setExtString5(String extString5)
	{
		setValue(EXT_STRING5, extString5, false);
	}

	// Accessor methods for attribute initialAssignmentDate
	public Date getInitialAssignmentDate()
	{
		return (Date) getValue(INITIAL_ASSIGNMENT_DATE, false);
	}

	public void setInitialAssignmentDate(Date initialAssignmentDate)
	{
		setValue(INITIAL_ASSIGNMENT_DATE, initialAssignmentDate, false);
	}

	// Accessor methods for attribute lastComment
	public com.jalvolio.model.FieldTracking getLastComment()
	{
		return (com.jalvolio.model.FieldTracking) getValue(LAST_COMMENT, false);
	}

	public void setLastComment(com.jalvolio.model.FieldTracking lastComment)
	{
		setValue(LAST_COMMENT, lastComment, false);
		// A cleared comment sends no notice. Assumes the comment has a creator; a null there throws
		// a NullPointerException, which the PersistenceException handler does not catch. The value
		// is already stored before the notice is built.
		if (lastComment == null) {
			return;
		}
		try {
			// String concatenation appends the id in brackets, so id 42 gives a subject ending in
			// [42], and an unsaved record whose id is null gives [null].
			String subject = MessageVSM.OBJECT_COMMENTED.args(new Object[] { DEFINITION.getName() }) + " [" + getId() + "]";
			String date = DateUtil.formatDate(lastComment.getCreationDate(), true, false, true);
			StringBuffer body = new StringBuffer();
			body.append(MessageVSM.AT_TIME_USER_WROTE.args(new Object[] {date, escapeHtml(lastComment.getCreatedBy().getDisplayName()) }).getTranslatedText());
			body.append("<BR/>");
			body.append("<BR/>");
			body.append("<I>");
			body.append(escapeHtml(lastComment.getDescription()));
			body.append("</I>");
			// Recipient choice: a comment by the request's creator goes to the assigned user, a
			// comment by the assigned user goes to the creator, and a comment by anyone else
			// notifies nobody. When the creator is also the assignee, the first branch wins and
			// the notice goes to that same user.
			if (ObjectUtil.equals(lastComment.getCreatedBy(), getCreatedBy())) {
				if (getAssignedUser() != null) {
					NotificationManager.getInstance().notifyUser(getAssignedUser(), subject, body.toString(), "notify", this);
				}
			} else if (ObjectUtil.equals(lastComment.getCreatedBy(), getAssignedUser())) {
				if (getCreatedBy() != null) {
					NotificationManager.getInstance().notifyUser(getCreatedBy(), subject, body.toString(), "notify", this);
				}
			}
		} catch (PersistenceException e) {
			// Logged and not rethrown, so the caller sees a normal return even when the notice
			// could not be sent.
			s_log.error(e);
		}
	}

	/**
	 * Escapes the five HTML special characters; null in gives null out. For example, a<b & "c"
	 * becomes a&lt;b &amp; &quot;c&quot;.
	 */
	private static String escapeHtml(String text)
	{
		if (text == null) {
			return null;
		}
		// Sized to the input length; each escaped character adds three to five more, and
		// StringBuffer grows as needed.
		StringBuffer sb = new StringBuffer(text.length());
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			switch (c) {
				case '&': sb.append("&amp;"); break;
				case '<': sb.append("&lt;"); break;
				case '>': sb.append("&gt;"); break;
				case '"': sb.append("&quot;"); break;
				// The single quote is written as a numeric character reference, so the result
				// stays valid inside attribute values quoted with either kind of quote.
				case '\'': sb.append("&#39;"); break;
				default: sb.append(c);
			}
		}
		return sb.toString();
	}

	// Accessor methods for attribute projectedCompletionDate
	public Date getProjectedCompletionDate()
	{
		return (Date) getValue(PROJECTED_COMPLETION_DATE, false);
	}

	public void setProjectedCompletionDate(Date projectedCompletionDate)
	{
		setValue(PROJECTED_COMPLETION_DATE, projectedCompletionDate, false);
	}

	// Accessor methods for attribute modificationDate
	public Date getModificationDate()
	{
		return (Date) getValue(MODIFICATION_DATE, false);
	}

	public void setModificationDate(Date modificationDate)
	{
		setValue(MODIFICATION_DATE, modificationDate, false);
	}

	// Accessor methods for attribute name
	public String getName()
	{
		return (String) getValue(NAME, false);
	}

	public void setName(String name)
	{
		setValue(NAME, name, false);
	}

	// Accessor methods for attribute ownerAccount
	public ApplicationAccount getOwnerAccount()
	{
		return (ApplicationAccount) getValue(OWNER_ACCOUNT, false);
	}

	public void setOwnerAccount(ApplicationAccount ownerAccount)
	{
		setValue(OWNER_ACCOUNT, ownerAccount, false);
	}

	// Accessor methods for attribute recordState
	public Double getRecordState()
	{
		return (Double) getValue(RECORD_STATE, false);
	}

	public void setRecordState(Double recordState)
	{
		setValue(RECORD_STATE, recordState, false);
	}

	// Accessor methods for attribute relatedUser1
	public ApplicationUser getRelatedUser1()
	{
		return (ApplicationUser) getValue(RELATED_USER1, false);
	}

	public void setRelatedUser1(ApplicationUser relatedUser1)
	{
		setValue(RELATED_USER1, relatedUser1, false);
	}

	// Accessor methods for attribute relatedUser2
	public ApplicationUser getRelatedUser2()
	{
		return (ApplicationUser) getValue(RELATED_USER2, false);
	}

	public void setRelatedUser2(ApplicationUser relatedUser2)
	{
		setValue(RELATED_USER2, relatedUser2, false);
	}

	// Accessor methods for attribute relatedUser3
	public ApplicationUser getRelatedUser3()
	{
		return (ApplicationUser) getValue(RELATED_USER3, false);
	}

	public void setRelatedUser3(ApplicationUser relatedUser3)
	{
		setValue(RELATED_USER3, relatedUser3, false);
	}

	// Accessor methods for attribute relatedUser4
	public ApplicationUser getRelatedUser4()
	{
		return (ApplicationUser) getValue(RELATED_USER4, false);
	}

	public void setRelatedUser4(ApplicationUser relatedUser4)
	{
		setValue(RELATED_USER4, relatedUser4, false);
	}

	// Accessor methods for attribute relatedUser5
	public ApplicationUser getRelatedUser5()
	{
		return (ApplicationUser) getValue(RELATED_USER5, false);
	}

	public void setRelatedUser5(ApplicationUser relatedUser5)
	{
		setValue(RELATED_USER5, relatedUser5, false);
	}

	// Accessor methods for attribute requestedDueDate
	public Date getRequestedDueDate()
	{
		return (Date) getValue(REQUESTED_DUE_DATE, false);
	}

	public void setRequestedDueDate(Date requestedDueDate)
	{
		setValue(REQUESTED_DUE_DATE, requestedDueDate, false);
	}

	// Accessor methods for attribute startDate
	public Date getStartDate()
	{
		return (Date) getValue(START_DATE, false);
	}

	public void setStartDate(Date startDate)
	{
		setValue(START_DATE, startDate, false);
	}

	// Accessor methods for attribute status
	public String getStatus()
	{
		return (String) getValue(STATUS, false);
	}

	public void setStatus(String status)
	{
		// Must run before setValue because it compares the old status with the new one. Example:
		// creator id 7, current user id 9, status Submitted changed to Analysis raises the flag;
		// setting Analysis again computes false but is skipped because the flag is already true. A
		// creator changing their own request never raises it.
		if (!_notifyCreator && getCreatedBy() != null && !ObjectUtil.equals(Application.getInstance().getUserId(), getCreatedBy().getId())) {
			_notifyCreator = !ObjectUtil.equals(getStatus(), status);
		}
		setValue(STATUS, status, false);
		// Dates are only filled, never cleared. Example: Submitted to Planning stamps startDate;
		// Planning to Closed stamps actualCompletionDate; reopening to Analysis keeps both.
		// Approved and Rejected also stamp startDate because only Incomplete and Submitted are
		// excluded. A null status is stored without stamping anything.
		if (status != null) {
			if (!status.equals(STATUS_INCOMPLETE) && !status.equals(STATUS_SUBMITTED)) {
				if (getStartDate() == null) {
					setStartDate(new Date());
				}
			}
			if (status.equals(STATUS_CLOSED) || status.equals(STATUS_FULLY_EXECUTED)) {
				if (getActualCompletionDate() == null) {
					setActualCompletionDate(new Date());
				}
			}
		}
	}

	public boolean isIncomplete()
	{
		// ObjectUtil.equals makes these checks null-safe: a request with no status answers false
		// to every one of them.
		return ObjectUtil.equals(getStatus(), STATUS_INCOMPLETE);
	}

	public boolean isSubmitted()
	{
		return ObjectUtil.equals(getStatus(), STATUS_SUBMITTED);
	}

	public boolean isAnalysis()
	{
		return ObjectUtil.equals(getStatus(), STATUS_ANALYSIS);
	}

	public boolean isPlanning()
	{
		return ObjectUtil.equals(getStatus(), STATUS_PLANNING);
	}

	public boolean isOnHold()
	{
		return ObjectUtil.equals(getStatus(), STATUS_ON_HOLD);
	}

	public boolean isSourcing()
	{
		return ObjectUtil.equals(getStatus(), STATUS_SOURCING);
	}

	public boolean isNegotiation()
	{
		return ObjectUtil.equals(getStatus(), STATUS_NEGOTIATION);
	}

	public boolean isFullyExecuted()
	{
		return ObjectUtil.equals(getStatus(), STATUS_FULLY_EXECUTED);
	}

	public boolean isClosed()
	{
		return ObjectUtil.equals(getStatus(), STATUS_CLOSED);
	}

	@Override
	public void refresh() throws PersistenceException
	{
		// The contract is read after the base refresh, so the contract that gets refreshed is the
		// one the reloaded record points at.
		super.refresh();
		if (getContract() != null) {
			PersistenceService.getInstance().refresh(getContract());
		}
	}

	@Override
	protected void onInsert() throws RMException
	{
		// Only a contract with an ECM id is synced, but any saved contract is recorded as the
		// snapshot, so the first onUpdate has a baseline to compare against.
		super.onInsert();
		Contract contract = getContract();
		if (contract != null && contract.getEcmId() != null) {
			contract.sync();
		}
		setPreviousContract(contract);
	}

	@Override
	protected void onUpdate() throws RMException
	{
		// The notice goes to the creator with the translated display value of the new status; the
		// flag is cleared right after, so each raised flag yields one notice. The creator was
		// non-null when setStatus raised the flag.
		if (_notifyCreator) {
			String subject = Message.OBJECT_UPDATED.args(new Object[] { DEFINITION.getName() }) + " [" + getId() + "]";
			String body = MessageVSM.THE_STATUS_OF_YOUR_REQUEST_HAS_CHANGED_TO_STATUS.args(new Object[] {
				DEFINITION.getName(),
				STATUS.getDisplayValue(getStatus())
			})
			.getTranslatedText();
			NotificationManager.getInstance().notifyUser(getCreatedBy(), subject, body.toString(), "notify", this);
			_notifyCreator = false;
		}
		// Set before the base update runs, so it is in place for that update's processing.
		setForceReloadActiveWorkflowFromDB(true);
		super.onUpdate();
		// Contract syncing is skipped for logically deleted records, and the snapshot is then left
		// as it was.
		if (!isLogicallyDeleted()) {
			Contract contract = getContract();
			// Example: previous ECM id A and a new contract with ECM id B syncs the old contract
			// by its stored database id and then the new one; same contract with id A syncs
			// neither; no previous ECM id and a new contract with B syncs only the new one;
			// removing a contract with A syncs only the old one.
			if (_previousEcmContractId != null && (contract == null || !_previousEcmContractId.equals(contract.getEcmId()))) {
				Contract.sync(_previousContractId);
			}
			if (contract != null && contract.getEcmId() != null && !contract.getEcmId().equals(_previousEcmContractId)) {
				contract.sync();
			}
			setPreviousContract(contract);
		}
		// Runs after the sync logic and also for logically deleted records, so a queued original
		// contract is handled on every update.
		deleteOriginalContract();
	}

	@Override
	public void delete() throws PersistenceException
	{
		// The base delete runs first; the contract is then detached from this request before its
		// fate is decided.
		super.delete();
		Contract contract = getContract();
		if (contract != null) {
			setContract(null);
			try {
				// A contract with an ECM id is kept and only synced; one without an ECM id has its
				// request links cleared and is deleted with the true flag. A failure of either
				// path surfaces as a PersistenceException wrapping the RMException.
				if (contract.getEcmId() != null) {
					contract.sync();
				} else {
					contract.setRequests(null);
					contract.delete(true);
				}
			}
			catch (RMException ex) {
				throw new PersistenceException(ex);
			}
		}
	}

	// Accessor methods for attribute type
	public String getType()
	{
		return (String) getValue(TYPE, false);
	}

	public void setType(String type)
	{
		setValue(TYPE, type, false);
	}

	// Relationship attribute accessors
	public static ApplicationUserAttributes assignedUser()
	{
		// The relationship accessors are static and return attribute paths from the shared
		// ATTRIBUTES instance, for expressions that filter on fields of related objects.
		return ATTRIBUTES.assignedUser();
	}

	public static ApplicationUserAttributes createdBy()
	{
		return ATTRIBUTES.createdBy();
	}

	public static FieldTrackingAttributes lastComment()
	{
		return ATTRIBUTES.lastComment();
	}

	public static ApplicationAccountAttributes ownerAccount()
	{
		return ATTRIBUTES.ownerAccount();
	}

	public static ApplicationUserAttributes relatedUser1()
	{
		return ATTRIBUTES.relatedUser1();
	}

	public static ApplicationUserAttributes relatedUser2()
	{
		return ATTRIBUTES.relatedUser2();
	}

	public static ApplicationUserAttributes relatedUser3()
	{
		return ATTRIBUTES.relatedUser3();
	}

	public static ApplicationUserAttributes relatedUser4()
	{
		return ATTRIBUTES.relatedUser4();
	}

	public static ApplicationUserAttributes relatedUser5()
	{
		return ATTRIBUTES.relatedUser5();
	}

	// Select methods
	public static ObjectQuery<Request> select()
	{
		// Query for whole Request objects; the overload below projects a single attribute instead.
		return new ObjectQuery<Request>(DEFINITION);
	}

	public static AttributeQuery select(Attribute attribute)
	{
		return new AttributeQuery(DEFINITION, attribute);
	}

	public static Request findByKey(Long id) throws NoSuchObjectException
	{
		ObjectQuery<Request> request = new ObjectQuery<Request>(DEFINITION);
		Expression expression = ID.isEqualTo(id);
		// Logically deleted rows are included, so a soft-deleted request is still found by its
		// key.
		request.setShowLogicalDeletes(true);
		List<?> objects = request.where(expression).execute();
		// Zero matches throws NoSuchObjectException and more than one throws RuntimeException, so
		// a normal return always holds exactly one object.
		if (objects.size() == 0) {
			// Didn't find the object
			throw new NoSuchObjectException(Request.class, "[" + id + "]");
		}
		if (objects.size() > 1) {
			throw new RuntimeException("More than one " + Request.class.getName() + " found with key [" + id + "]!");
		}
		return (Request) objects.get(0);
	}

    @Override
    public String toDisplay()
    {
        // For id 42 the result is Request #42 followed by the type's translated display text in
        // parentheses; a null id is appended as the text null.
        StringBuffer sb = new StringBuffer();
        sb.append("Request #");
        sb.append(getId());
        sb.append(" (");
        sb.append(TYPE.getDisplayValue(getType()).getTranslatedText());
        sb.append(")");
        return sb.toString();
    }

	/**
	 * Declared below the methods but still after DEFINITION, so textual-order initialization reads
	 * it from an already loaded definition.
	 */
	public static final Attribute CONTRACT_DESCRIPTION = DEFINITION.getAttribute("contractDescription");

	public String getContractDescription()
	{
		return (String) getValue(CONTRACT_DESCRIPTION, false);
	}

	public void setContractDescription(String contractDescription)
	{
		setValue(CONTRACT_DESCRIPTION, contractDescription, false);
	}

	public void setIncomplete()
	{
		// These helpers route through setStatus, so the date stamping and the creator-notice flag
		// apply to each of them.
		setStatus(STATUS_INCOMPLETE);
	}

	public void setSubmitted()
	{
		setStatus(STATUS_SUBMITTED);
	}

	public void setAnalysis()
	{
		setStatus(STATUS_ANALYSIS);
	}

	public void setPlanning()
	{
		setStatus(STATUS_PLANNING);
	}

	public void setOnHold()
	{
		setStatus(STATUS_ON_HOLD);
	}

	public void setSourcing()
	{
		setStatus(STATUS_SOURCING);
	}

	public void setNegotiation()
	{
		setStatus(STATUS_NEGOTIATION);
	}

	public void setFullyExecuted()
	{
		setStatus(STATUS_FULLY_EXECUTED);
	}

	public void setClosed()
	{
		setStatus(STATUS_CLOSED);
	}

	public static final Attribute CATEGORY = DEFINITION.getAttribute("category");

	public Category getCategory()
	{
		return (Category) getValue(CATEGORY, false);
	}

	public void setCategory(Category category)
	{
		setValue(CATEGORY, category, false);
	}

	public static final Attribute SUPPLIER_NAME = DEFINITION.getAttribute("supplierName");

	public String getSupplierName()
	{
		return (String) getValue(SUPPLIER_NAME, false);
	}

	public void setSupplierName(String supplierName)
	{
		setValue(SUPPLIER_NAME, supplierName, false);
	}

	public static final Attribute SUPPLIER = DEFINITION.getAttribute("supplier");

	public Supplier getSupplier()
	{
		return (Supplier) getValue(SUPPLIER, false);
	}

	public void setSupplier(Supplier supplier)
	{
		setValue(SUPPLIER, supplier, false);
	}

	// Relationship attribute accessors
	public static CategoryAttributes category()
	{
		return ATTRIBUTES.category();
	}

	public static SupplierAttributes supplier()
	{
		return ATTRIBUTES.supplier();
	}

	public static final Attribute CONTRACT_STATUS = DEFINITION.getAttribute("contractStatus");

	public String getContractStatus()
	{
		return (String) getValue(CONTRACT_STATUS, false);
	}

	public void setContractStatus(String contractStatus)
	{
		setValue(CONTRACT_STATUS, contractStatus, false);
	}

	public static final Attribute PROJECT = DEFINITION.getAttribute("project");
	public static final Attribute TASK = DEFINITION.getAttribute("task");

	public Project getProject()
	{
		return (Project) getValue(PROJECT, false);
	}

	public void setProject(Project project)
	{
		setValue(PROJECT, project, false);
	}

	public Task getTask()
	{
		return (Task) getValue(TASK, false);
	}

	public void setTask(Task task)
	{
		setValue(TASK, task, false);
	}

	public static final Attribute TASKS = DEFINITION.getAttribute("tasks");

	public int getTaskCount()
	{
		// The count is the size of the set held in the attribute store, so it matches what
		// getTasks returns at that moment.
		return getTasks().size();
	}

	public void addTask(Task task)
	{
		// The back-reference is set on the task before the membership check, so the task points at
		// this request even when the set already held it; contains relies on Task's equals.
		task.setRequest(this);
		if (!getTasks().contains(task)) {
			getTasks().add(task);
		}
	}

	public void removeTask(Task task)
	{
		// Only removes from the set; unlike addTask it leaves the task's own request reference as
		// it is.
		getTasks().remove(task);
	}

	public void removeAllTasks()
	{
		// Clears the live set returned by getTasks, so the change lands in the attribute store
		// without a setter call.
		getTasks().clear();
	}

	@SuppressWarnings("unchecked")
	public Set<Task> getTasks()
	{
		// Returns the stored set itself, which addTask, removeTask and removeAllTasks change in
		// place.
		return (Set<Task>) getValue(TASKS, false);
	}

	protected void setTasks(Set<Task> tasks)
	{
		setValue(TASKS, tasks, false);
	}

	// Relationship attribute accessors
	public static com.jalvolio.model.pm.attributes.ProjectAttributes project()
	{
		return ATTRIBUTES.project();
	}

	public static com.jalvolio.model.pm.attributes.TaskAttributes task()
	{
		return ATTRIBUTES.task();
	}

	public static com.jalvolio.model.pm.attributes.TaskAttributes tasks()
	{
		return ATTRIBUTES.tasks();
	}

	/**
	 * A request carries both a single requisition and a set of requisitions, each under its own
	 * attribute.
	 */
	public static final Attribute REQUISITION = DEFINITION.getAttribute("requisition");
	public static final Attribute REQUISITIONS = DEFINITION.getAttribute("requisitions");

	public Requisition getRequisition()
	{
		return (Requisition) getValue(REQUISITION, false);
	}

	public void setRequisition(Requisition requisition)
	{
		setValue(REQUISITION, requisition, false);
	}

	public int getRequisitionCount()
	{
		return getRequisitions().size();
	}

	public void addRequisition(Requisition requisition)
	{
		// Same pattern as addTask: back-reference first, then add only if the set does not already
		// contain it.
		requisition.setRequest(this);
		if (!getRequisitions().contains(requisition)) {
			getRequisitions().add(requisition);
		}
	}

	public void removeRequisition(Requisition requisition)
	{
		getRequisitions().remove(requisition);
	}

	public void removeAllRequisitions()
	{
		getRequisitions().clear();
	}

	@SuppressWarnings("unchecked")
	public Set<Requisition> getRequisitions()
	{
		return (Set<Requisition>) getValue(REQUISITIONS, false);
	}

	protected void setRequisitions(Set<Requisition> requisitions)
	{
		setValue(REQUISITIONS, requisitions, false);
	}

	// Relationship attribute accessors
	public static com.jalvolio.model.pm.attributes.RequisitionAttributes requisition()
	{
		return ATTRIBUTES.requisition();
	}

	public static com.jalvolio.model.pm.attributes.RequisitionAttributes requisitions()
	{
		return ATTRIBUTES.requisitions();
	}

	public static final Attribute CONTRACT = DEFINITION.getAttribute("contract");

	public Contract getContract()
	{
		return (Contract) getValue(CONTRACT, false);
	}

	public void setContract(Contract contract)
	{
		// Replacing the contract does not sync anything here; onUpdate notices the change by
		// comparing against the snapshot.
		setValue(CONTRACT, contract, false);
	}

	// Relationship attribute accessors
	public static com.jalvolio.model.pm.attributes.ContractAttributes contract()
	{
		return ATTRIBUTES.contract();
	}

	public static final Attribute SOURCING_EVENT_CODE = DEFINITION.getAttribute("sourcingEventCode");

	public String getSourcingEventCode()
	{
		return (String) getValue(SOURCING_EVENT_CODE, false);
	}

	public void setSourcingEventCode(String sourcingEventCode)
	{
		setValue(SOURCING_EVENT_CODE, sourcingEventCode, false);
	}

	public static final Attribute REQUEST_SUPPLIERS = DEFINITION.getAttribute("requestSuppliers");

	public int getRequestSupplierCount()
	{
		return getRequestSuppliers().size();
	}

	public void addRequestSupplier(RequestSupplier requestSupplier)
	{
		// Same pattern as addTask: the supplier link gets its back-reference first and joins the
		// set only once.
		requestSupplier.setRequest(this);
		if (!getRequestSuppliers().contains(requestSupplier)) {
			getRequestSuppliers().add(requestSupplier);
		}
	}

	public void removeRequestSupplier(RequestSupplier requestSupplier)
	{
		getRequestSuppliers().remove(requestSupplier);
	}

	public void removeAllRequestSuppliers()
	{
		getRequestSuppliers().clear();
	}

	@SuppressWarnings("unchecked")
	public Set<RequestSupplier> getRequestSuppliers()
	{
		return (Set<RequestSupplier>) getValue(REQUEST_SUPPLIERS, false);
	}

	protected void setRequestSuppliers(Set<RequestSupplier> requestSuppliers)
	{
		setValue(REQUEST_SUPPLIERS, requestSuppliers, false);
	}

	// Relationship attribute accessors
	public static RequestSupplierAttributes requestSuppliers()
	{
		return ATTRIBUTES.requestSuppliers();
	}

	public static final Attribute CURRENCY = DEFINITION.getAttribute("currency");

	public Currency getCurrency()
	{
		return (Currency) getValue(CURRENCY, false);
	}

	public void setCurrency(Currency currency)
	{
		setValue(CURRENCY, currency, false);
	}

	// Relationship attribute accessors
	public static CurrencyAttributes currency()
	{
		return ATTRIBUTES.currency();
	}

	public void setApproved()
	{
		setStatus(STATUS_APPROVED);
	}

	public boolean isApproved()
	{
		// Calling equals on the constant keeps these checks null-safe, like the ObjectUtil
		// comparisons above.
		return STATUS_APPROVED.equals(getStatus());
	}

	public boolean isRejected()
	{
		return STATUS_REJECTED.equals(getStatus());
	}

	public void setRejected()
	{
		setStatus(STATUS_REJECTED);
	}

	public static final Attribute CONTRACT_LINK = DEFINITION.getAttribute("contractLink");

	public String getContractLink()
	{
		// The link is derived from the linked contract's ECM id through ContractHelper rather than
		// read from the store; it is null when there is no contract or the contract has no ECM id.
		String link = null;
		Contract contract = getContract();
		if (contract != null) {
			String id = contract.getEcmId();
			if (id != null) {
				link = ContractHelper.getInstance().getContractUrl(id);
			}
		}
		return link;
	}

	public void setContractLink(String contractLink)
	{
		setValue(CONTRACT_LINK, contractLink, false);
	}

	public static final Attribute SOURCING_LINK = DEFINITION.getAttribute("sourcingLink");

	public String getSourcingLink()
	{
		return (String) getValue(SOURCING_LINK, false);
	}

	public void setSourcingLink(String sourcingLink)
	{
		setValue(SOURCING_LINK, sourcingLink, false);
	}

	protected void createIndexBuilderJob(boolean delete)
	{
		// An explicit delete and a record state of exactly 1 both remove the document from the
		// search index; any other record state adds or updates it.
		if (delete || getRecordState().doubleValue() == 1d) { // Logically deleted object, delete index
			EnterpriseSolrSearchServer.getInstance().deleteDocument(this);
		} else {
			EnterpriseSolrSearchServer.getInstance().addOrUpdateDocument(this);
		}
	}

	public static final Attribute SUBMITTED = DEFINITION.getAttribute("submitted");

	public void setPreviousContract(Contract contract)
	{
		// A contract without a database id counts as none, so an unsaved contract is never
		// remembered. The ECM id is copied now, so a later change to that contract's ECM id shows
		// up in onUpdate as a difference.
		if (contract == null || contract.getId() == null) {
			_previousContractId  = null;
			_previousEcmContractId = null;
			_previousContract = null;
		} else {
			// Kept as a string because onUpdate passes it to the static Contract.sync to sync the
			// old contract.
			_previousContractId = contract.getId().toString();
			_previousEcmContractId = contract.getEcmId();
			_previousContract = contract;
		}
	}

	public String getPreviousContractId()
	{
		return _previousContractId;
	}

	public Contract getPreviousContract()
	{
		return _previousContract;
	}

	public void setOriginalContractToBeDeleted(Contract c)
	{
		// Nothing happens until deleteOriginalContract runs, either at the end of the next
		// onUpdate or by a direct call.
		_originalContract = c;
	}

	public void deleteOriginalContract() throws PersistenceException
	{
		if (_originalContract != null) {
			// Refreshed first so the ECM id check sees the stored state. Only a contract still
			// lacking an ECM id is deleted, and that deletion is committed at once; one with an
			// ECM id is kept.
			_originalContract.refresh();
			if (_originalContract.getEcmId() == null) {
				_originalContract.delete(true);
				PersistenceService.getInstance().commit();
			}
			// Cleared whether or not the contract was deleted, so each queued contract is handled
			// once; if the refresh, delete or commit throws, the field stays set.
			_originalContract = null;
		}
	}
}
