package com.jalvolio.model.mdm;

import com.jalvolio.i18n.Message;
import com.jalvolio.i18n.MessageVSM;
import com.jalvolio.metadata.Attribute;
import com.jalvolio.metadata.BusinessObjectDefinition;
import com.jalvolio.metadata.MetadataManager;
import com.jalvolio.model.ApplicationAccount;
import com.jalvolio.model.attributes.ApplicationAccountAttributes;
import com.jalvolio.model.attributes.ApplicationUserAttributes;
import com.jalvolio.model.mdm.attributes.IndustryCodeAttributes;
import com.jalvolio.or.AttributeQuery;
import com.jalvolio.or.NoSuchObjectException;
import com.jalvolio.or.ObjectList;
import com.jalvolio.or.ObjectQuery;
import com.jalvolio.or.Persistent;
import com.jalvolio.or.expression.Expression;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Industry code (SIC or NAICS).
 */
public class IndustryCode extends Persistent implements com.jalvolio.model.Hierarchy
{
    /**
     * These type keys are the values stored in TYPE and matched by findByCodeAndType. The constant
     * named NAICS holds "industry", not "naics".
     */
    public static final String TYPE_INDUSTRY_CODE_NAICS = "industry";
    public static final String TYPE_INDUSTRY_CODE_SIC = "sic";
    public static final Map<String, Message> CODE_TYPE_NAMES = new HashMap<String, Message>();
    /**
     * This fills the display-name map once, when the class loads. The map itself is a public,
     * mutable HashMap.
     */
    static
    {
        CODE_TYPE_NAMES.put(TYPE_INDUSTRY_CODE_SIC, MessageVSM.SIC);
        CODE_TYPE_NAMES.put(TYPE_INDUSTRY_CODE_NAICS, MessageVSM.NAICS);
    }

    /**
     * The actual type (or class) instance for this type.
     */
    public static final BusinessObjectDefinition<IndustryCode> DEFINITION = (BusinessObjectDefinition<IndustryCode>)MetadataManager.getInstance().getType("com.jalvolio.model.mdm.IndustryCode");

    /**
     * The attributes for use when accessing this object.
     */
    private static final IndustryCodeAttributes ATTRIBUTES = new IndustryCodeAttributes();

    /**
     * The property id.
     */
    public static final Attribute ID = DEFINITION.getAttribute("id");

    /**
     * The property children.
     */
    public static final Attribute CHILDREN = DEFINITION.getAttribute("children");

    /**
     * The property code.
     */
    public static final Attribute CODE = DEFINITION.getAttribute("code");

    /**
     * The property createdBy.
     */
    public static final Attribute CREATED_BY = DEFINITION.getAttribute("createdBy");

    /**
     * The property creationDate.
     */
    public static final Attribute CREATION_DATE = DEFINITION.getAttribute("creationDate");

    /**
     * The property description.
     */
    public static final Attribute DESCRIPTION = DEFINITION.getAttribute("description");

    /**
     * The property level.
     */
    public static final Attribute LEVEL = DEFINITION.getAttribute("level");

    /**
     * The property level1.
     */
    public static final Attribute LEVEL1 = DEFINITION.getAttribute("level1");

    /**
     * The property level2.
     */
    public static final Attribute LEVEL2 = DEFINITION.getAttribute("level2");

    /**
     * The property level3.
     */
    public static final Attribute LEVEL3 = DEFINITION.getAttribute("level3");

    /**
     * The property level4.
     */
    public static final Attribute LEVEL4 = DEFINITION.getAttribute("level4");

    /**
     * The property level5.
     */
    public static final Attribute LEVEL5 = DEFINITION.getAttribute("level5");

    /**
     * The property level6.
     */
    public static final Attribute LEVEL6 = DEFINITION.getAttribute("level6");

    /**
     * The property level7.
     */
    public static final Attribute LEVEL7 = DEFINITION.getAttribute("level7");

    /**
     * The property level8.
     */
    public static final Attribute LEVEL8 = DEFINITION.getAttribute("level8");

    /**
     * The property level9.
     */
    public static final Attribute LEVEL9 = DEFINITION.getAttribute("level9");

    /**
     * The property level10.
     */
    public static final Attribute LEVEL10 = DEFINITION.getAttribute("level10");

    /**
     * The property modificationDate.
     */
    public static final Attribute MODIFICATION_DATE = DEFINITION.getAttribute("modificationDate");

    /**
     * The property name.
     */
    public static final Attribute NAME = DEFINITION.getAttribute("name");

    /**
     * The property parent.
     */
    public static final Attribute PARENT = DEFINITION.getAttribute("parent");

    /**
     * The property recordState.
     */
    public static final Attribute RECORD_STATE = DEFINITION.getAttribute("recordState");

    /**
     * The property status.
     */
    public static final Attribute STATUS = DEFINITION.getAttribute("status");

    /**
     * The property type.
     */
    public static final Attribute TYPE = DEFINITION.getAttribute("type");

    /**
     * The attribute field
     */
    private Long _id;

    /**
     * A protected constructor to prevent direct instantiation
     */
    protected IndustryCode()
    {
        super();
    } // End IndustryCode()

    /**
     * Getter for the property
     *
     * @return The value of the property id
     */
    public Long getId()
    {
        return (_id);
    } // End getId().

    /**
     * Setter for the property id.
     *
     * @param id The value for the property
     */
    public void setId(final Long id)
    {
        this._id = id;
    } // End setId().

    /**
     * Getter for the size of collection property
     *
     * @return The number of of items in the collection
     */
    public int getChildrenCount()
    {
        return (getChildren().size());
    } // End getChildrenCount().

    /**
     * Method to add an item to collection property
     *
     * @param children The value to be added to the collection property
     */
    public void addChildren(final IndustryCode children)
    {
        // The parent link is set even when the child is already in the set, so adding again
        // re-points the child to this node without creating a duplicate entry. The level fields
        // are not recalculated here; call updateParentInfo for that.
        children.setParent(this);

        if (!getChildren().contains(children))
            getChildren().add(children);
    } // End addChildren().

    /**
     * Method to remove an item from collection property
     *
     * @param children The value to be removed from the collection property
     */
    public void removeChildren(final IndustryCode children)
    {
        // This only takes the child out of the set. The child's parent field still points to this
        // node.
        getChildren().remove(children);
    } // End removeChildren().

    /**
     * Method to remove all items from collection property
     */
    public void removeAllChildren()
    {
        // This clears the set, but every former child keeps its parent reference.
        getChildren().clear();
    } // End removeAllChildren().

    /**
     * Getter for the collection property.
     *
     * @return The collection
     */
    public Set<IndustryCode> getChildren()
    {
        return ((Set<IndustryCode>)getValue(CHILDREN, false));
    } // End getChildren().

    /**
     * Setter for the collection property
     *
     * @param children The collection to be set
     */
    protected void setChildren(final Set<IndustryCode> children)
    {
        setValue(CHILDREN, children, false);
    } // End setChildren().

    /**
     * Getter for the property
     *
     * @return The value of the property code
     */
    public String getCode()
    {
        return ((String)getValue(CODE, false));
    } // End getCode().

    /**
     * Setter for the property code.
     *
     * @param code The value for the property
     */
    public void setCode(final String code)
    {
        setValue(CODE, code, false);
    } // End setCode().

    /**
     * Getter for the property
     *
     * @return The value of the property createdBy
     */
    public com.jalvolio.model.ApplicationUser getCreatedBy()
    {
        return ((com.jalvolio.model.ApplicationUser)getValue(CREATED_BY, false));
    } // End getCreatedBy().

    /**
     * Setter for the property createdBy.
     *
     * @param createdBy The value for the property
     */
    public void setCreatedBy(final com.jalvolio.model.ApplicationUser createdBy)
    {
        setValue(CREATED_BY, createdBy, false);
    } // End setCreatedBy().

    /**
     * Getter for the property
     *
     * @return The value of the property creationDate
     */
    public Date getCreationDate()
    {
        return ((Date)getValue(CREATION_DATE, false));
    } // End getCreationDate().

    /**
     * Setter for the property creationDate.
     *
     * @param creationDate The value for the property
     */
    public void setCreationDate(final Date creationDate)
    {
        setValue(CREATION_DATE, creationDate, false);
    } // End setCreationDate().

    /**
     * Getter for the property
     *
     * @return The value of the property description
     */
    public String getDescription()
    {
        return ((String)getValue(DESCRIPTION, false));
    } // End getDescription().

    /**
     * Setter for the property description.
     *
     * @param description The value for the property
     */
    public void setDescription(final String description)
    {
        setValue(DESCRIPTION, description, false);
    } // End setDescription().

    /**
     * Getter for the property
     *
     * @return The value of the property level
     */
    public Integer getLevel()
    {
        return ((Integer)getValue(LEVEL, false));
    } // End getLevel().

    /**
     * Setter for the property level.
     *
     * @param level The value for the property
     */
    public void setLevel(final Integer level)
    {
        setValue(LEVEL, level, false);
    } // End setLevel().

    /**
     * Getter for the property
     *
     * @return The value of the property level1
     */
    public IndustryCode getLevel1()
    {
        return ((IndustryCode)getValue(LEVEL1, false));
    } // End getLevel1().

    /**
     * Setter for the property level1.
     *
     * @param level1 The value for the property
     */
    public void setLevel1(final IndustryCode level1)
    {
        setValue(LEVEL1, level1, false);
    } // End setLevel1().

    /**
     * Getter for the property
     *
     * @return The value of the property level2
     */
    public IndustryCode getLevel2()
    {
        return ((IndustryCode)getValue(LEVEL2, false));
    } // End getLevel2().

    /**
     * Setter for the property level2.
     *
     * @param level2 The value for the property
     */
    public void setLevel2(final IndustryCode level2)
    {
        setValue(LEVEL2, level2, false);
    } // End setLevel2().

    /**
     * Getter for the property
     *
     * @return The value of the property level3
     */
    public IndustryCode getLevel3()
    {
        return ((IndustryCode)getValue(LEVEL3, false));
    } // End getLevel3().

    /**
     * Setter for the property level3.
     *
     * @param level3 The value for the property
     */
    public void setLevel3(final IndustryCode level3)
    {
        setValue(LEVEL3, level3, false);
    } // End setLevel3().

    /**
     * Getter for the property
     *
     * @return The value of the property level4
     */
    public IndustryCode getLevel4()
    {
        return ((IndustryCode)getValue(LEVEL4, false));
    } // End getLevel4().

    /**
     * Setter for the property level4.
     *
     * @param level4 The value for the property
     */
    public void setLevel4(final IndustryCode level4)
    {
        setValue(LEVEL4, level4, false);
    } // End setLevel4().

    /**
     * Getter for the property
     *
     * @return The value of the property level5
     */
    public IndustryCode getLevel5()
    {
        return ((IndustryCode)getValue(LEVEL5, false));
    } // End getLevel5().

    /**
     * Setter for the property level5.
     *
     * @param level5 The value for the property
     */
    public void setLevel5(final IndustryCode level5)
    {
        setValue(LEVEL5, level5, false);
    } // End setLevel5().

    /**
     * Getter for the property
     *
     * @return The value of the property level6
     */
    public IndustryCode getLevel6()
    {
        return ((IndustryCode)getValue(LEVEL6, false));
    } // End getLevel6().

    /**
     * Setter for the property level6.
     *
     * @param level6 The value for the property
     */
    public void setLevel6(final IndustryCode level6)
    {
        setValue(LEVEL6, level6, false);
    } // End setLevel6().

    /**
     * Getter for the property
     *
     * @return The value of the property level7
     */
    public IndustryCode getLevel7()
    {
        return ((IndustryCode)getValue(LEVEL7, false));
    } // End getLevel7().

    /**
     * Setter for the property level7.
     *
     * @param level7 The value for the property
     */
    public void setLevel7(final IndustryCode level7)
    {
        setValue(LEVEL7, level7, false);
    } // End setLevel7().

    /**
     * Getter for the property
     *
     * @return The value of the property level8
     */
    public IndustryCode getLevel8()
    {
        return ((IndustryCode)getValue(LEVEL8, false));
    } // End getLevel8().

    /**
     * Setter for the property level8.
     *
     * @param level8 The value for the property
     */
    public void setLevel8(final IndustryCode level8)
    {
        setValue(LEVEL8, level8, false);
    } // End setLevel8().

    /**
     * Getter for the property
     *
     * @return The value of the property level9
     */
    public IndustryCode getLevel9()
    {
        return ((IndustryCode)getValue(LEVEL9, false));
    } // End getLevel9().

    /**
     * Setter for the property level9.
     *
     * @param level9 The value for the property
     */
    public void setLevel9(final IndustryCode level9)
    {
        setValue(LEVEL9, level9, false);
    } // End setLevel9().

    /**
     * Getter for the property
     *
     * @return The value of the property level10
     */
    public IndustryCode getLevel10()
    {
        return ((IndustryCode)getValue(LEVEL10, false));
    } // End getLevel10().

    /**
     * Setter for the property level10.
     *
     * @param level10 The value for the property
     */
    public void setLevel10(final IndustryCode level10)
    {
        setValue(LEVEL10, level10, false);
    } // End setLevel10().

    /**
     * Getter for the property
     *
     * @return The value of the property modificationDate
     */
    public Date getModificationDate()
    {
        return ((Date)getValue(MODIFICATION_DATE, false));
    } // End getModificationDate().

    /**
     * Setter for the property modificationDate.
     *
     * @param modificationDate The value for the property
     */
    public void setModificationDate(final Date modificationDate)
    {
        setValue(MODIFICATION_DATE, modificationDate, false);
    } // End setModificationDate().

    /**
     * Getter for the property
     *
     * @return The value of the property name
     */
    public String getName()
    {
        return ((String)getValue(NAME, false));
    } // End getName().

    /**
     * Setter for the property name.
     *
     * @param name The value for the property
     */
    public void setName(final String name)
    {
        setValue(NAME, name, false);
    } // End setName().

    /**
     * Getter for the property
     *
     * @return The value of the property parent
     */
    public IndustryCode getParent()
    {
        return ((IndustryCode)getValue(PARENT, false));
    } // End getParent().

    /**
     * Setter for the property parent.
     *
     * @param parent The value for the property
     */
    public void setParent(final IndustryCode parent)
    {
        setValue(PARENT, parent, false);
    } // End setParent().

    /**
     * Getter for the property
     *
     * @return The value of the property recordState
     */
    public Integer getRecordState()
    {
        return ((Integer)getValue(RECORD_STATE, false));
    } // End getRecordState().

    /**
     * Setter for the property recordState.
     *
     * @param recordState The value for the property
     */
    public void setRecordState(final Integer recordState)
    {
        setValue(RECORD_STATE, recordState, false);
    } // End setRecordState().

    /**
     * Getter for the property
     *
     * @return The value of the property status
     */
    public String getStatus()
    {
        return ((String)getValue(STATUS, false));
    } // End getStatus().

    /**
     * Setter for the property status.
     *
     * @param status The value for the property
     */
    public void setStatus(final String status)
    {
        setValue(STATUS, status, false);
    } // End setStatus().

    /**
     * Getter for the property
     *
     * @return The value of the property type
     */
    public String getType()
    {
        return ((String)getValue(TYPE, false));
    } // End getType().

    /**
     * Setter for the property type.
     *
     * @param type The value for the property
     */
    public void setType(final String type)
    {
        setValue(TYPE, type, false);
    } // End setType().

    /**
     * Method to return the attribute(s) children.
     *
     * @return The attribute(s)
     */
    public static IndustryCodeAttributes children()
    {
        return (ATTRIBUTES.children());
    } // End children().

    /**
     * Method to return the attribute(s) createdBy.
     *
     * @return The attribute(s)
     */
    public static ApplicationUserAttributes createdBy()
    {
        return (ATTRIBUTES.createdBy());
    } // End createdBy().

    /**
     * Method to return the attribute(s) level1.
     *
     * @return The attribute(s)
     */
    public static IndustryCodeAttributes level1()
    {
        return (ATTRIBUTES.level1());
    } // End level1().

    /**
     * Method to return the attribute(s) level2.
     *
     * @return The attribute(s)
     */
    public static IndustryCodeAttributes level2()
    {
        return (ATTRIBUTES.level2());
    } // End level2().

    /**
     * Method to return the attribute(s) level3.
     *
     * @return The attribute(s)
     */
    public static IndustryCodeAttributes level3()
    {
        return (ATTRIBUTES.level3());
    } // End level3().

    /**
     * Method to return the attribute(s) level4.
     *
     * @return The attribute(s)
     */
    public static IndustryCodeAttributes level4()
    {
        return (ATTRIBUTES.level4());
    } // End level4().

    /**
     * Method to return the attribute(s) level5.
     *
     * @return The attribute(s)
     */
    public static IndustryCodeAttributes level5()
    {
        return (ATTRIBUTES.level5());
    } // End level5().

    /**
     * Method to return the attribute(s) level6.
     *
     * @return The attribute(s)
     */
    public static IndustryCodeAttributes level6()
    {
        return (ATTRIBUTES.level6());
    } // End level6().

    /**
     * Method to return the attribute(s) level7.
     *
     * @return The attribute(s)
     */
    public static IndustryCodeAttributes level7()
    {
        return (ATTRIBUTES.level7());
    } // End level7().

    /**
     * Method to return the attribute(s) level8.
     *
     * @return The attribute(s)
     */
    public static IndustryCodeAttributes level8()
    {
        return (ATTRIBUTES.level8());
    } // End level8().

    /**
     * Method to return the attribute(s) level9.
     *
     * @return The attribute(s)
     */
    public static IndustryCodeAttributes level9()
    {
        return (ATTRIBUTES.level9());
    } // End level9().

    /**
     * Method to return the attribute(s) level10.
     *
     * @return The attribute(s)
     */
    public static IndustryCodeAttributes level10()
    {
        return (ATTRIBUTES.level10());
    } // End level10().

    /**
     * Method to return the attribute(s) parent.
     *
     * @return The attribute(s)
     */
    public static IndustryCodeAttributes parent()
    {
        return (ATTRIBUTES.parent());
    } // End parent().

    /**
     * Method to return a query object for the class
     *
     * @return An instance of ObjectQuery
     */
    public static ObjectQuery<IndustryCode> select()
    {
        return (new ObjectQuery<IndustryCode>(DEFINITION));
    } // End select().

    /**
     * Method to return a query object for the class, specific to given
     * attribute
     *
     * @param attribute the attribute to query on
     *
     * @return An instance of AttributeQuery
     */
    public static AttributeQuery select(final Attribute attribute)
    {
        return (new AttributeQuery(DEFINITION, attribute));
    } // End select().

    /**
     * Get method for object by key.
     *
     * @param id value of the key.
     * @return Retrieved object.
     * @throws NoSuchObjectException if no object has the key
     */
    @SuppressWarnings("unchecked")
    public static IndustryCode findByKey(Long id)
        throws NoSuchObjectException
    {
        ObjectQuery<IndustryCode> request = new ObjectQuery<IndustryCode>(DEFINITION);
        Expression expression;

        expression = ID.isEqualTo(id);
        request.setShowLogicalDeletes(true);

        List<?> objects = request.where(expression).execute();

        if (objects.size() == 0)
            throw (new NoSuchObjectException(IndustryCode.class, "[" + id + "]"));

        if (objects.size() > 1)
            throw (new RuntimeException("More than one " + IndustryCode.class.getName() + " found with key [" + id + "]" + "!"));

        return ((IndustryCode)objects.get(0));
    } // End findByKey().

    /**
     * Get method for industry code by key.
     *
     * @param code The industry code.
     * @param type The type (industry or sic - see global constants).
     * @return Retrieved object.
     * @throws NoSuchObjectException if no object has the code and type
     */
    @SuppressWarnings({"unchecked", "cast"})
    public static IndustryCode findByCodeAndType(String code, String type)
        throws NoSuchObjectException
    {
        // Code and type together act as a natural key. The same code can exist under both SIC and
        // NAICS, so looking up by code alone would be ambiguous.
        ObjectQuery<IndustryCode> request = new ObjectQuery<IndustryCode>(DEFINITION);
        Expression expression;

        // Both conditions are exact equality. A null code or type matches only whatever the query
        // layer does with null comparisons.
        expression = CODE.isEqualTo(code).and(TYPE.isEqualTo(type));
        // Logically deleted codes are included, so a soft-deleted code still blocks a duplicate
        // lookup and can still be resolved.
        request.setShowLogicalDeletes(true);

        ObjectList<?> objects = request.where(expression).execute();

        if (objects.size() == 0)
            throw (new NoSuchObjectException(IndustryCode.class, "[" + code + "," + type + "]"));

        if (objects.size() > 1)
            throw (new RuntimeException("More than one " + IndustryCode.class.getName() + " found with key [" + code + "," + type + "]" + "!"));

        return ((IndustryCode)(IndustryCode)objects.get(0));
    } // End findByCodeAndType().

    /**
     * Get a string representation of this object for display purposes.
     *
     * @return String display representation of the object.
     */
    public String toDisplay()
    {
        StringBuffer sb = new StringBuffer();

        // When there is no name, only the code is shown, for example "7372". Otherwise the result
        // is name plus code, for example "Software (7372)". A null code prints as "null".
        if (getName() == null)
            sb.append(getCode());
        else
        {
            sb.append(getName());
            sb.append(" (");
            sb.append(getCode());
            sb.append(")");
        }

        return (sb.toString());
    } // End toDisplay().

    /**
     * Update field related to parent and this objects children (using this object's parent
     * as update source).
     */
    public void updateParentInfo()
    {
        // This recalculates this node's depth and its level1 to level10 ancestor slots from its
        // parent, then repeats the work down the whole subtree. Call it after any change of
        // parent.
        IndustryCode parent = getParent();

        if (parent == null)
        {
            // A root node has level 1 and no ancestor slots. Every slot is cleared, so stale
            // ancestors from an earlier parent are dropped.
            setLevel(Integer.valueOf(1));

            setLevel1(null);
            setLevel2(null);
            setLevel3(null);
            setLevel4(null);
            setLevel5(null);
            setLevel6(null);
            setLevel7(null);
            setLevel8(null);
            setLevel9(null);
            setLevel10(null);
        } // end if
        else
        {
            // The child's depth is the parent's depth plus one. The parent's level must be
            // non-null, or unboxing throws NullPointerException, which is why parents must be
            // updated before their children.
            setLevel(Integer.valueOf(parent.getLevel().intValue() + 1));

            // The child inherits all of the parent's ancestor slots, and then the parent itself is
            // added in the slot that matches the parent's depth.
            setLevel1(parent.getLevel1());
            setLevel2(parent.getLevel2());
            setLevel3(parent.getLevel3());
            setLevel4(parent.getLevel4());
            setLevel5(parent.getLevel5());
            setLevel6(parent.getLevel6());
            setLevel7(parent.getLevel7());
            setLevel8(parent.getLevel8());
            setLevel9(parent.getLevel9());
            setLevel10(parent.getLevel10());

            // The parent goes into the slot named after its own level. For example, a parent at
            // level 3 is stored in level3, so a node at depth 4 has level1 to level3 filled.
            // Parents deeper than 10 get no slot, and the chain is cut off there.
            if (parent.getLevel().intValue() <= 10)
                setValue("level" + parent.getLevel(), parent);
        } // end else

        // The recursion goes parent first, because each child reads the values just set on this
        // node. A cycle in the children sets would recurse until the stack overflows.
        for (IndustryCode child: getChildren())
            child.updateParentInfo();
    } // End updateParentInfo().

    /* (non-Javadoc)
     * @see com.jalvolio.model.Hierarchy#isDescendant(com.jalvolio.model.Hierarchy)
     */
    public boolean isDescendant(com.jalvolio.model.Hierarchy hierarchy)
    {
        // This returns true when this node equals the given node or sits anywhere beneath it. It
        // searches downward from the candidate ancestor, so the cost grows with the size of that
        // subtree. Passing a Hierarchy that is not an IndustryCode throws ClassCastException, and
        // null returns false.
        IndustryCode ancestor = (IndustryCode)hierarchy;

        if (ancestor == null)
            return (false);

        // A node counts as its own descendant. Callers that check for cycles rely on this, so that
        // a node cannot be made its own parent.
        if (ancestor.equals(this))
            return (true);

        // This is a depth-first search through the children sets. It stops at the first match, and
        // a cycle would make it recurse without end.
        for (IndustryCode child: ancestor.getChildren())
            if (isDescendant(child))
                return (true);

        return (false);
    } // End isDescendant().

    /**
     * The property ownerAccount.
     */
    public static final Attribute OWNER_ACCOUNT = DEFINITION.getAttribute("ownerAccount");

    /**
     * Get the value of the application account that owns this code.
     *
     * @return The value of the application account.
     */
    public ApplicationAccount getOwnerAccount()
    {
        // The owning account is an ordinary attribute like the others and may be null when no
        // account has been set.
        return ((ApplicationAccount)getValue(OWNER_ACCOUNT, false));
    } // getOwnerAccount().

    /**
     * Set the value of the application account that owns this code.
     *
     * @param ownerAccount The new value of the application account.
     */
    public void setOwnerAccount(ApplicationAccount ownerAccount)
    {
        setValue(OWNER_ACCOUNT, ownerAccount, false);
    } // End setOwnerAccount().

    /**
     * Method to return the attribute(s) ownerAccount.
     *
     * @return The attribute(s)
     */
    public static ApplicationAccountAttributes ownerAccount()
    {
        return (ATTRIBUTES.ownerAccount());
    } // End ownerAccount().
} // End class IndustryCode
