package com.jalvolio.system;

import com.jalvolio.i18n.Message;
import com.jalvolio.i18n.MessageAdministration;
import com.jalvolio.metadata.Attribute;
import com.jalvolio.metadata.BusinessObjectDefinition;
import com.jalvolio.metadata.MetadataManager;
import com.jalvolio.model.ApplicationUser;
import com.jalvolio.model.attributes.ApplicationUserAttributes;
import com.jalvolio.or.AttributeQuery;
import com.jalvolio.or.NoSuchObjectException;
import com.jalvolio.or.ObjectQuery;
import com.jalvolio.or.PersistenceException;
import com.jalvolio.or.PersistenceService;
import com.jalvolio.or.Persistent;
import com.jalvolio.or.expression.Expression;
import com.jalvolio.system.attributes.NodeAttributes;
import com.jalvolio.system.attributes.UserSessionAttributes;
import com.jalvolio.util.JDBCUtil;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.Date;
import java.util.List;

/**
 * Persistent record of one user session, tied to the creating user and the node it runs on.
 */
public class UserSession extends Persistent
{
	/**
	 * These literals must match the 'Active' and 'Inactive' strings written by the SQL in
	 * cleanUpSessions.
	 */
	public static final String STATUS_ACTIVE = "Active";
	public static final String STATUS_INACTIVE = "Inactive";
	
	/**
	 * Metadata must already be loaded when this class initializes, because every Attribute
	 * constant below is looked up from DEFINITION.
	 */
	public static final BusinessObjectDefinition<UserSession> DEFINITION = (BusinessObjectDefinition<UserSession>)MetadataManager.getInstance().getType("com.jalvolio.system.UserSession");
	
	private static final UserSessionAttributes ATTRIBUTES = new UserSessionAttributes();
	
	public static final Attribute ID = DEFINITION.getAttribute("id");
	public static final Attribute CREATION_DATE = DEFINITION.getAttribute("creationDate");
	public static final Attribute CREATED_BY = DEFINITION.getAttribute("createdBy");
	public static final Attribute STATUS = DEFINITION.getAttribute("status");
	
	private Integer _id;
	
	/**
	 * Returns the id.
	 * @return Integer
	 */
	public Integer getId()
	{
		return _id;
	}
	
	/**
	 * Sets the id.
	 * @param id The id to set
	 */
	public void setId(Integer id)
	{
		_id = id;
	}

	public Date getCreationDate()
	{
		return (Date)getValue(CREATION_DATE, false);
	}
	
	public void setCreationDate(Date creationDate)
	{
		setValue(CREATION_DATE, creationDate, false);
	}

	public ApplicationUser getCreatedBy()
	{
		return (ApplicationUser)getValue(CREATED_BY, false);
	}
	
	public void setCreatedBy(ApplicationUser createdBy)
	{
		setValue(CREATED_BY, createdBy, false);
	}

	public String getStatus()
	{
		return (String)getValue(STATUS, false);
	}
	
	public void setStatus(String status)
	{
		setValue(STATUS, status, false);
	}

	public static ApplicationUserAttributes createdBy()
	{
		return ATTRIBUTES.createdBy();
	}
	
	/**
	 * This static select() method returns a new ObjectQuery instance for the current
	 * type.
	 * @return the newly created ObjectQuery instance
	 */
	public static ObjectQuery<UserSession> select()
	{
		return new ObjectQuery<UserSession>(DEFINITION);
	}
	
	/**
	 * This static select() method returns a new ObjectQuery instance for the current
	 * type that has as its base name the key for "all".
	 * @return the newly created ObjectQuery instance
	 */
	public static ObjectQuery<UserSession> selectAllUserSessions()
	{
		ObjectQuery<UserSession> selectAllQuery = select();
		selectAllQuery.setName(MessageAdministration.ALL_USER_SESSIONS);
		return selectAllQuery;
	}
	
	/**
	 * This static select() method returns a new AttributeQuery instance for the
	 * specified attribute in the domain of the current type.
	 * @param attribute the attribute whose values will be returned in the query
	 * @return the newly created AttributeQuery instance
	 */
	public static AttributeQuery select(Attribute attribute)
	{
		return new AttributeQuery(DEFINITION, attribute);
	}
	
	/**
	 * Returns the persistent instance with the specified key.
	 * @param id the key of the persistent instance
	 * @return the requested instance
	 * @exception NoSuchObjectException if the requested instance is not found
	 */
	public static UserSession findByKey(Integer id) throws NoSuchObjectException
	{
		ObjectQuery<UserSession> request = new ObjectQuery<UserSession>(DEFINITION);
		Expression expression = ID.isEqualTo(id);
		// Logically deleted sessions are included, so a deleted key still resolves instead of
		// raising NoSuchObjectException.
		request.setShowLogicalDeletes(true);
		List objects = (List)request.where(expression).execute();
		// Zero matches throw NoSuchObjectException; more than one is treated as a broken key and
		// throws RuntimeException.
		if(objects.size() == 0)
		{
			throw new NoSuchObjectException(UserSession.class, "[" + id + "]");
		}
		if(objects.size() > 1)
		{
			throw new RuntimeException("More than one com.jalvolio.system.UserSession found with key [" + id + "]" + "!");
		}
		return (UserSession)objects.get(0);
	}
	
	/**
     * Returns true if the specified object is equal to the current object. This method
     * will return true if the Object passed in is also an instance of the current type
     * and contains the same primary key value. For objects that don't have a primary
     * key, the Object passed in and the current Object must be identical. If an Object
     * is passed in that is not an instance of the current type, this method will return
     * false.
     * @param o the object to compare for equality with the current object
     * @return boolean indicating whether or not the specified Object is equal to the
     * current object
     */
    public boolean equals(Object o)
    {
    	return super.equals(o);
    }
    
    /**
     * Returns a hash code similar to the one returned by Object.hashCode() which is
     * consistent with the equals method.
     * @return a hash code
     */
    public int hashCode()
    {
    	return super.hashCode();
    }
	
	/**
	 * Set the UserSession.STATUS to 'Active'.
	 */
	public void setActive()
	{
		setStatus(STATUS_ACTIVE);
	}
	
	/**
	 * Set the UserSession.STATUS to 'Inactive'.
	 */
	public void setInactive()
	{
		// The deactivation time is recorded before the status changes, so an inactive session set
		// through here always has a date.
		setDeactivationDate(new Date());
		setStatus(STATUS_INACTIVE);
	}
	
	public String toDisplay()
	{
		ApplicationUser user = getCreatedBy();
		// A session with no creator shows the translated "none" text in parentheses, e.g. "(None)
		// (42)".
		String username = user == null ? "(" + Message.NONE.getTranslatedText() + ")" : user.getUsername();
		return username + " (" + getId() + ")";
	}

	protected UserSession()
	{
	}
	
	public static final Attribute DEACTIVATION_DATE = DEFINITION.getAttribute("deactivationDate");
	public static final Attribute NODE = DEFINITION.getAttribute("node");
	
	public Date getDeactivationDate()
	{
		return (Date)getValue(DEACTIVATION_DATE, false);
	}
	
	public void setDeactivationDate(Date deactivationDate)
	{
		setValue(DEACTIVATION_DATE, deactivationDate, false);
	}
		
	public Node getNode()
	{
		return (Node)getValue(NODE, false);
	}
	
	public void setNode(Node node)
	{
		setValue(NODE, node, false);
	}

	public static NodeAttributes node()
	{
		return ATTRIBUTES.node();
	}
	
	/**
	 * Called at startup: marks this node's leftover active sessions inactive in one statement,
	 * bypassing the object layer.
	 */
	public static void cleanUpSessions() throws PersistenceException
	{
		StringBuffer sql = new StringBuffer();
		sql.append("UPDATE USER_SESSION SET ");
		sql.append("STATUS = 'Inactive', ");
		// Unlike setInactive, this leaves no deactivation date, which separates startup cleanup
		// from a normal logout.
		sql.append("DEACTIVATION_DATE = NULL ");
		sql.append("WHERE ");
		sql.append("STATUS = 'Active' AND ");
		// Only this node's sessions change; sessions on other nodes of a cluster are left alone.
		sql.append("NODE_ID = " + Node.getInstance().getId());
		
		JDBCUtil.executeUpdate(sql.toString());
	}
	
	/**
	 * After the base cascade, jobs that point at this session are detached so their foreign key
	 * does not block the delete.
	 */
	protected void cascadeDelete(boolean physical) throws PersistenceException
	{
		super.cascadeDelete(physical);
		
		// remove any references to this user session from jobs
		
		String sql = "UPDATE JOB SET USER_SESSION_ID = NULL WHERE USER_SESSION_ID = " + getId();
		// Uses the connection of the open persistence instance, if there is one, so the update
		// joins its transaction; otherwise it runs on its own.
		if (PersistenceService.isInstanceConnected())
		{
			Connection con = PersistenceService.getInstance().getConnection();
			
			try
			{
				JDBCUtil.executeUpdate(sql, con);
			}
			catch (SQLException e)
			{
				throw new PersistenceException(e);
			}
		}
		else
		{
			JDBCUtil.executeUpdate(sql);
		}
	}
	
	/**
	 * Physically deletes this session directly via SQL.
	 * @throws PersistenceException
	 * @see com.jalvolio.or.Persistent#doPhysicalDelete()
	 */
	protected void doPhysicalDelete() throws PersistenceException
	{
		// Physical delete always goes through direct SQL for this type.
		doPhysicalDeleteViaSQL();
	}
	
	public static final Attribute MODIFICATION_DATE = DEFINITION.getAttribute("modificationDate");
	public static final Attribute SESSION_ID = DEFINITION.getAttribute("sessionId");
	
	public Date getModificationDate()
	{
		return (Date)getValue(MODIFICATION_DATE, false);
	}
	
	public void setModificationDate(Date modificationDate)
	{
		setValue(MODIFICATION_DATE, modificationDate, false);
	}
		
	public String getSessionId()
	{
		return (String)getValue(SESSION_ID, false);
	}
	
	public void setSessionId(String sessionId)
	{
		setValue(SESSION_ID, sessionId, false);
	}
}
