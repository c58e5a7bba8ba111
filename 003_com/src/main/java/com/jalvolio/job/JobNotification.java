/*
 * Persistent subscription that ties a Job to one recipient, either an ApplicationUser or an
 * AdfGroup, together with a type string compared against the TYPE_ constants. getUsers and
 * getSubscriber check the user first and fall back to the group only when no user is set. getUsers
 * turns the subscription into concrete recipients and resolves a group through GroupManager on
 * every call. The static select and findByKey methods build queries over DEFINITION, whose
 * Attribute handles back every value except the id.
 */
package com.jalvolio.job;

import com.jalvolio.i18n.Message;
import com.jalvolio.job.attributes.JobAttributes;
import com.jalvolio.job.attributes.JobNotificationAttributes;
import com.jalvolio.metadata.Attribute;
import com.jalvolio.metadata.BusinessObjectDefinition;
import com.jalvolio.metadata.MetadataManager;
import com.jalvolio.model.ApplicationUser;
import com.jalvolio.model.attributes.ApplicationUserAttributes;
import com.jalvolio.model.metadata.AdfGroup;
import com.jalvolio.model.metadata.attributes.AdfGroupAttributes;
import com.jalvolio.or.AttributeQuery;
import com.jalvolio.or.NoSuchObjectException;
import com.jalvolio.or.ObjectQuery;
import com.jalvolio.or.Persistent;
import com.jalvolio.or.expression.Expression;
import com.jalvolio.security.Group;
import com.jalvolio.security.GroupManager;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class JobNotification
    extends Persistent
{
	/**
	 * this notification type is always fired off
	 */
	public static final String TYPE_ALWAYS = "Always";

	/**
	 * this notification type is fired off if the job encountered an error
	 */
	public static final String TYPE_ERROR = "Error";

	/**
	 * this notification type should never fire off
	 */
	public static final String TYPE_NEVER = "Never";
	
    /**
     * Resolved when the class loads; the Attribute constants below are read from it, so it must be
     * declared ahead of them.
     */
    public static final BusinessObjectDefinition<JobNotification> DEFINITION = (BusinessObjectDefinition<JobNotification>) MetadataManager.getInstance().getType(
            "com.jalvolio.job.JobNotification");

    private static final JobNotificationAttributes ATTRIBUTES = new JobNotificationAttributes();

    public static final Attribute ID = DEFINITION.getAttribute("id");
    public static final Attribute JOB = DEFINITION.getAttribute("job");
    public static final Attribute TYPE = DEFINITION.getAttribute("type");
    public static final Attribute USER = DEFINITION.getAttribute("user");

    /**
     * The Integer id is held in a plain field rather than going through setValue.
     */
    private Integer _id;

    protected JobNotification()
    {
    }

    /**
     * primary key
     * 
     * @return id
     */
    public Integer getId()
    {
        return _id;
    }

    /**
     * primary key
     * 
     * @param id
     */
    public void setId(Integer id)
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
    public String getType()
    {
        return (String) this.getValue(TYPE, false);
    }

    public void setType(String type)
    {
        this.setValue(TYPE, type, false);
    }

    public ApplicationUser getUser()
    {
        return (ApplicationUser)this.getValue(USER, false);
    }

    public void setUser(ApplicationUser user)
    {
        this.setValue(USER, user, false);
    }

    public static JobAttributes job()
    {
        return ATTRIBUTES.job();
    }
    public static ApplicationUserAttributes user()
    {
        return ATTRIBUTES.user();
    }

    public static ObjectQuery<JobNotification> select()
    {
        return new ObjectQuery<JobNotification>(DEFINITION);
    }

    public static AttributeQuery select(Attribute attribute)
    {
        return new AttributeQuery(DEFINITION, attribute);
    }

    /**
     * Logically deleted rows are included in the lookup. No match throws NoSuchObjectException,
     * and several matches throw a RuntimeException.
     */
    public static JobNotification findByKey(Integer id)
            throws NoSuchObjectException
    {
        ObjectQuery<JobNotification> request = new ObjectQuery<JobNotification>(DEFINITION);

        Expression expression = ID.isEqualTo(id);

        request.setShowLogicalDeletes(true);
        List objects = request.where(expression).execute();

        if (objects.size() == 0)
        {
            throw new NoSuchObjectException(JobNotification.class, "[" + id + "]");
        }
        if (objects.size() > 1)
        {
            throw new RuntimeException("More than one com.jalvolio.job.JobNotification found with key [" + id + "]" +
                    "!");
        }

        return (JobNotification) objects.get(0);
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
    
    //<editor-fold defaultstate="collapsed" desc="toDisplay()">
    @Override
    public String toDisplay()
    {
        // With id 5, type Error and neither a user nor a group set, this yields
        // "JobNotification(ID=5,type=Error,subscriber=null)".
        StringBuffer sb = new StringBuffer();
        sb.append("JobNotification(");
        sb.append("ID=" + this.getId());
        sb.append(",type=" + this.getType());
        sb.append(",subscriber=" + this.getSubscriber());
        sb.append(")");
        return sb.toString();
    }
    //</editor-fold>

    //<editor-fold defaultstate="collapsed" desc="group">
    public static final Attribute GROUP = DEFINITION.getAttribute("group");

    public AdfGroup getGroup()
    {
        return (AdfGroup)getValue(GROUP, false);
    }

    public void setGroup(AdfGroup group)
    {
        setValue(GROUP, group, false);
    }

    public static AdfGroupAttributes group()
    {
        return ATTRIBUTES.group();
    }

    //</editor-fold>

    //<editor-fold defaultstate="collapsed" desc="subscriber">
    public static final Attribute SUBSCRIBER = DEFINITION.getAttribute("subscriber");

    public String getSubscriber()
    {
        // Computed from the user or the group on every call rather than read from the SUBSCRIBER
        // attribute. The label prefix is the translated Message text, and null comes back when
        // neither is set.
        if(getUser() != null)
        {
            return Message.USER.getTranslatedText() + ": " + getUser().toDisplay();
        }
        else if(getGroup() != null)
        {
            return Message.GROUP.getTranslatedText() + ": " + getGroup().toDisplay();
        }
        return null;
    }

    public void setSubscriber(String subscriber)
    {
        // Writes the SUBSCRIBER attribute, which getSubscriber does not read.
        setValue(SUBSCRIBER, subscriber, false);
    }

    public int getUserCount()
    {
        // Builds the whole recipient set just to count it, so a group subscription costs a
        // GroupManager lookup on each call.
        return getUsers().size();
    }
    //</editor-fold>

    //<editor-fold defaultstate="collapsed" desc="users">
    public static final Attribute USERS = DEFINITION.getAttribute("users");

    /**
     * A notification holds one user or one group, and the user wins; so a user it does not reach
     * yet becomes its user, in place of the user or group it had, and removeUser clears it.
     */
    public void addUser(ApplicationUser user)
    {
        // contains runs against the resolved recipients, so passing the current user, or a member
        // of the subscribed group, leaves the notification unchanged.
        if(!getUsers().contains(user))
        {
            setUser(user);
        }
    }

    public void removeUser(ApplicationUser user)
    {
        // Clears only the current user. The group stays set, and passing a group member changes
        // nothing.
        if(getUser() != null && getUser().equals(user))
        {
            setUser(null);
        }
    }

    public void removeAllUsers()
    {
        // Clearing both makes getUsers return an empty set and getSubscriber return null.
        setUser(null);
        setGroup(null);
    }

    /**
     * Builds a new set holding either the single subscribed user or the
     * members of the subscribed group.
     */
    public Set<ApplicationUser> getUsers()
    {
        // A new set is built on every call, so changes made to it are not stored on the
        // notification; duplicates collapse through the users' equals and hashCode.
        HashSet<ApplicationUser> users = new HashSet<ApplicationUser>();
        if(getUser() != null)
        {
            users.add(getUser());
        }
        else if (getGroup() != null)
        {
            // The group is looked up by its ref at call time, so the result follows the group's
            // current membership.
            Group group = GroupManager.getInstance().getGroupOrRole(getGroup().getRef());
            users.addAll(group.getUsers());
        }
        return users;
    }

    protected void setUsers(Set<ApplicationUser> users)
    {
        // Stores into the USERS attribute, which getUsers does not read.
        this.setValue(USERS, users, false);
    }

    public static ApplicationUserAttributes users()
    {
        return ATTRIBUTES.users();
    }
    //</editor-fold>

}
