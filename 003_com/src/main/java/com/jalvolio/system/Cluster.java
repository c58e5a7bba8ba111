package com.jalvolio.system;

import com.jalvolio.config.SystemProperties;
import com.jalvolio.exception.RMRuntimeException;
import com.jalvolio.jdbc.ResultSet;
import com.jalvolio.log.ILogger;
import com.jalvolio.log.simple.SimpleLogger;
import com.jalvolio.metadata.Attribute;
import com.jalvolio.metadata.BusinessObjectDefinition;
import com.jalvolio.metadata.MetadataManager;
import com.jalvolio.or.AttributeQuery;
import com.jalvolio.or.NoSuchObjectException;
import com.jalvolio.or.ObjectQuery;
import com.jalvolio.or.Persistent;
import com.jalvolio.or.expression.Expression;
import com.jalvolio.util.DateUtil;
import com.jalvolio.util.JDBCUtil;
import com.jalvolio.util.ObjectUtil;
import com.jalvolio.util.ServerType;
import com.jalvolio.util.StringUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Persistent cluster record; the RMS home and the shared-home flag are resolved lazily and may
 * write to the database on first use.
 */
public class Cluster extends Persistent {
	private static final ILogger s_log = new SimpleLogger(Cluster.class.getName());
	
    
    /**
     * Property to indicate whether the current {@link Cluster} should use its default <tt>JalvolioHome</tt>
     * value or whether it should be using some value configured at the cluster-level itself
     * Valid values are 'true' or 'false'
     */
    public static final String USE_SHARED_JALVOLIO_HOME_PROPERTY_NAME = 
        "LOTS.system.USE_SHARED_JALVOLIO_HOME";
    
    /**
     * Default value for {@link #USE_SHARED_JALVOLIO_HOME_PROPERTY_NAME}
     */
    public static final String USE_SHARED_JALVOLIO_HOME_DEFAULT = "true"; 
    
    public static final BusinessObjectDefinition<Cluster> DEFINITION =
        (BusinessObjectDefinition<Cluster>) 
            MetadataManager.getInstance().getType(Cluster.class.getName());

    public static final Attribute ID = DEFINITION.getAttribute("id");
    public static final Attribute CREATION_DATE = DEFINITION.getAttribute("creationDate");
    public static final Attribute NAME = DEFINITION.getAttribute("name");
    public static final Attribute RMS_HOME = DEFINITION.getAttribute("rmsHome");
    
    private Long _id;
	private Boolean _useSharedJalvolioHome;
    
    protected Cluster()
    {
    }

    public Long getId()
    {
        return _id;
    }

    public void setId(Long id)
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

    public String getName()
    {
        return (String)getValue(NAME, false);
    }

    public void setName( String name )
    {
        setValue(NAME, name, false);
    }

    /**
     * returns the <tt>RMS_HOME</tt> for this cluster; if not set, it is derived from the
     * system properties, the <tt>$JALVOLIO_HOME</tt> property or the working directory and stored
     * @return
     */
    public String getRmsHome()
    {
        // Resolution order: stored value, then the JALVOLIO_HOME system property with slashes
        // normalised and no trailing '/', then the $JALVOLIO_HOME row in PROPERTY, then
        // "jalvolio" under the working directory; the result is stored back on this object.
        String rmsHome = (String)getValue(RMS_HOME, false);
        if(rmsHome == null){
        	rmsHome = SystemProperties.JALVOLIO_HOME;
            if(rmsHome != null){
                rmsHome = StringUtil.replace(rmsHome, "\\", "/");
                
                // make sure this does not end in '/'
                if(rmsHome.endsWith("/")){
                    rmsHome = rmsHome.substring(0, rmsHome.length()-1);
                }
            }
            if(rmsHome==null){
            	// Only the property value is normalised; the database value and the
            	// working-directory fallback are used as returned.
            	ResultSet rs=JDBCUtil.executeQuery("SELECT CURRENT_VALUE FROM PROPERTY WHERE CONFIGURATION_ID = 1 and PROP_NAME = '$JALVOLIO_HOME'");
            	if(rs.getRowCount()>0)
            		rmsHome=rs.getRow(0).getString(0);
            }
            	if(rmsHome == null){
            		File userDir = new File(System.getProperty("user.dir"));
                    rmsHome = new File(userDir, "jalvolio").getAbsolutePath();
            	}
                setRmsHome(rmsHome);
        	}
        	return rmsHome;
        }
    
    public void setRmsHome( String rmsHome )
    {
        setValue(RMS_HOME, rmsHome, false);
    }
    
    public static ObjectQuery<Cluster> select()
    {
        return new ObjectQuery<Cluster>(DEFINITION);
    }

    public static AttributeQuery select(Attribute attribute)
    {
        return new AttributeQuery(DEFINITION, attribute);
    }

    public static Cluster findByKey(Long id) throws NoSuchObjectException
    {
        ObjectQuery<Cluster> request = new ObjectQuery<Cluster>(DEFINITION);
        Expression expression = ID.isEqualTo(id);
        // Logically deleted clusters are included, so a deleted key still resolves.
        request.setShowLogicalDeletes(true);
        List objects = request.where(expression).execute();
        if (objects.size()==0)
        {
            throw new NoSuchObjectException(Cluster.class, "[" + id + "]");
        }
        if (objects.size()>1)
        {
            throw new RuntimeException("More than one com.jalvolio.system.Cluster found with key [" + id + "]" + "!");
        }
        return (Cluster)objects.get(0);
    }
    
    public boolean equals (Object o)
    {
        return (super.equals(o));
    }
    
    public int hashCode ()
    {
        return (super.hashCode());
    }

    public String toDisplay()
    {
        return getName();
    }
    
    /**
     * Loads the cluster with the given name, inserting a new row if none exists.
     */
    static Cluster getOrCreateCluster(String clusterName)
    {
    	// Single quotes are doubled because the name is inlined into the SQL literal.
    	ResultSet rs = JDBCUtil.executeQuery(
    			"SELECT CLUSTR_ID, RMS_HOME FROM CLUSTR WHERE CLUSTR_NAME = '" + StringUtil.replace(clusterName, "'", "''") + "'");
    	
    	Cluster cluster = DEFINITION.newInstance();
    	cluster.setName(clusterName);
    	
    	if ( rs.getRowCount( ) == 0 )
    	{
    	    // A new cluster's id is the name's hashCode, so the same name always maps to the same
    	    // id; two names with equal hashes would collide.
    	    long clusterId = clusterName.hashCode();

    		// shouldUseSharedJalvolioHome may resolve RMS home and, if that path does not exist,
    		// set the property to false, so the flag is settled before the insert chooses a path
    		// or NULL.
    		if (cluster.shouldUseSharedJalvolioHome())
    		{
    			JDBCUtil.executeInsert(
    					"INSERT INTO CLUSTR (CLUSTR_ID, CLUSTR_NAME, CREATION_DATE, RMS_HOME) " +
    					"VALUES (" + clusterId + ", '" + StringUtil.replace(clusterName, "'", "''") + "', " + 
    					DateUtil.getOracleToDate(new Date()) + ", " +
    					"'" + 
    					StringUtil.replace(cluster.getRmsHome(), "\\", "/") + "')");
    		}
    		else
    		{
    			JDBCUtil.executeInsert(
    					"INSERT INTO CLUSTR (CLUSTR_ID, CLUSTR_NAME, CREATION_DATE, RMS_HOME) VALUES " +
    					"(" + clusterId + ", '" + StringUtil.replace(clusterName, "'", "''") + "', " + DateUtil.getOracleToDate(new Date()) + ", NULL)");
    		}
    	    
    	    cluster.setId(clusterId);
    	}
    	else
    	{
    		cluster.setId(rs.getRow(0).getLong(0));

    		String rmsHome = rs.getRow(0).getString(1);
    		if ( rmsHome != null && rmsHome.trim().length() > 0 )
    		{
    			cluster.setRmsHome(rmsHome);
    		}

    		// Clears the cached flag and recomputes it after loading the stored RMS home, so the
    		// existence check uses the database value.
    		cluster._useSharedJalvolioHome = null;
    		cluster.shouldUseSharedJalvolioHome();
    	}
    	
    	return cluster;
    }

	/**
	 * Identifies from user configuration whether we should always ignore this {@link Cluster}'s 
	 * default <tt>JalvolioHome</tt> or whether we should use the <tt>JalvolioHome</tt> 
	 * set against the Cluster once pointing to a shared location like an NFS Mount.
	 * 
	 * If the property is <code>not configured</code> then the default value of 
	 * {@link #USE_SHARED_JALVOLIO_HOME_DEFAULT} is used
	 * 
	 * @return <code>true</code> if we should use the {@link Cluster}'s default 
	 * <tt>JalvolioHome</tt> and <code>false</code> if we're using the cluster configured 
	 * <tt>JalvolioHome</tt> 
	 */
	public static boolean isConfiguredToUseSharedJalvolioHome() 
	{
		ResultSet rs = JDBCUtil.executeQuery("SELECT CURRENT_VALUE FROM PROPERTY WHERE CONFIGURATION_ID = 1 and PROP_NAME = '" + USE_SHARED_JALVOLIO_HOME_PROPERTY_NAME + "'");

		if ( rs.getRowCount( ) > 0 )
		{
			// Any configured value other than "true" (ignoring case) counts as false; with no row
			// the default, "true", applies.
			return ObjectUtil.equalsIgnoreCase(rs.getRow(0).getString(0), "true"); 
		}
		
		// Nothing configured
		return ObjectUtil.equalsIgnoreCase(USE_SHARED_JALVOLIO_HOME_DEFAULT, "true"); 
	}

	/**
	 * Retrieves the {@link Cluster} of the current environment
	 * @return
	 */
	public static Cluster getInstance()
	{
		return Node.getInstance().getCluster();
	}
	
	/**
	 * Returns a list of the nodes attached to this cluster.
	 * 
	 * @return
	 */
	public List<Integer> getNodeIds()
	{
		List<Integer> nodeIds = new ArrayList<Integer>();
	    ResultSet rs = JDBCUtil.executeQuery("SELECT NODE_ID FROM NODE WHERE CLUSTR_ID = " + getId());
	    
	    int numRows = rs.getRowCount();
	    for ( int i = 0; i < numRows; i++ )
	    {
	    	nodeIds.add(rs.getRow(i).getInt(0));	
	    }
	    
	    return nodeIds;
	}
	
	/**
	 * Helper method to get the primary job server associated with this cluster.
	 * 
	 * @return
	 */
	public Node getPrimaryJobServerNode() 
	{
		List<Integer> nodeIds = getNodeIds();
		
		// Separate message for a cluster with no nodes at all, compared with nodes present but
		// none a job server.
		if (nodeIds.isEmpty()) 
		{
			throw new RMRuntimeException("No job server attached to cluster \"" + getName() + "\"!");
		}
	
		for (Node node : Node.select().where(Node.ID.isContainedIn(nodeIds)).execute()) 
		{
			ServerType serverType = node.getServerType();
			// Only nodes whose server type is JOB_SERVER qualify; the first one in query order is
			// returned.
			if (serverType == null || serverType != ServerType.JOB_SERVER)
			{
				continue;
			}
			
			if (serverType == ServerType.JOB_SERVER ) 
			{
				return node;
			}
		}

		throw new RMRuntimeException("No active job server attached to cluster \"" + getName() + "\"!");
	}
	
	/**
	 * Indicates whether this {@link Cluster} should use its default <tt>JalvolioHome</tt> 
	 * value or whether it should be using some value configured at the cluster-level itself
	 * @return
	 */
	public synchronized boolean shouldUseSharedJalvolioHome()
    {
        if(_useSharedJalvolioHome == null){
            _useSharedJalvolioHome = 
                Cluster.isConfiguredToUseSharedJalvolioHome();
            
            if(_useSharedJalvolioHome){
                String rmsHome = getRmsHome();
                // If the shared home is missing on disk, the property is turned to false in the
                // database for every node, inserting the row if it is absent, and this instance
                // stops using the shared home.
                if(!new File(rmsHome).exists()){
                	ResultSet rs = JDBCUtil.executeQuery("SELECT CURRENT_VALUE FROM PROPERTY WHERE CONFIGURATION_ID = 1 and PROP_NAME = '" + USE_SHARED_JALVOLIO_HOME_PROPERTY_NAME + "'");

                	if(rs.getRowCount()==0){
                		JDBCUtil.executeInsert("INSERT INTO PROPERTY (CONFIGURATION_ID, PROP_NAME, CURRENT_VALUE, DEPRECATED,TYPE,REQUIRED,EDITABLE) VALUES (1, '" + Cluster.USE_SHARED_JALVOLIO_HOME_PROPERTY_NAME + "', 'false', 'N', '0', 'N', 'N')");
                	}
                	else{
                		JDBCUtil.executeUpdate("UPDATE PROPERTY SET CURRENT_VALUE = 'false' WHERE CONFIGURATION_ID = 1 AND PROP_NAME = '" + Cluster.USE_SHARED_JALVOLIO_HOME_PROPERTY_NAME + "'");
                	}
                    
                    _useSharedJalvolioHome = false;
                    
                    s_log.error(Cluster.USE_SHARED_JALVOLIO_HOME_PROPERTY_NAME 
                        + " set to true but " + rmsHome + " does not exist!  "
                        + "All file operations will be delegated to the Job Server.");
                }
            }
        }
        
        return _useSharedJalvolioHome;
    }

}
