package com.jalvolio.system;

import com.jalvolio.config.SystemProperties;
import com.jalvolio.exception.RMRuntimeException;
import com.jalvolio.jdbc.ResultSet;
import com.jalvolio.jdbc.Row;
import com.jalvolio.job.Job;
import com.jalvolio.job.JobStatus;
import com.jalvolio.log.ILogger;
import com.jalvolio.log.simple.SimpleLogger;
import com.jalvolio.metadata.Attribute;
import com.jalvolio.metadata.BusinessObjectDefinition;
import com.jalvolio.metadata.MetadataManager;
import com.jalvolio.or.AttributeOperator;
import com.jalvolio.or.AttributeQuery;
import com.jalvolio.or.NoSuchObjectException;
import com.jalvolio.or.ObjectQuery;
import com.jalvolio.or.PersistenceException;
import com.jalvolio.or.PersistenceService;
import com.jalvolio.or.Persistent;
import com.jalvolio.system.attributes.ClusterAttributes;
import com.jalvolio.system.attributes.NodeAttributes;
import com.jalvolio.ui.servlet.RequestContext;
import com.jalvolio.util.DateUtil;
import com.jalvolio.util.JDBCUtil;
import com.jalvolio.util.ServerType;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * The persistent class for the NODE database table.
 */
public class Node extends Persistent {

    private static final ILogger s_log = new SimpleLogger(Node.class.getName());

    public static final String STATUS_ENABLED = "enabled";

    public static final String STATUS_DISABLED = "disabled";

    /**
     * Node instance. 
     */
    private static Node s_instance;

    /**
     * The BOD instance for Node. 
     */
    public static final BusinessObjectDefinition<Node> DEFINITION =
        (BusinessObjectDefinition<Node>) MetadataManager.getInstance().getType("com.jalvolio.system.Node");

    /**
     * The id attribute.
     */
    public static final Attribute ID = DEFINITION.getAttribute("id");

    /**
     * The lastCheckin attribute.
     */
    public static final Attribute LAST_CHECKIN = DEFINITION.getAttribute("lastCheckin");

    /**
     * The name attribute.
     */
    public static final Attribute NAME = DEFINITION.getAttribute("name");

    private Integer _id;

    public Integer getId() {

        return _id;
    }


    public void setId(Integer id) {

        _id = id;
    }


    public Date getLastCheckin() {

        return (Date) this.getValue(LAST_CHECKIN, false);
    }


    public void setLastCheckin(Date lastCheckin) {

        this.setValue(LAST_CHECKIN, lastCheckin, false);
    }


    public String getName() {

        return (String) this.getValue(NAME, false);
    }


    public void setName(String name) {

        this.setValue(NAME, name, false);
    }


    public static ObjectQuery<Node> select() {

        return new ObjectQuery<Node>(DEFINITION);
    }


    public static AttributeQuery select(Attribute attribute) {

        return new AttributeQuery(DEFINITION, attribute);
    }


    public static Node findByKey(Integer id) throws NoSuchObjectException {
        try {
            return PersistenceService.getInstance().load(Node.class, id);
        } catch (PersistenceException e) {
            throw new RMRuntimeException(e);
        }
    }


    @Override
    public boolean equals(Object o) {

        return super.equals(o);
    }


    @Override
    public int hashCode() {

        return super.hashCode();
    }


    /**
     * Gets an instance of the Node persistent class. 
     * @return
     */
    public static synchronized Node getInstance() {

        return getInstance(false);
    }


    /**
     * Beware: If for use in a transaction, we load the entry from the database and return that. This has
     * taken place because we have a single instance of this object. Another transaction instance of the node
     * would result in a duplicate objects exception; therefore, all transactions should obtain node as follows:
     * <BR><BR>
     * Node node = Node.getInstance(indicates it's used in a transaction);<br>
     * node.refresh();<br><br>
     * This assures all use cases get the properly initialized object.
     * 
     * @param forUseInATransaction
     * @return
     */
    public static synchronized Node getInstance(boolean forUseInATransaction) {

        if (s_instance == null) {
            // The node row is resolved once per JVM and cached; only reset() clears it, so the
            // next call re-reads the database.
            s_instance = getOrCreateNode();
        }

        // The cached instance is not attached to the caller's transaction, so a fresh copy is
        // loaded by id instead; handing out the cached one there would raise a duplicate objects
        // exception.
        if (forUseInATransaction) {
            try {
                return findByKey(s_instance.getId());
            } catch (NoSuchObjectException e) {
                throw new RMRuntimeException(e);
            }
        }
        return s_instance;
    }


    /**
     * Resets the node instance to null so that it will be re-pointed to a database entry
     * upon a call to getInstance().
     */
    public static synchronized void reset() {

        s_instance = null;
    }


    private static Node getOrCreateNode() {

        // Get the host name of the local machine.
        s_log.debug("Initializing node instance...");

        InetAddress localhost = null;
        try {
            localhost = InetAddress.getLocalHost();
        } catch (UnknownHostException e) {
            throw new RMRuntimeException(e);
        }

        // The host name is upper-cased so the node name matches regardless of how the resolver
        // cases it.
        String hostname = localhost.getHostName().toUpperCase();

        // Construct the node name from the hostname, port, and server type

        StringBuffer nodeName = new StringBuffer();
        // The node name has the form HOSTNAME:PORT:suffix, for example "APPHOST:8443:" followed by
        // the server type's suffix; getServerType() later relies on that suffix ending the name.
        nodeName.append(hostname);
        nodeName.append(":");
        nodeName.append(SystemProperties.PORT);
        nodeName.append(":");
        nodeName.append(ServerType.getInstance().getNodeNameSuffix());

        s_log.debug("Node name: " + nodeName);

        // Get the record from the database, if it exists.  If it doesn't, insert it.

        ResultSet rs =
            JDBCUtil
                .executeQuery("SELECT n.NODE_ID, n.URL, n.EXTERNAL_ACCESS_URL, n.STATUS, c.CLUSTR_NAME FROM NODE n LEFT OUTER JOIN CLUSTR c ON n.CLUSTR_ID = c.CLUSTR_ID WHERE n.NODE_NAME = '"
                    + nodeName.toString() + "'");

        // NODE_NAME is expected to be unique; duplicates stop startup rather than picking one row
        // at random.
        if (rs.getRowCount() > 1) {

            // More than one node with the same name

            throw new RMRuntimeException("More than one node found in the NODE table named '" + nodeName + "'!");
        }

        // Setup the local state of the node instance based on cluster and url information
        
        Node node = null;
        String clusterName = null;

        if (rs.getRowCount() == 1) {

            Row row = rs.getRow(0);
            int nodeId = row.getInt(0);
            // Initialize the URL if it is missing, otherwise adjust its context
            String url = row.getString(1);
            // A stored literal "null" string is treated the same as a missing URL.
            if (url == null || url.equalsIgnoreCase("null")) {
                url = initializeURL(SystemProperties.PORT);
            }
            else {
                // Stored URLs use "jalvolio" as the context segment; it is swapped for the
                // context this server is deployed under.
                url = url.replace("jalvolio", RequestContext.deriveServletContext());
            }
            // not all Nodes have an external access URL, if they don't then it is the same as the int URL
            String externalAccessURL = row.getString(2);

            String status = row.getString(3);
            clusterName = row.getString(4);

            node = DEFINITION.newInstance();

            node.setId(nodeId);
            node.setHostname(hostname);
            node.setName(nodeName.toString());
            node.setPort(SystemProperties.PORT);
            node.setStatus(status);
            node.setUrl(url);
            node.setExternalAccessUrl(externalAccessURL);

            // Each startup refreshes URL, check-in time, host name and port, so the row reflects
            // the current process.
            JDBCUtil.executeUpdate("UPDATE NODE SET URL = '" + url + "', LAST_CHECKIN = "
                + DateUtil.getOracleToDate(new Date()) + ", HOSTNAME = '" + hostname + "', " + "PORT = "
                + SystemProperties.PORT + " WHERE NODE_ID = " + nodeId);
        }
        else {

            s_log.debug("inserting instance...");

            // A new node's id is the name's String hash, so the same name always gives the same
            // id; it may be negative, and two different names can collide.
            int nodeId = nodeName.hashCode();
            String url = initializeURL(SystemProperties.PORT);

            JDBCUtil
                .executeInsert("INSERT INTO NODE (NODE_ID, NODE_NAME, URL, LAST_CHECKIN, HOSTNAME, PORT, STATUS) VALUES (" + nodeId + ", '"
                    + nodeName.toString() + "', '" + url + "', " + DateUtil.getOracleToDate(new Date()) + ", '" + hostname + "', " + SystemProperties.PORT + ", '"
                    + STATUS_ENABLED + "')");

            node = DEFINITION.newInstance();

            node.setId(nodeId);
            node.setHostname(hostname);
            node.setName(nodeName.toString());
            node.setPort(SystemProperties.PORT);
            node.setStatus(STATUS_ENABLED);
            node.setUrl(url);
        }

        // Get the cluster a the current node belongs to, or create it if it doesn't exist.
        boolean updateCluster = false;
        // A node with no cluster is given one named HOSTNAME:dbuser, and the node row is linked to
        // it below.
        if (clusterName == null) {
            // there is no cluster defined for this node, create it and then update the node
            clusterName = hostname + ":" + JDBCUtil.getDatabaseUsername();
            updateCluster = true;
        }
        Cluster cluster = Cluster.getOrCreateCluster(clusterName);
        // Set the cluster property on the node instance
        node.setCluster(cluster);

        // Update the node's CLUSTR_ID with the cluster ID. This ties the node to the current cluster.
        if (updateCluster) {
            // Only written when the cluster was just assigned; an existing CLUSTR_ID is left
            // alone.
            JDBCUtil.executeUpdate("UPDATE NODE SET CLUSTR_ID = " + cluster.getId() + " WHERE NODE_ID = " + node.getId());
        }

        System.out.println("Initialized RMS Home:" + node.getCluster().getRmsHome());

        return node;
    }


    private static String initializeURL(int port) {

        StringBuffer url = new StringBuffer();
        url.append("https://");
        try {
            url.append(InetAddress.getLocalHost().getHostName().toUpperCase());
        } catch (UnknownHostException e) {
            // If the local host cannot be resolved, the exception message takes the host's place
            // so a URL string is still produced.
            url.append(e.getMessage());
        }
        url.append(":");
        url.append(port);

        String contextPath = RequestContext.deriveServletContext();

        url.append("/");
        url.append(contextPath);

        return url.toString();
    }


    @Override
    public String toDisplay() {

        return this.getDisplayName();
    }

    private static final NodeAttributes ATTRIBUTES = new NodeAttributes();


    public static ClusterAttributes cluster() {

        return ATTRIBUTES.cluster();
    }

    /**
     * The url attribute.
     */
    public static final Attribute URL = DEFINITION.getAttribute("url");


    public String getUrl() {

        return (String) this.getValue(URL, false);
    }


    public void setUrl(String url) {

        this.setValue(URL, url, false);
    }

    /**
     * The externalAccessUrl attribute.
     */
    public static final Attribute EXTERNAL_ACCESS_URL = DEFINITION.getAttribute("externalAccessUrl");


    protected Node() {

        super();
    }


    //
    // Unlike a standard getter, this returns url when the Node has no externalAccessUrl entry.
    //
    public String getExternalAccessUrl() {

        String externalAccessUrl = (String) this.getValue(EXTERNAL_ACCESS_URL, false);
        // Blank or whitespace-only values count as missing here, not only null.
        if (externalAccessUrl == null || externalAccessUrl.trim().length() == 0) {
            externalAccessUrl = this.getUrl();
        }

        return externalAccessUrl;
    }


    public void setExternalAccessUrl(String externalAccessUrl) {

        this.setValue(EXTERNAL_ACCESS_URL, externalAccessUrl, false);
    }


    /**
     * For an "application", we want to return the applicationURL as external 
     * @return
     */

    public String getApplicationUrl() {

        String url = getExternalAccessUrl();

        // Only reached when the internal URL is blank as well, since getExternalAccessUrl already
        // falls back to it.
        if (url == null || url.trim().length() == 0) {
            url = this.getUrl();
        }

        if (url == null || url.trim().length() == 0) {
            // Last fallback when no URL is stored: loopback on the default port with the current
            // servlet context.
            url = "http://127.0.0.1/" + RequestContext.deriveServletContext();
        }

        url = url.trim();
        // Ensures exactly one separator before the servlet mapping is appended.
        if (!url.endsWith("/")) {
            url += "/";
        }
        url += RequestContext.deriveServletMapping();

        return url;
    }

    /**
     * The cluster attribute.
     */
    public static final Attribute CLUSTER = DEFINITION.getAttribute("cluster");


    public Cluster getCluster() {

        return (Cluster) this.getValue(CLUSTER, false);
    }


    public void setCluster(Cluster cluster) {

        this.setValue(CLUSTER, cluster, false);
    }

    /**
     * The hostname attribute.
     */
    public static final Attribute HOSTNAME = DEFINITION.getAttribute("hostname");

    /**
     * The port attribute.
     */
    public static final Attribute PORT = DEFINITION.getAttribute("port");


    public String getHostname() {

        return (String) this.getValue(HOSTNAME, false);
    }


    public void setHostname(String hostname) {

        this.setValue(HOSTNAME, hostname, false);
    }


    public Integer getPort() {

        return (Integer) getValue(PORT, false);
    }


    public void setPort(Integer port) {

        this.setValue(PORT, port, false);
    }


    public boolean isActive() {

        try {
            // A failed refresh is ignored, so the check then uses whatever check-in time is
            // already held in memory.
            refresh();
        } catch (PersistenceException e1) {

        }

        Date now = new Date();

        // The buffer size is 1 minute.

        long buffer = 60000;

        // Active means a check-in within 60000 ms either way of now; Math.abs tolerates clocks
        // that are slightly ahead.
        return getLastCheckin() != null && Math.abs(now.getTime() - getLastCheckin().getTime()) < buffer;
    }

    /**
     * The status attribute of type STATUS.
     */
    public static final Attribute STATUS = DEFINITION.getAttribute("status");


    public String getStatus() {

        return (String) this.getValue(STATUS, false);
    }


    public void setStatus(String status) {

        this.setValue(STATUS, status, false);
    }


    public void setEnabled() {

        this.setStatus(STATUS_ENABLED);
    }


    public void setDisabled() {

        this.setStatus(STATUS_DISABLED);
    }


    /**
     * Status enabled can be null or equalTo "enabled"
     * 
     * @return 
     */
    public boolean isEnabled() {

        // A null status counts as enabled, so rows never given a status behave like enabled ones.
        return getStatus() == null || getStatus().equalsIgnoreCase(STATUS_ENABLED);
    }

    private ServerType _serverType;


    public synchronized ServerType getServerType() {

        // Computed once from the name suffix and cached, since the name is not expected to change
        // for this object.
        if (_serverType == null) {

            // Simple string parse to check the suffix of the node name.

            if (getName().endsWith(ServerType.INTEGRATED_SERVER.getNodeNameSuffix())) {
                _serverType = ServerType.INTEGRATED_SERVER;
            }
            else if (getName().endsWith(ServerType.JOB_SERVER.getNodeNameSuffix())) {
                _serverType = ServerType.JOB_SERVER;
            }
            else if (getName().endsWith(ServerType.TELCO_INTERFACE.getNodeNameSuffix())) {
                _serverType = ServerType.TELCO_INTERFACE;
            }
            else if (getName().endsWith(ServerType.APP_SERVER.getNodeNameSuffix())) {
                _serverType = ServerType.APP_SERVER;
            }
            else if (getName().endsWith(ServerType.DESIGN_CONSOLE.getNodeNameSuffix())) {
                _serverType = ServerType.DESIGN_CONSOLE;
            }
            else {
                // Be fail fast.

                throw new RMRuntimeException();
            }
        }

        return _serverType;
    }


    public int getActiveUserSessionsCount() {

        @SuppressWarnings("rawtypes") AttributeQuery query =
            new AttributeQuery(UserSession.DEFINITION, null, AttributeOperator.COUNT).where(UserSession.node().id().isEqualTo(this.getId()).and(
                UserSession.STATUS.isEqualTo("Active")));

        return (Integer) query.execute().get(0);
    }


    public int getRunningJobCount() {

        List<Integer> statuses = new ArrayList<Integer>();
        statuses.add(JobStatus.WAITING.getCode());
        statuses.add(JobStatus.RUNNING.getCode());

        @SuppressWarnings("rawtypes") AttributeQuery query =
            new AttributeQuery(Job.DEFINITION, null, AttributeOperator.COUNT).where(Job.NODE.isEqualTo(this.getId()).and(Job.STATUS.isContainedIn(statuses)));

        return (Integer) query.execute().get(0);
    }


    /**
     * Gets the node's password from the NODE table.
     * @return
     */
    public String getPassword() {

        // Assumes the row exists; getRow(0) is called without checking the row count.
        return JDBCUtil.executeQuery("select password from node where node_id = " + this.getId()).getRow(0).getString(0);
    }


    public String getDisplayName() {

        // Only the display text is altered; the stored name stays unchanged.
        return this.getName().replace("Jalvolio", "Application");
    }
}
