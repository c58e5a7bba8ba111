/*
 * Records a security link between a group and an allowed group, with Boolean flags for editable,
 * grantable and viewable. Every value except the id is stored through getValue and setValue, keyed
 * by Attribute constants fetched from DEFINITION. DEFINITION is declared above them so it is
 * initialized first. Static select methods and findByKey query this type, and toDisplay renders
 * the id and the three flags.
 */
package com.jalvolio.model.metadata;

import com.jalvolio.metadata.Attribute;
import com.jalvolio.metadata.BusinessObjectDefinition;
import com.jalvolio.metadata.MetadataManager;
import com.jalvolio.model.metadata.attributes.AdfGroupAttributes;
import com.jalvolio.model.metadata.attributes.AdfGroupSecurityAttributes;
import com.jalvolio.or.AttributeQuery;
import com.jalvolio.or.NoSuchObjectException;
import com.jalvolio.or.ObjectQuery;
import com.jalvolio.or.Persistent;
import com.jalvolio.or.expression.Expression;

import java.util.List;

public class AdfGroupSecurity 
    extends Persistent
{
    // Generated Code ----------------------------------------------------------
    public static final BusinessObjectDefinition<AdfGroupSecurity> 
    DEFINITION =
        (BusinessObjectDefinition<AdfGroupSecurity>) 
            MetadataManager.getInstance().
                getType("com.jalvolio.model.metadata.AdfGroupSecurity");


    protected AdfGroupSecurity()
    {
    }
    
    
    /**
     * Like the other Attribute constants, this is read from DEFINITION during class
     * initialization, so it must stay below DEFINITION.
     */
    public static final Attribute 
    ID = DEFINITION.getAttribute("id");
   
    /**
     * Only the id is held in a plain field; every other property goes through getValue and
     * setValue.
     */
    private Long 
    _id;
    public Long
    getId() { return _id; }
    public void
    setId(Long id) { _id = id; }

    public static final Attribute 
    ALLOWED_GROUP = DEFINITION.getAttribute("allowedGroup");
   
    public AdfGroup
    getAllowedGroup() { return (AdfGroup) getValue(ALLOWED_GROUP, false); }
    public void
    setAllowedGroup(AdfGroup allowedGroup) { setValue(ALLOWED_GROUP, allowedGroup, false); }

    public static final Attribute 
    EDITABLE = DEFINITION.getAttribute("editable");
   
    public Boolean
    isEditable() { return (Boolean) getValue(EDITABLE, false); }
    public void
    setEditable(Boolean editable) { setValue(EDITABLE, editable, false); }

    public static final Attribute 
    GRANTABLE = DEFINITION.getAttribute("grantable");
   
    public Boolean
    isGrantable() { return (Boolean) getValue(GRANTABLE, false); }
    public void
    setGrantable(Boolean grantable) { setValue(GRANTABLE, grantable, false); }

    public static final Attribute 
    GROUP = DEFINITION.getAttribute("group");
   
    public AdfGroup
    getGroup() { return (AdfGroup) getValue(GROUP, false); }
    public void
    setGroup(AdfGroup group) { setValue(GROUP, group, false); }

    public static final Attribute 
    VIEWABLE = DEFINITION.getAttribute("viewable");
   
    public Boolean
    isViewable() { return (Boolean) getValue(VIEWABLE, false); }
    public void
    setViewable(Boolean viewable) { setValue(VIEWABLE, viewable, false); }
    

    /**
     * A single shared instance supplies the helpers returned by allowedGroup() and group().
     */
    private static final AdfGroupSecurityAttributes
    ATTRIBUTES = new AdfGroupSecurityAttributes();

    public static AdfGroupAttributes
    allowedGroup() { return ATTRIBUTES.allowedGroup(); };
    public static AdfGroupAttributes
    group() { return ATTRIBUTES.group(); };
    
    /**
     * Each call returns a new query over this type, to be narrowed with where before execute, as
     * findByKey does.
     */
    public static ObjectQuery<AdfGroupSecurity> 
    select() { return new ObjectQuery<AdfGroupSecurity>(DEFINITION); }
    
    public static AttributeQuery 
    select(Attribute attribute) { return new AttributeQuery(DEFINITION, attribute); }

    public static AdfGroupSecurity 
    findByKey(Long id) 
        throws NoSuchObjectException
    {
        ObjectQuery<AdfGroupSecurity>
        request =
            new ObjectQuery<AdfGroupSecurity>(DEFINITION);

        Expression
        expression =
            ID.isEqualTo(id);

        // Turns on show-logical-deletes for this query, so a lookup by id is not narrowed by that
        // filter.
        request.setShowLogicalDeletes(true);
        
        List
        objects = 
            request.
                where(expression).
                    execute();
        
        // An empty result throws NoSuchObjectException with the id in brackets; for example, id 7
        // gives "[7]".
        if (objects.size() == 0) {

            throw
                new NoSuchObjectException(AdfGroupSecurity.class,
                                          "[" + id + "]");
        }

        // More than one row for a single id is treated as a broken key and ends in an unchecked
        // RuntimeException.
        if (objects.size() > 1) {
        
            throw new RuntimeException
                        ("More than one com.jalvolio.model.metadata.AdfGroupSecurity" + 
                         " found with key [" + id + "]" + "!");
        }
        
        else {
            // Reached only when exactly one row matched.
            return ((AdfGroupSecurity) objects.get(0));
        }
        
    }


    @Override
    public boolean equals(Object o)
    {
        // Defers to Persistent, matching hashCode below so both follow the same rule.
        return super.equals(o);
    }
    
    @Override
    public int hashCode()
    {
        return super.hashCode();
    }
    // End generated code ------------------------------------------------------

    @Override
    public String toDisplay() {
        // Unset flags print as "null". For example, id 7 with editable true, grantable false and
        // viewable unset renders as
        // "AdfGroupSecurity(ID=7,editable=true,grantable=false,viewable=null)".
        StringBuffer sb = new StringBuffer();
        sb.append("AdfGroupSecurity(");
        sb.append("ID=" + getId());
        sb.append(",editable=" + isEditable());
        sb.append(",grantable=" + isGrantable());
        sb.append(",viewable=" + isViewable());
        sb.append(")");
        return sb.toString();
    }
}
