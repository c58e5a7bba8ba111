package com.jalvolio.model.mdm;

import com.jalvolio.metadata.Attribute;
import com.jalvolio.metadata.BusinessObjectDefinition;
import com.jalvolio.metadata.MetadataManager;
import com.jalvolio.model.mdm.attributes.ApplicationUserAttributes;
import com.jalvolio.model.mdm.attributes.UserChildOrgAttributes;
import com.jalvolio.model.org.Organization;
import com.jalvolio.model.org.attributes.OrganizationAttributes;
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

/**
 * Persistent business object linking a user to a child organization, with a type and an associated
 * application. Its metadata is looked up by fully qualified name, so renaming or moving the class
 * requires the metadata entry to change too.
 */
public class UserChildOrg extends Persistent 
{
    /**
     * Resolved once at class load; every attribute constant below depends on this lookup
     * succeeding.
     */
    public static final BusinessObjectDefinition<UserChildOrg> DEFINITION = 
        (BusinessObjectDefinition<UserChildOrg>)MetadataManager.getInstance().getType("com.jalvolio.model.mdm.UserChildOrg"); //$NON-NLS-1$

    /**
     * Shared instance used only as the root for the static join-path helpers below.
     */
    private static final UserChildOrgAttributes ATTRIBUTES = new UserChildOrgAttributes();

    //Attributes
    public static final Attribute ID = DEFINITION.getAttribute("id"); //$NON-NLS-1$

    public static final Attribute CREATED_BY = DEFINITION.getAttribute("createdBy"); //$NON-NLS-1$

    public static final Attribute CREATION_DATE = DEFINITION.getAttribute("creationDate"); //$NON-NLS-1$

    public static final Attribute CHILD_ORG = DEFINITION.getAttribute("childOrg"); //$NON-NLS-1$

    public static final Attribute TYPE = DEFINITION.getAttribute("type"); //$NON-NLS-1$

    public static final Attribute USER = DEFINITION.getAttribute("user"); //$NON-NLS-1$

    public static final Attribute ASSOCIATED_APPLICATION = DEFINITION.getAttribute("associatedApplication"); //$NON-NLS-1$

    /**
     * The id is held in a field, unlike the other attributes, which go through getValue and
     * setValue on the metadata attribute.
     */
    private Long _id;

    /**
     * Constructor
     */
    protected UserChildOrg()
    {
    }

    /**
     * Get Id
     * @return Long
     */
    public Long getId()
    {
        return _id;
    }

    /**
     * Set Id
     * @param id Long
     */
    public void setId(Long id)
    {
        _id = id;
    }
    
    /**
     * Get CreatedBy
     * @return ApplicationUser
     */
    public ApplicationUser getCreatedBy()
    {
        return (ApplicationUser)getValue(CREATED_BY, false);
    }

    /**
     * Set CreatedBy
     * @param createdBy ApplicationUser
     */
    public void setCreatedBy(ApplicationUser createdBy)
    {
        setValue(CREATED_BY, createdBy, false);
    }

    /**
     * Get CreationDate
     * @return Date
     */
    public Date getCreationDate()
    {
        return (Date)getValue(CREATION_DATE, false);
    }

    /**
     * Set CreationDate
     * @param creationDate Date
     */
    public void setCreationDate(Date creationDate)
    {
        setValue(CREATION_DATE, creationDate, false);
    }
  
    /**
     * Get ChildOrg
     * @return Organization
     */
    public Organization getChildOrg()
    {
        return (Organization)getValue(CHILD_ORG, false);
    }

    /**
     * Set ChildOrg
     * @param childOrg Organization
     */
    public void setChildOrg(Organization childOrg)
    {
        setValue(CHILD_ORG, childOrg, false);
    }

    /**
     * Get Type
     * @return String
     */
    public String getType()
    {
        return (String)getValue(TYPE, false);
    }

    /**
     * Set Type
     * @param type String
     */
    public void setType(String type)
    {
        setValue(TYPE, type, false);
    }

    /**
     * Get User
     * @return ApplicationUser
     */
    public ApplicationUser getUser()
    {
        return (ApplicationUser)getValue(USER, false);
    }

    /**
     * Set User
     * @param user ApplicationUser
     */
    public void setUser(ApplicationUser user)
    {
        setValue(USER, user, false);
    }
    
    /**
     * AssociatedApplication set method
     * @param newVal
     */
    public void setAssociatedApplication(final String newVal) 
    {
        setValue(ASSOCIATED_APPLICATION, newVal, false);
    }

    /**
     * AssociatedApplication get method
     * @return returns the value
     */
    public String getAssociatedApplication() 
    {
        return (String)getValue(ASSOCIATED_APPLICATION, false);
    }

    /**
     * Create an attribute path to the createdBy attribute for use as a join condition
     * @return ApplicationUserAttributes
     */
    public static ApplicationUserAttributes createdBy()
    {
        return ATTRIBUTES.createdBy();
    }
    
    /**
     * Create an attribute path to the childOrg attribute for use as a join condition
     * @return OrganizationAttributes
     */
    public static OrganizationAttributes childOrg()
    {
        return ATTRIBUTES.childOrg();
    }

    /**
     * Create an attribute path to the user attribute for use as a join condition
     * @return ApplicationUserAttributes
     */
    public static ApplicationUserAttributes user()
    {
        return ATTRIBUTES.user();
    }

    /**
     * Creates a query for UserChildOrg objects
     * @return ObjectQuery
     */
    public static ObjectQuery<UserChildOrg> select()
    {
        return new ObjectQuery<UserChildOrg>(DEFINITION);
    }

    /**
     * Creates an attribute query for UserChildOrg objects
     * @param attribute Attribute
     * @return AttributeQuery
     */
    public static AttributeQuery select(Attribute attribute)
    {
        return new AttributeQuery(DEFINITION, attribute);
    }

    /**
     * Method returns single object with the provided key (identifier)
     * @param key
     * @return UserChildOrg
     * @throws NoSuchObjectException
     */
    public static UserChildOrg findByKey(Long key) throws NoSuchObjectException
    {
        // Logical deletes are included so a key still resolves after the object has been marked
        // deleted.
        ObjectQuery<UserChildOrg> request = new ObjectQuery<UserChildOrg>(DEFINITION);
        Expression expression = ID.isEqualTo(key);
        request.setShowLogicalDeletes(true);
        List objects = request.where(expression).execute();

        // No match raises NoSuchObjectException with the key in brackets, and more than one match
        // raises an unchecked error, so callers get exactly one object or an exception.
        if (objects.size() == 0)
            throw new NoSuchObjectException(UserChildOrg.class, "[" + key + "]"); //$NON-NLS-1$ //$NON-NLS-2$
        if (objects.size() > 1)
            throw new RuntimeException("More than one com.jalvolio.model.mdm.UserChildOrg found with key [" + key + "]" + "!"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$

        return (UserChildOrg)objects.get(0);
    }
    
    @Override
    public String toDisplay() 
    {
        // Object references such as user, childOrg and createdBy are left out, so building the
        // display string never follows a relation.
        StringBuffer sb = new StringBuffer();

        sb.append("UserChildOrg("); //$NON-NLS-1$

        sb.append("id=" + getId()); //$NON-NLS-1$
        sb.append(",creationDate=" + getCreationDate()); //$NON-NLS-1$
        sb.append(",type=" + getType()); //$NON-NLS-1$
        sb.append(",associatedApplication=" + getAssociatedApplication()); //$NON-NLS-1$
        sb.append(")"); //$NON-NLS-1$

        return sb.toString();
    }
    
    /**
     * Deletes userChildOrg business objects with the passed childOrg id
     * @param userChildOrgId
     */
    public static void delete(final Long userChildOrgId) throws PersistenceException 
    {

        ObjectQuery<UserChildOrg> queryUserChildOrg = UserChildOrg.select().where(CHILD_ORG.isEqualTo(userChildOrgId));
        ObjectList<UserChildOrg> userChildOrgsList = queryUserChildOrg.execute();

        // A null or empty result returns without touching any user or the persistence service.
        if (userChildOrgsList == null || userChildOrgsList.isEmpty()) 
        {
            return;
        }

        for (UserChildOrg userChildOrg : userChildOrgsList) 
        {
            // The link is removed from the user's "ESP" and "ECM" collections before it is
            // deleted, so a loaded user does not keep pointing at a deleted object. getUser must
            // not be null here.
            ApplicationUser user = userChildOrg.getUser();
            user.getUserChildOrgs("ESP").remove(userChildOrg); //$NON-NLS-1$
            user.getUserChildOrgs("ECM").remove(userChildOrg); //$NON-NLS-1$
            PersistenceService ps = PersistenceService.getInstance();
            ps.delete(userChildOrg);
        } // end for each
    }
}
