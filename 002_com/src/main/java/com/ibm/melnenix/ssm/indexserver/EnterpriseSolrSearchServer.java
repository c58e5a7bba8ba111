/*
 * Connects the application's persistent business objects to a Solr index server: it builds search
 * documents from them, sends them to the server, and runs queries and admin requests against it. A
 * static registry, filled in the static block, links each search type and business object
 * definition to one metadata object and its builder class, and every lookup creates a new builder
 * instance. Live edits prepare and commit one document or a batch; a failed single-object edit
 * also notifies the user and writes a recovery row. Builder jobs run a builder's SQL on a pooled
 * connection, send rows to the server in chunks and keep the search_index table's percent and
 * status current. The shared HttpSolrServer is created lazily by getInstance, so getInstance must
 * run before any method that uses the server.
 */
package com.ibm.melnenix.ssm.indexserver;

import com.melnenix.ssm.admin.SsmSolrAdminAction;
import com.melnenix.ssm.admin.client.SsmSolrAdminRequest;
import com.melnenix.ssm.admin.client.SsmSolrAdminResponse;
import com.ibm.melnenix.ssm.indexserver.mdm.ApplicationUserIndexBuilder;
import com.ibm.melnenix.ssm.indexserver.mdm.CategoryIndexBuilder;
import com.ibm.melnenix.ssm.indexserver.mdm.RegionIndexBuilder;
import com.ibm.melnenix.ssm.indexserver.mdm.SupplierIndexBuilder;
import com.ibm.melnenix.ssm.indexserver.pgm.IssueIndexBuilder;
import com.ibm.melnenix.ssm.indexserver.pgm.ProgramIndexBuilder;
import com.ibm.melnenix.ssm.indexserver.pgm.ProjectIndexBuilder;
import com.ibm.melnenix.ssm.indexserver.pgm.RequestIndexBuilder;
import com.ibm.melnenix.ssm.indexserver.pgm.SavingIndexBuilder;
import com.ibm.melnenix.ssm.indexserver.pgm.TaskIndexBuilder;
import com.jalvolio.app.GatewayApplication;
import com.jalvolio.app.PGMApplication;
import com.jalvolio.app.gateway.GatewayProperties;
import com.jalvolio.config.property.system.SuiteApplicationsProperty;
import com.jalvolio.exception.RMException;
import com.jalvolio.exception.RMRuntimeException;
import com.jalvolio.i18n.Message;
import com.jalvolio.i18n.MessageVSM;
import com.jalvolio.inbox.NotificationManager;
import com.jalvolio.jdbc.ConnectionPoolFactory;
import com.jalvolio.jdbc.SequenceManager;
import com.jalvolio.jdbc.dialect.DatabaseDialect;
import com.jalvolio.job.Job;
import com.jalvolio.job.JobContext;
import com.jalvolio.job.JobNotification;
import com.jalvolio.log.Logger;
import com.jalvolio.metadata.BusinessObjectDefinition;
import com.jalvolio.model.ApplicationAccount;
import com.jalvolio.model.mdm.ApplicationUser;
import com.jalvolio.model.mdm.Category;
import com.jalvolio.model.mdm.Region;
import com.jalvolio.model.mdm.Request;
import com.jalvolio.model.mdm.Supplier;
import com.jalvolio.model.pm.Issue;
import com.jalvolio.model.pm.Program;
import com.jalvolio.model.pm.Project;
import com.jalvolio.model.pm.Saving;
import com.jalvolio.model.pm.Task;
import com.jalvolio.or.ObjectList;
import com.jalvolio.or.PersistenceException;
import com.jalvolio.or.PersistenceService;
import com.jalvolio.or.Persistent;
import com.jalvolio.search.SearchException;
import com.jalvolio.search.SearchIndex;
import com.jalvolio.security.AdminUser;
import com.jalvolio.system.Node;
import com.jalvolio.ui.app.Application;
import com.jalvolio.ui.module.Module;
import com.jalvolio.ui.module.ModuleWithSubModules;
import com.jalvolio.ui.module.SubModule;
import com.jalvolio.util.ClassUtil;
import com.jalvolio.util.DateUtil;
import com.jalvolio.util.JDBCUtil;
import com.jalvolio.util.StringUtil;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.io.UnsupportedEncodingException;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Types;
import java.text.Format;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.lang.time.DateUtils;
import org.apache.http.client.HttpClient;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.HttpParams;
import org.apache.solr.client.solrj.SolrQuery;
import org.apache.solr.client.solrj.SolrServerException;
import org.apache.solr.client.solrj.impl.HttpSolrServer;
import org.apache.solr.client.solrj.request.CoreAdminRequest;
import org.apache.solr.client.solrj.response.CoreAdminResponse;
import org.apache.solr.client.solrj.response.QueryResponse;
import org.apache.solr.client.solrj.response.SolrPingResponse;
import org.apache.solr.common.SolrInputDocument;
import org.apache.solr.common.params.CoreAdminParams;
import org.apache.solr.common.util.NamedList;

public class EnterpriseSolrSearchServer
{
    private static final Logger s_log = Logger.getLogger(EnterpriseSolrSearchServer.class.getName());
    /**
     * Read once at class load. When it is empty, getInstance never creates the client and the
     * indexing entry points return without doing anything.
     */
    private static final String _solrServerURL = GatewayProperties.INDEX_SERVER_URL;
    
    /**
     * Stays null until getInstance runs with a non-empty URL. Every document, query and admin
     * method in this class reads it, so they all share one connection pool.
     */
    private static HttpSolrServer _server;
    /**
     * Number of counted rows that addResultSet buffers before it sends them to the server in one
     * add call.
     */
    private static int _fetchSize = 1000;

    /**
     * SimpleDateFormat is not thread-safe. Because the singleton's jobs may run concurrently,
     * addResultSet formats dates only while holding this object's lock.
     */
    private Format _dateFormat = new SimpleDateFormat("yyyy-MM-dd");

    /**
     * Created eagerly and returned by every getInstance call. The constructor does nothing;
     * getInstance only sets up the shared static client.
     */
    private static EnterpriseSolrSearchServer _instance = new EnterpriseSolrSearchServer();
    
    /**
     * Compared with the job CLASS_NAME column to find existing builder jobs, and used as the class
     * of the jobs this class creates.
     */
    public static String INDEX_BUILDER_JOB_CLASS_NAME =  "com.ibm.melnenix.ssm.indexserver.SSMIndexBuilderJob";
    public static String INDEX_BUILDER_RECOVERY_JOB_CLASS_NAME =  "com.ibm.melnenix.ssm.indexserver.SSMIndexBuilderRecoveryJob";
    /**
     * Evaluated once at class load. The PGM types are registered with this value as their
     * enableAlways flag, so it decides whether those builders are available at all.
     */
    public static Boolean _pgmEnabled = SuiteApplicationsProperty.getInstance().isAppInstalled("PGM");
    
    /**
     * Both maps hold the same metadata instances, because each registration puts one object under
     * its type string and under its definition. A flag changed through either map is therefore
     * seen through the other.
     */
    static Map<String, SearchIndexBuilderMetaData> s_searchIndexersMetaDataByType = new HashMap<String, SearchIndexBuilderMetaData>();
    static Map<BusinessObjectDefinition<? extends Persistent>, SearchIndexBuilderMetaData> s_searchIndexersMetaDataByBOD = new HashMap<BusinessObjectDefinition<? extends Persistent>, SearchIndexBuilderMetaData>();

    // MDM indexes are always enabled, PGM indexes only when PGM is installed
	static
	{
		// The fourth argument is enableAlways and the fifth marks PGM indexes. Registering an
		// existing type or definition again replaces the earlier entry in that map.
		registerSearchIndexBuilder("user", ApplicationUser.DEFINITION, ApplicationUserIndexBuilder.class, true, false);
		registerSearchIndexBuilder("category", Category.DEFINITION, CategoryIndexBuilder.class, true, false);
		registerSearchIndexBuilder("supplier", Supplier.DEFINITION, SupplierIndexBuilder.class, true, false);
		registerSearchIndexBuilder("region", Region.DEFINITION, RegionIndexBuilder.class, true, false);

		registerSearchIndexBuilder("issue", Issue.DEFINITION, IssueIndexBuilder.class, _pgmEnabled, true);
		registerSearchIndexBuilder("program", Program.DEFINITION, ProgramIndexBuilder.class, _pgmEnabled, true);
		registerSearchIndexBuilder("project", Project.DEFINITION, ProjectIndexBuilder.class, _pgmEnabled, true);
		registerSearchIndexBuilder("request", Request.DEFINITION, RequestIndexBuilder.class, _pgmEnabled, true);
		registerSearchIndexBuilder("saving", Saving.DEFINITION, SavingIndexBuilder.class, _pgmEnabled, true);
		registerSearchIndexBuilder("task", Task.DEFINITION, TaskIndexBuilder.class, _pgmEnabled, true);
		
	}
    
    /**
     * Constructor
     */
    protected EnterpriseSolrSearchServer() {
    }
    
    /**
     * @return The singleton instance of the SolrSearchServer
     */
    public static EnterpriseSolrSearchServer getInstance()
    {
        // With no URL the singleton is returned without a client, so _server stays null.
        if(StringUtil.isEmptyString(_solrServerURL)){
			s_log.error("SSM Index Server URL is not initialized. ssm.indexserver.url = " + _solrServerURL);
			return _instance;
		}
        
        // A throwaway DefaultHttpClient supplies default parameters and its scheme registry. These
        // are wrapped in a ThreadSafeClientConnManager so one HttpSolrServer can be shared by
        // concurrent callers.
        if(_server == null){

            HttpClient client = new DefaultHttpClient();
            ClientConnectionManager mgr = client.getConnectionManager();
            HttpParams params = client.getParams();
            params.setParameter("maxConnections", 128);
            params.setParameter("maxConnectionsPerHost", 32);
            params.setParameter("followRedirects", true);
            HttpClient thredSafeClient = new DefaultHttpClient(
                    new ThreadSafeClientConnManager(params, mgr.getSchemeRegistry()), params);
            _server = new HttpSolrServer(_solrServerURL,thredSafeClient);
        }
        return _instance;
    }

	/**
	 * Creates one metadata object and stores it under both keys. Callers outside the static block
	 * can add types at runtime, and a later call for the same type or definition overwrites the
	 * earlier entry.
	 */
	public static void registerSearchIndexBuilder(String type,
			BusinessObjectDefinition<? extends Persistent> bod,
			Class<? extends SearchIndexBuilder> indexBuilderClass,
			boolean enableAlways, boolean isPGMIndex) {
		SearchIndexBuilderMetaData searchIndexMetaData = new SearchIndexBuilderMetaData(
				bod, indexBuilderClass, type, enableAlways, isPGMIndex);
		s_searchIndexersMetaDataByType.put(type, searchIndexMetaData);
		s_searchIndexersMetaDataByBOD.put(bod, searchIndexMetaData);
	}
    
    /**
     * @return The search indexer
     */
    public <T extends SearchIndexBuilder> T getIndexBuilder(BusinessObjectDefinition<? extends Persistent> bod) throws RMException {
    	// Returns null when the definition is not registered and also when its registration is not
    	// enabled. isEnabled is a different check from isIndexEnabled, which says whether the
    	// built index is live. Each call returns a new builder, so state such as total rows and
    	// percent complete belongs to one run.
    	SearchIndexBuilderMetaData indexMetaData = s_searchIndexersMetaDataByBOD.get(bod);
        if(indexMetaData != null && indexMetaData.isEnabled()){
        	Class<? extends SearchIndexBuilder> classz = indexMetaData.getIndexBuilderClass();
        	// Unchecked cast to whatever builder type the caller expects; a wrong type fails only
        	// when the caller uses the result.
        	return (T) ClassUtil.newInstance(classz);
        }
        return null;
    }

    /**
     * @return The search indexer
     */
    public <T extends SearchIndexBuilder> T getIndexBuilder(String type) throws RMException {
    	// Same lookup as the definition-based overload, keyed by the registered type string
    	// instead.
    	SearchIndexBuilderMetaData indexMetaData = s_searchIndexersMetaDataByType.get(type);
        if(indexMetaData != null && indexMetaData.isEnabled()){
    		Class<? extends SearchIndexBuilder> classz = indexMetaData.getIndexBuilderClass();
        	return (T) ClassUtil.newInstance(classz);
        }
        return null;
    }
    
    /**
     * @return The list of searchable business objects
     */
    public List<BusinessObjectDefinition<? extends Persistent>> getSearchableBusinessObjects()
    {
    	// Filters on isEnabled, not on whether the index has been built. The order of the list
    	// follows HashMap iteration, not registration order.
    	List<BusinessObjectDefinition<? extends Persistent>> searchableBusinessObjects = new ArrayList<BusinessObjectDefinition<? extends Persistent>>();
    	for(SearchIndexBuilderMetaData indexMetaData : s_searchIndexersMetaDataByType.values()){
    		if(indexMetaData.isEnabled()){
    			searchableBusinessObjects.add(indexMetaData.getBusinessDefinition());
    		}
    	}
    	return searchableBusinessObjects;
    }

    /**
     * Keeps only entries whose built index is live, keyed by type.
     */
    private Map<String, SearchIndexBuilderMetaData> getEnabledSearchIndexBuilderMetaData(){
    	Map<String, SearchIndexBuilderMetaData> searchableIndexBuilderMetaData = new HashMap<String, SearchIndexBuilderMetaData>();
    	for(SearchIndexBuilderMetaData indexMetaData : s_searchIndexersMetaDataByType.values()){
    		if(indexMetaData.isIndexEnabled()){
    			searchableIndexBuilderMetaData.put(indexMetaData.getType(), indexMetaData);
    		}
    	}
    	return searchableIndexBuilderMetaData;
    }

    /**
     * Built from geEnabledSearchIndexMetaData, so the result depends on the current user's role
     * and allowed modules.
     */
    public List<BusinessObjectDefinition<? extends Persistent>> getEnabledSearchIndexBusinessObjects(){
    	List<BusinessObjectDefinition<? extends Persistent>> searchableBusinessObjects = new ArrayList<BusinessObjectDefinition<? extends Persistent>>();
        Collection<SearchIndexBuilderMetaData> values = geEnabledSearchIndexMetaData().values();
        for(SearchIndexBuilderMetaData indexMetaData : values){
			searchableBusinessObjects.add(indexMetaData.getBusinessDefinition());
		}
    	return searchableBusinessObjects;
    }
    
    /**
     * Chooses the visible live indexes by role. Administrators get every live index. Data stewards
     * get all non-PGM live indexes, plus PGM ones reachable through allowed sub-modules when the
     * current application is a PGMApplication. Everyone else gets live indexes reachable through
     * allowed sub-modules, plus supplier, category and region in a PGM application when those
     * definitions are allowed. Example: a regular PGM user whose modules expose only Project and
     * who is allowed Supplier sees "project" and "supplier", if both are live.
     */
    public Map<String, SearchIndexBuilderMetaData> geEnabledSearchIndexMetaData(){
    	Map<String, SearchIndexBuilderMetaData> searchableIndexBuilderMetaData = new HashMap<String, SearchIndexBuilderMetaData>();

    	// The cast requires the current Application to be a GatewayApplication; any other type
    	// throws ClassCastException here.
    	GatewayApplication appInstance = (GatewayApplication)Application.getInstance();
    	if(appInstance.isAdministrator()){
    		for(SearchIndexBuilderMetaData indexMetaData : getEnabledSearchIndexBuilderMetaData().values()){
        		if(indexMetaData.isIndexEnabled()){
        			searchableIndexBuilderMetaData.put(indexMetaData.getType(), indexMetaData);
        		}
        	}
    	}else if(appInstance.isUserDataSteward()){
    		// Add all MDM indexes
    		for(SearchIndexBuilderMetaData indexMetaData : s_searchIndexersMetaDataByType.values()){
    			// Entries not marked as PGM are the MDM registrations.
    			if(!indexMetaData.isPGMIndex()){
    				if(indexMetaData.isIndexEnabled()){
    					searchableIndexBuilderMetaData.put(indexMetaData.getType(), indexMetaData);
    				}
    			}
    		}
    		
    		//Add PGM indexes
    		if(Application.getInstance() instanceof PGMApplication)
			{
    			Set<BusinessObjectDefinition<? extends Persistent>> allUserAllowedBODs = getAllUserAllowedBusinessObjects();
    			for(SearchIndexBuilderMetaData indexMetaData : s_searchIndexersMetaDataByType.values()){
        			// A PGM index is added only when its definition is also reachable through one
        			// of the user's allowed sub-modules.
        			if(indexMetaData.isIndexEnabled() && indexMetaData.isPGMIndex() && allUserAllowedBODs.contains(indexMetaData.getBusinessDefinition())){
        				searchableIndexBuilderMetaData.put(indexMetaData.getType(), indexMetaData);
    				}
    			}
			}
    	}else{
    		Set<BusinessObjectDefinition<? extends Persistent>> allUserAllowedBODs = getAllUserAllowedBusinessObjects();
    		for(SearchIndexBuilderMetaData indexMetaData : s_searchIndexersMetaDataByType.values()){
    			if(indexMetaData.isIndexEnabled() && allUserAllowedBODs.contains(indexMetaData.getBusinessDefinition())){
    				searchableIndexBuilderMetaData.put(indexMetaData.getType(), indexMetaData);
				}
			}

    		if(Application.getInstance() instanceof PGMApplication) {
    			// Supplier, Category and Region are registered in the static block, so these map
    			// lookups return a metadata object.
    			if(Supplier.DEFINITION.isAllowAll() || Supplier.DEFINITION.isAllowed()){
    				SearchIndexBuilderMetaData indexMetaData = s_searchIndexersMetaDataByBOD.get(Supplier.DEFINITION);
    				if(indexMetaData.isIndexEnabled()){
    					searchableIndexBuilderMetaData.put(indexMetaData.getType(), indexMetaData);
    				}
    			}
    			
    			if(Category.DEFINITION.isAllowAll() || Category.DEFINITION.isAllowed()){
    				SearchIndexBuilderMetaData indexMetaData = s_searchIndexersMetaDataByBOD.get(Category.DEFINITION);
    				if(indexMetaData.isIndexEnabled()){
    					searchableIndexBuilderMetaData.put(indexMetaData.getType(), indexMetaData);
    				}
    			}
    			
    			if(Region.DEFINITION.isAllowAll() || Region.DEFINITION.isAllowed()){
    				SearchIndexBuilderMetaData indexMetaData = s_searchIndexersMetaDataByBOD.get(Region.DEFINITION);
    				if(indexMetaData.isIndexEnabled()){
    					searchableIndexBuilderMetaData.put(indexMetaData.getType(), indexMetaData);
    				}
    			}
    		}
    	}

    	return searchableIndexBuilderMetaData;
    }
    
    /**
     * Matches entityName against each enabled definition's search type, ignoring case, and stops
     * at the first match. It throws RMException both when nothing matches and when the matched
     * definition's builder came back null.
     */
    public AbstractSearchIndexBuilder getSearchIndexBuilder(String entityName) throws RMException{
    	AbstractSearchIndexBuilder indexBuilder = null;
        for(BusinessObjectDefinition<? extends Persistent> searchableBod : getSearchableBusinessObjects()){
            if(searchableBod.getSearchType().equalsIgnoreCase(entityName)){
                indexBuilder = getIndexBuilder(searchableBod);
                break;
            }
        }
        
        if(indexBuilder == null){
        	throw new RMException(MessageVSM.UNRECOGNIZED_SEARCH_INDEX_ENTITY_TYPE.args(entityName));
        }

        return indexBuilder;
    }

	/**
	 * Picks one builder from the first element's definition and uses it for the whole collection,
	 * so every object must share that definition. Unlike the single-object method, failures here
	 * are only logged: no notification and no recovery row.
	 */
	public void addOrUpdateDocuments(Collection<? extends Persistent> objects) {
		if (objects.isEmpty()) {
			return;
		}
		AbstractSearchIndexBuilder indexer = null;
		Persistent object = null;
		try { 
			// Only the first object is checked for index state; an empty collection has already
			// returned above.
			object = objects.iterator().next();
			if (!isSearchIndexEnabled(object.getDefinition())
					|| StringUtil.isEmptyString(_solrServerURL)) {
				return;
			}

			indexer = getIndexBuilder(object.getDefinition());

			List<SolrInputDocument> searchIndexObjects = new ArrayList<SolrInputDocument>();
			if (indexer != null) {
				SolrInputDocument indexObject;
				for (Persistent p : objects) {
					indexObject = indexer.prepareDocument(p);
					searchIndexObjects.add(indexObject);
				}
			}

			if (!searchIndexObjects.isEmpty()) {
				// One add call and one commit for the whole batch.
				this.addSolrDocuments(searchIndexObjects);
				this.commitDocuments();
			}

		} catch (Throwable e) {
			s_log.error("Error while indexing:" + (object != null ? object.getBusinessObjectName() : ""), e);
		}
	}
    
    /**
     * Sends and commits one document. On any failure it logs, notifies the current user and
     * records the entity in SEARCH_INDEX_RECOVERY so a recovery job can rebuild it later.
     */
    public void addOrUpdateDocument(Persistent object){
    	AbstractSearchIndexBuilder indexer = null;
    	try {
    		if(isSearchIndexEnabled(object.getDefinition()) && !StringUtil.isEmptyString(_solrServerURL)){
    			indexer = getIndexBuilder(object.getDefinition());
    			if(indexer != null){
    				SolrInputDocument indexObject = indexer.prepareDocument(object);
    				addSolrDocument(indexObject);
    				commitDocuments();
    			}
    		}else {
				return;
			}
		} catch (Throwable e) {
			String message = object.getBusinessObjectName() + " - " + object.toDisplay(); 
				s_log.error("Error while indexing:" + message, e);
				notifySearchIndexErrors(object, e);
			
			// The recovery row stores the key in ENTITY_KEY_VALUE for numeric keys and in
			// ENTITY_KEY_STRING_VALUE otherwise. Example: a project with numeric key 42 produces
			// the values (next sequence, 'project', 42, creation date).
			try {
				// Insert a SEARCH_INDEX_RECOVERY record with the entity type and key.
				StringBuffer sql = new StringBuffer();
				sql.append("INSERT INTO SEARCH_INDEX_RECOVERY (");
				sql.append("SEARCH_INDEX_RECOVERY_ID, ");
				sql.append("ENTITY_TYPE, ");
				
				if(object.getDefinition().getKeyAttribute().isNumeric()){
					sql.append("ENTITY_KEY_VALUE");
				}else{
					sql.append("ENTITY_KEY_STRING_VALUE");
				}
				
				sql.append(",CREATION_DATE");
				sql.append(") ");
				sql.append("VALUES (");
				// The row id comes from SEARCH_INDEX_RECOVERY_SEQ.
				sql.append(SequenceManager.getInstance().getNextSequence("SEARCH_INDEX_RECOVERY_SEQ") + ", ");
				sql.append("'" + indexer.getBusinessObjectDefinition().getSearchType() + "', ");
				if(object.getDefinition().getKeyAttribute().isNumeric()){
					sql.append(((Long)object.getPrimaryKey()).longValue());
				}else{
					// Doubles single quotes so the string key can sit inside an SQL literal.
					// Example: O'Neil becomes 'O''Neil'.
					sql.append("'" + String.valueOf((String)object.getPrimaryKey()).replace("'", "''") + "'");
				}
				// The timestamp is rendered as SQL text by DateUtil.getOracleToDate.
				sql.append(", " + DateUtil.getOracleToDate(new Date()));
				sql.append(")");
				
				// Any failure while writing the recovery row is logged and swallowed, so the
				// caller of addOrUpdateDocument never sees an exception from the indexing path.
				JDBCUtil.executeInsert(sql.toString());
			} catch (Throwable e1) {
				s_log.error("Error while writing search index recovery record", e1);
			}
		}
    }
    
    /**
     * Builds a translated subject and body, appends the stack trace of the error and of each cause
     * in turn, and sends the result to the current application user at level "error".
     */
    private void notifySearchIndexErrors(Persistent object, Throwable e){
    	String message = object.getBusinessObjectName() + " - " + object.toDisplay();
    	String subject = MessageVSM.SEARCH_INDEX_ERROR_NOTIFICATION_SUBJECT.args(message).getTranslatedText();
    	String body = MessageVSM.SEARCH_INDEX_ERROR_NOTIFICATION_BODY.args(object.toDisplay()).getTranslatedText();
    	
    	StringBuffer sb = new StringBuffer();
    	Throwable toPrint = e;
		// Follows getCause until null and prints each throwable in the chain separately.
		while (toPrint != null) {
			ByteArrayOutputStream baos = new ByteArrayOutputStream(1024);
			try {
				// Encodes the trace as UTF-8; if that charset were rejected, the fallback uses the
				// platform default encoding.
				PrintStream ps = new PrintStream(baos, false, "UTF-8");
				toPrint.printStackTrace(ps);
				sb.append(baos.toString("UTF-8"));
			} catch (UnsupportedEncodingException e2) {
				s_log.error(e2);
				PrintStream ps = new PrintStream(baos);
				toPrint.printStackTrace(ps);
				sb.append(baos.toString());
			}
			toPrint = toPrint.getCause();
		}
		
		body += "\n" + sb.toString();
    	
    	
    	try {
			// Only PersistenceException is caught and logged here.
			NotificationManager.getInstance().notifyUser(Application.getInstance().getApplicationUser(), subject, body, "error");
		} catch (PersistenceException e1) {
			s_log.error("Error while sending search index failure notification:" + message, e1);
		}
    }
    
    /**
     * Rebuilds the Solr id the same way addResultSet does: type, underscore, primary key. For
     * example, supplier key 17 gives "supplier_17". No commit is sent here, so the removal becomes
     * visible with a later commit.
     */
    public void deleteDocument(Persistent object){
    	AbstractSearchIndexBuilder indexer = null;
    	try {
    		if(isSearchIndexEnabled(object.getDefinition()) && !StringUtil.isEmptyString(_solrServerURL)){
    			indexer = getIndexBuilder(object.getDefinition());
    			if(indexer != null){
    				String id = indexer.getType() + "_" + object.getPrimaryKey();
    				_server.deleteById(id);
    			}
    		}else {
				return;
			}
		} catch (Throwable e) {
			s_log.error("Error while writing search index recovery record", e);
		}
    }
    
    /**
     * Returns false for a null or unregistered definition. Otherwise it reports whether the built
     * index is live, not whether the type is registered.
     */
    public boolean isSearchIndexEnabled(BusinessObjectDefinition<? extends Persistent> bod){
    	boolean retValue = false;
    	
    	if(bod == null)	return retValue;

    	SearchIndexBuilderMetaData indexMetaData = s_searchIndexersMetaDataByBOD.get(bod);
        if(indexMetaData != null){
        	retValue = indexMetaData.isIndexEnabled();
        }
    	return retValue;
    }

    /**
     * Creates and adds documents of the job's entity to the search index 
     *
     * @param jobContext
     * @return the number of indexed documents
     * @throws Throwable
     */
    public long addOrUpdateDocuments(JobContext jobContext) throws Throwable
    {
    	// Reads the job parameters "Entity" and "RecoverIndex"; RecoverIndex defaults to false.
    	String entityName = jobContext.getString("Entity");
    	boolean recoverIndex = jobContext.getBoolean("RecoverIndex", false);
    	
    	// Throws RMException before any connection is taken if the entity name matches no enabled
    	// definition.
    	AbstractSearchIndexBuilder indexBuilder = getSearchIndexBuilder(entityName);
		indexBuilder.setRecoverIndex(recoverIndex);
		
        Connection connection = null;
        long processedCount = 0;
        
        try {
    		// The connection goes back to the pool in the finally block whether indexing succeeds
    		// or throws.
    		connection = ConnectionPoolFactory.getInstance().getConnectionPool().getConnection();
        
			processedCount = addDocuments(connection, indexBuilder, jobContext);
			// Only a complete, non-recovery run marks the index as live in memory. Recovery runs
			// never change the flag.
			if(indexBuilder.getPercentComplete() == 100 && !recoverIndex){
				SearchIndexBuilderMetaData indexMetaData = s_searchIndexersMetaDataByBOD.get(indexBuilder.getBusinessObjectDefinition());
				// Only the definition-keyed map is touched, but it holds the same object as the
				// type-keyed map, so both views change.
				indexMetaData.setIndexEnabled(true);
			}
		} finally {
			if(connection != null){
				ConnectionPoolFactory.getInstance().getConnectionPool().returnConnection(connection, true);
			}
		}
        
        return processedCount;
    }

    public void addSolrDocument(SolrInputDocument doc) throws IOException, SolrServerException{
        _server.add (doc);
    }

    public void addSolrDocuments(Collection<SolrInputDocument> docs) throws IOException, SolrServerException{
        _server.add (docs);
    }
    
    /**
     * Sends an explicit commit command to the Solr server
     * @throws IOException If there are problems communicating with the server.
     * @throws SolrServerException If there's a problem during the query 
     */
    public void commitDocuments() throws IOException, SolrServerException{
        // In SolrJ the arguments are waitFlush, waitSearcher and softCommit: the call waits for
        // the flush, does not wait for a new searcher, and requests a soft commit.
        _server.commit(true, false, true);
    }

    /**
     * Adds a single document file to the search index 
     * @param object - the document bean to be added to the search index.
     * @throws IOException If there are problems communicating with the server.
     * @throws SolrServerException If there's a problem during the query 
     */
    public void addDocument(Object object) throws IOException, SolrServerException{
        // Converts the annotated bean with SolrJ's binder and commits straight away.
        _server.addBean(object);
        _server.commit(true, false, true);
    }

    /**
     * Adds documents to the search index 
     * @param objects - a collection of document beans
     * @throws IOException If there are problems communicating with the server.
     * @throws SolrServerException If there's a problem during the query 
     */
    public void addDocuments (Collection<? extends Object> objects) throws IOException, SolrServerException{
        // Commits straight away, so each call costs one add request and one commit.
        _server.addBeans (objects);
        _server.commit(true, false, true);
    }

    /**
     * Executes a query on the search index
     * @param query - the query object
     * @return the QueryResponse from the server
     * @throws SolrServerException If there is a problem during the query 
     */
    public QueryResponse query(SolrQuery query) throws SolrServerException
    {
        // Same as the single-argument search overload; both forward the query unchanged.
        return _server.query(query);
    }
    
    public QueryResponse search(SolrQuery query) throws SolrServerException{
        return _server.query(query);
    }

    public QueryResponse search(SolrQuery query, String type) throws SolrServerException{
    	// Replaces any filter queries already on the caller's query object. Example: type
    	// "project" becomes the filter "type:project".
    	query.setFilterQueries(new String[]{"type:" + type});
        return _server.query(query);
    }
    
    /**
     * A null fields array means no field list is set. Scores are always requested, and the Integer
     * paging values are unboxed by SolrJ's setters.
     */
    public QueryResponse search(String queryString, Integer startRow, Integer maxRows, String... fields) throws SolrServerException{
        SolrQuery query = new SolrQuery();
        
        if(fields != null){
        	for(String f : fields){
        		query.addField(f);
        	}
        }
        
        query.setQuery(queryString);
        query.setIncludeScore(true);
        query.setRows(maxRows);
        query.setStart(startRow);

        return _server.query(query);
    }
    
    /**
     * Changes the caller's query in place: paging and scores are set, and the type filter replaces
     * any existing filter queries.
     */
    public QueryResponse search(SolrQuery query, Integer startRow, Integer maxRows, String type) throws SolrServerException{
        query.setIncludeScore(true);
        query.setRows(maxRows);
        query.setStart(startRow);

        query.setFilterQueries(new String[]{"type:" + type});
        return _server.query(query);
    }
    
    /**
     * Changes the caller's query in place for paging and scores; no type filter is added.
     */
    public QueryResponse search(SolrQuery query, Integer startRow, Integer maxRows) throws SolrServerException{
        query.setIncludeScore(true);
        query.setRows (maxRows);
        query.setStart (startRow);
        
        return _server.query(query);
    }

    /**
     * Runs the builder's SQL for the job's application account. It first counts rows; with no rows
     * it reports 100% and returns 0. Otherwise it streams the result set into Solr and commits
     * once at the end. Any failure marks the search_index row disabled at 0% and rethrows to the
     * job.
     */
    private long addDocuments(Connection connection,
                              AbstractSearchIndexBuilder indexBuilder, JobContext jobContext) throws Throwable
    {
    	String aaId = jobContext.getApplicationAccountId();
        String sql = indexBuilder.getSQL(aaId);

        Statement stmt = null;
        ResultSet rset = null;
        long indexedDocumentCount = 0;
        
        try
        {
            // The count runs as its own query before the main one. Its total is only used to
            // compute the percentage.
            int totalRows = getRowCount (sql);
            
            if (totalRows == 0) {
            	indexBuilder.setPercentComplete(100);
            	// Writing 100% sets the status to "enabled", except in recovery runs, where the
            	// status write is skipped.
            	updateSearchIndexStatus(indexBuilder.getBusinessObjectDefinition(), aaId, jobContext, 0, 100);
                return indexedDocumentCount;
            }

            indexBuilder.setTotalRows(totalRows);
            stmt = connection.createStatement ();
            rset = stmt.executeQuery(sql);
            indexedDocumentCount = addResultSet (indexBuilder, rset, jobContext);
            // One commit covers all the chunks sent by addResultSet.
            _server.commit (true,false,true);

        }catch(Throwable e){
        	s_log.error("Failed while indexing " + indexBuilder.getBusinessObjectDefinition().getName(), e);
        	// Calls the six-argument overload directly, so the "disabled" status is written even
        	// during recovery runs.
        	updateSearchIndexStatus(indexBuilder.getBusinessObjectDefinition(), aaId, jobContext.getJob().getId(), 0, 0, "disabled");
        	throw e;
        } finally {
            // close the result set and the statement
            if (connection != null)
            try {
                if (rset != null)
                    rset.close ();
                if (stmt != null)
                    stmt.close ();
            } catch (SQLException e) {
               s_log.error("", e);
            }
        }
        return indexedDocumentCount;
    }


    /**
     * Reads the column names once, then turns each row into a document. Each document gets a
     * "type" field, the builder's start and end hooks, and "id", "labels" and "contents" fields.
     * Rows with Record_State 1 are not indexed; their ids are collected for deletion. Documents go
     * to the server every _fetchSize counted rows, and progress is written only when the
     * percentage changes.
     */
    private long addResultSet(AbstractSearchIndexBuilder indexBuilder, ResultSet rs, JobContext jobContext)
    throws Throwable{
        long count = 0;
        int innerCount = 0;
        String applicationAccountId = jobContext.getApplicationAccountId();
        ResultSetMetaData rsm = rs.getMetaData();
        int numColumns = rsm.getColumnCount ();
        // Slot 0 is left empty so the array indexes match JDBC's 1-based column indexes.
        String [] colNames = new String[numColumns+1];
        
        BusinessObjectDefinition<? extends Persistent> bod = indexBuilder.getBusinessObjectDefinition();
        Collection<SolrInputDocument> docs = new ArrayList<SolrInputDocument> ();

        // DB2 and MySQL give a column's alias as its label only
        boolean isDB2 = DatabaseDialect.getDialect() == DatabaseDialect.DB2 || DatabaseDialect.getDialect() == DatabaseDialect.MYSQL;
        for (int i = 1; i < numColumns + 1; i++)
        {
            if(isDB2){
                colNames[i] = rsm.getColumnLabel(i);
            }else{
                colNames[i] = rsm.getColumnName(i);
            }
        }

        int processedRows = 0;
        
        int pctComplete = 0;
        int lastPctUpdated = 0;
        // Adds only 5 milliseconds, so the percentage change check is what mostly limits how often
        // status rows are written.
        long nextTimeToUpdate = System.currentTimeMillis() + 5;
        int totalRows = indexBuilder.getTotalRows();

        // Writes 0% before the first row so the status shows "indexing" right away.
        updateSearchIndexStatus(bod, applicationAccountId, jobContext, processedRows, pctComplete);

        String pkValue = new String();
        boolean deletedDoc = false;
        List<String> deletedDocIds = new ArrayList<String>();

        while(rs.next())
        {
            count++;
            innerCount++;
            
            deletedDoc = false;
            SolrInputDocument doc = new SolrInputDocument ();
            // The "type" field is added before startDocument, so the builder's hook already sees
            // it.
            doc.addField("type", indexBuilder.getType());
            indexBuilder.startDocument (doc);
            
            StringBuffer content = new StringBuffer();
            StringBuffer labels = new StringBuffer();
            
            for (int colIdx = 1; colIdx < numColumns+1; colIdx++)
            {
            	if(colNames[colIdx] != null)
            	{
            		String columnName = colNames[colIdx];
                    Object value;

                    // Converts each value by its JDBC type. Long-text and binary types give null
                    // and are not indexed. DATE values become yyyy-MM-dd strings. TIME and
                    // TIMESTAMP are read with getDate. All other types are read as strings.
                    switch(rsm.getColumnType(colIdx)){
                        case Types.BIGINT:
                            // The primitive getters return 0 or false for SQL NULL, so numeric and
                            // boolean columns are never null here and are always appended.
                            value = rs.getLong(colIdx);
                            break;
                        case Types.LONGVARBINARY:
                        case Types.LONGVARCHAR:
                        case Types.BLOB:
                        case Types.CLOB:
                            value = null;
                            s_log.warn("Unsupported index column type for :" + columnName);
                            break;
                        case Types.INTEGER:
                            value = rs.getInt(colIdx);
                            break;
                        case Types.FLOAT:
                            value = rs.getFloat (colIdx);
                            break;
                        case Types.DOUBLE:
                            value = rs.getDouble (colIdx);
                            break;
                        case Types.BOOLEAN:
                        	value = rs.getBoolean(colIdx);
                        	break;
                        case Types.DATE:
                        	value = rs.getDate(colIdx);
                        	if(value != null){
                        		try {
                        			// Locks the shared formatter, because concurrent jobs on this
                        			// singleton could otherwise interleave calls to it.
                        			synchronized (_dateFormat) {
                        				value = _dateFormat.format((Date)value);
                        			}
                        		} catch (Throwable t){
                        			// If formatting fails, the date's toString form is indexed
                        			// instead and the error is logged.
                        			value = ""+value;
                        			s_log.error(t);
                        		}
                        	}
                        	break;
                        case Types.TIME:
                        case Types.TIMESTAMP:
                        	value = rs.getDate(colIdx);
                        	break;
                        default:
                            //Handles all string types
                            value = rs.getString(colIdx);
                    }
                    
                    // Three column names are reserved. PK becomes the document id. End_Title fills
                    // the "title" field and also goes through the builder's content step.
                    // Record_State set to 1 marks the row for deletion. Every other column goes
                    // through the builder.
                    if("PK".equalsIgnoreCase(columnName)){
                        // Example: type "task" with PK 905 gives the id "task_905", the same form
                        // deleteDocument uses.
                        pkValue = indexBuilder.getType() + "_" + value;

                    }else if("End_Title".equalsIgnoreCase(columnName)){
                    	doc.addField("title", value);
                    	indexBuilder.appendDocumentContent(doc, columnName, value, labels, content);

                    }else if("Record_State".equalsIgnoreCase(columnName)){
                    	// The value is parsed from its string form, so a non-numeric Record_State
                    	// throws NumberFormatException and fails the whole job through
                    	// addDocuments' catch.
                    	if(value != null && Integer.valueOf(value.toString()).equals(1)){
                    		deletedDoc = true;
                    	}

                    } else {
                    	// The builder may write content itself. If it returns true but leaves the
                    	// content length unchanged and the value is not null, the generic path
                    	// appends a translated label and the raw value. Each new value is preceded
                    	// by the value separator, and each new label by the label separator if
                    	// labels is not empty.
                    	int oldContentLength = content.length();
                    	boolean append = indexBuilder.appendDocumentContent(doc, columnName, value, labels, content);
                    	
                    	int modifiedContentLength = content.length();
                    	
                    	if(append && modifiedContentLength == oldContentLength && value != null){
                    		if(content.length() > 0){
                    			content.append(VSMIndexContentSeparator.VALUE.getSeparator() + " ");
                    			if(labels.length()>0){
                    				labels.append(VSMIndexContentSeparator.LABEL.getSeparator() + " ");
                    			}
                    		}
                			// The label is derived from the column name through
                			// StringUtil.createLabel and then translated.
                			String lab = StringUtil.createLabel(new Message(columnName)).getTranslatedText();
                			labels.append(lab);
                			content.append(value);
                    	}
                    }
                 }
            }
            
            doc.addField("id", pkValue);
            doc.addField("labels", labels.toString());
            doc.addField("contents", content.toString());
            indexBuilder.endDocument(doc);
            
            // Deleted rows are taken out of count, innerCount and totalRows, so both the flush
            // size and the percentage count only live rows.
            if(deletedDoc){
            	deletedDocIds.add(pkValue);
            	count--;
            	innerCount--;
            	totalRows--;
            } else {
	            docs.add (doc);
	            processedRows++;
            }
            
            if(totalRows > 0){
            	// Capped at 99 inside the loop, so 100%, and with it the "enabled" status, is
            	// written only after the loop. Example: 450 of 1000 rows gives 45.
            	pctComplete = Math.min((processedRows * 100) / totalRows, 99);
            }else{
            	pctComplete = 0;
            }
            
            // Writes status only when the percentage has changed and the short delay has passed.
            // It also stores the percentage on the builder.
            if(pctComplete != lastPctUpdated && System.currentTimeMillis() >= nextTimeToUpdate){
            	updateSearchIndexStatus(bod, applicationAccountId, jobContext, processedRows, pctComplete);
            	lastPctUpdated  = pctComplete;
            	nextTimeToUpdate = System.currentTimeMillis() + 5;
            	indexBuilder.setPercentComplete(pctComplete);
            }
            
            // Flushes after exactly _fetchSize live documents, and sends the collected deletions
            // at the same time.
            if(innerCount == _fetchSize){
            	_server.add (docs);
            	docs.clear();
            	if(deletedDocIds.size() > 0){
            		_server.deleteById(deletedDocIds);
            	}
            	innerCount = 0;
            }
            pctComplete = 100;
        }
        
        // The index may be called when the returned result set is expected to be already filtered (i.e. has valid user view privilege for each users)
        // If so the total number of rows fetched (totalRows) may be > returned rows (processedRows) and %Complete will never reach 100
        if(totalRows == processedRows){
        	// Reaches 100 only when every counted row was processed; otherwise the last computed
        	// percentage is kept. With zero total rows it stays 0 unless processedRows is also 0.
        	pctComplete = 100;
        }
        // addOrUpdateDocuments reads this value to decide whether to mark the index live.
        indexBuilder.setPercentComplete(pctComplete);
        
        updateSearchIndexStatus(bod, applicationAccountId, jobContext, processedRows, pctComplete);
        
        // Sends the last partial chunk. The commit is issued by addDocuments after this method
        // returns.
        if(innerCount != 0){
        	_server.add (docs);
        }
        if(deletedDocIds.size() > 0){
        	_server.deleteById(deletedDocIds);
        }
        
        // Deleted rows are not included in the count returned here.
        return count;
    }

    /**
     * Recovery runs return without writing any status. Otherwise the status is "enabled" at
     * exactly 100 and "indexing" below that.
     */
    private void updateSearchIndexStatus(BusinessObjectDefinition<? extends Persistent> bod, 
    		String aaId, JobContext jobContext, int processedRows, int pctComplete) throws SQLException
    {
    	boolean recoverIndex = jobContext.getBoolean("RecoverIndex", false);
    	if(recoverIndex){
    		return;
    	}
    	
		String status = "indexing";
		if(pctComplete == 100){
			status = "enabled";
		}
		updateSearchIndexStatus(bod, aaId, jobContext.getJob().getId(), processedRows, pctComplete, status);
	}
    
    /**
     * A negative job id skips the update and the commit. Otherwise the row is found by job id, or
     * failing that by account and entity type. The first match is updated with percent, status,
     * job id, row count and modification date.
     */
    private void updateSearchIndexStatus(BusinessObjectDefinition<? extends Persistent> bod, 
    		String aaId, Long jobId, int processedRows, int pctComplete, String status) throws SQLException
    {
    	if(jobId < 0){
    		return;
    	}
    	
    	com.jalvolio.jdbc.ResultSet rs = JDBCUtil.executeQuery("select search_index_id from search_index where job_id = " + jobId);
    	if(rs.getRowCount() == 0){
    		// Fallback for a run whose job is not yet linked to a row. The update below writes
    		// job_id, so later calls in the same run find the row by job id.
    		rs = JDBCUtil.executeQuery("select search_index_id from search_index where aa_id = '" + aaId + "' and entity_type = '" + bod.getSearchType() + "'");
    	}
		
		if(rs.getRowCount() > 0){
			StringBuffer sql = new StringBuffer();
			sql.append("update search_index set ");
			sql.append("pct_complete = " + pctComplete);
			sql.append(", status = '" + status + "'");
			sql.append(", job_id = " + jobId);
			sql.append(", row_count = " + processedRows);
			sql.append(", ");
			sql.append("modification_date = "+ DateUtil.getOracleToDate(new Date()));
			// Uses the first column of the first matching row as the key.
			sql.append(" where search_index_id = " + rs.getRow(0).getLong(0));
			
			JDBCUtil.executeUpdate(sql.toString());
		}
		
		// Commits the PersistenceService connection, not the pooled one the rows were read from.
		// The commit happens even when no row matched.
		PersistenceService.getInstance().getConnection().commit();
    }
    
    /**
     * Startup sync between the search_index table and the registry. Rows with status "enabled"
     * switch their in-memory index back on. Enabled definitions without a row get a new "disabled"
     * row at 0%, linked to the first matching repeating builder job if one exists. Persistence
     * failures are wrapped in RMRuntimeException. Calling getInstance here also creates the
     * client.
     */
    public static void initSearchIndexes(){
    	List<BusinessObjectDefinition<? extends Persistent>> types = getInstance().getSearchableBusinessObjects();
    	
    	PersistenceService ps = PersistenceService.getInstance();
    	
    	ObjectList<SearchIndex> objects = SearchIndex.select().execute();
		for(SearchIndex searchIndex : objects){
			// Removing each existing row's definition leaves only the definitions that still need
			// a row.
			types.remove(searchIndex.getBusinessObjectDefinition());
			if("enabled".equals(searchIndex.getStatus())){
				SearchIndexBuilderMetaData indexMetaData = s_searchIndexersMetaDataByBOD.get(searchIndex.getBusinessObjectDefinition());
				if(indexMetaData != null){
					indexMetaData.setIndexEnabled(true);
				}else{
					s_log.error("Unsupported search index type:" + searchIndex.getEntityType());
				}
			}
		}
		
		if(!types.isEmpty()){
			List<Job> jobs = getRepeatingIndexBuilderJobs();
			try {
				for(BusinessObjectDefinition<? extends Persistent> type : types){
					SearchIndex searchIndex = SearchIndex.DEFINITION.newInstance();
					searchIndex.setEntityType(type.getSearchType());
					searchIndex.setPercentComplete(0);
					searchIndex.setStatus("disabled");
	
					List<Job> existingJobs = SearchIndex.findRecurringJobs(jobs, searchIndex);
					if(!existingJobs.isEmpty()){
						searchIndex.setRecurringJob(existingJobs.get(0));
					}
					
					ps.saveOrUpdate(searchIndex);
				}
				ps.commit();
	        } catch (PersistenceException e) {
	    		throw new RMRuntimeException(e);
	        }
		}
    }

    /**
     * Wraps the query as a derived table. Example: "select a from t" becomes "SELECT COUNT(*) FROM
     * (select a from t)".
     */
    private int getRowCount(String query) throws SearchException{
        StringBuffer countQuery = new StringBuffer();
        countQuery.append("SELECT COUNT(*) FROM (");
        countQuery.append(query);
        countQuery.append(")");

        return JDBCUtil.executeCount(countQuery.toString());
    }
    
    /**
     * Finds jobs of the builder class that are flagged as repeating.
     */
    public static List<Job> getRepeatingIndexBuilderJobs(){
    	return Job.select().where(Job.CLASS_NAME.isEqualTo(INDEX_BUILDER_JOB_CLASS_NAME).and(Job.REPEATING.isTrue())).execute();
    }
    
	/**
	 * Only modules with sub-modules contribute definitions; plain modules add nothing to the set.
	 */
	private Set<BusinessObjectDefinition<? extends Persistent>> getAllUserAllowedBusinessObjects() {
		List<Module>allowedModules = ((GatewayApplication)Application.getInstance()).getAllowedModules();
		Set<BusinessObjectDefinition<? extends Persistent>> userAllowedBODs = new HashSet<BusinessObjectDefinition<? extends Persistent>>();
		for(Module m : allowedModules){
			if(m instanceof ModuleWithSubModules){
				List<SubModule> subModules = ((ModuleWithSubModules) m).getSubModules();
				for (SubModule s : subModules) {
					userAllowedBODs.add(s.getBusinessObjectDefinition());
				}
			}
		}
		return userAllowedBODs;
	}
	
	/**
	 * Synchronized on the class. Both lookups return the same metadata object, so the second call
	 * sets the same flag again. An unregistered definition is ignored.
	 */
	public static synchronized void enableSearchIndex(BusinessObjectDefinition<? extends Persistent> bod, boolean enable){
		SearchIndexBuilderMetaData indexMetaData = s_searchIndexersMetaDataByBOD.get(bod);
		if(indexMetaData != null){
			indexMetaData.setIndexEnabled(enable);
			indexMetaData = s_searchIndexersMetaDataByType.get(indexMetaData.getType());
			indexMetaData.setIndexEnabled(enable);
		}
	}
	
	public void reloadSolrCoreIndexes() throws Exception{
        // Solr's CoreAdmin API answers at its root (the core URL's parent) and takes the core's name
        String coreUrl = _solrServerURL.replaceAll("/+$", "");
        CoreAdminRequest adminRequest = new CoreAdminRequest();
        adminRequest.setAction(CoreAdminParams.CoreAdminAction.RELOAD);
        adminRequest.setCoreName(coreUrl.substring(coreUrl.lastIndexOf('/') + 1));
        // The temporary admin server reuses the shared client's HttpClient, so it shares the same
        // connection pool.
        CoreAdminResponse adminResponse = adminRequest.process(new HttpSolrServer(coreUrl.substring(0, coreUrl.lastIndexOf('/')), _server.getHttpClient()));
        // A positive status means the reload failed: any core status is logged at debug level,
        // then the method throws.
        if(adminResponse.getStatus() > 0){
        	String errorMsg = "Failed to reload search indexes: status code(" + adminResponse.getStatus() + ")";
        	s_log.error(errorMsg);
        	NamedList<NamedList<Object>> coreStatus = adminResponse.getCoreStatus();
        	if(coreStatus != null){
        		s_log.debug("Solr Core Reload status:");
        		Iterator<Map.Entry<String,NamedList<Object>>> iterator = coreStatus.iterator();
        		while(iterator.hasNext()){
        			Map.Entry<String,NamedList<Object>> next = iterator.next();
        			String key = next.getKey();
        			NamedList<Object> values = next.getValue();
        			s_log.debug("key = " + key);
        			if(values != null){
        				s_log.debug("values = " + values);
        			}
        		}
        	}
        	throw new Exception(errorMsg);
        } else {
        	s_log.info("Reloaded search indexes successfully.");
        }
	}
	
	/**
	 * For each search_index row in status "indexing", scans builder jobs with status 0 or 2 for
	 * one whose Entity parameter equals the row's entity type. Rows without such a job get a new
	 * job from SSMIndexBuilderJob under the admin user's account, scheduled 15 minutes from now.
	 */
	public static void scheduleIndexBuilderJobForIndexingEntities(){
	  	ObjectList<SearchIndex> objects = SearchIndex.select().where(SearchIndex.STATUS.isEqualTo("indexing")).execute();
	  	
	  	List<String> alreadyScheduled = new ArrayList<String>();
	  	for(SearchIndex searchIndexObject : objects){
	  		String entityType = searchIndexObject.getEntityType();
			// The job query does not depend on the current row, so the same list is fetched again
			// for every row.
			ObjectList<Job> jobs = Job.select()
				.where(Job.CLASS_NAME.isEqualTo(EnterpriseSolrSearchServer.INDEX_BUILDER_JOB_CLASS_NAME)).and(Job.STATUS.isEqualTo(0).or(Job.STATUS.isEqualTo(2)))
				.execute();
			// Check if an existing INDEX_BUILDER job has been scheduled but not yet executed
			for(Job job : jobs){
				JobContext jobContext = new JobContext(job);
				String entityName = jobContext.getString("Entity");
				// An Already scheduled INDEX_BUILDER job found for this entity. 
				if(entityName.equals(entityType)){
		  			alreadyScheduled.add(entityName);
		  			break;
		  		}
			}
	  	}
		
	  	
		// A second pass, so that all existing jobs are checked before any new job is created.
		for(SearchIndex searchIndexObject : objects){
	  		String entityType = searchIndexObject.getEntityType();
	  		if(!alreadyScheduled.contains(entityType)){
	  			// No existing INDEX_BUILDER job has been scheduled for this entity. So submit a new INDEX_BUILDER job.
	  			ApplicationAccount appAccount = AdminUser.getInstance().getUser().getApplicationAccount();
	  			Date startTime = new Date();
	  			startTime = DateUtils.addMinutes(startTime, 15); // Run the INDEX_BUILDER jobs 15 minutes later
	  			SSMIndexBuilderJob.scheduleIndexBuilderJob(appAccount, searchIndexObject, entityType, startTime);
	  		}
	  	}
	}
	
	/**
	 * Makes sure an Application exists, creating an authenticated one for the admin user if
	 * needed. Returns early when the entity's index is already enabled. Otherwise it creates a
	 * one-shot job with Entity set and Upgrade set to false, due now, with the admin user
	 * subscribed as "Always". The index row is set to "indexing" and linked to the job, both are
	 * saved and committed, and any error is only logged.
	 */
	public static void scheduleIndexBuilderJob(String entityName){
        Application appInstance = null;
        AdminUser sysUser = null;
        boolean disposeApp = false;
		try {
	        appInstance = Application.getInstance();
	        sysUser = AdminUser.getInstance();
	        if(appInstance == null){
                appInstance = Application.createAuthenticatedInstance(sysUser);
                disposeApp = true;
	        }
	        
			SearchIndex searchIndex = null;
	  		ObjectList<SearchIndex> supplierIndexObjects = SearchIndex.select()
				.where(SearchIndex.ENTITY_TYPE.isEqualTo(entityName))
				.execute();
	  		if(supplierIndexObjects.isEmpty() == false){
	  			searchIndex = supplierIndexObjects.get(0);
	  			if("enabled".equals(searchIndex.getStatus())){
	  				return;
	  			}
	  		}
	
	        // This reads the current Application again, which is the one created above if none
	        // existed before.
	        ApplicationAccount applicationAccount = Application.getInstance().getApplicationAccount();
	        String description = MessageVSM.SSM_INDEX_BUILDER_JOB.getTranslatedText() + ":" + searchIndex.getBusinessObjectDefinition().getPlural();
	
	        Job job = Job.createJob(EnterpriseSolrSearchServer.INDEX_BUILDER_JOB_CLASS_NAME);
	        job.addParameter ("Entity", searchIndex.getEntityType());
	        job.addParameter("Upgrade", "false");
	        job.setRepeating(false);
	        job.setDescription(description);
	        job.setScheduled();
	        job.setSystemJob(false);
	        job.setRepeating(false);
	        job.setNextExecution(new Date());
	        job.setCreationDate(new Date());
	        job.setUsername(sysUser.getUser().getUsername());
	        // The node id is narrowed to int and then boxed as a Long.
	        job.setOriginatingNode(new Long(Node.getInstance().getId().intValue()));
	        job.setApplicationAccount(applicationAccount);
	
	        JobNotification currentUserSubscriber = JobNotification.DEFINITION.newInstance();
	        currentUserSubscriber.setUser(sysUser.getUser());
	        currentUserSubscriber.setType("Always");
	        job.addSubscriber(currentUserSubscriber);
			searchIndex.setStatus("indexing");
			searchIndex.setJob(job);
	
	        PersistenceService.getInstance().saveOrUpdate(job);
	        PersistenceService.getInstance().saveOrUpdate(searchIndex);
	        PersistenceService.getInstance().commit();
		} catch (Throwable t) {
	  		s_log.error("Failed to schedule SSM Index Builder Job:" + entityName, t);
		} finally {
	        // Only an Application created by this method is disposed; an existing one is left as
	        // it was.
	        if(disposeApp){
	            appInstance.dispose();
	        }
		}
	}

    /**
     * Sends a custom admin request with the stop-word text. Status 0 means success; any other
     * status is logged and thrown as an Exception.
     */
    public void updateStopWords(String stopWords) throws Exception{
    	SsmSolrAdminRequest adminReq = new SsmSolrAdminRequest();
        adminReq.setAction(SsmSolrAdminAction.UPDATE_STOP_WORDS);
        adminReq.setValue(stopWords);
        SsmSolrAdminResponse res = adminReq.process(_server);
        if(res.getStatus() == 0){
        	s_log.info("Updated stopwords sucessfully");
        } else {
        	String errorMsg = "Failed to update stopwords";
        	s_log.error(errorMsg);
        	throw new Exception(errorMsg);
        }
    }
    
    /**
     * Same request pattern as updateStopWords, using the synonyms action.
     */
    public void updateSynonyms(String synonyms) throws Exception{
    	SsmSolrAdminRequest adminReq = new SsmSolrAdminRequest();
        adminReq.setAction(SsmSolrAdminAction.UPDATE_SYNONYMS);
        adminReq.setValue(synonyms);
        SsmSolrAdminResponse res = adminReq.process(_server);
        if(res.getStatus() == 0){
        	s_log.info("Updated synonyms sucessfully");
        } else {
        	String errorMsg = "Failed to update synonyms";
        	s_log.error(errorMsg);
        	throw new Exception(errorMsg);
        }
    }
    
    /**
     * Returns the counts map when the status is 0. A non-zero status and any exception both return
     * null, so callers cannot tell the two failures apart.
     */
    public Map<String, Long> getIndexCounts(String indexTypes){
    	SsmSolrAdminRequest adminReq = new SsmSolrAdminRequest();
        adminReq.setAction(SsmSolrAdminAction.GET_INDEX_COUNTS);
        adminReq.setValue(indexTypes);
        try {
			SsmSolrAdminResponse res = adminReq.process(_server);
			if(res.getStatus() == 0){
				return res.getCounts();
			} else {
				return null;
			}
		} catch (Exception e) {
			return null;
		}
    }

	/**
	 * @return the server
	 */
	public HttpSolrServer getServer() {
		// Null until getInstance has run with a non-empty URL.
		return _server;
	}
	
    /**
     * Calls getInstance first, so the client gets created. A non-zero ping status or any
     * exception, including a missing client when the URL is empty, returns false.
     */
    public static boolean isServerRunning(){
    	try {
    		SolrPingResponse response = EnterpriseSolrSearchServer.getInstance().getServer().ping();
			if(response.getStatus() != 0){
				return false;
			}
		} catch (SolrServerException e) {
			return false;
		} catch (IOException e) {
			return false;
		} catch (Exception e) {
			return false;
		}
		
		return true;
    }
}
