package com.jalvolio.model;

import com.jalvolio.i18n.Message;
import com.jalvolio.metadata.Attribute;
import com.jalvolio.metadata.BusinessObjectDefinition;
import com.jalvolio.metadata.MetadataManager;
import com.jalvolio.model.attributes.ApplicationUserAttributes;
import com.jalvolio.model.attributes.ContactAttributes;
import com.jalvolio.or.AttributeQuery;
import com.jalvolio.or.NoSuchObjectException;
import com.jalvolio.or.ObjectList;
import com.jalvolio.or.ObjectQuery;
import com.jalvolio.or.PersistenceException;
import com.jalvolio.or.PersistenceService;
import com.jalvolio.or.Persistent;
import com.jalvolio.or.expression.Expression;

import java.util.Date;
import java.util.List;
import java.util.Set;

/**
 * Contact Persistent Object.
 */
public class Contact extends Persistent {

    /**
     * Compared against the type attribute; selectAllContacts uses the same text as a literal, so
     * the two must change together.
     */
    public static final String TYPE_DEFAULT = "Default";
    public static final String TYPE_CONTRACT = "contract";
    /**
     * Must stay declared before every Attribute constant, because static fields are initialized in
     * textual order and each constant looks itself up through this definition; a later declaration
     * would leave them reading a null DEFINITION.
     */
    public static final BusinessObjectDefinition<Contact> DEFINITION = (BusinessObjectDefinition) MetadataManager.getInstance()
            .getType("com.jalvolio.model.Contact");
    private static final ContactAttributes ATTRIBUTES = new ContactAttributes();
    public static final Attribute ID = DEFINITION.getAttribute("id");
    public static final Attribute EMAIL = DEFINITION.getAttribute("email");
    public static final Attribute FAX = DEFINITION.getAttribute("fax");
    public static final Attribute FIRST_NAME = DEFINITION.getAttribute("firstName");
    public static final Attribute LAST_NAME = DEFINITION.getAttribute("lastName");
    public static final Attribute MIDDLE_INIT = DEFINITION.getAttribute("middleInit");
    public static final Attribute PAGER = DEFINITION.getAttribute("pager");
    public static final Attribute PHONE = DEFINITION.getAttribute("phone");
    public static final Attribute PHONE_EXT = DEFINITION.getAttribute("phoneExt");
    public static final Attribute RECORD_STATE = DEFINITION.getAttribute("recordState");
    public static final Attribute REMOTE_ID = DEFINITION.getAttribute("remoteId");
    public static final Attribute REMOTE_TABLE = DEFINITION.getAttribute("remoteTable");
    public static final Attribute THE_DEFAULT = DEFINITION.getAttribute("theDefault");
    public static final Attribute TITLE = DEFINITION.getAttribute("title");
    public static final Attribute TYPE = DEFINITION.getAttribute("type");
    /**
     * Held in a plain field rather than through setValue, so the id is not one of the attribute
     * values that the other accessors go through.
     */
    private Long _id;

    /**
     * Default protected constructor.
     */
    protected Contact() {
        super();
    }

    /**
     * Returns the value of the contact id.
     * 
     * @return the value of the contact id
     */
    public Long getId() {
        return _id;
    }
    
    /**
     * Sets the value of the contact id.
     * 
     * @param id the new value of the contact id
     */
    public void setId(Long id) {
        _id = id;
    }

    /**
     * Returns the value of the email.
     * 
     * @return the value of the email
     */
    public String getEmail() {
        return (String) getValue(EMAIL, false);
    }

    /**
     * Sets the value of the email.
     * 
     * @param email the new value of the email
     */
    public void setEmail(String email) {
        setValue(EMAIL, email, false);
    }

    /**
     * Returns the value of the fax.
     * 
     * @return the value of the fax
     */
    public String getFax() {
        return (String) getValue(FAX, false);
    }

    /**
     * Sets the value of the fax.
     * 
     * @param fax the new value of the fax
     */
    public void setFax(String fax) {
        setValue(FAX, fax, false);
    }

    /**
     * Returns the value of the first name.
     * 
     * @return the value of the first name
     */
    public String getFirstName() {
        return (String) getValue(FIRST_NAME, false);
    }

    /**
     * Sets the value of the first name.
     * 
     * @param firstName the new value of the first name
     */
    public void setFirstName(String firstName) {
        setValue(FIRST_NAME, firstName, false);
    }

    /**
     * Returns the value of the last name.
     * 
     * @return the value of the last name
     */
    public String getLastName() {
        return (String) getValue(LAST_NAME, false);
    }

    /**
     * Sets the value of the last name.
     * 
     * @param lastName the new value of the last name
     */
    public void setLastName(String lastName) {
        setValue(LAST_NAME, lastName, false);
    }

    /**
     * Sets the value of the middle initial.
     * 
     * @param middleInit the new value of the middle initial
     */
    public void setMiddleInit(String middleInit) {
        setValue(MIDDLE_INIT, middleInit, false);
    }

    /**
     * Returns the value of the pager.
     * 
     * @return the value of the pager
     */
    public String getPager() {
        return (String) getValue(PAGER, false);
    }

    /**
     * Sets the value of the pager.
     * 
     * @param pager the new value of the pager
     */
    public void setPager(String pager) {
        setValue(PAGER, pager, false);
    }

    /**
     * Returns the value of the phone.
     * 
     * @return the value of the phone
     */
    public String getPhone() {
        return (String) getValue(PHONE, false);
    }

    /**
     * Sets the value of the phone.
     * 
     * @param phone the new value of the phone
     */
    public void setPhone(String phone) {
        setValue(PHONE, phone, false);
    }

    /**
     * Returns the value of the phone extension.
     * 
     * @return the value of the phone extension
     */
    public String getPhoneExt() {
        return (String) getValue(PHONE_EXT, false);
    }

    /**
     * Sets the value of the phone extension.
     * 
     * @param phoneExt the new value of the phone extension
     */
    public void setPhoneExt(String phoneExt) {
        setValue(PHONE_EXT, phoneExt, false);
    }

    /**
     * Returns the value of the record state.
     * 
     * @return the value of the record state
     */
    public Double getRecordState() {
        return (Double) getValue(RECORD_STATE, false);
    }

    /**
     * Sets the value of the record state.
     * 
     * @param recordState the new value of the record state
     */
    public void setRecordState(Double recordState) {
        setValue(RECORD_STATE, recordState, false);
    }

    /**
     * Returns the value of the remote id.
     * 
     * @return the value of the remote id
     */
    public String getRemoteId() {
        return (String) getValue(REMOTE_ID, false);
    }

    /**
     * Sets the value of the remote id.
     * 
     * @param remoteId the new value of the remote id
     */
    public void setRemoteId(String remoteId) {
        setValue(REMOTE_ID, remoteId, false);
    }

    /**
     * Returns the value of the remote table.
     * 
     * @return the value of the remote table
     */
    public String getRemoteTable() {
        return (String) getValue(REMOTE_TABLE, false);
    }

    /**
     * Sets the value of the remote table.
     * 
     * @param remoteTable the new value of the remote table
     */
    public void setRemoteTable(String remoteTable) {
        setValue(REMOTE_TABLE, remoteTable, false);
    }

    /**
     * Returns the value of the the default.
     * 
     * @return the value of the the default
     */
    public Double getTheDefault() {
        return (Double) getValue(THE_DEFAULT, false);
    }

    /**
     * Sets the value of the the default.
     * 
     * @param theDefault the new value of the the default
     */
    public void setTheDefault(Double theDefault) {
        setValue(THE_DEFAULT, theDefault, false);
    }

    /**
     * Returns the value of the title.
     * 
     * @return the value of the title
     */
    public String getTitle() {
        return (String) getValue(TITLE, false);
    }

    /**
     * Sets the value of the title.
     * 
     * @param title the new value of the title
     */
    public void setTitle(String title) {
        setValue(TITLE, title, false);
    }

    /**
     * Returns the value of the type.
     * 
     * @return the value of the type
     */
    public String getType() {
        return (String) getValue(TYPE, false);
    }

    /**
     * Sets the value of the type.
     * 
     * @param type the new value of the type
     */
    public void setType(String type) {
        setValue(TYPE, type, false);
    }

    /**
     * Returns the contact with the given contact id.
     * 
     * @param id key to match
     * @return the Contact with contact id equal to the given contact id
     * @throws NoSuchObjectException the Contact with contact id equal to the given
     *         contact id was not found
     */
    public static Contact findByKey(Long id) throws NoSuchObjectException {
        // Looks up by id including logically deleted rows, so a contact whose record state was set
        // by delete() can still be loaded by key.
        ObjectQuery<Contact> request = new ObjectQuery<Contact>(DEFINITION);
        Expression expression = ID.isEqualTo(id);
        // Without this flag, logically deleted contacts would be filtered out and reported as
        // NoSuchObjectException.
        request.setShowLogicalDeletes(true);
        List objects = request.where(expression).execute();
        // No match is reported as the checked NoSuchObjectException, with the id in brackets, for
        // example "[42]".
        if (objects.size() == 0) {
            throw new NoSuchObjectException(Contact.class, "[" + id + "]");
        }
        // More than one row for one key is treated as a broken invariant and raised as an
        // unchecked exception instead of a checked one.
        if (objects.size() > 1) {
            throw new RuntimeException("More than one com.jalvolio.model.Contact found with key [" + id + "]" + "!");
        }
        return (Contact) objects.get(0);
    }

    /**
     * Checks object equality.
     * 
     * @param o the object to compare this <code>Contact</code> with
     * @return true if the given object equals this Contact
     */
    @Override
    public boolean equals(Object o) {
        return super.equals(o);
    }

    /**
     * Returns the hash code for this Contact.
     * 
     * @return the hash code for this Contact
     */
    @Override
    public int hashCode() {
        return super.hashCode();
    }

    /**
     * Builds the display text from first and last name. Only when both are null does it query for
     * the display name of an ApplicationUser linked to this contact, and it takes the first
     * result. If exactly one name is null, Java string concatenation prints it as the text "null",
     * for example "Ann null".
     */
    @Override
    public String toDisplay() {
        String firstName = getFirstName();
        String lastName = getLastName();
        if (firstName == null && lastName == null) {
            // This runs a query on each call, so it is only reached when the contact has neither
            // name set.
            List<String> displayNames = ApplicationUser.select(ApplicationUser.DISPLAY_NAME).where(
                    ApplicationUser.contact().id().isEqualTo(getId())).execute();
            // An empty or null result falls through to the concatenation, which then gives "null
            // null".
            if (displayNames != null && !displayNames.isEmpty()) {
                return displayNames.get(0);
            }
        }
        return firstName + " " + lastName;
    }
    
    /**
     * Get a <code>ObjectQuery</code> instance to perform all select operations.
     *
     * @return a <code>ObjectQuery</code> object
     */
    public static ObjectQuery<Contact> select() {
        return new ObjectQuery<Contact>(DEFINITION);
    }

   /**
     * Get an initialized <code>ObjectQuery</code> instance that selects all contacts.
     *
     * @return an initialized <code>ObjectQuery</code> object
     */
    public static ObjectQuery<Contact> selectAllContacts() {
        // Keeps contacts whose type is null as well as those whose type is not "Default". The null
        // case is listed explicitly so that it does not rest on how not-equal treats nulls in the
        // query.
        ObjectQuery<Contact> contactQuery = select().where(TYPE.isNull().or(TYPE.isNotEqualTo("Default")));
        // The query name is a message built from the plural name of the definition.
        contactQuery.setName(Message.ALL_OBJECTS.args(DEFINITION.getPlural()));
        return contactQuery;
    }

    /**
     * Returns a named query for contacts whose remote table is null.
     */
    public static ObjectQuery<Contact> selectUserContacts() {
        // User contacts are those with no remote table, so any contact that has a remote table set
        // is left out.
        ObjectQuery<Contact> contactQuery = select().where(REMOTE_TABLE.isNull());
        contactQuery.setName(Message.ALL_USER_CONTACTS);
        return contactQuery;
    }


    /**
     * Get an <code>AttributeQuery</code> instance.
     *
     * @param attribute the attribute used to initialize
     *            the <code>AttributeQuery</code>
     * @return an <code>AttributeQuery</code> instance
     */
    public static AttributeQuery select(Attribute attribute) {
        return new AttributeQuery(DEFINITION, attribute);
    }

    /**
     * Returns the value of the middle initial.
     * 
     * @return the value of the middle initial
     */
    public String getMiddleInit() {
        return (String) getValue(MIDDLE_INIT, false);
    }

    /**
     * These and the later attribute constants are declared after DEFINITION, so they may sit
     * anywhere further down the class.
     */
    public static final Attribute ALTERNATE_EMAIL = DEFINITION.getAttribute("alternateEmail");
    public static final Attribute ALTERNATE_PHONE = DEFINITION.getAttribute("alternatePhone");
    public static final Attribute ALTERNATE_PHONE_EXT = DEFINITION.getAttribute("alternatePhoneExt");

    /**
     * Returns the value of the alternateEmail.
     * 
     * @return the value of the alternateEmail
     */
    public String getAlternateEmail() {
        return (String) getValue(ALTERNATE_EMAIL, false);
    }

    /**
     * Sets the value of the alternateEmail.
     * 
     * @param alternateEmail the new value of the alternateEmail
     */
    public void setAlternateEmail(String alternateEmail) {
        setValue(ALTERNATE_EMAIL, alternateEmail, false);
    }

    /**
     * Returns the value of the alternatePhone.
     * 
     * @return the value of the alternatePhone
     */
    public String getAlternatePhone() {
        return (String) getValue(ALTERNATE_PHONE, false);
    }

    /**
     * Sets the value of the alternatePhone.
     * 
     * @param alternatePhone the new value of the alternatePhone
     */
    public void setAlternatePhone(String alternatePhone) {
        setValue(ALTERNATE_PHONE, alternatePhone, false);
    }

    /**
     * Returns the value of the alternatePhoneExt.
     * 
     * @return the value of the alternatePhoneExt
     */
    public String getAlternatePhoneExt() {
        return (String) getValue(ALTERNATE_PHONE_EXT, false);
    }

    /**
     * Sets the value of the alternatePhoneExt.
     * 
     * @param alternatePhoneExt the new value of the alternatePhoneExt
     */
    public void setAlternatePhoneExt(String alternatePhoneExt) {
        setValue(ALTERNATE_PHONE_EXT, alternatePhoneExt, false);
    }

    public static final Attribute ADDRESS_LINE1 = DEFINITION.getAttribute("addressLine1");

    /**
     * Returns the value of the addressLine1.
     * 
     * @return the value of the addressLine1
     */
    public String getAddressLine1() {
        return (String) getValue(ADDRESS_LINE1, false);
    }

    /**
     * Sets the value of the addressLine1.
     * 
     * @param addressLine1 the new value of the addressLine1
     */
    public void setAddressLine1(String addressLine1) {
        setValue(ADDRESS_LINE1, addressLine1, false);
    }

    public static final Attribute ADDRESS_LINE2 = DEFINITION.getAttribute("addressLine2");

    public static final Attribute CITY = DEFINITION.getAttribute("city");

    public static final Attribute STATE = DEFINITION.getAttribute("state");

    public static final Attribute POSTAL_CODE = DEFINITION.getAttribute("postalCode");

    public static final Attribute COUNTRY = DEFINITION.getAttribute("country");

    /**
     * Returns the value of the addressLine2.
     * 
     * @return the value of the addressLine2
     */
    public String getAddressLine2() {
        return (String) getValue(ADDRESS_LINE2, false);
    }

    /**
     * Sets the value of the addressLine2.
     * 
     * @param addressLine2 the new value of the addressLine2
     */
    public void setAddressLine2(String addressLine2) {
        setValue(ADDRESS_LINE2, addressLine2, false);
    }

    /**
     * Returns the value of the city.
     * 
     * @return the value of the city
     */
    public String getCity() {
        return (String) getValue(CITY, false);
    }

    /**
     * Sets the value of the city.
     * 
     * @param city the new value of the city
     */
    public void setCity(String city) {
        setValue(CITY, city, false);
    }

    /**
     * Returns the value of the state.
     * 
     * @return the value of the state
     */
    public String getState() {
        return (String) getValue(STATE, false);
    }

    /**
     * Sets the value of the state.
     * 
     * @param state the new value of the state
     */
    public void setState(String state) {
        setValue(STATE, state, false);
    }

    /**
     * Returns the value of the postalCode.
     * 
     * @return the value of the postalCode
     */
    public String getPostalCode() {
        return (String) getValue(POSTAL_CODE, false);
    }

    /**
     * Sets the value of the postalCode.
     * 
     * @param postalCode the new value of the postalCode
     */
    public void setPostalCode(String postalCode) {
        setValue(POSTAL_CODE, postalCode, false);
    }

    /**
     * Returns the value of the country.
     * 
     * @return the value of the country
     */
    public String getCountry() {
        return (String) getValue(COUNTRY, false);
    }

    /**
     * Sets the value of the country.
     * 
     * @param country the new value of the country
     */
    public void setCountry(String country) {
        setValue(COUNTRY, country, false);
    }

    public static final Attribute CREATION_DATE = DEFINITION.getAttribute("creationDate");

    public static final Attribute MODIFICATION_DATE = DEFINITION.getAttribute("modificationDate");

    public static final Attribute CREATED_BY = DEFINITION.getAttribute("createdBy");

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
     * Path attributes for navigating from a contact to the ApplicationUser recorded as its
     * creator, for use in query expressions.
     */
    public static ApplicationUserAttributes createdBy() {
        return ATTRIBUTES.createdBy();
    }

    /**
     * Logically delete this object and related one ApplicationUser and update record state
     * 
     * @throws com.jalvolio.or.PersistenceException exception
     */
    @Override
    public void delete() throws PersistenceException {
        // Only element 0 of the ApplicationUsers linked to this contact id is updated; with none
        // linked, only the contact is marked.
        ObjectList<ApplicationUser> list = ApplicationUser.select().where(ApplicationUser.contact().id().isEqualTo(getId())).execute();
        // The attribute is taken from this object's definition and then applied to the
        // ApplicationUser as well, through its value type converting 1.
        Attribute attr = getDefinition().getAttribute("recordState");
        if (!list.isEmpty()) {
            ApplicationUser applicationUser = list.get(0);
            applicationUser.setValue(attr, attr.getType().toValue(1));
            PersistenceService.getInstance().saveOrUpdate(applicationUser);
        }
        // The contact is marked only after the user save has returned, so if that save throws, the
        // contact is left unchanged.
        setValue(attr, attr.getType().toValue(1));
        PersistenceService.getInstance().saveOrUpdate(this);
    }

    
    public static final Attribute USERS = DEFINITION.getAttribute("users");
    
    /**
     * Get the count for the number of ApplicationUser objects associated with this <code>Contact</code>.
     *
     * @return count for the number of ApplicationUser objects associated with this <code>Contact</code>.
     */
    public int getUserCount() {
        // Counts the in-memory users collection; if USERS holds no set, this throws a
        // NullPointerException.
        return getUsers().size();
    }
    
    /**
     * Add a ApplicationUser object to the set of ApplicationUser objects associated with this <code>Contact</code>.
     *  
     * @param user A ApplicationUser to be associated with this <code>Contact</code>.
     */
    public void addUser(ApplicationUser user) {
       user.setContact(this);
       // The contains check keeps a user from being added twice. It depends on ApplicationUser
       // equality.
       if(!getUsers().contains(user)) {
           getUsers().add(user);
       }
    }
    
    /**
     * Remove a ApplicationUser object from the set of ApplicationUser objects associated with this <code>Contact</code>.
     *  
     * @param user A ApplicationUser to be removed from this <code>Contact</code>.
     */
    public void removeUser(ApplicationUser user) {
        getUsers().remove(user);
    }

    /**
     * Remove all ApplicationUser objects from the set of ApplicationUser objects associated with this <code>Contact</code>.
     */
    public void removeAllUsers() {
        getUsers().clear();
    }
    

    /**
     * Get the full set of ApplicationUser objects associated with this <code>Contact</code>.
     *  
     * @return the full set of ApplicationUser objects associated with this <code>Contact</code>
     */
    public Set<ApplicationUser> getUsers() {
        return (Set<ApplicationUser>) getValue(USERS, false);
    }
    
    /**
     * Returns an arbitrary single user from the set, the first in iteration order, or null when
     * the set is null or empty. With more than one user, which one comes back depends on the set's
     * ordering.
     */
    public ApplicationUser getUser() {
        Set<ApplicationUser> users = getUsers();
        if (users != null && !users.isEmpty()) {
            return users.iterator().next();
        }
        return null;
    }

    /**
     * Set the full set of ApplicationUser objects associated with this <code>Contact</code>.
     *  
     * @param users  the full set of ApplicationUser objects associated with this <code>Contact</code> 
     */
    protected void setUsers(Set<ApplicationUser> users) {
        setValue(USERS, users, false);
    }
    
    /**
     * Get the <code>ApplicationUserAttributes</code> for traversing the path between a <code>Contact</code> and a ApplicationUser.
     *
     * @return the <code>ApplicationUserAttributes</code> for this <code>Contact</code>
     */
    public static ApplicationUserAttributes users() {
        return ATTRIBUTES.users();
    }

    /**
     * A separate single-valued attribute; writing it through setUser does not change the USERS set
     * read by getUser.
     */
    public static final Attribute USER = DEFINITION.getAttribute("user");

    /**
     * Sets the single-valued USER attribute. Neither the USERS set nor the user's back-reference
     * changes.
     */
    public void setUser(ApplicationUser user) {
        setValue(USER, user, false);
    }

    /**
     * Path attributes for the single-valued user association, separate from users().
     */
    public static ApplicationUserAttributes user() {
        return ATTRIBUTES.user();
    }


}
