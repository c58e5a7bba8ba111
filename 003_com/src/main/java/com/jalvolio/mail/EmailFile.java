/*
 * Holds one persistent record that refers to an Email, with an id and audit fields: creation date,
 * modification date and creating user. Apart from the id, its values are stored through
 * Persistent.getValue and setValue under Attribute objects looked up from the metadata definition.
 * The static select methods build queries over that definition. findByKey returns exactly one
 * record by id, including logically deleted ones, or throws. toDisplay gives a short text form of
 * the id and dates.
 */
package com.jalvolio.mail;

import com.jalvolio.mail.attributes.EmailAttributes;
import com.jalvolio.mail.attributes.EmailFileAttributes;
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

import java.util.Date;
import java.util.List;

/**
 * Persistent object representing com.jalvolio.mail.EmailFile instances.
 */
@SuppressWarnings("serial")
public class EmailFile extends Persistent 
{

    // --- Attribute definitions ---
 
    public static final BusinessObjectDefinition<EmailFile> DEFINITION = (BusinessObjectDefinition<EmailFile>)MetadataManager.getInstance().getType("com.jalvolio.mail.EmailFile");
    /**
     * Shared instance behind the static email() and createdBy() helpers.
     */
    private static final EmailFileAttributes ATTRIBUTES = new EmailFileAttributes();
 
    public static final Attribute EMAIL = DEFINITION.getAttribute("email");
 
    protected EmailFile()
    {
    }
 
    // --- Getters/Setters ---
 
    public Email getEmail()
    {
        // The cast assumes only an Email or null is stored under EMAIL.
        return (Email)getValue(EMAIL, false);
    }
 
    public void setEmail(Email email)
    {
        setValue(EMAIL, email, false);
    }
 
    public static EmailAttributes email()
    {
        return ATTRIBUTES.email();
    }
 
    // --- Select/findByKey methods ---
 
    public static  ObjectQuery<EmailFile> select()
    {
        // Each call returns a new, unfiltered query over all EmailFile records.
        return new ObjectQuery<EmailFile>(DEFINITION);
    }
 
    public static AttributeQuery select(Attribute attribute)
    {
        return new AttributeQuery(DEFINITION, attribute);
    }

   /**
    * Returns the single EmailFile with the given id, including logically deleted ones.
    */
    @SuppressWarnings("unchecked")
    public static EmailFile findByKey(Long id) throws NoSuchObjectException
    {
       ObjectQuery<EmailFile> request = new ObjectQuery<EmailFile>(DEFINITION);
       // ID is declared further down the file, but as a static field it is set during class
       // initialization, before any call here can run.
       Expression keyExpression = ID.isEqualTo(id);

       request.setShowLogicalDeletes(true);
       List<EmailFile> objects = request.where(keyExpression).execute();

       // No row raises NoSuchObjectException; more than one means the id key is not unique and
       // raises a plain RuntimeException rather than choosing one.
       if (objects.size() == 0)
       {
           throw new NoSuchObjectException(EmailFile.class, "[" + id + "]");
       }
       else if (objects.size() > 1)
       {
           throw new RuntimeException("More than one " + "com.jalvolio.mail.EmailFile" + " found with key [" + id + "]!");
       }
       else
       {
           return objects.get(0);
       }
    }

    /**
     * Both defer to Persistent, keeping equals and hashCode consistent.
     */
    public boolean equals(Object obj)
    {
        return super.equals(obj);
    }

    public int hashCode()
    {
        return super.hashCode();
    }
 
    // --- id getter/setter --- 
 
    public static final Attribute ID = DEFINITION.getAttribute("id");
 
    /**
     * Unlike the other attributes, the id sits in a plain field outside the getValue/setValue
     * store.
     */
    private Long _id;
 
    public Long getId()
    {
        return _id;
    }
 
    public void setId(Long id)
    {
        _id = id;
    }
    // --- creationDate getter/setter --- 
 
    public static final Attribute CREATION_DATE = DEFINITION.getAttribute("creationDate");
 
 
    public Date getCreationDate()
    {
        return (Date)getValue(EmailFile.CREATION_DATE, false);
    }
 
    public void setCreationDate(Date creationDate)
    {
       setValue(EmailFile.CREATION_DATE, creationDate, false);
    }
    // --- modificationDate getter/setter --- 
 
    public static final Attribute MODIFICATION_DATE = DEFINITION.getAttribute("modificationDate");
 
 
    public Date getModificationDate()
    {
        return (Date)getValue(EmailFile.MODIFICATION_DATE, false);
    }
 
    public void setModificationDate(Date modificationDate)
    {
       setValue(EmailFile.MODIFICATION_DATE, modificationDate, false);
    }
    // --- createdBy getter/setter --- 
 
    public static final Attribute CREATED_BY = DEFINITION.getAttribute("createdBy");
 
 
    public ApplicationUser getCreatedBy()
    {
        return (ApplicationUser)getValue(EmailFile.CREATED_BY, false);
    }
 
    public void setCreatedBy(ApplicationUser createdBy)
    {
       setValue(EmailFile.CREATED_BY, createdBy, false);
    }
 
    public static ApplicationUserAttributes createdBy()
    {
        return ATTRIBUTES.createdBy();
    }
 
    // --- toDisplay method --- 
 
    public String toDisplay()
    {
        // For id 5 and no dates set, this yields
        // EmailFile(ID=5,creationDate=null,modificationDate=null), since string concatenation
        // prints a null date as null; the email and creator are left out.
        StringBuffer sb = new StringBuffer();
        sb.append("EmailFile(");
        sb.append("ID=" + this.getId());
        sb.append(",creationDate=" + this.getCreationDate());
        sb.append(",modificationDate=" + this.getModificationDate());
        sb.append(")");
        return sb.toString();
    }

}
