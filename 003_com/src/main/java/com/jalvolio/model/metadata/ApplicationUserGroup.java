/*
 * Links an application user to a group named by a group reference, with creation and modification
 * dates and a creating user. The user and the group reference sit in plain fields and together
 * form the composite key that findByKey matches on; the dates and creator go through getValue and
 * setValue. The nested ApplicationUserGroupId class carries the same two key parts inside an
 * Identity, with the user held as a string. Static select methods and findByKey build their
 * queries from DEFINITION.
 */
package com.jalvolio.model.metadata;

import com.jalvolio.metadata.Attribute;
import com.jalvolio.metadata.BusinessObjectDefinition;
import com.jalvolio.metadata.MetadataManager;
import com.jalvolio.model.ApplicationUser;
import com.jalvolio.model.attributes.ApplicationUserAttributes;
import com.jalvolio.model.metadata.attributes.ApplicationUserGroupAttributes;
import com.jalvolio.or.AttributeQuery;
import com.jalvolio.or.Identity;
import com.jalvolio.or.NoSuchObjectException;
import com.jalvolio.or.ObjectQuery;
import com.jalvolio.or.Persistent;
import com.jalvolio.or.expression.Expression;

import java.util.Date;
import java.util.List;

public class ApplicationUserGroup 
    extends Persistent
{
    // Generated Code ----------------------------------------------------------
    public static final BusinessObjectDefinition<ApplicationUserGroup> 
    DEFINITION =
        (BusinessObjectDefinition<ApplicationUserGroup>) 
            MetadataManager.getInstance().
                getType("com.jalvolio.model.metadata.ApplicationUserGroup");


    protected ApplicationUserGroup()
    {
    }
    
    
    /**
     * One half of the composite key; the other half is USER, declared further down.
     */
    public static final Attribute 
    GROUP_REF = DEFINITION.getAttribute("groupRef");
   
    private String 
    _groupRef;
    public String
    getGroupRef() { return _groupRef; }
    public void
    setGroupRef(String groupRef) { _groupRef = groupRef; }
    
    public static ObjectQuery<ApplicationUserGroup> 
    select() { return new ObjectQuery<ApplicationUserGroup>(DEFINITION); }
    
    public static AttributeQuery 
    select(Attribute attribute) { return new AttributeQuery(DEFINITION, attribute); }

    public static ApplicationUserGroup 
    findByKey(ApplicationUser user, String groupRef) 
        throws NoSuchObjectException
    {
        ObjectQuery<ApplicationUserGroup>
        request =
            new ObjectQuery<ApplicationUserGroup>(DEFINITION);

        // USER is declared below this method, but it is already set by the time the method runs,
        // because static initialization finishes before any call.
        Expression
        expression =
            USER.isEqualTo(user);


        // Both key parts must match, so a user with several group references still yields at most
        // one row per reference.
        expression =
             expression.
                and(GROUP_REF.isEqualTo(groupRef));

        // Turns on show-logical-deletes, so the key lookup is not narrowed by that filter.
        request.setShowLogicalDeletes(true);
        
        List
        objects = 
            request.
                where(expression).
                    execute();
        
        // Both key parts go into the message; the user prints through its toString. For example,
        // group reference admins gives "[<user text>, admins]".
        if (objects.size() == 0) {

            throw
                new NoSuchObjectException(ApplicationUserGroup.class,
                                          "[" + user + ", " + groupRef + "]");
        }

        // Several rows for one user and reference pair break the composite key and raise an
        // unchecked RuntimeException.
        if (objects.size() > 1) {
        
            throw new RuntimeException
                        ("More than one com.jalvolio.model.metadata.ApplicationUserGroup" + 
                         " found with key [" + user + ", " + groupRef + "]" + "!");
        }
        
        else {
            return ((ApplicationUserGroup) objects.get(0));
        }
        
    }


    @Override
    public boolean equals(Object o)
    {
        return super.equals(o);
    }
    
    @Override
    public int hashCode()
    {
        return super.hashCode();
    }
    // End generated code ------------------------------------------------------


    
    private static final ApplicationUserGroupAttributes
    ATTRIBUTES = new ApplicationUserGroupAttributes();

    /**
     * Fetched from DEFINITION during class initialization, so it must stay below DEFINITION.
     */
    public static final Attribute
    USER = DEFINITION.getAttribute("user");

    /**
     * Held as a plain field, like _groupRef, rather than through getValue.
     */
    private ApplicationUser
    _user;
    
    public ApplicationUser
    getUser() { return _user; }
    public void
    setUser(ApplicationUser user) { _user = user; }


    /**
     * Uses the ATTRIBUTES instance declared above; createdBy() shares it.
     */
    public static ApplicationUserAttributes
    user() { return ATTRIBUTES.user(); };
    
    public static final Attribute 
    CREATION_DATE = DEFINITION.getAttribute("creationDate");
    
    public Date 
    getCreationDate() { return (Date) getValue(CREATION_DATE, false); }
    
    public void 
    setCreationDate(Date creationDate) { setValue(CREATION_DATE, creationDate, false); }
    

    public static final Attribute 
    MODIFICATION_DATE = DEFINITION.getAttribute("modificationDate");
    
    public Date 
    getModificationDate() { return (Date) getValue(MODIFICATION_DATE, false); }
    
    public void 
    setModificationDate(Date modificationDate) { setValue(MODIFICATION_DATE, modificationDate, false); }
    

    public static final Attribute 
    CREATED_BY = DEFINITION.getAttribute("createdBy");
    
    public ApplicationUser 
    getCreatedBy() { return (ApplicationUser) getValue(CREATED_BY, false); }
    
    public void 
    setCreatedBy(ApplicationUser createdBy) { setValue(CREATED_BY, createdBy, false); }
    

    public static ApplicationUserAttributes createdBy() { return ATTRIBUTES.createdBy(); }
    
    @Override
    public String toDisplay() {
        // The user is left out. For example, groupRef admins with no dates set renders as
        // "ApplicationUserGroup(groupRef=admins,creationDate=null,modificationDate=null)".
        StringBuffer sb = new StringBuffer();
        sb.append("ApplicationUserGroup(");
        sb.append("groupRef=" + getGroupRef());
        sb.append(",creationDate=" + getCreationDate());
        sb.append(",modificationDate=" + getModificationDate());
        sb.append(")");
        return sb.toString();
    }
    

    /**
     * Carries the two composite-key parts as values in an Identity, keyed by the same USER and
     * GROUP_REF attributes that findByKey matches on.
     */
    public static final class
    ApplicationUserGroupId
        extends Identity
    {
        /**
         * Returns the user part as a string value rather than an ApplicationUser object.
         */
        public String getUser() { return getString(USER); }
        public void setUser(String auId) { set(USER, auId); }

        /**
         * Returns the group reference part, stored under the same GROUP_REF attribute as the
         * entity's own field.
         */
        public String getGroupRef() { return getString(GROUP_REF ); }
        public void setGroupRef(String groupRef) { set(GROUP_REF , groupRef); }
    }
}
