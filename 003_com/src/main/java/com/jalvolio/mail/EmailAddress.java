/*
 * Holds one persistent email address record: the address, an optional display name, a type string
 * (constants exist for from, to, cc and bcc) and the Email it belongs to. Its fields are read and
 * written through Persistent.getValue and setValue, keyed by Attribute objects that are looked up
 * from the metadata definition when the class loads. The static select and findByKey methods build
 * ObjectQuery instances over that definition, and findByKey requires exactly one match by id.
 * createInternetAddress turns the record into a javax.mail InternetAddress. When Mode.isSandbox()
 * is true, it replaces any address not on a fixed allow list with the redirect address supplied by
 * the owning Email.
 */
package com.jalvolio.mail;

import com.jalvolio.exception.RMException;
import com.jalvolio.exception.RMRuntimeException;
import com.jalvolio.i18n.Message;
import com.jalvolio.log.Logger;
import com.jalvolio.mail.attributes.EmailAddressAttributes;
import com.jalvolio.mail.attributes.EmailAttributes;
import com.jalvolio.metadata.Attribute;
import com.jalvolio.metadata.BusinessObjectDefinition;
import com.jalvolio.metadata.MetadataManager;
import com.jalvolio.model.ApplicationUser;
import com.jalvolio.model.attributes.ApplicationUserAttributes;
import com.jalvolio.or.AttributeQuery;
import com.jalvolio.or.NoSuchObjectException;
import com.jalvolio.or.ObjectQuery;
import com.jalvolio.or.Persistent;
import com.jalvolio.or.expression.Expression;
import com.jalvolio.util.Mode;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.mail.internet.AddressException;
import javax.mail.internet.InternetAddress;

@SuppressWarnings("serial")
public class EmailAddress extends Persistent {
    
	/**
	 * Shared logger for the debug trace and the sandbox warnings written by createInternetAddress.
	 */
	private final static Logger s_log = Logger.getLogger(EmailAddress.class.getName());

	/**
	 * Used by getHostname, where args fills the {0} placeholder with the offending address.
	 */
	public static final Message INVALID_EMAIL_ADDRESS_OBJECTS = new Message("Invalid email address: {0}");

	public static final String TYPE_FROM = "from";
	
	public static final String TYPE_TO = "to";
	
	public static final String TYPE_CC = "cc";
	
	public static final String TYPE_BCC = "bcc";
	
	/**
	 * Filled once in the static block below and never changed afterwards by this class;
	 * createInternetAddress tests it with List.contains, so a match must be exact and
	 * case-sensitive, with no trimming.
	 */
	private static final List<String> s_sandboxAllowedEmailAddresses;
	static {
		s_sandboxAllowedEmailAddresses = new ArrayList<String>();
		// Addresses that pass through unchanged in sandbox mode
		s_sandboxAllowedEmailAddresses.add("tester1@mail.example");
		s_sandboxAllowedEmailAddresses.add("tester2@mail.example");
		s_sandboxAllowedEmailAddresses.add("tester3@mail.example");
		s_sandboxAllowedEmailAddresses.add("tester4@mail.example");
		s_sandboxAllowedEmailAddresses.add("tester5@carrier.example");
		s_sandboxAllowedEmailAddresses.add("tester6@partner.example");
		s_sandboxAllowedEmailAddresses.add("tester7@partner.example");
	}

	// --- Attribute definitions ---

	public static final BusinessObjectDefinition<EmailAddress> DEFINITION = 
		(BusinessObjectDefinition<EmailAddress>) MetadataManager.getInstance().getType("com.jalvolio.mail.EmailAddress");

	/**
	 * Shared instance behind the static email() and createdBy() helpers.
	 */
	private static final EmailAddressAttributes ATTRIBUTES = new EmailAddressAttributes();

	/**
	 * These Attribute constants are looked up from DEFINITION during class initialization, which
	 * runs in textual order, so they must stay below DEFINITION or they would read it as null.
	 */
	public static final Attribute ID = DEFINITION.getAttribute("id");

	public static final Attribute EMAIL = DEFINITION.getAttribute("email");

	public static final Attribute TYPE = DEFINITION.getAttribute("type");

	public static final Attribute ADDRESS = DEFINITION.getAttribute("address");

	public static final Attribute NAME = DEFINITION.getAttribute("name");
	/**
	 * The id is kept in a plain field, not in the attribute store that getValue and setValue use
	 * for the other attributes.
	 */
	private Long _id;
	public static final Attribute CREATION_DATE = DEFINITION.getAttribute("creationDate");
	public static final Attribute MODIFICATION_DATE = DEFINITION.getAttribute("modificationDate");
	public static final Attribute CREATED_BY = DEFINITION.getAttribute("createdBy");

	protected EmailAddress() {}

	// --- Getters/Setters ---

	public Long getId() { return _id; }

	public void setId(Long id) {_id = id; }

	public Email getEmail() {
		// The cast assumes only an Email or null is ever stored under EMAIL; the same holds for
		// each typed getter below.
		return (Email) getValue(EMAIL, false);
	}

	public void setEmail(final Email email) {
		setValue(EMAIL, email, false);
	}

	public String getType() {
		return (String) getValue(TYPE, false);
	}

	public void setType(final String type) {
		setValue(TYPE, type, false);
	}

	public String getAddress() {
		return (String) getValue(ADDRESS, false);
	}

	public void setAddress(final String address) {
		setValue(ADDRESS, address, false);
	}

	public String getName() {
		return (String) getValue(NAME, false);
	}

	public void setName(final String name) {
		setValue(NAME, name, false);
	}

	public static EmailAttributes email() {
		return ATTRIBUTES.email();
	}

	// --- Select/findByKey methods ---

	public static  ObjectQuery<EmailAddress> select() {
		// Each call returns a new, unfiltered query over all EmailAddress records; callers add
		// conditions with where before execute.
		return new ObjectQuery<EmailAddress>(DEFINITION);
	}

	/**
	 * Builds a query that selects the values of one attribute rather than whole objects.
	 */
	public static AttributeQuery select(final Attribute attribute) {
		return new AttributeQuery(DEFINITION, attribute);
	}

	/**
	 * Returns the single EmailAddress with the given id, including logically deleted ones.
	 */
	public static EmailAddress findByKey(final Long id) throws NoSuchObjectException {
		final ObjectQuery<EmailAddress> request = new ObjectQuery<EmailAddress>(DEFINITION);
		final Expression keyExpression = ID.isEqualTo(id);

		request.setShowLogicalDeletes(true);
		@SuppressWarnings("unchecked")
		final List<EmailAddress> objects = request.where(keyExpression).execute();

		// Zero rows means no such id and raises NoSuchObjectException; two or more rows means the
		// key is not unique, which raises a plain RuntimeException instead of picking one.
		if (objects.size() == 0) {
			throw new NoSuchObjectException(EmailAddress.class, "[" + id + "]");
		} else if (objects.size() > 1) {
			throw new RuntimeException("More than one " + "com.jalvolio.mail.EmailAddress" + " found with key [" + id
			        + "]!");
		} else {
			return objects.get(0);
		}
	}

	/**
	 * Both equality and hashing defer to Persistent, so the pair stays consistent.
	 */
	public boolean equals(final Object obj) {
		return super.equals(obj);
	}

	public int hashCode() {
		return super.hashCode();
	}

	/**
	 * Returns the host name part of the email address. If the address contains no '@', an RMException is thrown.
	 */
	public String getHostname() throws RMException {
		final String address = getAddress();

		// Only the first '@' counts: everything after it, trimmed, is the host, so text ' host '
		// after the '@' gives 'host'.
		int index = address.indexOf("@");

		if (index == -1)
			throw new RMException(INVALID_EMAIL_ADDRESS_OBJECTS.args(address));

		return address.substring(index + 1).trim();
	}

	/**
	 * With name N and address A the result is N<A>, with no space before the bracket; with no name
	 * it is the bare address.
	 */
	public String toDisplay() {
		if (getName() != null)
			return getName() + "<" + getAddress() + ">";
		else
			return getAddress();
	}

	/**
	 * Creates an instance of 'InternetAddress' based on the email address associated with this 
	 * {@link EmailAddress} instance. If {@link com.jalvolio.util.Mode#isSandbox() Mode.isSandbox()} 
	 * is true, addresses not on the sandbox allow list are replaced by the email's redirect address.
	 */
	public InternetAddress createInternetAddress() {
		String address = getAddress();

		s_log.debug("Creating internet address for '" + address + "', sandbox mode? " + Mode.isSandbox());

		// Outside sandbox mode the stored address is used as is.
		if (Mode.isSandbox()) {
			String redirectAddress = address;
			// Only addresses missing from the allow list ask the owning Email for a redirect, so
			// getEmail() must be non-null for them.
			if (!s_sandboxAllowedEmailAddresses.contains(redirectAddress)) {
				redirectAddress = getRedirectAddress(address);
			}
			// The pass-through warning also fires when the Email returns the same address it was
			// given, not only for listed addresses.
			if (redirectAddress.equals(address))
				s_log.warn("Sandbox mode - allowing pass through of approved email address '" + redirectAddress + "'");
			else
				s_log.warn("Sandbox mode - redirecting '" + address + "' to '" + redirectAddress + "'");
			address = redirectAddress;
		}

		// With a name, the two-argument constructor is used, and its only checked exception is a
		// failure to encode the name. Without a name, the single-argument constructor parses the
		// address and may throw AddressException. Both are rethrown unchecked as
		// RMRuntimeException.
		if (getName() != null) {
			try {
				return new InternetAddress(address, getName());
			} catch (UnsupportedEncodingException e) {
				throw new RMRuntimeException(e);
			}
		}

		try {
			return new InternetAddress(address);
		} catch (AddressException e) {
			throw new RMRuntimeException(e);
		}
	}

	private String getRedirectAddress(final String address) {
		return getEmail().getRedirectAddress(address);
	}

	// --- creationDate getter/setter --- 

	public Date getCreationDate() {
		return (Date) getValue(EmailAddress.CREATION_DATE, false);
	}

	public void setCreationDate(final Date creationDate) {
		setValue(EmailAddress.CREATION_DATE, creationDate, false);
	}

	// --- modificationDate getter/setter --- 

	public Date getModificationDate() {
		return (Date) getValue(EmailAddress.MODIFICATION_DATE, false);
	}

	public void setModificationDate(final Date modificationDate) {
		setValue(EmailAddress.MODIFICATION_DATE, modificationDate, false);
	}

	// --- createdBy getter/setter --- 

	public ApplicationUser getCreatedBy() {
		return (ApplicationUser) getValue(EmailAddress.CREATED_BY, false);
	}

	public void setCreatedBy(final ApplicationUser createdBy) {
		setValue(EmailAddress.CREATED_BY, createdBy, false);
	}

	/**
	 * Same shared-instance delegation as email(), here for the attributes of the creating user.
	 */
	public static ApplicationUserAttributes createdBy() {
		return ATTRIBUTES.createdBy();
	}

}
