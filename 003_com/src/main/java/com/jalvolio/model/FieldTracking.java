/*
 * Builds and reads audit records, each describing one event against a row named by an upper-cased
 * table mapping and a primary-key string: a creation, a field edit, a named action, a comment, a
 * delete or an extra insert. The static factories fill the category, type, field, old and new
 * values, date and current application user, and return an unsaved instance from
 * DEFINITION.newInstance(), so the caller must persist it. The description is stored either as raw
 * text or as a Message string token, chosen by the record's type, and getDescription uses the same
 * type test to decide whether to translate it on the way out. getValueForTrackingUpdate turns form
 * control values into the form that update records keep.
 */
package com.jalvolio.model;

import com.jalvolio.exception.RMRuntimeException;
import com.jalvolio.i18n.Message;
import com.jalvolio.i18n.MessageAdministration;
import com.jalvolio.metadata.Attribute;
import com.jalvolio.metadata.BusinessObjectDefinition;
import com.jalvolio.metadata.MetadataManager;
import com.jalvolio.model.attributes.ApplicationUserAttributes;
import com.jalvolio.model.attributes.FieldTrackingAttributes;
import com.jalvolio.or.AttributeOperator;
import com.jalvolio.or.AttributeQuery;
import com.jalvolio.or.NoSuchObjectException;
import com.jalvolio.or.ObjectQuery;
import com.jalvolio.or.Persistent;
import com.jalvolio.or.expression.Expression;
import com.jalvolio.or.expression.InvalidExpressionException;
import com.jalvolio.ui.app.Application;
import com.jalvolio.ui.form.control.CheckBoxControl;
import com.jalvolio.ui.form.control.FormControl;
import com.jalvolio.ui.form.control.SelectControl;
import com.jalvolio.ui.misc.expression.ExpressionControl;
import com.jalvolio.util.StringUtil;

import java.sql.Timestamp;
import java.util.Date;
import java.util.List;

/**
 * FieldTracking
 * com.jalvolio.model
 */
public class FieldTracking extends Persistent {

	/** The Constant DEFINITION. */
	public final static BusinessObjectDefinition<FieldTracking> DEFINITION = (BusinessObjectDefinition) MetadataManager
			.getInstance().getType("com.jalvolio.model.FieldTracking");

	/** The Constant DESCRIPTION. */
	public final static Attribute DESCRIPTION = DEFINITION
			.getAttribute("description");
	/** The Constant ID. */
	public final static Attribute ID = DEFINITION.getAttribute("id");

	/** The id. */
	private Long _id;

	/**
	 * Instantiates a new field tracking.
	 */
	protected FieldTracking() {
	}

	/**
	 * Gets the description.
	 * 
	 * @return the description
	 */
	public String getDescription() {
		// Every value is read through getValue with the flag false, as in all the accessors of
		// this class.
		String value = (String) getValue(DESCRIPTION, false);
		if (value == null) {
			return null;
		}
		// Comment records and action-with-user-comment records hold text the user typed, so it
		// comes back unchanged; every other type holds a string token built by
		// setDescription(Message), which is decoded here and translated into the current language.
		if (getType() != null
				&& getType().equals(Message.COMMENT_SMALL.getUnTranslatedText())) {
			return value;
		}
		if (getType() != null
				&& getType().equals(
						MessageAdministration.ACTION_WITH_USER_COMMENT
								.getUnTranslatedText())) {
			return value;
		}
		return Message.fromStringToken(value).getTranslatedText();
	}

	/**
	 * Sets the description.
	 * 
	 * @param description
	 *            the new description
	 */
	public void setDescription(String description) {
		// Stores the text as given, so a record whose type is not one of the two raw-text types
		// will later have this text passed to Message.fromStringToken by getDescription.
		setValue(DESCRIPTION, description, false);
	}

	/**
	 * A null Message clears the description. For comment records only the untranslated text is
	 * kept; every other type gets a token, so the type must already be set when this is called or
	 * the comment branch is missed.
	 */
	public void setDescription(Message description) {
		if (description == null) {
			setValue(DESCRIPTION, null, false);
		} else if (getType() != null
				&& getType().equals(Message.COMMENT_SMALL.getUnTranslatedText())) {
			setValue(DESCRIPTION, description.getUnTranslatedText(), false);
		} else
			setValue(DESCRIPTION, Message.toStringToken(description), false);
	}

	/**
	 * Gets the id.
	 * 
	 * @return the id
	 */
	public Long getId() {
		// The id is kept in a plain field instead of going through getValue like the other
		// attributes.
		return _id;
	}

	/**
	 * Sets the id.
	 * 
	 * @param id
	 *            the id
	 */
	public void setId(Long id) {
		_id = id;
	}

	/**
	 * Query builder.
	 * 
	 * @return the object query
	 */
	public static ObjectQuery<FieldTracking> select() {
		return new ObjectQuery<FieldTracking>(DEFINITION);
	}

	/**
	 * Query builder.
	 * 
	 * @param attribute
	 *            the attribute
	 * @return the attribute query
	 */
	public static AttributeQuery select(Attribute attribute) {
		// Builds a query returning the values of a single attribute rather than whole records.
		return new AttributeQuery(DEFINITION, attribute);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.jalvolio.or.Persistent#equals(java.lang.Object)
	 */
	@Override
	public boolean equals(Object obj) {
		return super.equals(obj);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.jalvolio.or.Persistent#hashCode()
	 */
	@Override
	public int hashCode() {
		return super.hashCode();
	}

	/**
	 * Find by key.
	 * 
	 * @param id
	 *            the id
	 * @return the field tracking
	 * @throws NoSuchObjectException
	 *             the no such object exception
	 */
	public static FieldTracking findByKey(Long id) throws NoSuchObjectException {
		ObjectQuery<FieldTracking> request = new ObjectQuery<FieldTracking>(
				DEFINITION);
		Expression expression = ID.isEqualTo(id);
		// Logically deleted records are included, so a key always resolves while its row exists.
		request.setShowLogicalDeletes(true);
		List objects = request.where(expression).execute();
		// No match throws NoSuchObjectException; more than one match is treated as broken data and
		// throws an unchecked RuntimeException.
		if (objects.size() == 0) {
			throw new NoSuchObjectException(FieldTracking.class, "[" + id + "]");
		}
		if (objects.size() > 1) {
			throw new RuntimeException(
					"More than one com.jalvolio.model.FieldTracking found with key ["
							+ id + "]" + "!");
		}
		return (FieldTracking) objects.get(0);
	}

	/**
	 * Shared attribute-path helper behind the static user() and createdBy() methods.
	 */
	private static final FieldTrackingAttributes ATTRIBUTES = new FieldTrackingAttributes();

	/** The Constant CATEGORY. */
	public final static Attribute CATEGORY = DEFINITION.getAttribute("category");
	/** The Constant DATE. */
	public final static Attribute DATE = DEFINITION.getAttribute("date");
	/** The Constant FIELD. */
	public final static Attribute FIELD = DEFINITION.getAttribute("field");
	/** The Constant KEY. */
	public final static Attribute KEY = DEFINITION.getAttribute("key");
	/** The Constant NEW_VALUE. */
	public final static Attribute NEW_VALUE = DEFINITION.getAttribute("newValue");
	/** The Constant OLD_VALUE. */
	public final static Attribute OLD_VALUE = DEFINITION.getAttribute("oldValue");
	/** The Constant TABLE. */
	public final static Attribute TABLE = DEFINITION.getAttribute("table");
	/** The Constant TYPE. */
	public final static Attribute TYPE = DEFINITION.getAttribute("type");
	/** The Constant USER. */
	public final static Attribute USER = DEFINITION.getAttribute("user");

	/**
	 * Gets the category.
	 * 
	 * @return the category
	 */
	public String getCategory() {
		return (String) getValue(CATEGORY, false);
	}

	/**
	 * Sets the category.
	 * 
	 * @param category
	 *            the new category
	 */
	public void setCategory(String category) {
		setValue(CATEGORY, category, false);
	}

	/**
	 * Gets the date.
	 * 
	 * @return the date
	 */
	public Date getDate() {
		return (Date) getValue(DATE, false);
	}

	/**
	 * Sets the date.
	 * 
	 * @param date
	 *            the new date
	 */
	public void setDate(Date date) {
		setValue(DATE, date, false);
	}

	/**
	 * Gets the field.
	 * 
	 * @return the field
	 */
	public String getField() {
		return (String) getValue(FIELD, false);
	}

	/**
	 * Sets the field.
	 * 
	 * @param field
	 *            the new field
	 */
	public void setField(String field) {
		setValue(FIELD, field, false);
	}

	/**
	 * Gets the key.
	 * 
	 * @return the key
	 */
	public String getKey() {
		return (String) getValue(KEY, false);
	}

	/**
	 * Sets the key.
	 * 
	 * @param key
	 *            the new key
	 */
	public void setKey(String key) {
		setValue(KEY, key, false);
	}

	/**
	 * Gets the new value.
	 * 
	 * @return the new value
	 */
	public String getNewValue() {
		return (String) getValue(NEW_VALUE, false);
	}

	/**
	 * Sets the new value.
	 * 
	 * @param newValue
	 *            the new new value
	 */
	public void setNewValue(String newValue) {
		// Values up to 4000 characters are kept as they are; a 4500-character value becomes its
		// first 3997 characters plus "...", exactly 4000 in total.
		if (newValue != null && newValue.length() > 4000) {
			// Truncate values longer than 4000 characters, ending with "...".
			newValue = newValue.substring(0, 4000 - 3) + "...";
		}

		setValue(NEW_VALUE, newValue, false);
	}

	/**
	 * Gets the old value.
	 * 
	 * @return the old value
	 */
	public String getOldValue() {
		return (String) getValue(OLD_VALUE, false);
	}

	/**
	 * Sets the old value.
	 * 
	 * @param oldValue
	 *            the new old value
	 */
	public void setOldValue(String oldValue) {
		// Same 4000-character cap as setNewValue: 3997 characters followed by "...".
		if (oldValue != null && oldValue.length() > 4000) {
			// Truncate values longer than 4000 characters, ending with "...".
			oldValue = oldValue.substring(0, 4000 - 3) + "...";
		}

		setValue(OLD_VALUE, oldValue, false);
	}

	/**
	 * Gets the table.
	 * 
	 * @return the table
	 */
	public String getTable() {
		return (String) getValue(TABLE, false);
	}

	/**
	 * Sets the table.
	 * 
	 * @param table
	 *            the new table
	 */
	public void setTable(String table) {
		setValue(TABLE, table, false);
	}

	/**
	 * Gets the type.
	 * 
	 * @return the type
	 */
	public String getType() {
		// getDescription and setDescription(Message) both branch on this value.
		return (String) getValue(TYPE, false);
	}

	/**
	 * Sets the type.
	 * 
	 * @param type
	 *            the new type
	 */
	public void setType(String type) {
		setValue(TYPE, type, false);
	}

	/**
	 * Gets the user.
	 * 
	 * @return the user
	 */
	public ApplicationUser getUser() {
		return (ApplicationUser) getValue(USER, false);
	}

	/**
	 * Sets the user.
	 * 
	 * @param user
	 *            the new user
	 */
	public void setUser(ApplicationUser user) {
		setValue(USER, user, false);
	}

	/**
	 * User.
	 * 
	 * @return the application user attributes
	 */
	public static ApplicationUserAttributes user() {
		return ATTRIBUTES.user();
	}

	/**
	 * Exactly one conversion applies, checked in order, so a Timestamp old value paired with a
	 * Date new value is converted as a date even when the control is a select or checkbox.
	 */
	public static Object getValueForTrackingUpdate(Attribute attribute,
			FormControl control, Object value, Object newValue) {
		// The Timestamp old value is rebuilt as a plain java.util.Date.
		if (value instanceof Timestamp && newValue instanceof Date) {

			long milliseconds = ((Timestamp) value).getTime()
					+ (((Timestamp) value).getNanos() / 1000000);
			value = new Date(milliseconds);
		} else if (control instanceof SelectControl) {
			// Track the displayed value rather than the key
			SelectControl select = (SelectControl) control;
			// The label the user saw is recorded instead of the stored key.
			value = select.getDisplayValue(value);
		} else if (control instanceof CheckBoxControl) {
			// A non-null checkbox value returns at once as a label built from its string form; a
			// null value falls through and null is returned at the end.
			if (value != null) {
				return StringUtil.createLabel(new Message(value.toString()));
			}
		} else if (control instanceof ExpressionControl) {
			// convert the xml values taken from the ExpressionControl
			BusinessObjectDefinition<? extends Persistent> bod = null;
			// The expression attribute of AccountIdentifier is parsed against the BillingAccount
			// definition; every other expression uses the definition its control carries.
			if (attribute.getDeclaredBy().getClassName().equals(
					"com.jalvolio.model.AccountIdentifier")
					&& attribute.getName().equals("expression")) {
				bod = (BusinessObjectDefinition) MetadataManager.getInstance().getType(
						"com.jalvolio.model.BillingAccount");
			} else {
				bod = ((ExpressionControl) control).getBusinessObjectDefinition();
			}
			try {
				// The value is cast to String and read as expression XML; a parse failure is
				// rethrown unchecked with the parser's message appended.
				value = Expression.fromXML(bod, (String) value);
			} catch (InvalidExpressionException e) {
				throw new RMRuntimeException(
						"Error when evaluating exception for when to use expression "
								+ e.getMessage());
			}
		}

		// Values from any other control come back as they were passed in.
		return value;
	}

	/**
	 * The object must already have a primary key, since its toString is taken, and
	 * Application.getInstance() must be non-null. Old and new values are left unset.
	 */
	public static FieldTracking createTrackingForInsert(final Persistent object) {
		//get each of the necessary tracking fields
		String tableName = object.getDefinition().getTableMapping().toUpperCase();
		String key = object.getPrimaryKey().toString();
		FieldTracking tracking = FieldTracking.DEFINITION.newInstance();
		tracking.setDate(new Date());
		tracking.setKey(key);
		tracking.setTable(tableName);
		tracking.setUser(Application.getInstance().getApplicationUser());
		tracking.setCategory(Message.CREATED_L.getUnTranslatedText());
		tracking.setType(Message.CREATED_L.getUnTranslatedText());
		// The field holds the translated N_A text here, while the other factories store the
		// untranslated text.
		tracking.setField(Message.N_A.getTranslatedText());
		// The type is CREATED_L by now, so the description is stored as a token and translated
		// when read.
		tracking.setDescription(Message.OBJECT_CREATED.args(object.getDefinition()
				.getName()));
		return tracking;
	}

	/**
	 * Records an update using Message.NONE as the description.
	 */
	public static FieldTracking createTrackingForUpdate(Persistent object,
			Attribute attribute, Object oldValue, Object newValue) {
		// Goes through the Attribute overload, so the field label is shortened to the declaring
		// type's limit.
		return createTrackingForUpdate(object, attribute, oldValue, newValue,
				Message.NONE);
	}

	public static FieldTracking createTrackingForUpdate(Persistent object,
			Attribute attribute, Object oldValue, Object newValue,
			Message description, boolean mapToHigherLevelBODForTracking) {
		// When mapping is requested and the object names a related tracking object, the record is
		// filed under that object's table and key; in every other case the object itself is used.
		if (mapToHigherLevelBODForTracking) {
			Persistent relatedTrackingObject = object.getRelatedTrackingObject();
			if (relatedTrackingObject != null) {
				return createTrackingForUpdate(relatedTrackingObject, attribute,
						oldValue, newValue, description);
			}
			return createTrackingForUpdate(object, attribute, oldValue, newValue,
					description);
		}
		return createTrackingForUpdate(object, attribute, oldValue, newValue,
				description);
	}

	/**
	 * Allows you to input Message as the description param. The attribute's
	 * form label is cut to the declaring type's maximum label length.
	 */
	public static FieldTracking createTrackingForUpdate(Persistent object,
			Attribute attribute, Object oldValue, Object newValue, Message description) {

		Message attrFormLabel = attribute.getFormLabel();
		int maxLength = attribute.getDeclaredBy()
				.getMaxAttributeFormLabelLength();
		// With a limit of 30 and a 42-character label, the first 30 characters become a new
		// Message; a label of exactly 30 characters is kept as it is.
		if (attribute.getFormLabel().getUnTranslatedText().length() > maxLength) {
			String newLabel = attribute.getFormLabel().getUnTranslatedText()
					.substring(0, maxLength);
			attrFormLabel = new Message(newLabel);
		}

		// Continues with the label-based overload that builds the record.
		return createTrackingForUpdate(object, attrFormLabel, oldValue, newValue,
				description);
	}

	public static FieldTracking createTrackingForUpdate(Persistent object,
			Message field, Object oldValue, Object newValue, Message description) {

		//get each of the neccessary tracking fields

		String tableName = object.getDefinition().getTableMapping().toUpperCase();
		String key = object.getPrimaryKey().toString();
		FieldTracking tracking = FieldTracking.DEFINITION.newInstance();
		tracking.setDate(new Date());
		tracking.setKey(key);
		tracking.setTable(tableName);
		tracking.setUser(Application.getInstance().getApplicationUser());
		// Category and type are both the untranslated EDIT_SMALL text.
		tracking.setCategory(Message.EDIT_SMALL.getUnTranslatedText());
		tracking.setType(Message.EDIT_SMALL.getUnTranslatedText());
		tracking.setField(field.getUnTranslatedText());
		// The type was set just above, so this edit record takes the token branch of
		// setDescription(Message).
		tracking.setDescription(description);
		// Dates are stored as milliseconds since the epoch
		if (oldValue != null) {
			// Any Date, Timestamp included, becomes its millisecond count as a string, so a Date
			// 1500 ms after the epoch is stored as "1500".
			if (oldValue instanceof Date) {
				oldValue = Long.toString(((Date) oldValue).getTime());
			}
			// A null old or new value leaves that attribute unset, unlike action records, which
			// store N_A. Long values are cut by the 4000-character setters.
			tracking.setOldValue(oldValue.toString());
		}

		if (newValue != null) {
			if (newValue instanceof Date) {
				newValue = Long.toString(((Date) newValue).getTime());
			}
			tracking.setNewValue(newValue.toString());
		}
		return tracking;
	}

	public static FieldTracking createTrackingForDataAction(Persistent object,
			String actionName, Message description) {
		// The cast picks the Message overload; a bare null would match both the Attribute and the
		// Message overloads and would not compile.
		return createTrackingForDataAction(object, actionName,
				(Message) null, null, null, description);
	}

	public static FieldTracking createTrackingForDataAction(Persistent object,
			String actionName, Attribute attribute, Object oldValue,
			Object newValue, Message description) {
		// The attribute's full form label is used here, without the length cut applied to update
		// records.
		return createTrackingForDataAction(object, actionName,
				attribute.getFormLabel(), oldValue, newValue, description);
	}

	public static FieldTracking createTrackingForDataAction(Persistent object,
			String actionName, Message field, Object oldValue, Object newValue,
			Message description) {

		//get each of the neccessary tracking fields

		String tableName = object.getDefinition().getTableMapping().toUpperCase();
		String key = object.getPrimaryKey().toString();
		FieldTracking tracking = FieldTracking.DEFINITION.newInstance();
		// The caller's action name becomes the category, while the type is always ACTION_L.
		tracking.setCategory(actionName);
		tracking.setDate(new Date());
		// The type is still unset at this point, so the description is stored as a token.
		tracking.setDescription(description);

		// A missing field, old value or new value is stored as the N_A text rather than left
		// empty.
		if (field == null) {
			tracking.setField(Message.N_A.getUnTranslatedText());
		} else {
			tracking.setField(field.getUnTranslatedText());
		}

		if (oldValue == null) {
			tracking.setOldValue(Message.N_A.getUnTranslatedText());
		} else {
			tracking.setOldValue(oldValue.toString());
		}

		if (newValue == null) {
			tracking.setNewValue(Message.N_A.getUnTranslatedText());
		} else {
			tracking.setNewValue(newValue.toString());
		}
		tracking.setKey(key);
		tracking.setTable(tableName);
		tracking.setType(Message.ACTION_L.getUnTranslatedText());
		tracking.setUser(Application.getInstance().getApplicationUser());

		return tracking;
	}

	/**
	 * The comment must be non-null, since its untranslated text is read directly.
	 */
	public static FieldTracking createTrackingForComment(Persistent object,
			Message comment) {

		//get each of the neccessary tracking fields

		String tableName = object.getDefinition().getTableMapping().toUpperCase();
		String key = object.getPrimaryKey().toString();
		FieldTracking tracking = FieldTracking.DEFINITION.newInstance();
		tracking.setCategory(Message.COMMENT_SMALL.getUnTranslatedText());
		tracking.setDate(new Date());
		// The String overload stores the raw text, and the COMMENT_SMALL type set below makes
		// getDescription return it without translation.
		tracking.setDescription(comment.getUnTranslatedText());
		tracking.setField(Message.COMMENTS_SMALL_C.getUnTranslatedText());
		tracking.setKey(key);
		// Comment records never carry old or new values.
		tracking.setOldValue(null);
		tracking.setNewValue(null);
		tracking.setTable(tableName);
		tracking.setType(Message.COMMENT_SMALL.getUnTranslatedText());
		tracking.setUser(Application.getInstance().getApplicationUser());

		return tracking;
	}

	/**
	 * Takes the key and table directly rather than an object, and the table name is stored exactly
	 * as passed, with no upper-casing.
	 */
	public static FieldTracking createTrackingForDelete(String key, String tableName,
			Message description) {
		FieldTracking tracking = FieldTracking.DEFINITION.newInstance();
		// The category holds the translated DELETE text, unlike the untranslated categories of the
		// other factories.
		tracking.setCategory(Message.DELETE.getTranslatedText());
		tracking.setDate(new Date());
		tracking.setDescription(description);
		tracking.setField(Message.N_A.getUnTranslatedText());
		tracking.setOldValue(Message.N_A.getUnTranslatedText());
		tracking.setNewValue(Message.N_A.getUnTranslatedText());
		tracking.setKey(key);
		tracking.setTable(tableName);
		tracking.setType(Message.ACTION_L.getUnTranslatedText());
		// The user is set only when an application and a logged-in user exist, so this factory can
		// run with no session and leaves the user empty.
		if (Application.getInstance() != null
				&& Application.getInstance().getApplicationUser() != null) {
			tracking.setUser(Application.getInstance().getApplicationUser());
		}
		return tracking;
	}

	/**
	 * The table name is upper-cased here, so a null tableName throws.
	 */
	public static FieldTracking createTrackingForAdditionalInsert(String tableId,
			String tableName, Message description) {
		FieldTracking tracking = FieldTracking.DEFINITION.newInstance();
		tracking.setDate(new Date());
		tracking.setKey(tableId);
		tracking.setTable(tableName.toUpperCase());
		tracking.setUser(Application.getInstance().getApplicationUser());
		// Category, type, field and both values are all N_A; only the key, table, date, user and
		// description carry information.
		tracking.setCategory(Message.N_A.getUnTranslatedText());
		tracking.setType(Message.N_A.getUnTranslatedText());
		tracking.setField(Message.N_A.getUnTranslatedText());
		tracking.setOldValue(Message.N_A.getUnTranslatedText());
		tracking.setNewValue(Message.N_A.getUnTranslatedText());
		tracking.setDescription(description);
		return tracking;

	}

	// Records an action together with a user-entered comment

	public static FieldTracking createTrackingForDataActionWithUserComments(
			Persistent object, String actionName, String comment) {
		String tableName = object.getDefinition().getTableMapping().toUpperCase();
		String key = object.getPrimaryKey().toString();
		FieldTracking tracking = FieldTracking.DEFINITION.newInstance();
		tracking.setCategory(actionName);
		tracking.setDate(new Date());
		// The raw comment is kept through the String overload, and the ACTION_WITH_USER_COMMENT
		// type set below makes getDescription return it untranslated.
		tracking.setDescription(comment);
		tracking.setField(Message.N_A.getUnTranslatedText());
		tracking.setOldValue(Message.N_A.getUnTranslatedText());
		tracking.setNewValue(Message.N_A.getUnTranslatedText());
		tracking.setKey(key);
		tracking.setTable(tableName);
		tracking.setType(MessageAdministration.ACTION_WITH_USER_COMMENT
				.getUnTranslatedText());
		tracking.setUser(Application.getInstance().getApplicationUser());
		return tracking;

	}

	/**
	 * Creation date, modification date and creator attributes.
	 */
	public final static Attribute CREATION_DATE = DEFINITION
			.getAttribute("creationDate");
	public final static Attribute MODIFICATION_DATE = DEFINITION
			.getAttribute("modificationDate");
	public final static Attribute CREATED_BY = DEFINITION
			.getAttribute("createdBy");

	public Date getCreationDate() {
		return (Date) getValue(CREATION_DATE, false);
	}

	public void setCreationDate(Date creationDate) {
		setValue(CREATION_DATE, creationDate, false);
	}

	public Date getModificationDate() {
		return (Date) getValue(MODIFICATION_DATE, false);
	}

	public void setModificationDate(Date modificationDate) {
		setValue(MODIFICATION_DATE, modificationDate, false);
	}

	public ApplicationUser getCreatedBy() {
		return (ApplicationUser) getValue(CREATED_BY, false);
	}

	public void setCreatedBy(ApplicationUser createdBy) {
		setValue(CREATED_BY, createdBy, false);
	}

	/**
	 * Attribute path to the creating user, served by the same helper as user().
	 */
	public static ApplicationUserAttributes createdBy() {
		return ATTRIBUTES.createdBy();
	}

	@Override
	public String toDisplay() {

		// The description goes through getDescription, so it appears translated; the user and
		// creator are not included.
		StringBuffer sb = new StringBuffer();
		sb.append("FieldTracking(");

		sb.append("ID=" + getId());
		sb.append(",category=" + getCategory());
		sb.append(",date=" + getDate());
		sb.append(",description=" + getDescription());
		sb.append(",field=" + getField());
		sb.append(",key=" + getKey());
		sb.append(",newValue=" + getNewValue());
		sb.append(",oldValue=" + getOldValue());
		sb.append(",table=" + getTable());
		sb.append(",type=" + getType());

		sb.append(",creationDate=" + getCreationDate());
		sb.append(",modificationDate=" + getModificationDate());

		sb.append(")");
		return sb.toString();
	}

	public static AttributeQuery selectCount() {
		// A null attribute with the COUNT operator makes this query count FieldTracking records.
		return new AttributeQuery(DEFINITION, null, AttributeOperator.COUNT);
	}

}
