/*
 * Turns business-object metadata into one Hibernate XML mapping document and builds the session
 * factory from it, held by a single instance created at class load. Class loading reads system
 * properties prefixed "hibernate.", may set up IBM eXtreme Scale second-level caching through
 * reflection, and then calls reload. reload closes any previous factory and calls
 * configureHibernate, which builds the XML through the getConfiguration overloads (document,
 * class, attributes) and the id, property, set, many-to-one, one-to-one and version helpers. It
 * then adds connection, dialect and cache properties, wraps the result in a
 * PersistenceServiceSessionFactory and reloads HibernatePersistenceService. Generating the XML
 * also sets each attribute's dynamically-mapped flag and records, in a static set read by the
 * per-class step, which tables several definitions share.
 */
package com.jalvolio.or.hibernate;

import com.jalvolio.bpm.BusinessProcess;
import com.jalvolio.config.SystemProperties;
import com.jalvolio.exception.RMException;
import com.jalvolio.exception.RMRuntimeException;
import com.jalvolio.jdbc.ResultSet;
import com.jalvolio.jdbc.Row;
import com.jalvolio.jdbc.dialect.DatabaseDialect;
import com.jalvolio.job.Job;
import com.jalvolio.log.Logger;
import com.jalvolio.metadata.Attribute;
import com.jalvolio.metadata.AttributeDefinition;
import com.jalvolio.metadata.BusinessObjectDefinition;
import com.jalvolio.metadata.CacheType;
import com.jalvolio.metadata.MappingType;
import com.jalvolio.or.CascadeType;
import com.jalvolio.or.PersistenceServiceConfiguration;
import com.jalvolio.or.Persistent;
import com.jalvolio.or.hibernate.type.NullSafeIntegerType;
import com.jalvolio.util.JDBCUtil;
import com.jalvolio.util.Mode;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Serializable;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Properties;
import java.util.Set;
import java.util.logging.Level;

import org.hibernate.HibernateException;
import org.hibernate.MappingException;
import org.hibernate.SessionFactory;
import org.hibernate.cfg.Configuration;
import org.hibernate.engine.SessionFactoryImplementor;
import org.hibernate.type.ClobType;

/**
 * Handles transforming RM meta data into Hibernate mappings.
 * 
 */
public class HibernateConfiguration extends PersistenceServiceConfiguration
{
	private static final Logger s_log = Logger.getLogger(HibernateConfiguration.class
	        .getName());

	/**
	 * Created before the static block runs, because static initializers run in textual order; the
	 * constructor does nothing, so the block's later reload call is what configures this instance.
	 */
	private static final HibernateConfiguration s_instance = new HibernateConfiguration();

	/**
	 * Guarded by this instance's monitor, since only the synchronized reload and getSessionFactory
	 * read or replace it. It is null before the first reload completes and after a rebuild that
	 * threw.
	 */
	private SessionFactory _sessionFactory;

	/**
	 * Set by configureCachingProvider; true only when every reflective eXtreme Scale lookup and
	 * setter call returned without throwing.
	 */
	private static boolean cachingAvailable = false;

	/**
	 * True only when caching was requested, the mode is not unit test and the provider was
	 * configured; getConfiguration(bod) reads it to emit cache elements and getProperties to add
	 * the cache settings.
	 */
	private static boolean cachingEnabled = false;

	/** The tables that several business objects map to. */
	private static final Set<String> s_sharedTables = new HashSet<String>();

	/**
	 * Runs after every static field above is initialized, including s_sharedTables, which reload
	 * needs while generating the mapping; moving this block above those declarations would run
	 * reload against uninitialized fields. An RMException from the first reload is rethrown
	 * unchecked, so class initialization fails.
	 */
	static
	{
		try
                    {
			// Reads hibernate.caching.enabled; Boolean.valueOf treats anything other than "true"
			// (any case) as false, and an absent property requests caching.
			boolean doEnableCaching = Boolean.valueOf(getProperty(
			        "caching.enabled", "true"));
			// Unit-test mode turns caching off whatever the property says.
			if (doEnableCaching && Mode.isUnitTest()) doEnableCaching = false;
			if (doEnableCaching)
                                {
				configureCachingProvider();
				// Caching is enabled only if the provider setup just above succeeded.
				cachingEnabled = cachingAvailable;
			}
			s_instance.reload();
		}
		catch (RMException e)
                    {
			throw new RMRuntimeException(e);
		}
	}

	/**
	 * Attempt to configure and start a IBM eXtreme Scale server to do 2nd-level
	 * caching with Hibernate. We'll abort if the needed IBM jar's aren't in the
	 * classpath, or if the server fails to start.
	 */
	private static void configureCachingProvider() {
            
		try
		{
			// Every IBM class and method is reached through reflection, so this class compiles and
			// loads without the eXtreme Scale jars; a missing class or method throws here and the
			// catch below turns it into caching being unavailable.
			Class<?> catalogServerPropertiesClass = Class
			        .forName("com.ibm.websphere.objectgrid.server.CatalogServerProperties");
			Class<?> serverFactoryClass = Class
			        .forName("com.ibm.websphere.objectgrid.server.ServerFactory");
			Method getCatalogPropertiesMethod = serverFactoryClass
			        .getDeclaredMethod("getCatalogProperties");
			Object catalogServerProperties = getCatalogPropertiesMethod
			        .invoke(null);
			Method setCatalogServerMethod = catalogServerPropertiesClass
			        .getDeclaredMethod("setCatalogServer", boolean.class);
			Method setTransportMethod = catalogServerPropertiesClass
			        .getDeclaredMethod("setTransport", String.class);
			Method getServerPropertiesMethod = serverFactoryClass
			        .getDeclaredMethod("getServerProperties");
			Object serverProperties = getServerPropertiesMethod.invoke(null);
			Class<?> serverPropertiesClass = Class
			        .forName("com.ibm.websphere.objectgrid.server.ServerProperties");
			Method setCatalogServiceBootstrapMethod = serverPropertiesClass
			        .getDeclaredMethod("setCatalogServiceBootstrap",
			                String.class);
			Method setListenerHostMethod = serverPropertiesClass
			        .getDeclaredMethod("setListenerHost", String.class);
			Method setListenerPortMethod = serverPropertiesClass
			        .getDeclaredMethod("setListenerPort", int.class);
			// The bootstrap address comes from hibernate.wxs.catalog.service.bootstrap.host and
			// .port, defaulting to "localhost:2909".
			String host = getProperty("wxs.catalog.service.bootstrap.host",
			        "localhost");
			String port = getProperty("wxs.catalog.service.bootstrap.port",
			        "2909");
			// Integer.valueOf rejects a non-numeric port with NumberFormatException, which the
			// catch below turns into caching being unavailable.
			setCatalogServiceBootstrapMethod.invoke(serverProperties, host
			        + ":" + Integer.valueOf(port));
			if (!"localhost".equals(host) && !"127.0.0.1".equals(host))
			{
				setListenerHostMethod.invoke(serverProperties, host);
			}
			// The listener uses the same port number as the bootstrap address.
			setListenerPortMethod.invoke(serverProperties, Integer
			        .valueOf(port));
			setCatalogServerMethod.invoke(catalogServerProperties, true);
			setTransportMethod.invoke(catalogServerProperties, "XIO");
			// Reached only when every reflective call above returned without throwing.
			cachingAvailable = true;
		}
		catch (Exception e)
		{
			// The stack trace is passed to the logger only at debug level; otherwise just the
			// warning line is logged.
			s_log.warn(
			        "IBM eXtreme Scale caching unavailable.",
			        s_log.isDebugEnabled() ? e : null);
			cachingAvailable = false;
		}
	}

	/**
	 * Private so s_instance is the only instance; all setup happens in reload.
	 */
	private HibernateConfiguration()
        {
	}

	public static HibernateConfiguration getInstance()
        {
		return s_instance;
	}

	/**
	 * Reloads hibernate mappings. This also calls HibernatePersistenceService
	 * reload.
	 */
	@Override
	public synchronized void reload() throws RMException
        {
                if (SystemProperties.ENABLE_CC_LOGS) s_log.info("zz HibernateConfiguration.reload() entry.");
             
		// An existing factory is closed first; if closing throws, the error is wrapped in
		// RMException and the old reference stays in the field.
		if (_sessionFactory != null) {
			try {
                                if (SystemProperties.ENABLE_CC_LOGS) s_log.info("zz HibernateConfiguration.reload() closing sessionfactory -" + _sessionFactory );
                                
				_sessionFactory.close();
                            
			}
			catch (Throwable t) {
				throw new RMException(t);
			}
                        
			// Cleared before rebuilding so that, if configureHibernate throws, the field stays
			// null and the next getSessionFactory call retries the reload.
			_sessionFactory = null;
                        
		}
                

		if (s_log.isDebugEnabled()) s_log.debug("Configuring Hibernate...");

                if (SystemProperties.ENABLE_CC_LOGS) s_log.info("zz HibernateConfiguration.reload() Configuring Hibernate.");


		// Mapping and build errors arrive from configureHibernate wrapped in RMRuntimeException
		// and are not caught here.
		_sessionFactory = new PersistenceServiceSessionFactory(configureHibernate());
                
                if (SystemProperties.ENABLE_CC_LOGS) s_log.info("zz HibernateConfiguration.reload() new sessionfactory -" + _sessionFactory );

                
		// Called after _sessionFactory holds the new factory; a getSessionFactory call made during
		// this step returns that factory, because the monitor is reentrant.
		HibernatePersistenceService.reload();

		if (s_log.isDebugEnabled()) s_log.debug("Done configuring Hibernate.");
                
                if (SystemProperties.ENABLE_CC_LOGS) s_log.info("zz HibernateConfiguration.reload() Configuring Hibernate, done.");

	}

	/**
	 * Returns the Hibernate session factory.
	 */
	synchronized SessionFactory getSessionFactory()
        {
            // Rebuilds lazily after a reload that threw; since this method and reload share the
            // instance monitor, concurrent callers wait rather than rebuilding twice.
            if (_sessionFactory == null)
            {
                if (SystemProperties.ENABLE_CC_LOGS) s_log.info("zz HibernateConfiguration.getSessionFactory() entry.");

                s_log.warn("SessionFactory was null!  Reloading...");
                try
		{
			reload();
		}
                catch (RMException e)
		{
			// The checked RMException is wrapped so callers need not declare it.
			throw new RMRuntimeException(e);
		}
            }
           
           if (SystemProperties.ENABLE_CC_LOGS) s_log.info("zz HibernateConfiguration.getSessionFactory()-" + _sessionFactory);


	   return _sessionFactory;
	}

	/**
	 * Configure to use Hibernate. This includes setting up our connections,
	 * logging any SQL queries, and turning on 2nd level caches.
	 */
	private static SessionFactoryImplementor configureHibernate()
        {
            
            
                if (SystemProperties.ENABLE_CC_LOGS) s_log.info("zz HibernateConfiguration.configureHibernate() entry.");
                
		// The HibernateInterceptor is registered on the Configuration before the mappings are
		// added, so sessions opened from the resulting factory use it by default.
		Configuration configuration = new Configuration();
		configuration.setInterceptor(new HibernateInterceptor());

		try
		{
			// t0 and t1 time only the XML generation and the optional file dump, not the parsing
			// done by addXML.
			long t0 = System.currentTimeMillis();
			String xml = getConfiguration();
			s_log.debug(xml);

			// Write to disk during dev so we can debug it
			if (Mode.isDev() || Mode.isDiagnostic())
			{
				// In both dev and diagnostic modes the file is TEMP_DIRECTORY/config.xml,
				// overwritten on every reload; write errors are only printed, so they never stop
				// configuration.
				FileWriter writer = null;
				try
				{
					if (Mode.isDev())
					{   
                                                File f = new File(SystemProperties.TEMP_DIRECTORY,"config.xml");

                                                writer = new FileWriter(f);
                                                writer.write(xml);
					}
					else if (Mode.isDiagnostic())
					{
						File f = new File(
						        SystemProperties.TEMP_DIRECTORY,
						        "config.xml");
						writer = new FileWriter(f);
						writer.write(xml);
					}
				}
				catch (IOException e)
				{
					e.printStackTrace();
				}
				finally
				{
					// Closed in finally so the file handle is released even when the write fails.
					if (writer != null)
					{
						try
                                                {
							writer.close();
						} 
                                                catch (IOException e) {e.printStackTrace();}

					}
				}
			}
			long t1 = System.currentTimeMillis();
			
			if (s_log.isDebugEnabled()) s_log.debug("Obtained Hibernate configuration in " + (t1 - t0) + "ms");

			// addXML parses the whole generated document here; a MappingException is rethrown
			// unchecked and aborts the reload.
			configuration.addXML(xml);
		}
                catch (MappingException e)
                {
                    
			throw new RMRuntimeException(e);
		}

		// Properties are added after the mappings; getProperties runs a database query when
		// caching is enabled.
		Properties props = getProperties();
		configuration.addProperties(props);
                
                
		if (s_log.isDebugEnabled()) 
                    
                   
                    s_log.debug("Creating the session factory...");

		try
		{
			if (SystemProperties.ENABLE_CC_LOGS) s_log.info("zz HibernateConfiguration.configureHibernate() creating sessionFactory.");

			// Building the factory resolves every mapped class, column and type; failures surface
			// as HibernateException and are rethrown unchecked.
			SessionFactory sessionFactory = configuration.buildSessionFactory();

			// Sets the JDK logger named org.hibernate.SQL to FINEST after each successful build.
			java.util.logging.Logger.getLogger("org.hibernate.SQL").setLevel(
			        Level.FINEST);
                        
                        if (SystemProperties.ENABLE_CC_LOGS) s_log.info("zz HibernateConfiguration.configureHibernate() new sessionFactory-" + sessionFactory);



			// The cast holds for Hibernate's own factory implementation, which implements
			// SessionFactoryImplementor.
			return (SessionFactoryImplementor) sessionFactory;
		}
                catch (HibernateException e)
		{
			throw new RMRuntimeException(e);
		}
	}

	/**
	 * Retrieves and returns xml Hibernate configuration based on the current
	 * meta data.
	 */
	private static String getConfiguration()
        {
		StringBuffer xml = new StringBuffer();
		xml.append("<?xml version=\"1.0\"?>\n");
		xml.append("<!DOCTYPE hibernate-mapping\n");
		xml.append("PUBLIC \"-//Hibernate/Hibernate Mapping DTD 3.0//EN\"\n");
		xml
		        .append("\"http://hibernate.sourceforge.net/hibernate-mapping-3.0.dtd\">\n");
		// default-cascade="save-update" applies to every association that sets no cascade of its
		// own, and auto-import="false" means HQL queries must use fully qualified class names.
		xml
		        .append("<hibernate-mapping default-cascade=\"save-update\" auto-import=\"false\">\n");

		// Order the list by class name
		List<BusinessObjectDefinition<? extends Persistent>> businessObjectsToMap = getBusinessObjectsToMap();
		// Sorting by class name lists the classes in the same order on every reload; null entries
		// sort before non-null ones.
		Collections
		        .sort(
		                businessObjectsToMap,
		                new Comparator<BusinessObjectDefinition<? extends Persistent>>()
				{
					@Override
					public int compare(
					        BusinessObjectDefinition<? extends Persistent> object1,
					        BusinessObjectDefinition<? extends Persistent> object2)
					{
						if (object1 == object2)
						{
							return 0;
						}
						if (object1 == null)
						{
							return -1;
						}
						if (object2 == null)
						{
							return 1;
						}
						if (object1.getClassName() != null)
						{
							return object1.getClassName().compareTo(
							        object2.getClassName());
						}
						if (object2.getClassName() == null)
						{
							return 0;
						}
						return -1;
					}
				});

		// the tables that hold several kinds of business objects (HIERARCHY: regions, categories...)
		Set<String> tables = new HashSet<String>();
		// Must finish before the per-class loop below, because getConfiguration(bod) checks
		// s_sharedTables to add its where filter. A table counts as shared when Set.add returns
		// false on its second sighting: definitions mapped to T1, T2, T1 put only T1 into
		// s_sharedTables.
		for (BusinessObjectDefinition<? extends Persistent> bod : businessObjectsToMap)
		{
			if (!tables.add(bod.getTableMapping()))
			{
				// s_sharedTables is only added to, so a table recorded as shared by an earlier
				// reload stays in it for later ones.
				s_sharedTables.add(bod.getTableMapping());
			}
		}
		for (BusinessObjectDefinition<? extends Persistent> bod : businessObjectsToMap)
		{
			xml.append(getConfiguration(bod) + "\n");
		}
		xml.append("</hibernate-mapping>\n");
		return xml.toString();
	}

	/**
	 * Retrieves and returns XML Hibernate configuration for a specific class,
	 * but does not surround the XML with &lt;hibernate-mapping&gt; tags.
	 */
	private static String getConfiguration(
	        BusinessObjectDefinition<? extends Persistent> bod)
	{
		StringBuffer xml = new StringBuffer();
		// Only the business process class uses version-based optimistic locking, matching the
		// version element the attribute-level overload writes for it; every other class gets no
		// optimistic lock check.
		String optimisticLock = "none";

		if (bod == BusinessProcess.DEFINITION)
		{
			optimisticLock = "version";
		}

		xml.append("    <class ");
		xml.append("name=\"" + bod.getClassName() + "\" ");
		// dynamic-update makes UPDATE statements list only changed columns, and lazy="true" lets
		// Hibernate hand out proxies for this class.
		xml.append("dynamic-update=\"true\" ");
		xml.append("optimistic-lock=\"" + optimisticLock + "\" ");
		xml.append("table=\"" + bod.getTableMapping() + "\" lazy=\"true\"");
		// in a shared table, the rows of the business object's kind: the value its type defaults to
		Attribute kind = s_sharedTables.contains(bod.getTableMapping()) && bod.isAttributeDefined("type") ? bod.getAttribute("type") : null;
		// With a type attribute mapped to TYPE whose default is REGION, the class gets where="TYPE
		// = 'REGION'", so loads and queries of this class see only rows of its own kind. Unshared
		// tables, or a type attribute without a default, get no filter.
		if (kind != null && kind.getDefault() != null)
		{
			xml.append(" where=\"" + kind.getMapping() + " = '" + kind.getDefault() + "'\"");
		}
		xml.append(">\n");

		// When caching is not enabled no cache element is written for any class, whatever its
		// cache type.
		if (cachingEnabled)
		{
			CacheType cacheType = bod.getCacheType();

			if (CacheType.READ_WRITE.equals(cacheType))
			{
				xml
				        .append("<cache usage=\"read-write\"/>");

				s_log.info("Using read-write cache for " + bod.getClassName());
			}
			else if (CacheType.NONRESTRICT_READ_WRITE.equals(cacheType))
			{
				xml.append("<cache usage=\"nonstrict-read-write\"/>");

				s_log.info("Using nonstrict-read-write cache for "
				        + bod.getClassName());
			}
			else if (CacheType.READ_ONLY.equals(cacheType))
			{
				xml.append("<cache usage=\"read-only\"/>");

				s_log.info("Using read-only cache for " + bod.getClassName());
			}
			else if (CacheType.TRANSACTIONAL.equals(cacheType))
			{
				xml.append("<cache usage=\"transactional\"/>");

				s_log.info("Using transactional cache for "
				        + bod.getClassName());
			}
			else
			{
				// A cache type other than the four handled above leaves the class uncached.
				s_log.info("No caching enabled for " + bod.getClassName());
			}
		}

		// Called with true so the id or composite-id follows the cache element and precedes the
		// version and properties, the order the Hibernate mapping DTD requires.
		xml.append(getConfiguration(bod, true) + "\n");
		xml.append("    </class>");
		return xml.toString();
	}

	private static String getConfiguration(
	        BusinessObjectDefinition<? extends Persistent> bod,
	        boolean includeIdOrKey)
        {
		// Collects the upper-cased bare column names of plain mappings, those without "=", so a
		// many-to-one can tell whether its foreign-key column is also a simple property.
		// "ORDERS.customer_id" becomes "CUSTOMER_ID"; a mapping without a dot is just upper-cased.
		// Duplicates are dropped and attributes pointing to obsolete definitions are ignored.
		ArrayList<String> columnsMappedDirectly = new ArrayList<String>();

		// Create list of columns that are mapped (used at least once)
		for (Attribute attribute : bod.getReorderedAttributes()) {
                    
                    
			if ((attribute.getType() instanceof BusinessObjectDefinition)
			        && (((BusinessObjectDefinition<?>) attribute.getType())
			                .isObsolete()))
			{
				continue;
			}
			String mapping = attribute.getMapping();
			if (mapping != null && mapping.indexOf("=") == -1)
			{
				String column = mapping.toUpperCase();
				int index = mapping.lastIndexOf(".");
				if (index != -1)
				{
					column = column
					        .substring(index + 1);
				}
				if (!columnsMappedDirectly.contains(column))
				{
					columnsMappedDirectly.add(column);
				}
			}
		}

		StringBuffer xml = new StringBuffer();
		if (includeIdOrKey)
		{
			xml.append(getIdOrKeyConfiguration(bod));
		}

		// First, handle setting up dynamic-component mapping

		int numDynamicComponentMappings = 0;
		// Job and business process attributes become plain properties; every other class puts its
		// properties into a dynamic component named values.
		boolean mapDynamically = true;

		if ((bod == Job.DEFINITION)
		        || (bod == BusinessProcess.DEFINITION))
		{
			mapDynamically = false;
		}

		// The version element goes right after the id and before any property, as the DTD order
		// requires; the VERSION_ID attribute itself is then left out by the direct branch below.
		if (bod == BusinessProcess.DEFINITION)
		{
			xml.append(getVersionMapping(BusinessProcess.VERSION_ID));
			xml.append("\n");
		}

		for (Attribute anAttribute : bod.getReorderedAttributes())
                {
			// Skips attributes inherited from another definition, the one named ts, unmapped or
			// blank ones, key attributes already written in the id, links to obsolete definitions,
			// and formulas. Mappings containing "(" are added by the last loop; those starting
			// with "case when" are not added anywhere in this method.
			if (anAttribute.getDeclaredBy() != bod
			        || anAttribute.getName().equals("ts")
			        || anAttribute.getMapping() == null
			        || anAttribute.getMapping().trim().length() == 0
			        || anAttribute.isPartOfKey()
			        || ((anAttribute.getType() instanceof BusinessObjectDefinition) &&
			        		(((BusinessObjectDefinition<?>) anAttribute.getType()).isObsolete())) ||
			        		(anAttribute.getMapping().indexOf("(") != -1) ||
			        		(anAttribute.getMapping().toLowerCase().startsWith("case when"))
			        )
			{
				continue;
			}

			MappingType mappingType = anAttribute
			        .getMappingType();

			// UNMAPPED and DERIVED attributes have no column and get neither an element nor a
			// dynamic-mapping flag.
			if ((mappingType == MappingType.UNMAPPED)
			        || (mappingType == MappingType.DERIVED))
			{
				continue;
			}

			// The component opens at the first attribute that gets this far, so a class whose
			// attributes are all skipped gets no empty component. The flag is set before the type
			// dispatch, so one-to-one and deferred many-to-one attributes also get true here; the
			// later loops reset them to false, and that order must be kept.
			if (mapDynamically)
                        {
				if (numDynamicComponentMappings == 0)
                                {
					xml.append("      <dynamic-component name=\"values\">\n");
				}
				numDynamicComponentMappings++;

				((AttributeDefinition) anAttribute)
				        .setDynamicallyMapped(true);
			}
			else
			{
				((AttributeDefinition) anAttribute)
				        .setDynamicallyMapped(false);
			}

			if (mappingType == MappingType.DIRECT)
			{
				// Left out because it is already written as the version element; writing it again
				// as a property would map its column twice.
				if (anAttribute != BusinessProcess.VERSION_ID)
				{
					xml.append(getDirectAttributeConfiguration(anAttribute));
				}

				xml.append('\n');
			}
			else if (mappingType == MappingType.ONE_TO_MANY)
			{
				xml.append(getCollectionAttributeConfiguration(anAttribute));
				xml.append('\n');
			}
			else if (mappingType == MappingType.MANY_TO_ONE)
			{
				// A many-to-one whose foreign-key column is also a plain property is deferred to
				// the loop after the component, where it is written read-only.
				if (!isAlreadyMapped(anAttribute, columnsMappedDirectly))
				{
					xml.append(getManyToOneAttributeConfiguration(anAttribute,
					        columnsMappedDirectly));
					xml.append('\n');
				}
			}
			else if (mappingType == MappingType.ONE_TO_ONE)
			{
				// One-to-one attributes are mapped after the dynamic component
				continue;
			}
			else
			{
				// Any mapping type not handled above fails the whole configuration.
				throw new RMRuntimeException("Unsupported mapping type for "
				        + anAttribute + " declared by "
				        + anAttribute.getDeclaredBy() + ": " + mappingType);
			}
		}

		// Closes the component only if it was opened.
		if ((mapDynamically) && (numDynamicComponentMappings > 0))
		{
			xml.append("      </dynamic-component>\n");
		}

		// Writes the deferred many-to-one attributes outside the dynamic component, as ordinary
		// properties of the class.
		for (Attribute anAttribute : bod.getReorderedAttributes())
		{
			if ((anAttribute.getMapping() == null)
			        || (anAttribute.getMapping().trim().length() == 0)
			        || anAttribute.isPartOfKey())
			{
				continue;
			}

			MappingType mappingType = anAttribute
			        .getMappingType();

			if ((mappingType == MappingType.MANY_TO_ONE)
			        && (isAlreadyMapped(anAttribute, columnsMappedDirectly)))
			{
				((AttributeDefinition) anAttribute).setDynamicallyMapped(false);
				xml.append(getManyToOneAttributeConfiguration(anAttribute,
				        columnsMappedDirectly));
				xml.append('\n');
			}
		}

		// One-to-one associations are written outside the dynamic component, after the deferred
		// many-to-one ones.
		for (Attribute anAttribute : bod.getReorderedAttributes())
		{
			if ((anAttribute.getMapping() == null)
			        || (anAttribute.getMapping().trim().length() == 0)
			        || anAttribute.isPartOfKey())
			{
				continue;
			}

			MappingType mappingType = anAttribute
			        .getMappingType();

			if (mappingType == MappingType.ONE_TO_ONE)
			{
				((AttributeDefinition) anAttribute).setDynamicallyMapped(false);
				xml.append(getOneToOneAttributeConfiguration(anAttribute));
				xml.append('\n');
			}
		}

        // Handle Values, functions
        for (Attribute anAttribute : bod.getReorderedAttributes()) {
            // A DIRECT mapping containing "(" and not starting with "case when" becomes a formula
            // property outside the component; a mapping "UPPER(NAME)" is written as
            // formula="UPPER(NAME)" with no column, and Hibernate never writes formula properties.
            if (
                    anAttribute.getMappingType() == MappingType.DIRECT &&
                    anAttribute.getMapping() != null &&
                    anAttribute.getMapping().indexOf("(") != -1 &&
                    !anAttribute.getMapping().toLowerCase().startsWith("case when")
               ) {

                ((AttributeDefinition)anAttribute).setDynamicallyMapped(false);

                xml.append(getDirectAttributeConfiguration(anAttribute));
				xml.append('\n');
            }
        }


		return xml.toString();
	}

	private static String getIdOrKeyConfiguration(
	        BusinessObjectDefinition<? extends Persistent> bod)
        {
		ArrayList<Attribute> keyAttributes = new ArrayList<Attribute>();
		ArrayList<String> columnsMappedDirectly = new ArrayList<String>();


                // Create list of key attributes and columns that are mapped 
                // (used at least once)
		for (Attribute attribute : bod.getReorderedAttributes()) {
			// Key attributes are kept in the order getReorderedAttributes returns them, which
			// becomes the order of the composite-id properties.
			if (attribute.isPartOfKey())
			{
				keyAttributes.add(attribute);
			}

			String mapping = attribute.getMapping();

			if (mapping != null && mapping.indexOf("=") == -1)
			{
				String column = mapping.toUpperCase();

				int index = mapping.lastIndexOf(".");
				if (index != -1)
				{
					column = mapping
					        .substring(index + 1);
				}

				if (!columnsMappedDirectly.contains(column))
				{
					columnsMappedDirectly.add(column);
				}
			}
		}

		int numKeyAttributes = keyAttributes.size();

		// Every mapped class needs at least one key attribute; without one the whole configuration
		// fails.
		if (numKeyAttributes == 0)
		{
			throw new RMRuntimeException("No key attributes defined in "
			        + bod.getClassName());
		}

		Attribute firstKeyAttribute;
		StringBuffer xml = new StringBuffer();

		// Two or more key attributes make a composite-id: each java.* typed attribute becomes a
		// key-property on its mapped column, any other type a key-many-to-one, and all are marked
		// as not dynamically mapped.
		if (numKeyAttributes > 1)
		{
			xml.append("        <composite-id>\n");

			for (int i = 0; i < numKeyAttributes; i++) {

				Attribute attribute = keyAttributes.get(i);
				((AttributeDefinition) attribute).setDynamicallyMapped(false);

				String type = attribute.getType().getClassName();

				// A java.* class name marks a simple value type such as a string or number rather
				// than a business object.
				if (type.startsWith("java."))
                                {    
					xml.append("            <key-property name=\""
					        + attribute.getName() + "\">\n");
					xml
					        .append("                <column name=\""
					                + attribute.getMapping() + "\"/>\n");
					xml.append("            </key-property>\n");
				}
                                else
                                {
					if (attribute.isCollection())
                                        {
						throw new RMRuntimeException(
						        "You can't have a collection attribute marked as a key attribute: "
						                + attribute.getDeclaredBy() + "."
						                + attribute.getName());
					}

					// getKeyColumns takes a list, so the single attribute is wrapped; a key
					// reference needing more than one column is rejected below.
					ArrayList<Attribute> temp = new ArrayList<Attribute>();

					temp.add(attribute);
					ArrayList<String> foreignKeyColumns = getKeyColumns(temp);

					if (foreignKeyColumns.size() > 1)
                                        {
						throw new RMRuntimeException(
						        "Haven't implemented composite keys for attributes that are also part of the key: "
						                + attribute + ", mapping = "
						                + attribute.getMapping());
					}

					String foreignKey = foreignKeyColumns
					        .get(0);
					xml.append("            <key-many-to-one name=\""
					        + attribute.getName() + "\" class=\""
					        + attribute.getType().getClassName() + "\">\n");
					xml
					        .append("                <column name=\""
					                + foreignKey + "\"/>\n");
					xml.append("            </key-many-to-one>\n");
				}
			}
			xml.append("        </composite-id>\n");
		}
                else // If there is only one key attribute
		{
			// Get the only attribute in the key
			firstKeyAttribute = keyAttributes.get(0);
                        
			((AttributeDefinition) firstKeyAttribute).setDynamicallyMapped(false);

			// A single key becomes the id, using the attribute's mapping directly as the column
			// name.
			xml.append("        <id name=\"" + firstKeyAttribute.getName()
			        + "\">\n");
			xml.append("            <column name=\""
			        + firstKeyAttribute.getMapping() + "\"/>\n");

			// On SQL Server a numeric key uses an identity column unless the generator type is 2;
			// otherwise type 1 means the application assigns ids, type 0 uses
			// HibernateSequenceGenerator, type 2 the foreign generator, and any other type fails.
			// An Oracle class of type 0 gets HibernateSequenceGenerator; the same class on SQL
			// Server with a numeric key gets identity.
			if ((DatabaseDialect.getDialect() == DatabaseDialect.SQLSERVER) &&
			        (firstKeyAttribute.isNumeric()) && 
			        	(bod.getSequenceGeneratorType() != 2))
			{
				xml.append("            <generator class=\"identity\"/>\n");
			}
			else if (bod.getSequenceGeneratorType() == 1) {
				xml.append("            <generator class=\"assigned\"/>\n");
			} else {
			    switch (bod.getSequenceGeneratorType()) {
			        case 0:
			            xml.append("            <generator class=\"" + HibernateSequenceGenerator.class.getName() + "\"/>\n");
		                break;

			        case 1:
			            xml.append("            <generator class=\"" + HibernateSequenceGenerator.class.getName() + "\"/>\n");
		                break;

			        case 2:
			            xml.append("            <generator class=\"foreign\">\n");
			            // Hibernate's foreign generator copies the id from the associated object
			            // in the one-to-one property named by this parameter.
			            xml.append("                <param name=\"property\">" + bod.getSequenceGeneratorValue() + "</param>\n");
			            xml.append("            </generator>\n");
			            break;

			        default: throw new RMRuntimeException();
			    }
			}
			xml.append("        </id>\n");

		}

		return xml.toString();
	}

	/**
	 * Maps the Java wrapper class of a simple direct attribute to a Hibernate type name, such as
	 * Long to "long" and Date to "timestamp"; Boolean is handled by the caller, and any other
	 * class fails the configuration.
	 */
	private static String getHibernateType(Class<?> c)
	{
		if (c == Integer.class)
		{
			return "integer";
		}
		else if (c == Float.class)
		{
			return "float";
		}
		else if (c == Date.class)
		{
			return "timestamp";
		}
		else if (c == String.class)
		{
			return "string";
		}
		else if (c == Double.class)
		{
			return "double";
		}
		else if (c == Long.class)
		{
			return "long";
		}

		throw new RMRuntimeException("Unrecognized type: " + c);
	}

	/**
	 * constrained is true exactly when the attribute is required, telling Hibernate that this
	 * table's primary key references the associated row; property-ref, from the trimmed inverse
	 * name, joins on that property of the other class instead of its id.
	 */
	private static String getOneToOneAttributeConfiguration(Attribute attribute)
	{
		StringBuffer xml = new StringBuffer();

		boolean constrained = false;
		if (attribute.isRequired())
		{
			constrained = true;
		}

		xml.append("        <one-to-one name=\""
		        + attribute.getName()
		        + "\" class=\""
		        + attribute.getType().getClassName()
		        + "\" constrained=\"" + constrained + "\" ");

		if ((attribute.getInverse() != null)
		        && (attribute.getInverse().trim().length() > 0))
		{
			xml.append(" property-ref=\"" + attribute.getInverse().trim() + "\"");
		}

		xml.append(" /> ");

		return xml.toString();
	}

	/**
	 * Expects TABLE.FK_COL=..., where the text between the first dot and the next "=" is the
	 * foreign-key column in the child table; "ITEM.ORDER_ID=ORDERS.ID" gives key column ORDER_ID.
	 * Composite keys joined by " AND ", or a mapping without a dot or "=", fail.
	 */
	private static String getCollectionAttributeConfiguration(
	        Attribute attribute)
	{
		StringBuffer xml = new StringBuffer();

		if (attribute.getMapping().toUpperCase().indexOf(" AND ") != -1)
		{
			throw new RMRuntimeException(
			        "Haven't implemented composite-id's used in 1-M! "
			                + attribute + ", mapping="
			                + attribute.getMapping());
		}

		int index1 = attribute.getMapping().indexOf(".");
		if (index1 == -1)
		{
			throw new RMRuntimeException("Invalid 1-M mapping for " + attribute
			        + ": " + attribute.getMapping());
		}

		int index2 = attribute.getMapping().indexOf("=", index1);
		if (index2 == -1)
		{
			throw new RMRuntimeException("Invalid 1-M mapping for " + attribute
			        + ": " + attribute.getMapping());
		}

		String fkColumn = attribute.getMapping().substring(
		        index1 + 1, index2);
		// The set is inverse when getInverse returns a value for the attribute or the attribute is
		// alternateApprovers; Hibernate then leaves the foreign-key column to the other side of
		// the association.
		boolean inverse = (getInverse(attribute) != null);

		if (attribute.getName().equalsIgnoreCase("alternateApprovers"))
		{
			inverse = true;
		}

		String lazy = "true";
		if (attribute.isEager())
		{
			lazy = "false";
		}

		// Joins the Hibernate cascade names, leaving out types mapped to null; ALL with
		// DELETE_ORPHAN gives "all, delete-orphan", and no usable type gives cascade="".
		StringBuffer cascade = new StringBuffer();
		for (CascadeType cascadeType : getCascadeTypes(attribute))
		{
			String hibernateCascadeType = getHibernateCascadeType(cascadeType);
			if (hibernateCascadeType != null)
			{
				if (cascade.length() > 0)
				{
					cascade.append(", ");
				}
				cascade.append(hibernateCascadeType);
			}
		}

		int batchSize = 0;

		xml.append("        <set name=\"" + attribute.getName() + "\" "
		        + "lazy=\"" + lazy + "\" " + "batch-size=\"" + batchSize + "\" "
		        + "cascade=\"" + cascade.toString() + "\"");

		if (inverse)
		{
			xml.append(" inverse=\"true\"");
		}
		xml.append(">\n");
		xml.append("            <key column=\"" + fkColumn + "\"/>\n");
		xml.append("            <one-to-many class=\""
		        + attribute.getType().getClassName() + "\"/>\n");
		xml.append("        </set>");

		return xml.toString();
	}

	/**
	 * Expects SOURCE_TABLE.FK_COL=TARGET_TABLE.PK_COL; the column is the text before "=" after its
	 * first dot, so "ORDERS.CUSTOMER_ID=CUSTOMER.ID" gives CUSTOMER_ID, and a left side without a
	 * dot is used whole because indexOf returns -1.
	 */
	private static String getManyToOneAttributeConfiguration(
	        Attribute attribute, ArrayList<String> columnsMappedDirectly)
        {
		StringBuffer xml = new StringBuffer();

		if (attribute.getMapping().toUpperCase().indexOf(" AND ") != -1)
                {
			throw new RMRuntimeException(
			        "Haven't implemented 1-1's that use a composite foreign key: "
			                + attribute + ", mapping="
			                + attribute.getMapping());
		}

		int index = attribute.getMapping().indexOf("=");
		if (index == -1)
		{
			throw new RMRuntimeException(
			        "ManyToOne mapping for "
			                + attribute
			                + " should specify SOURCE_TABLE.FK_COL=TARGET_TABLE.PK_COL in the mapping");
		}

		String fkColumn = attribute.getMapping().substring(0, index);
		index = fkColumn.indexOf(".");
		fkColumn = fkColumn.substring(index + 1);

		String typeName = attribute.getType().getClassName();

		xml.append("        <many-to-one name=\"" + attribute.getName() + "\" "
		        + "class=\"" + typeName + "\" " + "column=\"" + fkColumn
		        + "\"");

		// If the same column is already a plain property, the association is made read-only,
		// because Hibernate rejects a column written by two properties; the column is upper-cased
		// to match the list's upper-cased names.
		if (columnsMappedDirectly.contains(fkColumn.toUpperCase()))
		{
			xml.append(" insert=\"false\" update=\"false\"");
		}

		if ((attribute.getInverse() != null)
		        && (attribute.getInverse().trim().length() > 0))
		{
			xml.append(" property-ref=\"" + attribute.getInverse().trim() + "\"");
		}

		// outer-join="true" makes Hibernate fetch the target in the same select for eager
		// attributes.
		if (attribute.isEager())
		{
			xml.append(" outer-join=\"true\"");
		}

		xml.append("/>");

		return xml.toString();
	}

	/**
	 * Writes one property element: Object, Serializable and non-java.* types whose mapping has no
	 * "=" get serialized types, Booleans get a custom type chosen from decode values, and other
	 * java types go through getHibernateType. Callers pass only attributes with a non-null
	 * mapping.
	 */
	private static String getDirectAttributeConfiguration(
	        Attribute attribute)
        {
		StringBuffer xml = new StringBuffer();
		String typeName = attribute.getType().getClassName();

		boolean serializable = false;

		if (typeName.equals(Object.class.getName())
		        || typeName.equals(Serializable.class.getName())
		        || !typeName.startsWith("java."))
		{
			int index = attribute.getMapping().indexOf("=");

			if (index == -1)
			{
				serializable = true;
			}
		}

		xml.append("        <property name=\"" + attribute.getName() + "\"");
		
		String mapping = attribute.getMapping();
		boolean isFormula = false;
		// A mapping containing "(" or starting with "case when" is an SQL formula: it is written
		// as the formula attribute and no column element follows.
		if (mapping != null && (mapping.indexOf("(") != -1 ||
				mapping.toLowerCase().startsWith("case when"))) {
			isFormula = true;
		}

		if (serializable)
		{
			if (typeName.equals(Object.class.getName())
			        || typeName.equals(Serializable.class.getName()))
			{
				// Object and Serializable values are stored through BlobType.
				xml.append(" type=\"" + BlobType.class.getName() + "\"");
			}
			else
			{
				// On DB2 a type equal to "Varchar" with size 4000 is stored as a CLOB; otherwise
				// the attribute's type class name is used as the Hibernate type.
				if ((DatabaseDialect.getDialect() == DatabaseDialect.DB2)
				        && attribute.getType().equals("Varchar")
				        && (attribute.getSize() == 4000))
				{
					xml.append(" type=\"" + ClobType.class.getName() + "\"");
                                        
				}
				else
				{
					xml.append(" type=\"" + typeName + "\"");
				}
			}
		}
		else {
                    
			if (typeName.equals(Boolean.class.getName()))
			{
				// A Boolean mapping may carry decode values as COLUMN;true;false. For "ACTIVE;Y;N"
				// index is 6, decodeValues is "Y;N", true value Y and false value N select
				// YnType2, and the column becomes ACTIVE. Without a ";" the column is read as 1/0
				// through OneZeroType.
				int index = mapping.indexOf(";");
				if (index != -1)
				{
					String decodeValues = mapping
					        .substring(index + 1);

					int index2 = decodeValues.indexOf(";");
					if (index2 == -1)
					{
						throw new RMRuntimeException(
						        "Boolean decode values format must be <trueValue>;<falseValue> "
						                + decodeValues);
					}

					String trueValue = decodeValues
					        .substring(0, index2);

					// Everything after the second ";" belongs to the false value, so
					// "ACTIVE;1;0;x" gives false value "0;x" and is rejected below.
					String falseValue = decodeValues
					        .substring(index2 + 1);

					String customType = null;

					if (trueValue.equals("1") &&
					        falseValue.equals("0"))
					{
						customType = "com.jalvolio.or.hibernate.type.OneZeroType";
					}
					else if (trueValue.equals("t") &&
					        falseValue.equals("f"))
					{
						customType = "com.jalvolio.or.hibernate.type.TfType1";
					}
					else if (trueValue.equals("T") &&
					        falseValue.equals("F"))
					{
						customType = "com.jalvolio.or.hibernate.type.TfType2";
					}
					else if (trueValue.equals("y") &&
					        falseValue.equals("n"))
					{
						customType = "com.jalvolio.or.hibernate.type.YnType1";
					}
					else if (trueValue.equals("Y") &&
					        falseValue.equals("N"))
					{
						customType = "com.jalvolio.or.hibernate.type.YnType2";
					}
					else if (trueValue.equals("yes") &&
					        falseValue.equals("no"))
					{
						customType = "com.jalvolio.or.hibernate.type.YesNoType1";
					}
					else if (trueValue.equals("Yes") &&
					        falseValue.equals("No"))
					{
						customType = "com.jalvolio.or.hibernate.type.YesNoType2";
					}
					else if (trueValue.equals("YES") &&
					        falseValue.equals("NO"))
					{
						customType = "com.jalvolio.or.hibernate.type.YesNoType3";
					}
					else if (trueValue.equals("true") &&
					        falseValue.equals("false"))
					{
						customType = "com.jalvolio.or.hibernate.type.TrueFalseType1";
					}
					else if (trueValue.equals("True") &&
					        falseValue.equals("False"))
					{
						customType = "com.jalvolio.or.hibernate.type.TrueFalseType2";
					}
					else if (trueValue.equals("TRUE") &&
					        falseValue.equals("FALSE"))
					{
						customType = "com.jalvolio.or.hibernate.type.TrueFalseType3";
					}
					else if (trueValue.equals("on") &&
					        falseValue.equals("off"))
					{
						customType = "com.jalvolio.or.hibernate.type.OnOffType1";
					}
					else
					{
						throw new RMRuntimeException(
						        "Unsupported decode values for "
						                + attribute
						                + ": "
						                + decodeValues
						                + " (Supported true values=1,on,y,Y,Yes,YES,yes,true,True,TRUE; "
						                + "Supported false values=0,off,n,N,No,NO,no,false,False,FALSE)");
					}

					xml.append(" type=\"" + customType + "\"");
					
					// Strips the decode suffix so only the column name reaches the column element
					// below.
					mapping = mapping.substring(0, index);
				}
				else
				{
					xml.append(" type=\"com.jalvolio.or.hibernate.type.OneZeroType\"");
				}
			}
			else
			{
				xml.append(" type=\"" + getHibernateType(attribute.getType().getJavaClass()) + "\"");
			}
		}

		if (isFormula) {
			xml.append(" formula=\"" + mapping + "\">\n");
		} else {
			xml.append(">\n");
			// The length attribute takes the attribute's size and is what Hibernate uses for this
			// column when generating a schema.
			xml.append("            <column name=\"" + mapping + "\" " + "length=\""
				+ attribute.getSize() + "\"/>\n");
		}
		xml.append("        </property>");

		return xml.toString();
	}

	private static Properties getProperties()
        {
		Properties props = new Properties();
		// Connections come from HibernateConnectionProvider, and HQL is parsed by Hibernate's
		// classic query translator.
		props.put("hibernate.connection.provider_class",
		        HibernateConnectionProvider.class.getName());
		props.put("hibernate.query.factory_class",
		        "org.hibernate.hql.classic.ClassicQueryTranslatorFactory");

		// Each supported database gets a fixed Hibernate dialect; an unrecognized one fails the
		// configuration.
		if (DatabaseDialect.getDialect() == DatabaseDialect.ORACLE)
		{
			props.put("hibernate.dialect",
			        "com.jalvolio.or.hibernate.JalvolioOracle9Dialect");
		}
		else if (DatabaseDialect.getDialect() == DatabaseDialect.MYSQL)
		{
			props.put("hibernate.dialect",
			        "org.hibernate.dialect.MySQLDialect");
		}
		else if (DatabaseDialect.getDialect() == DatabaseDialect.SQLSERVER)
		{
			props.put("hibernate.dialect",
			        "org.hibernate.dialect.SQLServerDialect");
		}
		else if (DatabaseDialect.getDialect() == DatabaseDialect.DB2)
		{
			props.put("hibernate.dialect",
			        "org.hibernate.dialect.DB2Dialect");
		}
		else {
			throw new RMRuntimeException("Unrecognized Database Dialect");
		}

		// Like the cache settings below, these read a JVM system property named "hibernate." plus
		// the key, such as hibernate.jdbc.batch_size, whose default is 500.
		props.put("hibernate.show_sql", getProperty("show_sql", "false"));
		props.put("hibernate.jdbc.batch_size", getProperty("jdbc.batch_size",
		        "500"));

		if (cachingEnabled)
		{
			// We'll lookup the # of "job.threadCount" and create that
			// # of TL-CACHE-REGION-n's for Hibernate to use.
			int numberOfRegions = 5;
			// One cache region per job thread: the count is read from the PROPERTY row
			// LOTS.job.threadCount, with 5 kept when no row exists. This is a database query, so
			// JDBC must already work whenever a reload runs with caching enabled.
			ResultSet rs = JDBCUtil.executeQuery(
			        "SELECT CURRENT_VALUE FROM PROPERTY WHERE PROP_NAME = ?",
			        "LOTS.job.threadCount");
			if (rs.getRowCount() > 0)
			{
				Row r = rs.getRow(0);
				numberOfRegions = r.getInt(0);
			}

			StringBuilder sb = new StringBuilder();
			// Builds a comma-separated list with no trailing comma; 3 gives
			// "TL-CACHE-REGION-1,TL-CACHE-REGION-2,TL-CACHE-REGION-3", and 0 or less gives an
			// empty string.
			for (int i = 1; i <= numberOfRegions; i++)
			{
				sb.append("TL-CACHE-REGION-").append(i);
				if (i + 1 <= numberOfRegions)
				{
					sb.append(',');
				}
			}

			props
			        .put(
			                "hibernate.cache.provider_class",
			                getProperty(
			                        "cache.provider_class",
			                        "com.ibm.websphere.objectgrid.hibernate.cache.ObjectGridHibernateCacheProvider"));
			props.put("objectgrid.hibernate.regionNames",
			        getProperty("objectgrid.hibernate.regionNames", sb
			                .toString()));
			// ThreadLocalCacheRegion gets the final value, including any system-property override,
			// so it and the cache provider use the same region names.
			ThreadLocalCacheRegion.setRegionNames(props.getProperty("objectgrid.hibernate.regionNames"));
			props
			        .put(
			                "objectgrid.configuration",
			                getProperty(
			                        "objectgrid.configuration",
			                        "ObjectGridName=PlatformGrid,ObjectGridType=EMBEDDED"));
			props.put("hibernate.cache.use_second_level_cache", getProperty(
			        "cache.use_second_level_cache", "true"));
			props.put("hibernate.cache.use_query_cache", getProperty(
			        "cache.use_query_cache", "true"));
			// Ordered updates are set only together with caching; ordered inserts and statistics
			// are set in every case, defaulting to false.
			props.put("hibernate.order_updates", getProperty("order_updates",
			        "true"));
		}

		props.put("hibernate.order_inserts", getProperty("order_inserts",
		        "false"));
		props.put("hibernate.generate_statistics", getProperty(
		        "generate_statistics", "false"));

		return props;
	}

	/**
	 * getProperty("show_sql", "false") reads the JVM system property hibernate.show_sql and
	 * returns "false" when it is unset.
	 */
	private static String getProperty(String property, String defaultValue)
	{
		return System.getProperty("hibernate." + property, defaultValue);
	}

	/**
	 * Returns null for cascade types that have no Hibernate name, and
	 * getCollectionAttributeConfiguration leaves those out.
	 */
	private static String getHibernateCascadeType(CascadeType cascadeType)
        {
		switch (cascadeType)
                {
			case ALL:
				return "all";
			case DELETE:
				return "delete";
			case DELETE_ORPHAN:
				return "delete-orphan";
			case EVICT:
				return "evict";
			case LOCK:
				return "lock";
			case MERGE:
				return "merge";
			case PERSIST:
				return "persist";
			case REPLICATE:
				return "replicate";
			case SAVE_UPDATE:
				return "save-update";
			default:
				return null;
		}
	}

	/**
	 * Writes the version element that the optimistic-lock="version" setting checks against, with
	 * NullSafeIntegerType as the type of its column.
	 */
	private static String getVersionMapping(Attribute attribute)
	{
		StringBuffer xml = new StringBuffer();

		xml.append("        <version name=\"" + attribute.getName() + "\"");
		xml.append(" column=\"" + attribute.getMapping() + "\" ");
		xml.append(" type=\"" + NullSafeIntegerType.class.getName() + "\">");
		xml.append("</version>");

		return xml.toString();
	}
}
