/*
 * Persistent record linking a Job to some other persistent object, which it holds only as that
 * object's class name and its key as a String. getObject turns the pair back into the object by
 * finding the BusinessObjectDefinition for the class name and calling its findByKey with the
 * stored id. Creation and modification dates and the creating user sit beside the link. Every
 * value except the id goes through getValue/setValue with the Attribute handles from DEFINITION,
 * and the static select and findByKey methods build queries over that definition.
 */
package com.jalvolio.job;

import com.jalvolio.job.attributes.JobAttributes;
import com.jalvolio.job.attributes.JobObjectAttributes;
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

public class JobObject
    extends Persistent
{
    /**
     * Resolved when the class loads; the Attribute constants below are read from it, so it must be
     * declared first.
     */
    public static final BusinessObjectDefinition<JobObject> DEFINITION = (BusinessObjectDefinition<JobObject>) MetadataManager.getInstance().getType(
            "com.jalvolio.job.JobObject");

    private static final JobObjectAttributes ATTRIBUTES = new JobObjectAttributes();

    public static final Attribute ID = DEFINITION.getAttribute("id");
    public static final Attribute JOB = DEFINITION.getAttribute("job");
    public static final Attribute OBJECT_CLASS_NAME = DEFINITION.getAttribute("objectClassName");
    public static final Attribute OBJECT_ID = DEFINITION.getAttribute("objectId");
    public static final Attribute CREATION_DATE = DEFINITION.getAttribute("creationDate");
    public static final Attribute MODIFICATION_DATE = DEFINITION.getAttribute("modificationDate");
    public static final Attribute CREATED_BY = DEFINITION.getAttribute("createdBy");

    /**
     * The Long id is held in a plain field, not through an attribute.
     */
    private Long _id;

    protected JobObject()
    {
    }

    /**
     * primary key
     * 
     * @return id
     */
    public Long getId()
    {
        return _id;
    }

    /**
     * primary key
     * 
     * @param id
     */
    public void setId(Long id)
    {
        _id = id;
    }
    
    public Job getJob()
    {
        return (Job)this.getValue(JOB, false);
    }

    public void setJob(Job job)
    {
        this.setValue(JOB, job, false);
    }
    public String getObjectClassName()
    {
        return (String) this.getValue(OBJECT_CLASS_NAME, false);
    }

    public void setObjectClassName(String objectClassName)
    {
        this.setValue(OBJECT_CLASS_NAME, objectClassName, false);
    }
    /**
     * The referenced object's key, kept as text so that keys of any class fit here; getObject
     * passes it to findByKey unchanged.
     */
    public String getObjectId()
    {
        return (String) this.getValue(OBJECT_ID, false);
    }

    public void setObjectId(String objectId)
    {
        this.setValue(OBJECT_ID, objectId, false);
    }
    public Date getCreationDate()
    {
        return (Date) this.getValue(CREATION_DATE, false);
    }

    public void setCreationDate(Date creationDate)
    {
        this.setValue(CREATION_DATE, creationDate, false);
    }
    public Date getModificationDate()
    {
        return (Date) this.getValue(MODIFICATION_DATE, false);
    }

    public void setModificationDate(Date modificationDate)
    {
        this.setValue(MODIFICATION_DATE, modificationDate, false);
    }
    public ApplicationUser getCreatedBy()
    {
        return (ApplicationUser)this.getValue(CREATED_BY, false);
    }

    public void setCreatedBy(ApplicationUser createdBy)
    {
        this.setValue(CREATED_BY, createdBy, false);
    }

    public static JobAttributes job()
    {
        return ATTRIBUTES.job();
    }
    public static ApplicationUserAttributes createdBy()
    {
        return ATTRIBUTES.createdBy();
    }

    public static ObjectQuery<JobObject> select()
    {
        return new ObjectQuery<JobObject>(DEFINITION);
    }

    public static AttributeQuery select(Attribute attribute)
    {
        return new AttributeQuery(DEFINITION, attribute);
    }

    public static JobObject findByKey(Long id)
            throws NoSuchObjectException
    {
        ObjectQuery<JobObject> request = new ObjectQuery<JobObject>(DEFINITION);

        Expression expression = ID.isEqualTo(id);

        // Logical deletes are shown, so a record marked deleted is still found by its key. No
        // match throws NoSuchObjectException, and several matches throw a RuntimeException.
        request.setShowLogicalDeletes(true);
        List objects = request.where(expression).execute();

        if (objects.size() == 0)
        {
            throw new NoSuchObjectException(JobObject.class, "[" + id + "]");
        }
        if (objects.size() > 1)
        {
            throw new RuntimeException("More than one com.jalvolio.job.JobObject found with key [" + id + "]" +
                    "!");
        }

        return (JobObject) objects.get(0);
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
    
    public Persistent getObject()
        throws NoSuchObjectException
    {
        // Runs a new lookup on every call: the definition comes from the stored class name and the
        // row from the stored id, and any NoSuchObjectException from that lookup propagates to the
        // caller.
        BusinessObjectDefinition bod = BusinessObjectDefinition.getInstance(getObjectClassName());
        return bod.findByKey(getObjectId());
    }
    
    //<editor-fold defaultstate="collapsed" desc="toDisplay()">
    @Override
    public String toDisplay()
    {
        // Lists the id, class name, object id and both dates but not the job or the creator. A
        // record with only id 3 set gives
        // "JobObject(ID=3,objectClassName=null,objectID=null,creationDate=null,modificationDate=null)".
        StringBuffer sb = new StringBuffer();
        sb.append("JobObject(");
        sb.append("ID=" + this.getId());
        sb.append(",objectClassName=" + this.getObjectClassName());
        sb.append(",objectID=" + this.getObjectId());
        sb.append(",creationDate=" + this.getCreationDate());
        sb.append(",modificationDate=" + this.getModificationDate());
        sb.append(")");
        return sb.toString();
    }
    //</editor-fold>

    
}
