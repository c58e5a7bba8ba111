package com.jalvolio.model;

import com.jalvolio.exception.RMRuntimeException;
import com.jalvolio.i18n.MessageAdministration;
import com.jalvolio.metadata.Attribute;
import com.jalvolio.metadata.BusinessObjectDefinition;
import com.jalvolio.metadata.MetadataManager;
import com.jalvolio.model.attributes.ApplicationAccountAttributes;
import com.jalvolio.model.attributes.ApplicationGroupAttributes;
import com.jalvolio.model.attributes.ApplicationUserAttributes;
import com.jalvolio.model.metadata.AdfGroup;
import com.jalvolio.model.metadata.attributes.AdfGroupAttributes;
import com.jalvolio.or.AttributeQuery;
import com.jalvolio.or.NoSuchObjectException;
import com.jalvolio.or.ObjectList;
import com.jalvolio.or.ObjectQuery;
import com.jalvolio.or.PersistenceException;
import com.jalvolio.or.Persistent;
import com.jalvolio.or.SortDirection;
import com.jalvolio.or.expression.Expression;

import java.util.Date;
import java.util.List;
import java.util.Set;

/**
 * Instances are made only through the protected constructor, by subclasses or code in this
 * package, or by the persistence layer; field values other than the id live in the Persistent
 * value store, keyed by the Attribute constants below.
 */
public class ApplicationGroup extends Persistent {

    public static final String WIRELESS_STORE_GROUP_NAME = "60 Compatible Wireless Store Group";

    public static final String DEAFULT_GROUP_NAME        = "Default";

    //--------------------------------------------------------------------------+
    // Metadata
    //--------------------------------------------------------------------------+

    public static final BusinessObjectDefinition<ApplicationGroup> DEFINITION =
            (BusinessObjectDefinition<ApplicationGroup>) MetadataManager.getInstance().getType( "com.jalvolio.model.ApplicationGroup" );

    //--------------------------------------------------------------------------+
    // Attributes
    //--------------------------------------------------------------------------+

    private static final ApplicationGroupAttributes ATTRIBUTES = new ApplicationGroupAttributes(); // specialized PBO attributes

    public static final Attribute ID = DEFINITION.getAttribute( "id" );
    public static final Attribute APPLICATION_ACCOUNT = DEFINITION.getAttribute( "applicationAccount" );
    public static final Attribute APPLICATION_USERS = DEFINITION.getAttribute( "applicationUsers" );
    public static final Attribute CREATION_DATE = DEFINITION.getAttribute( "creationDate" );
    public static final Attribute GROUP_AUTHORIZATION = DEFINITION.getAttribute( "groupAuthorization" );
    public static final Attribute GROUP_NAME = DEFINITION.getAttribute( "groupName" );
    public static final Attribute GROUP_PROVIDERS = DEFINITION.getAttribute( "groupProviders" );
    public static final Attribute GROUP_REGIONS = DEFINITION.getAttribute( "groupRegions" );
    public static final Attribute GROUP_REPORTS = DEFINITION.getAttribute( "groupReports" );
    public static final Attribute GROUP_SERVICES = DEFINITION.getAttribute( "groupServices" );
    public static final Attribute MODIFICATION_DATE = DEFINITION.getAttribute( "modificationDate" );
    public static final Attribute RECORD_STATE = DEFINITION.getAttribute( "recordState" );
    public static final Attribute SPECIAL_INST = DEFINITION.getAttribute( "specialInst" );
    
    //OUR NEW ATTRIBUTES

    public static final Attribute DEFAULT_CONFIRM_EMAIL     	= DEFINITION.getAttribute( "defaultConfirmEmail" );
    public static final Attribute GROUP_CM_DEFAULT_DISPLAY      = DEFINITION.getAttribute( "groupCmDefaultDisplay" );
    public static final Attribute GROUP_EM_DEFAULT_DISPLAY      = DEFINITION.getAttribute( "groupEmDefaultDisplay" );
    public static final Attribute GROUP_SHORT_NAME              = DEFINITION.getAttribute( "groupShortName" );
	public static final Attribute CREATED_BY                	= DEFINITION.getAttribute( "createdBy"  );

	public static final Attribute ADF_GROUP                     = DEFINITION.getAttribute( "adfGroup"  );

    //--------------------------------------------------------------------------+
    // Attribute Getters & Setters
    //--------------------------------------------------------------------------+

	protected ApplicationGroup() {
        super();
	    // Prevent creation with "new" operator.
	}
	
    private String _id;

    /**
     * Returns the id.
     */
    public String getId() {
        return _id;
    }

    /**
     * Sets the id.
     */
    public void setId( String id ) {
        _id = id;
        
        // Setting the id fills the short name only while the short name is still null, so a short
        // name set earlier is never overwritten; setting the id twice keeps the first id as the
        // short name.
        if( this.getGroupShortName() == null ) {
            this.setGroupShortName( id );
        }
    }
    
    /**
     * Returns the applicationAccount.
     */
    @Override
    public ApplicationAccount getApplicationAccount() {
        return (ApplicationAccount) getValue( ApplicationGroup.APPLICATION_ACCOUNT, false );
    }

    /**
     * Sets the applicationAccount.
     */
    public void setApplicationAccount( ApplicationAccount applicationAccount ) {
        setValue( ApplicationGroup.APPLICATION_ACCOUNT, applicationAccount, false );
    }

    /**
     * Returns applicationUsers count.
     */
    public int getApplicationUserCount() {
    	// Counts the loaded user set; throws if the set is null.
    	return this.getApplicationUsers().size();
    }

    /**
     * Returns the applicationUsers.
     */
    public Set<ApplicationUser> getApplicationUsers() {
        return (Set<ApplicationUser>) getValue( ApplicationGroup.APPLICATION_USERS, false );
    }

    /**
     * Sets the applicationUsers.
     */
    protected void setApplicationUsers( Set<ApplicationUser> applicationUsers ) {
        setValue( ApplicationGroup.APPLICATION_USERS, applicationUsers, false );
    }

    /**
     * Returns the creationDate.
     */
    public Date getCreationDate() {
        return (Date) getValue( ApplicationGroup.CREATION_DATE, false );
    }

    /**
     * Sets the creationDate.
     */
    public void setCreationDate( Date creationDate ) {
        setValue( ApplicationGroup.CREATION_DATE, creationDate, false );
    }

    /**
     * Returns the defaultConfirmEmail.
     */
    public String getDefaultConfirmEmail() {
        return (String) getValue( ApplicationGroup.DEFAULT_CONFIRM_EMAIL, false );
    }

    /**
     * Sets the defaultConfirmEmail.
     */
    public void setDefaultConfirmEmail( String defaultConfirmEmail ) {
        setValue( ApplicationGroup.DEFAULT_CONFIRM_EMAIL, defaultConfirmEmail, false );
    }

    /**
     * Returns the groupAuthorization.
     */
    public String getGroupAuthorization() {
        return (String) getValue( ApplicationGroup.GROUP_AUTHORIZATION, false );
    }

    /**
     * Sets the groupAuthorization.
     */
    public void setGroupAuthorization( String groupAuthorization ) {
        setValue( ApplicationGroup.GROUP_AUTHORIZATION, groupAuthorization, false );
    }

    /**
     * Returns the groupCmDefaultDisplay.
     */
    public String getGroupCmDefaultDisplay() {
        return (String) getValue( ApplicationGroup.GROUP_CM_DEFAULT_DISPLAY, false );
    }

    /**
     * Sets the groupCmDefaultDisplay.
     */
    public void setGroupCmDefaultDisplay( String groupCmDefaultDisplay ) {
        setValue( ApplicationGroup.GROUP_CM_DEFAULT_DISPLAY, groupCmDefaultDisplay, false );
    }

    /**
     * Returns the groupEmDefaultDisplay.
     */
    public String getGroupEmDefaultDisplay() {
        return (String) getValue( ApplicationGroup.GROUP_EM_DEFAULT_DISPLAY, false );
    }

    /**
     * Sets the groupEmDefaultDisplay.
     */
    public void setGroupEmDefaultDisplay( String groupEmDefaultDisplay ) {
        setValue( ApplicationGroup.GROUP_EM_DEFAULT_DISPLAY, groupEmDefaultDisplay, false );
    }

    /**
     * Returns the groupName.
     */
    public String getGroupName() {
        return (String) getValue( ApplicationGroup.GROUP_NAME, false );
    }

    /**
     * Sets the groupName.
     */
    public void setGroupName( String groupName ) {
        setValue( ApplicationGroup.GROUP_NAME, groupName, false );
    }

    /**
     * Returns the groupProviders.
     */
    public String getGroupProviders() {
        return (String) getValue( ApplicationGroup.GROUP_PROVIDERS, false );
    }

    /**
     * Sets the groupProviders.
     */
    public void setGroupProviders( String groupProviders ) {
        setValue( ApplicationGroup.GROUP_PROVIDERS, groupProviders, false );
    }

    /**
     * Returns the groupRegions.
     */
    public String getGroupRegions() {
        return (String) getValue( ApplicationGroup.GROUP_REGIONS, false );
    }

    /**
     * Sets the groupRegions.
     */
    public void setGroupRegions( String groupRegions ) {
        setValue( ApplicationGroup.GROUP_REGIONS, groupRegions, false );
    }

    /**
     * Returns the groupReports.
     */
    public String getGroupReports() {
        return (String) getValue( ApplicationGroup.GROUP_REPORTS, false );
    }

    /**
     * Sets the groupReports.
     */
    public void setGroupReports( String groupReports ) {
        setValue( ApplicationGroup.GROUP_REPORTS, groupReports, false );
    }

    /**
     * Returns the groupServices.
     */
    public String getGroupServices() {
        return (String) getValue( ApplicationGroup.GROUP_SERVICES, false );
    }

    /**
     * Sets the groupServices.
     */
    public void setGroupServices( String groupServices ) {
        setValue( ApplicationGroup.GROUP_SERVICES, groupServices, false );
    }

    /**
     * Returns the groupShortName.
     */
    public String getGroupShortName() {
        return (String) getValue( ApplicationGroup.GROUP_SHORT_NAME, false );
    }

    /**
     * Sets the groupShortName.
     */
    public void setGroupShortName( String groupShortName ) {
        setValue( ApplicationGroup.GROUP_SHORT_NAME, groupShortName, false );
    }

    /**
     * Returns the modificationDate.
     */
    public Date getModificationDate() {
        return (Date) getValue( ApplicationGroup.MODIFICATION_DATE, false );
    }

    /**
     * Sets the modificationDate.
     */
    public void setModificationDate( Date modificationDate ) {
        setValue( ApplicationGroup.MODIFICATION_DATE, modificationDate, false );
    }

    /**
     * Returns the recordState.
     */
    public Double getRecordState() {
        return (Double) getValue( ApplicationGroup.RECORD_STATE, false );
    }

    /**
     * Sets the recordState.
     */
    public void setRecordState( Double recordState ) {
        setValue( ApplicationGroup.RECORD_STATE, recordState, false );
    }

    /**
     * Returns the specialInst.
     */
    public String getSpecialInst() {
        return (String) getValue( ApplicationGroup.SPECIAL_INST, false );
    }

    /**
     * Sets the specialInst.
     */
    public void setSpecialInst( String specialInst ) {
        setValue( ApplicationGroup.SPECIAL_INST, specialInst, false );
    }

    //--------------------------------------------------------------------------+
    // Association Getters & Setters
    //--------------------------------------------------------------------------+

    /**
     * Static method to get the associated entity applicationAccount.
     * <p>
     * This method is implemented by the type's specialized attributes object and is static such that it can be used in
     * conjunction with the static select() method.
     * <p>
     * Instance access to the associated entity is implemented in the getter ApplicationGroup.getApplicationAccount.
     * 
     * @return The ApplicationAccountAttributes object to use in conjunction with the ApplicationAccount type object.
     * @see ApplicationGroup.getApplicationAccount
     */
    public static ApplicationAccountAttributes applicationAccount() {
        // Static so it can be used to build expressions for select() without a group instance.
        return ATTRIBUTES.applicationAccount();
    }

    /**
     * Static method to get the associated entity applicationUsers.
     * <p>
     * This method is implemented by the type's specialized attributes object and is static such that it can be used in
     * conjunction with the static select() method.
     * <p>
     * Instance access to the associated entity is implemented in the getter ApplicationGroup.getApplicationUsers.
     * 
     * @return The ApplicationUserAttributes object to use in conjunction with the ApplicationUser type object.
     * @see ApplicationGroup.getApplicationUsers
     */
    public static ApplicationUserAttributes applicationUsers() {
        return ATTRIBUTES.applicationUsers();
    }

    //--------------------------------------------------------------------------+
    // Static Finder Methods
    //--------------------------------------------------------------------------+

    /**
     * Returns the specified persistent object for the given key.
     * 
     * @return The object for the id argument supplied.
     */
    public static ApplicationGroup findByKey( String id ) throws NoSuchObjectException {
    	ObjectQuery<ApplicationGroup> request = new ObjectQuery<ApplicationGroup>( DEFINITION );
        Expression expression = ID.isEqualTo( id );
    	request.setShowLogicalDeletes( true );
        // The query includes logically deleted rows, so a deleted group is still returned by key;
        // callers that must skip deleted groups have to check the record state themselves.
        List objects = request.where( expression ).execute();

    	// Zero matches is a checked NoSuchObjectException, while more than one match is an
    	// unchecked RuntimeException, because a key is expected to identify exactly one group.
    	if( objects.size() == 0 ) {
        	throw new NoSuchObjectException( ApplicationGroup.class, "[" + id + "]" );
    	} else if( objects.size() > 1 ) {
    		throw new RuntimeException( "More than one com.jalvolio.model.ApplicationGroup found with key [" + id + "]" + "!" );
    	}

    	return (ApplicationGroup) objects.get( 0 );
    }

    //--------------------------------------------------------------------------+
    // Specialized Methods
    //--------------------------------------------------------------------------+

    /**
     * Returns whether this persistent object is equal to the supplied object.
     */
    @Override
    public boolean equals( Object obj ) {
        return super.equals( obj );
    }

    /**
     * Returns the hash code value for the persistent object.
     */
    @Override
    public int hashCode() {
        return super.hashCode();
    }

    
    /**
     * The user's primary group is set to this group even when the user is already in the set; the
     * contains check only keeps the user from being added twice.
     */
    public void addApplicationUser( ApplicationUser applicationUser ) {
    	applicationUser.setPrimaryApplicationGroup( this );
        if( !getApplicationUsers().contains( applicationUser ) ) {
    		getApplicationUsers().add( applicationUser );
        }
    }
    
    public void removeApplicationUser( ApplicationUser applicationUser ) {
        getApplicationUsers().remove( applicationUser );
    }
    
    @Override
    public String toDisplay()
    {
    	// The empty-string concatenation turns a null group name into the text "null" instead of
    	// throwing.
    	return (""+ getGroupName());
    }

    public static ObjectQuery<ApplicationGroup> select() {
        return new ObjectQuery<ApplicationGroup>( DEFINITION );
    }
    
    public static AttributeQuery select( Attribute attribute ) {
	   return new AttributeQuery( DEFINITION, attribute );
    }
   
	public void removeAllApplicationUsers() {
		getApplicationUsers().clear();
	}

   
	/**
	 * Takes an application account id, not a group id. An unknown account becomes an unchecked
	 * RuntimeException, and an account with no groups throws a translated RMRuntimeException, so a
	 * normal return always holds at least one group.
	 */
	public static List getApplicationGroupsForApplicationAccount(String applicationId) {
		
		ApplicationAccount applicationAccount =null;
		 try{
			applicationAccount=ApplicationAccount.findByKey(applicationId);
		 } catch(NoSuchObjectException e) {
		   throw new RuntimeException(e);
		 }
		
		Expression where = APPLICATION_ACCOUNT.isEqualTo(applicationAccount);
		
		// Groups come back oldest first by creation date, so the first element is the earliest
		// group created for the account.
		ObjectQuery<ApplicationGroup> myQuery = select().where(where).orderBy(CREATION_DATE, SortDirection.ASCENDING);
		ObjectList<ApplicationGroup> groups = myQuery.execute();
		
		if( groups.isEmpty() ) {
			throw new RMRuntimeException( MessageAdministration.NO_GROUPS_FOUND_FOR_APPLICATION_ID.args(applicationId).getTranslatedText() );
		}
		
		return(groups); 
	
   }
   
   /**
    * Looks the group up by name and keeps only a group that belongs to appAccount. With several
    * matches the first row the query yields is returned, in no stated order.
    */
   public static ApplicationGroup getApplicationGroup( String groupName, ApplicationAccount appAccount ) {
   	
   	Expression where = GROUP_NAME.isEqualTo( groupName );
   	
   	ObjectQuery<ApplicationGroup> oq = ApplicationGroup.select().where( where );
   	ObjectList<ApplicationGroup> groups = oq.execute();
   	ApplicationGroup match = null;
   	for( ApplicationGroup g : groups ) {
   		ApplicationAccount account = g.getApplicationAccount();
   		if( match == null && ( account == appAccount || ( appAccount != null && appAccount.equals( account ) ) ) ) {
   			match = g;
   		}
   	}
   	
   	// When no group of this account has this name, a new one is built with fixed defaults and committed at once,
   	// so a plain lookup can write to the store. The short name is set to the group name here
   	// because the id is never set in this path.
   	if( match == null ) {
   		ApplicationGroup ag = new ApplicationGroup();
   		
   		ag.setRecordState( new Double(0) );
   		ag.setGroupReports( null );
   		ag.setModificationDate( null );
   		ag.setCreationDate( new Date() );
   		ag.setDefaultConfirmEmail( "support@vendor.example" );
   		ag.setSpecialInst( null );
   		ag.setGroupEmDefaultDisplay( "equipment_search" );
   		ag.setGroupCmDefaultDisplay( "circuit_search" );
   		ag.setGroupAuthorization( "YYN" );
   		ag.setGroupServices( null );
   		ag.setGroupProviders( null );
   		ag.setGroupName( groupName );
   		ag.setGroupShortName( groupName );
   		ag.setApplicationAccount( appAccount );
   		
   		// A failed commit is wrapped in an unchecked RMRuntimeException, so callers do not declare
   		// PersistenceException.
   		try {
   			ag.commit();
   		} catch( PersistenceException e ) {
   			throw new RMRuntimeException( e );
   		}
   		
   		return ag;
   	} else {
   		return match;
   	}
   }
   
	/**
	 * @return Returns the createdBy.
	 */
	public ApplicationUser getCreatedBy() {
		return( (ApplicationUser) this.getValue( CREATED_BY, false ) );
	}
	/**
	 * @param createdBy The createdBy to set.
	 */
	public void setCreatedBy( ApplicationUser createdBy ) {
		this.setValue( CREATED_BY, createdBy, false );
	}
	
    public static ApplicationUserAttributes createdBy() {
        return ATTRIBUTES.createdBy();
    }    
    
    /**
     * This reads AdfGroup rows that point back at this group, not the ADF_GROUP value that
     * setAdfGroup writes, so a value set but not yet committed is not seen here. Returns null when
     * there is none and the first row when there are several.
     */
    public AdfGroup getAdfGroup() {
    	ObjectList<AdfGroup> list = AdfGroup.select().where(AdfGroup.applicationGroup().isEqualTo(this)).execute();
    	if( list.isEmpty() ) {
    		return( null );
    	}
    	return( list.get( 0 ) );
    }
    
	public void setAdfGroup( AdfGroup adfGroup ) {
		this.setValue( ADF_GROUP, adfGroup, false );
	}
	
    public static AdfGroupAttributes adfGroup() {
        return ATTRIBUTES.adfGroup();
    }    

}
