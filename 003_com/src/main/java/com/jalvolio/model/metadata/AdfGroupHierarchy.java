/*
 * Models a named group hierarchy that belongs to an application and starts from one root group. It
 * is persisted through the Persistent base class, and its fields are described by the metadata
 * type DEFINITION. Most properties are read and written through getValue and setValue, keyed by
 * the static Attribute constants; the id is kept in a plain field. Static select methods and
 * findByKey build queries against DEFINITION. Instance helpers test for the role hierarchy and
 * resolve groups by reference, starting from the root group.
 */
package com.jalvolio.model.metadata;

import com.jalvolio.metadata.Attribute;
import com.jalvolio.metadata.BusinessObjectDefinition;
import com.jalvolio.metadata.MetadataManager;
import com.jalvolio.model.ApplicationUser;
import com.jalvolio.model.attributes.ApplicationUserAttributes;
import com.jalvolio.model.metadata.attributes.AdfApplicationAttributes;
import com.jalvolio.model.metadata.attributes.AdfGroupAttributes;
import com.jalvolio.model.metadata.attributes.AdfGroupHierarchyAttributes;
import com.jalvolio.or.AttributeQuery;
import com.jalvolio.or.NoSuchObjectException;
import com.jalvolio.or.ObjectQuery;
import com.jalvolio.or.Persistent;
import com.jalvolio.or.expression.Expression;

import java.util.Date;
import java.util.List;

public class AdfGroupHierarchy 
    extends Persistent
{
    /**
     * isRoleHierarchy compares the hierarchy name with this value exactly, case included.
     */
    public static final String ROLE_HIERARCHY_NAME = "Roles";


    // Generated Code ----------------------------------------------------------
    public static final BusinessObjectDefinition<AdfGroupHierarchy> 
    DEFINITION =
        (BusinessObjectDefinition<AdfGroupHierarchy>) 
            MetadataManager.getInstance().
                getType("com.jalvolio.model.metadata.AdfGroupHierarchy");


    protected AdfGroupHierarchy()
    {
    }
    
    
    /**
     * Every Attribute constant is fetched from DEFINITION while the class initializes, and static
     * fields initialize in textual order, so DEFINITION must stay declared above all of them or
     * they would read it as null.
     */
    public static final Attribute 
    ID = DEFINITION.getAttribute("id");
   
    /**
     * The id lives in this plain field rather than going through getValue and setValue like the
     * other properties.
     */
    private Long 
    _id;
    public Long
    getId() { return _id; }
    public void
    setId(Long id) { _id = id; }

    public static final Attribute 
    APPLICATION = DEFINITION.getAttribute("application");
   
    public AdfApplication
    getApplication() { return (AdfApplication) getValue(APPLICATION, false); }
    public void
    setApplication(AdfApplication application) { setValue(APPLICATION, application, false); }

    public static final Attribute 
    MULTI_MEMBERSHIP_ALLOWED = DEFINITION.getAttribute("multiMembershipAllowed");
   
    public Boolean
    isMultiMembershipAllowed() { return (Boolean) getValue(MULTI_MEMBERSHIP_ALLOWED, false); }
    public void
    setMultiMembershipAllowed(Boolean multiMembershipAllowed) { setValue(MULTI_MEMBERSHIP_ALLOWED, multiMembershipAllowed, false); }

    public static final Attribute 
    NAME = DEFINITION.getAttribute("name");
   
    public String
    getName() { return (String) getValue(NAME, false); }
    public void
    setName(String name) { setValue(NAME, name, false); }

    public static final Attribute 
    REF = DEFINITION.getAttribute("ref");
   
    public String
    getRef() { return (String) getValue(REF, false); }
    public void
    setRef(String ref) { setValue(REF, ref, false); }

    public static final Attribute 
    ROOT_GROUP = DEFINITION.getAttribute("rootGroup");
   
    public AdfGroup
    getRootGroup() { return (AdfGroup) getValue(ROOT_GROUP, false); }
    public void
    setRootGroup(AdfGroup rootGroup) { setValue(ROOT_GROUP, rootGroup, false); }
    

    /**
     * A single shared instance supplies the nested attribute helpers returned by application(),
     * rootGroup() and createdBy().
     */
    private static final AdfGroupHierarchyAttributes
    ATTRIBUTES = new AdfGroupHierarchyAttributes();

    public static AdfApplicationAttributes
    application() { return ATTRIBUTES.application(); };
    public static AdfGroupAttributes
    rootGroup() { return ATTRIBUTES.rootGroup(); };
    
    /**
     * Each call returns a new query over this type; findByKey shows the usual use, narrowing it
     * with where and then calling execute.
     */
    public static ObjectQuery<AdfGroupHierarchy> 
    select() { return new ObjectQuery<AdfGroupHierarchy>(DEFINITION); }
    
    /**
     * Builds a query bound to one attribute of this type rather than to whole objects.
     */
    public static AttributeQuery 
    select(Attribute attribute) { return new AttributeQuery(DEFINITION, attribute); }

    public static AdfGroupHierarchy 
    findByKey(Long id) 
        throws NoSuchObjectException
    {
        ObjectQuery<AdfGroupHierarchy>
        request =
            new ObjectQuery<AdfGroupHierarchy>(DEFINITION);

        Expression
        expression =
            ID.isEqualTo(id);

        // Turns on the query's show-logical-deletes setting, so a lookup by id is not narrowed by
        // that filter.
        request.setShowLogicalDeletes(true);
        
        List
        objects = 
            request.
                where(expression).
                    execute();
        
        // With no match the key goes into the exception in brackets; for example, id 42 gives
        // "[42]".
        if (objects.size() == 0) {

            throw
                new NoSuchObjectException(AdfGroupHierarchy.class,
                                          "[" + id + "]");
        }

        // Two or more rows for one id break the key's uniqueness, and the method throws an
        // unchecked RuntimeException rather than picking one.
        if (objects.size() > 1) {
        
            throw new RuntimeException
                        ("More than one com.jalvolio.model.metadata.AdfGroupHierarchy" + 
                         " found with key [" + id + "]" + "!");
        }
        
        else {
            return ((AdfGroupHierarchy) objects.get(0));
        }
        
    }


    @Override
    public boolean equals(Object o)
    {
        // Equality and hashing both defer to Persistent, so the two overrides stay consistent with
        // each other.
        return super.equals(o);
    }
    
    @Override
    public int hashCode()
    {
        return super.hashCode();
    }
    // End generated code ------------------------------------------------------


    public boolean isRoleHierarchy() {
        // The match is exact and case-sensitive, and it calls equals on the name, so the name must
        // be set first.
        return getName().equals(ROLE_HIERARCHY_NAME);
    }
    
    public AdfGroup getGroup(String groupRef) {
        // The lookup is delegated to the root group, so a root group must be set before this is
        // called.
        return getRootGroup().getGroup(groupRef);
    }
    

    @Override
    public String toDisplay() {
        // Only the name is shown, so two hierarchies with the same name display the same text.
        return getName();
    }

    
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
    

    /**
     * Shares the same ATTRIBUTES instance as application() and rootGroup().
     */
    public static ApplicationUserAttributes createdBy() { return ATTRIBUTES.createdBy(); }
}
