/*
 * Maps an HR record onto a metadata-driven persistence layer. A BusinessObjectDefinition is
 * fetched by type name, every public Attribute constant is looked up from it, and most getters and
 * setters pass those constants to the inherited getValue and setValue. Static select methods build
 * ObjectQuery and AttributeQuery objects over the same definition, and findByKey runs one of them
 * to load a single record by hrId. Linked ApplicationUser records are reached through the users
 * set. toDisplay, getEmail and getDisplayName fall back to that set when the record's own name or
 * email fields are blank. The hrId value is held in a private field, not in the attribute store.
 */
package com.jalvolio.model;

import com.jalvolio.i18n.Message;
import com.jalvolio.metadata.Attribute;
import com.jalvolio.metadata.BusinessObjectDefinition;
import com.jalvolio.metadata.MetadataManager;
import com.jalvolio.model.attributes.ApplicationAccountAttributes;
import com.jalvolio.model.attributes.ApplicationUserAttributes;
import com.jalvolio.model.attributes.HrInfoAttributes;
import com.jalvolio.or.AttributeOperator;
import com.jalvolio.or.AttributeQuery;
import com.jalvolio.or.NoSuchObjectException;
import com.jalvolio.or.ObjectQuery;
import com.jalvolio.or.Persistent;
import com.jalvolio.or.expression.Expression;

import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class HrInfo extends Persistent {
    /**
     * This must stay the first static field. Java runs static initializers in textual order, so
     * each Attribute constant below calls getAttribute on this definition only after it is
     * assigned. The cast checks only the raw BusinessObjectDefinition type; the HrInfo type
     * argument is not verified at runtime.
     */
    public static final BusinessObjectDefinition<HrInfo> DEFINITION =
            (BusinessObjectDefinition<HrInfo>) MetadataManager.getInstance().getType("com.jalvolio.model.HrInfo");


    //Attributes

    public static final Attribute CREATION_DATE = DEFINITION.getAttribute("creationDate");

    public static final Attribute FIRST_NAME = DEFINITION.getAttribute("firstName");

    public static final Attribute HANDLE = DEFINITION.getAttribute("handle");

    /**
     * findByKey uses this attribute to match the key in the query. getHrId and setHrId below work
     * on the private _hrId field and never pass this attribute to getValue or setValue.
     */
    public static final Attribute HR_ID = DEFINITION.getAttribute("hrId");

    public static final Attribute HR_STATUS = DEFINITION.getAttribute("hrStatus");

    public static final Attribute LAST_NAME = DEFINITION.getAttribute("lastName");

    public static final Attribute PASSWORD = DEFINITION.getAttribute("password");

    public static final Attribute PHONE = DEFINITION.getAttribute("phone");

    /**
     * Held as a Double, so a null return means no value, and callers must check before unboxing to
     * a primitive.
     */
    public static final Attribute RECORD_STATE = DEFINITION.getAttribute("recordState");

    public Date getCreationDate() {
        // Each getter of this form casts what getValue returns for its attribute. If the stored
        // value has another type, the cast throws ClassCastException in the caller.
        return (Date) getValue(CREATION_DATE, false);
    }

    public void setCreationDate( Date creationDate ) {
        setValue(CREATION_DATE, creationDate, false);
    }

    public String getFirstName() {
        return (String) getValue(FIRST_NAME, false);
    }

    public void setFirstName( String firstName ) {
        setValue(FIRST_NAME, firstName, false);
    }

    public String getHandle() {
        return (String) getValue(HANDLE, false);
    }

    public void setHandle( String handle ) {
        setValue(HANDLE, handle, false);
    }

    public String getHrId() {
        // Reads the private field, unlike the neighbouring getters, which read through getValue
        // with an Attribute.
        return _hrId;
    }

    public void setHrId( String hrId ) {
        // Only assigns the field. No setValue call is made, so the HR_ID attribute is not touched
        // by this setter.
        _hrId = hrId;
    }

    public String getHrStatus() {
        return (String) getValue(HR_STATUS, false);
    }

    public void setHrStatus( String hrStatus ) {
        setValue(HR_STATUS, hrStatus, false);
    }

    public String getLastName() {
        return (String) getValue(LAST_NAME, false);
    }

    public void setLastName( String lastName ) {
        setValue(LAST_NAME, lastName, false);
    }

    public String getPassword() {
        return (String) getValue(PASSWORD, false);
    }

    public void setPassword( String password ) {
        setValue(PASSWORD, password, false);
    }

    public String getPhone() {
        return (String) getValue(PHONE, false);
    }

    public void setPhone( String phone ) {
        setValue(PHONE, phone, false);
    }

    public Double getRecordState() {
        return (Double) getValue(RECORD_STATE, false);
    }

    public void setRecordState( Double recordState ) {
        setValue(RECORD_STATE, recordState, false);
    }

    //Constructor

    protected HrInfo() {
    }

    //Queries

    public static ObjectQuery<HrInfo> select() {
        // Unfiltered query over the HrInfo definition. Callers chain where and orderBy onto it, as
        // selectAllUsers and selectAllEmployees do.
        return new ObjectQuery<HrInfo>(DEFINITION);
    }

    public static AttributeQuery selectCount() {
        // Passes a null attribute together with the COUNT operator. select(Attribute) below
        // instead names a column and passes no operator.
        return new AttributeQuery(DEFINITION, null, AttributeOperator.COUNT);
    }

    public static AttributeQuery select(Attribute attribute) {
        return new AttributeQuery(DEFINITION, attribute);
    }

    //Basic Methods

    @Override
    public boolean equals(Object o) {
        // Delegates to Persistent. Keep it paired with hashCode so that records equal under the
        // base class also hash alike.
        return super.equals(o);
    }

    @Override
    public int hashCode() {
        return super.hashCode();
    }

    @Override
    public String toDisplay() {
        // Uses the first source that applies. That is the linked user's display name; else first
        // plus last name when a user exists; else first plus last name when either is set; else
        // employeeName; else hrId. Unlike getDisplayName, nothing is trimmed, and string
        // concatenation turns a missing part into the text null: first name Ann with no last name
        // gives Ann null.
        StringBuffer sb = new StringBuffer();

        if (getUser() != null) {
            if (getUser().getDisplayName() != null) {
                sb.append(getUser().getDisplayName());
            } else {
                sb.append(getFirstName()+" "+getLastName());
            }
        }
        else if (getFirstName() != null || getLastName() != null) {
            sb.append(getFirstName()+" "+getLastName());
        }
        else if (getEmployeeName() != null) {
            sb.append(getEmployeeName());
        }
        else {
            // Reached only when there is no user and firstName, lastName and employeeName are all
            // null. StringBuffer appends a null hrId as the text null.
            sb.append(getHrId());
        }

        return sb.toString();
    }

    //Data Members

    public static final Attribute EMAIL_ADDRESS = DEFINITION.getAttribute("emailAddress");

    private String _hrId;

    /**
     * The MGR_ and HOME_ADDRESS_ constants used by these accessors are declared further down. That
     * works because they are read only inside methods, after class initialization has finished.
     */
    public String getMgrEmailAddress() {
        return (String) getValue(MGR_EMAIL_ADDRESS, false);
    }

    public void setMgrEmailAddress(String value) {
        setValue(MGR_EMAIL_ADDRESS, value, false);
    }

    public String getEmailAddress() {
        return (String) getValue(EMAIL_ADDRESS, false);
    }

    public void setEmailAddress(String value) {
        setValue(EMAIL_ADDRESS, value, false);
    }

    public static HrInfo findByKey(String hrId) throws NoSuchObjectException {
        // Builds its own request instead of calling select(), so the showLogicalDeletes setting
        // applies only to this lookup.
        ObjectQuery<HrInfo> request = new ObjectQuery<HrInfo>(DEFINITION);
        Expression expression = HR_ID.isEqualTo(hrId);

        // The flag is set on the same request object before where and execute are called on it, so
        // the executed query carries it.
        request.setShowLogicalDeletes(true);

        List objects = request.where(expression).execute();

        // No match throws NoSuchObjectException with the key in brackets. hrId E1 gives the detail
        // [E1], and a null hrId gives [null].
        if (objects.size() == 0) {
            throw new NoSuchObjectException(HrInfo.class,
                "[" + hrId + "]");
        }

        // Duplicate keys are not resolved by picking one. Two or more matches throw an unchecked
        // RuntimeException that names the key.
        if (objects.size() > 1) {
            throw new RuntimeException("More than one com.jalvolio.model.HrInfo found with key [" + hrId + "]" + "!");
        }

        // Reached only when exactly one record matched.
        return (HrInfo) objects.get(0);
    }

    public Date getLotsModDate() {
        return (Date) getValue (LOTS_MOD_DATE, false);
    }

    public void setLotsModDate(Date date) {
        setValue(LOTS_MOD_DATE, date, false);
    }

    public String getMgrFirstName() {
        return (String) getValue (MGR_FIRST_NAME, false);
    }

    public void setMgrFirstName(String value) {
        setValue(MGR_FIRST_NAME, value, false);
    }

    public String getMgrLastName() {
        return (String) getValue (MGR_LAST_NAME, false);
    }

    public void setMgrLastName(String value) {
        setValue(MGR_LAST_NAME, value, false);
    }

    public String getHomeAddressCity() {
        return (String) getValue (HOME_ADDRESS_CITY, false);
    }

    public void setHomeAddressCity(String value) {
        setValue(HOME_ADDRESS_CITY, value, false);
    }

    public String getHomeAddressCountry() {
        return (String) getValue (HOME_ADDRESS_COUNTRY, false);
    }

    public void setHomeAddressCountry(String value) {
        setValue(HOME_ADDRESS_COUNTRY, value, false);
    }

    public String getHomeAddressState() {
        return (String) getValue (HOME_ADDRESS_STATE, false);
    }

    public void setHomeAddressState(String value) {
        setValue(HOME_ADDRESS_STATE, value, false);
    }

    public String getHomeAddressStreet1() {
        return (String) getValue (HOME_ADDRESS_STREET1, false);
    }

    public void setHomeAddressStreet1(String value) {
        setValue(HOME_ADDRESS_STREET1, value, false);
    }

    public String getHomeAddressStreet2() {
        return (String) getValue (HOME_ADDRESS_STREET2, false);
    }

    public void setHomeAddressStreet2(String value) {
        setValue(HOME_ADDRESS_STREET2, value, false);
    }

    public String getHomeAddressZip() {
        return (String) getValue (HOME_ADDRESS_ZIP, false);
    }

    public void setHomeAddressZip(String value) {
        setValue(HOME_ADDRESS_ZIP, value, false);
    }

    /**
     * Returns an object query that returns all users.
     */
    public static ObjectQuery selectAllUsers()
    {
        // No where clause is added, so every HrInfo record is returned, sorted by last name. That
        // includes records with no linked user and records whose user is a service user.
        ObjectQuery allUsers = select().orderBy(LAST_NAME);
        allUsers.setName(Message.ALL_USERS);
        return allUsers;
    }
    
    /**
     * Returns all the Employees of the company: all users excluding service
     * users (inactive Employees are also excluded).
     */
    public static ObjectQuery<HrInfo> selectAllEmployees() {
        // Filters through the users path, keeping records whose linked user has isServiceRep false
        // and recordState equal to 0.0, then sorts by last name. The literal is a double because
        // recordState values are Doubles.
        ObjectQuery<HrInfo> query = select().where(
        		users().isServiceRep().isFalse().and(users().recordState().isEqualTo(0.0))).orderBy(LAST_NAME);
        query.setName(Message.ALL_EMPLOYEES);
        return query;
    }

    //Data Members 

    public static final Attribute LOTS_MOD_DATE = DEFINITION.getAttribute("lotsModDate");

    /**
     * MGR_ attributes hold the manager's name and email as plain strings on this record. They are
     * separate from the MANAGER relation declared below.
     */
    public static final Attribute MGR_FIRST_NAME = DEFINITION.getAttribute("mgrFirstName");

    public static final Attribute MGR_LAST_NAME = DEFINITION.getAttribute("mgrLastName");

    public static final Attribute MGR_EMAIL_ADDRESS = DEFINITION.getAttribute("mgrEmailAddress");

    public static final Attribute HOME_ADDRESS_CITY = DEFINITION.getAttribute("homeAddressCity");

    public static final Attribute HOME_ADDRESS_COUNTRY = DEFINITION.getAttribute("homeAddressCountry");

    public static final Attribute HOME_ADDRESS_STATE = DEFINITION.getAttribute("homeAddressState");

    public static final Attribute HOME_ADDRESS_STREET1 = DEFINITION.getAttribute("homeAddressStreet1");

    public static final Attribute HOME_ADDRESS_STREET2 = DEFINITION.getAttribute("homeAddressStreet2");

    public static final Attribute HOME_ADDRESS_ZIP = DEFINITION.getAttribute("homeAddressZip");
    
    //Attribute calls


    private static final HrInfoAttributes ATTRIBUTES = new HrInfoAttributes();

    public static final Attribute MODIFICATION_DATE = DEFINITION.getAttribute("modificationDate");

    public Date getModificationDate() {
        return (Date) getValue(MODIFICATION_DATE, false);
    }

    public void setModificationDate( Date modificationDate ) {
        setValue(MODIFICATION_DATE, modificationDate, false);
    }

    public static final Attribute CREATED_BY = DEFINITION.getAttribute("createdBy");

    public ApplicationUser getCreatedBy() {
       return (ApplicationUser) getValue(CREATED_BY, false);
   }

    public void setCreatedBy( ApplicationUser createdBy ) {
        setValue(CREATED_BY, createdBy, false);
    }

    /**
     * Returns a path helper from the shared ATTRIBUTES instance, used to build query expressions
     * over the creating user's attributes. The other static relation helpers below follow the same
     * pattern.
     */
    public static ApplicationUserAttributes createdBy() {
        return ATTRIBUTES.createdBy();
    }

    public static final Attribute OWNER_ACCOUNT = DEFINITION.getAttribute("ownerAccount");

    public ApplicationAccount getOwnerAccount() {
       return (ApplicationAccount) getValue(OWNER_ACCOUNT, false);
   }

    public void setOwnerAccount( ApplicationAccount ownerAccount ) {
        setValue(OWNER_ACCOUNT, ownerAccount, false);
    }

    /**
     * Same helper pattern as createdBy, for the owner account's attributes.
     */
    public static ApplicationAccountAttributes ownerAccount() {
        return ATTRIBUTES.ownerAccount();
    }

       public int getUserCount() {
       // Reads the users set on every call. If getValue returns null for USERS, calling size
       // throws NullPointerException.
       return this.getUsers().size();
    }

    public void addUser( ApplicationUser user ) {
        // The user's back-reference is set before the membership check. It is therefore updated
        // even when the user is already in the set.
        user.setHrInfo(this);
        // The contains check relies on ApplicationUser equality, so an equal user already present
        // is not added again.
        if (!this.getUsers().contains(user))
        {
            this.getUsers().add(user);
        }
    }

    public void removeUser(ApplicationUser user) {
        // Only removes the user from this side. Unlike addUser, the user's own HrInfo reference is
        // left unchanged.
        this.getUsers().remove(user);
    }

    public static final Attribute USERS = DEFINITION.getAttribute("users");

    public void removeAllUsers() {
        // Empties the set in place. Each removed user's HrInfo reference stays as it was.
        this.getUsers().clear();
    }

    public Set<ApplicationUser> getUsers() {
       // addUser, removeUser, removeAllUsers and setUser all modify the set returned here. Only
       // setUser passes it back through setUsers.
       return (Set<ApplicationUser>) getValue(USERS, false);
   }

    protected void setUsers( Set<ApplicationUser> users ) {
        setValue(USERS, users, false);
    }

    /**
     * selectAllEmployees uses this helper to filter on the linked users' isServiceRep and
     * recordState.
     */
    public static ApplicationUserAttributes users() {
        return ATTRIBUTES.users();
    }
     /**
      * getUser and setUser below never pass this attribute to getValue or setValue. They read and
      * write the USERS set instead.
      */
     public static final Attribute USER = DEFINITION.getAttribute("user");

public ApplicationUser getUser() {
  // Treats the first element of the users set as the user. A null or empty set gives null;
  // otherwise the result is whichever element the set's iterator yields first. With several linked
  // users, that choice depends on the set's own ordering.
  Set<ApplicationUser> users = this.getUsers();
  
  if (users != null && !users.isEmpty())
  {
    Iterator<ApplicationUser> usersIterator = users.iterator();
    if (usersIterator.hasNext())
    {
	return usersIterator.next();
    }
  }
  return null;

}
public void setUser( ApplicationUser user ) {
  // Makes the set hold only the given user: the set is cleared, the user is added, and the same
  // set is passed back through setUsers. If getUsers returns null, clear throws
  // NullPointerException. Unlike addUser, this does not set the user's HrInfo reference.
  Set<ApplicationUser> users = this.getUsers();
  users.clear(); 
  users.add(user); 
  this.setUsers(users);
}

public static ApplicationUserAttributes user() {
return ATTRIBUTES.user();
}

     public static final Attribute MAIL_CODE = DEFINITION.getAttribute("mailCode");

 public String getMailCode() {
    return (String) getValue(MAIL_CODE, false);
}

 public void setMailCode( String mailCode) {
    setValue(MAIL_CODE, mailCode, false);
}
 	  /**
 	   * The business address fields mirror the homeAddress fields declared earlier. Each has its
 	   * own attribute and the same getValue and setValue pattern.
 	   */
 	  public static final Attribute BUSINESS_ADDRESS_CITY = DEFINITION.getAttribute("businessAddressCity");

 public String getBusinessAddressCity() {
    return (String) getValue(BUSINESS_ADDRESS_CITY, false);
}

 public void setBusinessAddressCity( String businessAddressCity) {
    setValue(BUSINESS_ADDRESS_CITY, businessAddressCity, false);
}
 	  public static final Attribute BUSINESS_ADDRESS_COUNTRY = DEFINITION.getAttribute("businessAddressCountry");

 public String getBusinessAddressCountry() {
    return (String) getValue(BUSINESS_ADDRESS_COUNTRY, false);
}

 public void setBusinessAddressCountry( String businessAddressCountry) {
    setValue(BUSINESS_ADDRESS_COUNTRY, businessAddressCountry, false);
}
 	  public static final Attribute BUSINESS_ADDRESS_STATE = DEFINITION.getAttribute("businessAddressState");

 public String getBusinessAddressState() {
    return (String) getValue(BUSINESS_ADDRESS_STATE, false);
}

 public void setBusinessAddressState( String businessAddressState) {
    setValue(BUSINESS_ADDRESS_STATE, businessAddressState, false);
}
 	  public static final Attribute BUSINESS_ADDRESS_STREET1 = DEFINITION.getAttribute("businessAddressStreet1");

 public String getBusinessAddressStreet1() {
    return (String) getValue(BUSINESS_ADDRESS_STREET1, false);
}

 public void setBusinessAddressStreet1( String businessAddressStreet1) {
    setValue(BUSINESS_ADDRESS_STREET1, businessAddressStreet1, false);
}
 	  public static final Attribute BUSINESS_ADDRESS_STREET2 = DEFINITION.getAttribute("businessAddressStreet2");

 public String getBusinessAddressStreet2() {
    return (String) getValue(BUSINESS_ADDRESS_STREET2, false);
}

 public void setBusinessAddressStreet2( String businessAddressStreet2) {
    setValue(BUSINESS_ADDRESS_STREET2, businessAddressStreet2, false);
}
 	  public static final Attribute BUSINESS_ADDRESS_ZIP = DEFINITION.getAttribute("businessAddressZip");

 public String getBusinessAddressZip() {
    return (String) getValue(BUSINESS_ADDRESS_ZIP, false);
}

 public void setBusinessAddressZip( String businessAddressZip) {
    setValue(BUSINESS_ADDRESS_ZIP, businessAddressZip, false);
}

     public static final Attribute MANAGER = DEFINITION.getAttribute("manager");

	/**
	 * Returns another HrInfo record, so a manager chain can be walked by repeated calls. MANAGER2
	 * to MANAGER7 are separate attributes of the same HrInfo type.
	 */
	public HrInfo getManager() {
	   	return (HrInfo) getValue(MANAGER, false);
	}

	public void setManager( HrInfo manager ) {
	   	setValue(MANAGER, manager, false);
	}

	/**
	 * Static path helper for building conditions on the manager's own HrInfo attributes, such as a
	 * manager's last name.
	 */
	public static HrInfoAttributes manager() {
		return ATTRIBUTES.manager();
	}
	    /**
	     * The generic string slots hrString1 to hrString10 differ only in attribute name. Their
	     * declaration order does not matter, since each is looked up by its own name.
	     */
	    public static final Attribute HR_STRING1 = DEFINITION.getAttribute("hrString1");

     public String getHrString1() {
	   	return (String) getValue(HR_STRING1, false);
	}

     public void setHrString1( String hrString1 ) {
	    setValue(HR_STRING1, hrString1, false);
	}
	    public static final Attribute HR_STRING2 = DEFINITION.getAttribute("hrString2");

     public String getHrString2() {
	   	return (String) getValue(HR_STRING2, false);
	}

     public void setHrString2( String hrString2 ) {
	    setValue(HR_STRING2, hrString2, false);
	}
	    public static final Attribute HR_STRING3 = DEFINITION.getAttribute("hrString3");

     public String getHrString3() {
	   	return (String) getValue(HR_STRING3, false);
	}

     public void setHrString3( String hrString3 ) {
	    setValue(HR_STRING3, hrString3, false);
	}
	    public static final Attribute HR_STRING4 = DEFINITION.getAttribute("hrString4");

     public String getHrString4() {
	   	return (String) getValue(HR_STRING4, false);
	}

     public void setHrString4( String hrString4 ) {
	    setValue(HR_STRING4, hrString4, false);
	}
	    public static final Attribute HR_STRING5 = DEFINITION.getAttribute("hrString5");

     public String getHrString5() {
	   	return (String) getValue(HR_STRING5, false);
	}

     public void setHrString5( String hrString5 ) {
	    setValue(HR_STRING5, hrString5, false);
	}
	    public static final Attribute EMPLOYEE_NAME = DEFINITION.getAttribute("employeeName");

     public String getEmployeeName() {
	   	return (String) getValue(EMPLOYEE_NAME, false);
	}

     public void setEmployeeName( String employeeName ) {
	    setValue(EMPLOYEE_NAME, employeeName, false);
	}
	    public static final Attribute EMPLOYEE_STATUS = DEFINITION.getAttribute("employeeStatus");

     public String getEmployeeStatus() {
	   	return (String) getValue(EMPLOYEE_STATUS, false);
	}

     public void setEmployeeStatus( String employeeStatus ) {
	    setValue(EMPLOYEE_STATUS, employeeStatus, false);
	}
	    public static final Attribute EMPLOYEE_ID = DEFINITION.getAttribute("employeeId");

     public String getEmployeeId() {
	   	return (String) getValue(EMPLOYEE_ID, false);
	}

     public void setEmployeeId( String employeeId ) {
	    setValue(EMPLOYEE_ID, employeeId, false);
	}
	    public static final Attribute EMPLOYEE_POSITION_LEVEL = DEFINITION.getAttribute("employeePositionLevel");

     public String getEmployeePositionLevel() {
	   	return (String) getValue(EMPLOYEE_POSITION_LEVEL, false);
	}

     public void setEmployeePositionLevel( String employeePositionLevel ) {
	    setValue(EMPLOYEE_POSITION_LEVEL, employeePositionLevel, false);
	}
	    public static final Attribute EMPLOYEE_TITLE = DEFINITION.getAttribute("employeeTitle");

     public String getEmployeeTitle() {
	   	return (String) getValue(EMPLOYEE_TITLE, false);
	}

     public void setEmployeeTitle( String employeeTitle ) {
	    setValue(EMPLOYEE_TITLE, employeeTitle, false);
	}
	    public static final Attribute MIDDLE_NAME = DEFINITION.getAttribute("middleName");

     public String getMiddleName() {
	   	return (String) getValue(MIDDLE_NAME, false);
	}

     public void setMiddleName( String middleName ) {
	    setValue(MIDDLE_NAME, middleName, false);
	}
	    public static final Attribute HR_STRING6 = DEFINITION.getAttribute("hrString6");

     public String getHrString6() {
	   	return (String) getValue(HR_STRING6, false);
	}

     public void setHrString6( String hrString6 ) {
	    setValue(HR_STRING6, hrString6, false);
	}
	    public static final Attribute HR_STRING7 = DEFINITION.getAttribute("hrString7");

     public String getHrString7() {
	   	return (String) getValue(HR_STRING7, false);
	}

     public void setHrString7( String hrString7 ) {
	    setValue(HR_STRING7, hrString7, false);
	}
	    public static final Attribute HR_STRING8 = DEFINITION.getAttribute("hrString8");

     public String getHrString8() {
	   	return (String) getValue(HR_STRING8, false);
	}

     public void setHrString8( String hrString8 ) {
	    setValue(HR_STRING8, hrString8, false);
	}
	    public static final Attribute HR_STRING10 = DEFINITION.getAttribute("hrString10");

     public String getHrString10() {
	   	return (String) getValue(HR_STRING10, false);
	}

     public void setHrString10( String hrString10 ) {
	    setValue(HR_STRING10, hrString10, false);
	}
	    public static final Attribute HR_STRING9 = DEFINITION.getAttribute("hrString9");

     public String getHrString9() {
	   	return (String) getValue(HR_STRING9, false);
	}

     public void setHrString9( String hrString9 ) {
	    setValue(HR_STRING9, hrString9, false);
	}
	    public static final Attribute TERMINATION_DATE = DEFINITION.getAttribute("terminationDate");

     public Date getTerminationDate() {
	   	return (Date) getValue(TERMINATION_DATE, false);
	}

     public void setTerminationDate( Date terminationDate ) {
	    setValue(TERMINATION_DATE, terminationDate, false);
	}
	    public static final Attribute MANAGER2 = DEFINITION.getAttribute("manager2");

	public HrInfo getManager2() {
	   	return (HrInfo) getValue(MANAGER2, false);
	}

	public void setManager2( HrInfo manager2 ) {
	   	setValue(MANAGER2, manager2, false);
	}

	    public static final Attribute MANAGER3 = DEFINITION.getAttribute("manager3");

	public HrInfo getManager3() {
	   	return (HrInfo) getValue(MANAGER3, false);
	}

	public void setManager3( HrInfo manager3 ) {
	   	setValue(MANAGER3, manager3, false);
	}

	    public static final Attribute MANAGER4 = DEFINITION.getAttribute("manager4");

	public HrInfo getManager4() {
	   	return (HrInfo) getValue(MANAGER4, false);
	}

	public void setManager4( HrInfo manager4 ) {
	   	setValue(MANAGER4, manager4, false);
	}

	    public static final Attribute MANAGER5 = DEFINITION.getAttribute("manager5");

	public HrInfo getManager5() {
	   	return (HrInfo) getValue(MANAGER5, false);
	}

	public void setManager5( HrInfo manager5 ) {
	   	setValue(MANAGER5, manager5, false);
	}

	    public static final Attribute MANAGER6 = DEFINITION.getAttribute("manager6");

	public HrInfo getManager6() {
	   	return (HrInfo) getValue(MANAGER6, false);
	}

	public void setManager6( HrInfo manager6 ) {
	   	setValue(MANAGER6, manager6, false);
	}

	    public static final Attribute MANAGER7 = DEFINITION.getAttribute("manager7");

	public HrInfo getManager7() {
	   	return (HrInfo) getValue(MANAGER7, false);
	}

	public void setManager7( HrInfo manager7 ) {
	   	setValue(MANAGER7, manager7, false);
	}

	/**
	 * Static path helpers for manager2 to manager7. Each returns an HrInfoAttributes from the
	 * shared ATTRIBUTES instance, so conditions can reach into that manager's record.
	 */
	public static HrInfoAttributes manager2() {
		return ATTRIBUTES.manager2();
	}

	public static HrInfoAttributes manager3() {
		return ATTRIBUTES.manager3();
	}

	public static HrInfoAttributes manager4() {
		return ATTRIBUTES.manager4();
	}

	public static HrInfoAttributes manager5() {
		return ATTRIBUTES.manager5();
	}

	public static HrInfoAttributes manager6() {
		return ATTRIBUTES.manager6();
	}

	public static HrInfoAttributes manager7() {
		return ATTRIBUTES.manager7();
	}

    public String getEmail() {
        // Prefers this record's own emailAddress. The linked user's email is consulted only when
        // the own value is null or blank after trimming.
        String email = this.getEmailAddress();

        if (email == null || email.trim().length() == 0) {
            ApplicationUser user = this.getUser();

            if (user != null) {
                email = user.getEmail();
            }
        }

        // Trimming happens after the source is chosen, so the result is never padded and never
        // empty. An own value with surrounding spaces, such as "  a@b ", gives a@b. A blank own
        // value with no user, or a user whose email is blank, gives null.
        if (email != null) {
            email = email.trim();

            if (email.length() == 0) {
                email = null;
            }
        }

        return email;
    }
    
    /**
     * Returns the display name of the HrInfo.  This is more or less equivalent to
     * the Full name of the Employee. It uses the employeeName if set, else the
     * first and last name, else the Display Name of the Employee user.
     * @return fullname of the employee
     */
    public String getDisplayName() {
        String employeeName = getEmployeeName();
        // A non-blank employeeName wins outright and is returned trimmed, so first name, last name
        // and the user are not consulted.
        if (employeeName != null && employeeName.trim().length() > 0) {
            return employeeName.trim();
        }
        
        StringBuffer displayName = new StringBuffer();
        String firstName = this.getFirstName();
        // Each name part is added only when non-blank, and it is trimmed. Unlike toDisplay, no
        // text null or stray spaces can appear.
        if ((firstName != null) && (firstName.trim().length() > 0)) {
            displayName.append(firstName.trim());
        }        
        String lastName = this.getLastName();
        if ((lastName != null) && (lastName.trim().length() > 0)) {
            // The separating space is added only after a first name has been appended. First Ann
            // and last Lee give Ann Lee; a blank first name with last Lee gives Lee.
            if (displayName.length() > 0) {
                displayName.append(" ");
            }
            
            displayName.append(lastName.trim());
        }
        
        // The linked user's display name is a last resort, used only when neither name part was
        // appended.
        if (displayName.length() == 0) {
            ApplicationUser user = this.getUser();
            
            if ((user != null) && (user.getDisplayName() != null) && (user.getDisplayName().trim().length() > 0)) {
                displayName.append(user.getDisplayName().trim());
            }
        }
        
        // Returns an empty string, never null, when no source has a non-blank value.
        return displayName.toString();
    }
    
        /**
         * The numeric slots hrNumber1 to hrNumber5 are stored as Double. A null return means the
         * slot is empty, so check before unboxing.
         */
        public static final Attribute HR_NUMBER1 = DEFINITION.getAttribute("hrNumber1");

        public Double getHrNumber1() {
               return (Double) getValue(HR_NUMBER1, false);
        }

        public void setHrNumber1( Double hrNumber1) {
                setValue(HR_NUMBER1, hrNumber1, false);
        }

        public static final Attribute HR_NUMBER2 = DEFINITION.getAttribute("hrNumber2");

        public Double getHrNumber2() {
               return (Double) getValue(HR_NUMBER2, false);
        }

        public void setHrNumber2( Double hrNumber2) {
                setValue(HR_NUMBER2, hrNumber2, false);
        }

        public static final Attribute HR_NUMBER3 = DEFINITION.getAttribute("hrNumber3");

        public Double getHrNumber3() {
               return (Double) getValue(HR_NUMBER3, false);
        }

        public void setHrNumber3( Double hrNumber3) {
                setValue(HR_NUMBER3, hrNumber3, false);
        }

        public static final Attribute HR_NUMBER4 = DEFINITION.getAttribute("hrNumber4");

        public Double getHrNumber4() {
               return (Double) getValue(HR_NUMBER4, false);
        }

        public void setHrNumber4( Double hrNumber4) {
                setValue(HR_NUMBER4, hrNumber4, false);
        }

        public static final Attribute HR_NUMBER5 = DEFINITION.getAttribute("hrNumber5");

        public Double getHrNumber5() {
               return (Double) getValue(HR_NUMBER5, false);
        }

        public void setHrNumber5( Double hrNumber5) {
                setValue(HR_NUMBER5, hrNumber5, false);
        }

}
