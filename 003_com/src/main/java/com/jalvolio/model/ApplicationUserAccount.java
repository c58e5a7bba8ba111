package com.jalvolio.model;

import com.jalvolio.metadata.Attribute;
import com.jalvolio.metadata.BusinessObjectDefinition;
import com.jalvolio.metadata.MetadataManager;
import com.jalvolio.model.attributes.ApplicationAccountAttributes;
import com.jalvolio.model.attributes.ApplicationUserAccountAttributes;
import com.jalvolio.model.attributes.ApplicationUserAttributes;
import com.jalvolio.or.AttributeOperator;
import com.jalvolio.or.AttributeQuery;
import com.jalvolio.or.NoSuchObjectException;
import com.jalvolio.or.ObjectQuery;
import com.jalvolio.or.Persistent;
import com.jalvolio.or.expression.Expression;

import java.util.Date;
import java.util.List;

/**
 * Links one ApplicationUser to one ApplicationAccount. The id is held in a plain field, and the
 * other values go through the Persistent value store.
 */
public class ApplicationUserAccount extends Persistent {

    //--------------------------------------------------------------------------+
    // Metadata
    //--------------------------------------------------------------------------+

    public static final BusinessObjectDefinition<ApplicationUserAccount> DEFINITION =
            (BusinessObjectDefinition<ApplicationUserAccount>) MetadataManager.getInstance().getType( "com.jalvolio.model.ApplicationUserAccount" );

    //--------------------------------------------------------------------------+
    // Attributes
    //--------------------------------------------------------------------------+

    private static final ApplicationUserAccountAttributes ATTRIBUTES = new ApplicationUserAccountAttributes(); // specialized PBO attributes

    public static final Attribute ID = DEFINITION.getAttribute( "id" );
    public static final Attribute ACCOUNT = DEFINITION.getAttribute( "account" );
    public static final Attribute USER = DEFINITION.getAttribute( "user" );

    //--------------------------------------------------------------------------+
    // Attribute Getters & Setters
    //--------------------------------------------------------------------------+

    protected ApplicationUserAccount() {
        super();
        // Prevent creation with "new" operator.
    }
        
    private Long _id;

    /**
     * Returns the id.
     */
    public Long getId() {
        return _id;
    }

    /**
     * Sets the id.
     */
    public void setId( Long id ) {
        _id = id;
    }
    
    /**
     * Returns the account.
     */
    public ApplicationAccount getAccount() {
        return (ApplicationAccount) getValue( ApplicationUserAccount.ACCOUNT, false );
    }

    /**
     * Sets the account.
     */
    public void setAccount( ApplicationAccount account ) {
        setValue( ApplicationUserAccount.ACCOUNT, account, false );
    }
    
    /**
     * Returns the user.
     */
    public ApplicationUser getUser() {
        return (ApplicationUser) getValue( ApplicationUserAccount.USER, false );
    }

    /**
     * Sets the user.
     */
    public void setUser( ApplicationUser user ) {
        setValue( ApplicationUserAccount.USER, user, false );
    }
    
    //--------------------------------------------------------------------------+
    // Association Getters & Setters
    //--------------------------------------------------------------------------+

    /**
     * Static method to get the associated entity account.
     * <p>
     * This method is implemented by the type's specialized attributes object and is static such that it can be used in
     * conjunction with the static select() method.
     * <p>
     * Instance access to the associated entity is implemented in the getter ApplicationUserAccount.getAccount.
     * 
     * @return The ApplicationAccountAttributes object to use in conjunction with the ApplicationAccount type object.
     * @see ApplicationUserAccount.getAccount
     */
    public static ApplicationAccountAttributes account() {
        // Static so it can be used in select() expressions that filter links by account without an
        // instance.
        return ATTRIBUTES.account();
    }

    /**
     * Static method to get the associated entity user.
     * <p>
     * This method is implemented by the type's specialized attributes object and is static such that it can be used in
     * conjunction with the static select() method.
     * <p>
     * Instance access to the associated entity is implemented in the getter ApplicationUserAccount.getUser.
     * 
     * @return The ApplicationUserAttributes object to use in conjunction with the ApplicationUser type object.
     * @see ApplicationUserAccount.getUser
     */
    public static ApplicationUserAttributes user() {
        return ATTRIBUTES.user();
    }

    //--------------------------------------------------------------------------+
    // Static Finder Methods
    //--------------------------------------------------------------------------+

    /**
     * Returns an ObjectQuery object for this type.
     * 
     * @return The ObjectQuery for this type
     */
    public static ObjectQuery<ApplicationUserAccount> select() {
        return new ObjectQuery<ApplicationUserAccount>( DEFINITION );
    }
   
    /**
     * Returns an AttributeQuery object
     * 
     * @return The AttributeQuery for this type
     */
    public static AttributeQuery select( Attribute attribute ) {
        return new AttributeQuery( DEFINITION, attribute );
    }
   
    /**
     * Returns an AttributeQuery object that counts the objects of this type.
     * 
     * @return The AttributeQuery for this type
     */
    public static AttributeQuery selectCount() {
        // A null attribute with COUNT counts rows of this type instead of the values of one
        // attribute.
        return new AttributeQuery( DEFINITION, null, AttributeOperator.COUNT );
    }
   
    /**
     * Returns the specified persistent object for the given key.
     * 
     * @return The object for the id argument supplied.
     */
    public static ApplicationUserAccount findByKey( Long id ) throws NoSuchObjectException {
        // Logically deleted links are included, so a deleted link can still be found by its id.
        ObjectQuery<ApplicationUserAccount> request = new ObjectQuery<ApplicationUserAccount>( DEFINITION );
        Expression expression = ID.isEqualTo( id );
        request.setShowLogicalDeletes( true );
        List objects = request.where( expression ).execute();

        // No match is a checked NoSuchObjectException; more than one match for a key is treated as
        // a broken store and thrown unchecked.
        if( objects.size() == 0 ) {
            throw new NoSuchObjectException( ApplicationUserAccount.class, "[" + id + "]" );
        } else if( objects.size() > 1 ) {
            throw new RuntimeException( "More than one com.jalvolio.model.ApplicationUserAccount found with key [" + id + "]" + "!" );
        }

        return (ApplicationUserAccount) objects.get( 0 );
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
	 * These attributes are declared after DEFINITION, which static initialisation order needs,
	 * since each looks itself up in DEFINITION.
	 */
	public static final Attribute CREATION_DATE = DEFINITION.getAttribute( "creationDate" );
	public static final Attribute MODIFICATION_DATE = DEFINITION.getAttribute( "modificationDate" );
	public static final Attribute CREATED_BY = DEFINITION.getAttribute( "createdBy" );	

    /**
     * Returns the creationDate.
     */
    public Date getCreationDate() {
        return (Date) getValue( ApplicationUserAccount.CREATION_DATE, false );
    }

    /**
     * Sets the creationDate.
     */
    public void setCreationDate( Date creationDate ) {
        setValue( ApplicationUserAccount.CREATION_DATE, creationDate, false );
    }

    /**
     * Returns the modificationDate.
     */
    public Date getModificationDate() {
        return (Date) getValue( ApplicationUserAccount.MODIFICATION_DATE, false );
    }

    /**
     * Sets the modificationDate.
     */
    public void setModificationDate( Date modificationDate ) {
        setValue( ApplicationUserAccount.MODIFICATION_DATE, modificationDate, false );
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
     * Shows only the id and the two dates; the account, user and creator are left out, so building
     * the text does not fetch linked objects. A null value is printed as "null".
     */
    @Override
    public String toDisplay() {
        StringBuffer sb = new StringBuffer();

        sb.append( "ApplicationUserAccount(" );
        sb.append( "ID=" + this.getId() );
        sb.append( ",creationDate=" + this.getCreationDate() );
        sb.append( ",modificationDate=" + this.getModificationDate() );
        sb.append( ")" );

        return( sb.toString() );
    }    
}
