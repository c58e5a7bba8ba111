package com.jalvolio.app.mdm.datasyncserver.monitor;

import com.melnenix.sync.server.LocalMessageTransmitter;
import com.melnenix.sync.server.MessageTransmitter;
import com.melnenix.sync.server.SyncQueue;
import com.melnenix.sync.server.cache.LruDtoCacheProvider;
import com.melnenix.sync.server.config.AuditTablePurgeTimeUnit;
import com.melnenix.sync.server.config.SyncServerConfigMBean;
import com.melnenix.sync.server.monitor.DtoMonitor;
import com.melnenix.sync.server.monitor.jmx.registry.DsfJmxRegistry;
import com.melnenix.sync.server.monitor.jmx.registry.GenericDsfJmxRegistry;
import com.melnenix.sync.service.SynchronizationRecoveryService;
import com.melnenix.util.aconsole.jmx.AdminConsoleMBeanIntf;
import com.jalvolio.app.jmx.JmxNode;
import com.jalvolio.app.jmx.MBeanNamingFactory;
import com.jalvolio.app.jmx.OperationEnablementRule;
import com.jalvolio.app.mdm.datasyncserver.monitor.intf.MBeanServerProvider;
import com.jalvolio.exception.RMRuntimeException;
import com.jalvolio.i18n.Message;
import com.jalvolio.i18n.MessageVSM;
import com.jalvolio.ui.form.DescriptionForm;
import com.jalvolio.ui.image.BaseImage;
import com.jalvolio.ui.module.SubModule;
import com.jalvolio.ui.module.SubModuleTreeNode;
import com.jalvolio.ui.tree.AbstractTreeNode;
import com.jalvolio.ui.tree.BaseTree;
import com.jalvolio.util.ResourcePath;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.concurrent.ConcurrentHashMap;

import javax.management.AttributeNotFoundException;
import javax.management.InstanceNotFoundException;
import javax.management.IntrospectionException;
import javax.management.MBeanAttributeInfo;
import javax.management.MBeanException;
import javax.management.MBeanInfo;
import javax.management.MBeanOperationInfo;
import javax.management.MBeanParameterInfo;
import javax.management.MBeanServer;
import javax.management.ObjectName;
import javax.management.ReflectionException;

import nextapp.echo2.app.Component;

public class DsfJmxNode extends SubModuleTreeNode {
	private final Map<Class<?>, Map<MBeanOperationInfo, OperationEnablementRule>> enablementRuleMap = new HashMap<Class<?>, Map<MBeanOperationInfo, OperationEnablementRule>>();
	private volatile boolean enablementRuleMapInitalized = false;
	/**
	 * Filled once in the static block and only read afterwards. A type with no entry here gets a
	 * null naming factory.
	 */
	private final static Map<Class<?>, MBeanNamingFactory> namingFactoryMap = new HashMap<Class<?>, MBeanNamingFactory>();
	private final MBeanServerProvider mbeanServerProvider;
	/**
	 * Created lazily on first use. Two threads racing here could each build a registry; the
	 * volatile write just makes the last one visible.
	 */
	private volatile DsfJmxRegistry mbeanRegistry;
	/**
	 * Caches display names for ObjectNames, filled by getBeanName. It is concurrent because the
	 * sort comparator and node creation both read and write it.
	 */
	private Map<ObjectName, String> mbeanNameCache = new ConcurrentHashMap<ObjectName, String>();
	private final static String iconName = "job";

	/*
	 * Initialize the MBeanNamingFactory
	 */
	static {
		// One shared factory instance serves both transmitter types.
		MBeanNamingFactory transmitterNamingFactory = DsfJmxNode.getMessageTransmitterNamingFactory();
		namingFactoryMap.put(MessageTransmitter.class, transmitterNamingFactory);
		namingFactoryMap.put(LocalMessageTransmitter.class,
			transmitterNamingFactory);

		namingFactoryMap.put(SynchronizationRecoveryService.class, DsfJmxNode
			.getSynchronizationRecoveryServiceNamingFactory());
		namingFactoryMap.put(LruDtoCacheProvider.class, DsfJmxNode
			.getCacheProviderNamingFactory());
		namingFactoryMap.put(DtoMonitor.class, DsfJmxNode
			.getDtoMonitorNamingFactory());
		namingFactoryMap.put(SyncQueue.class, DsfJmxNode
			.getSyncQueueNamingFactory());
		namingFactoryMap.put(SyncServerConfigMBean.class, DsfJmxNode
			.getSyncConfigNamingFactory());
	}

	public DsfJmxNode(BaseTree tree, AbstractTreeNode parent, SubModule subModule, Message nodeName, MBeanServerProvider mBeanServerProvider) {
		super(tree, parent, subModule, nodeName);
		super.setIcon(BaseImage.getImage(ResourcePath.IMAGE_ICON, iconName));
		mbeanServerProvider = mBeanServerProvider;
	}

	/**
	 * Lazily wraps the provider's MBeanServer. The server is fetched only once, so a later change
	 * at the provider is not seen.
	 */
	private DsfJmxRegistry getJmxRegistry() {
		if (mbeanRegistry == null) {
			mbeanRegistry = new GenericDsfJmxRegistry(mbeanServerProvider
				.getMBeanServer());
		}

		return mbeanRegistry;
	}

	@Override
	protected Component createContent() {
		return new DescriptionForm(MessageVSM.DATA_SYNC_MANAGEMENT,
			MessageVSM.DATA_SYNC_MANAGEMENT_DESCRIPTION, iconName);
	}

	@Override
	public boolean isLeaf() {
		return false;
	}

	@Override
	protected Collection<? extends AbstractTreeNode> createChildren() {
		ArrayList<AbstractTreeNode> children = new ArrayList<AbstractTreeNode>();

		/*
		 * This is the Types we are looking for. NOTE: The Order is NOT
		 * arbitrary. This list is the order that will be used childs will be
		 * added.
		 */
		Class<?>[] mbeanClasses = new Class[] {
			SynchronizationRecoveryService.class,
			DtoMonitor.class,
			LocalMessageTransmitter.class,
			MessageTransmitter.class,
			SyncQueue.class,
			LruDtoCacheProvider.class,
			SyncServerConfigMBean.class};

		/*
		 * Define the names that will be used for certain types.
		 */
		Map<Class<?>, String> nameOverrides = new HashMap<Class<?>, String>();
		nameOverrides.put(SynchronizationRecoveryService.class,
			MessageVSM.DATA_SYNC_SYNCHRONIZATION_RECOVERY_SERVICE.getTranslatedText());
		nameOverrides.put(DtoMonitor.class,
			MessageVSM.DATA_SYNC_DTO_MONITOR.getTranslatedText());
		nameOverrides.put(LruDtoCacheProvider.class,
			MessageVSM.DATA_SYNC_DTO_CACHE.getTranslatedText());
		nameOverrides.put(SyncServerConfigMBean.class,
			MessageVSM.DATA_SYNC_CONFIG.getTranslatedText());

		/*
		 * Overrides for specific ObjectNames
		 * 
		 * Used to define how exactly JmxNodes will be named.
		 */
		Map<String, Message> mbeanNameOverrides = new HashMap<String, Message>();
		mbeanNameOverrides.put("srm-app",
			MessageVSM.SUPPLIER_LIFECYCLE_MANAGEMENT);
		mbeanNameOverrides.put("ECM", MessageVSM.CONTRACT_MANAGEMENT);
		mbeanNameOverrides.put("ESP", MessageVSM.SOURCING);
		mbeanNameOverrides.put("Spend", MessageVSM.SPEND_ANALYSIS);
		mbeanNameOverrides.put("VSM", MessageVSM.VIRTUAL_SUPPLIER_MASTER);

		/*
		 * Types that a represented by singular MBeans and therefore should be
		 * persistent.
		 */
		Set<Class<?>> persistentMBeans = new HashSet<Class<?>>();
		persistentMBeans.add(SyncServerConfigMBean.class);

		/*
		 * Additional top level children to help split up the JmxTree.
		 */
		// Parent to all LocalTransmitters
		Map<Class<?>, AbstractTreeNode> parents = new HashMap<Class<?>, AbstractTreeNode>();
		JmxNode defaultParent = new JmxNode(getTree(), this, this.getSubModule(), MessageVSM.DATA_SYNC_LOCAL_TRANSMITTERS, MessageVSM.DATA_SYNC_LOCAL_TRANSMITTERS_DESCRIPTION);
		
		parents.put(LocalMessageTransmitter.class, defaultParent);
		
		// Parent to all RemoteTransmitters
		defaultParent = new JmxNode(getTree(), this, this.getSubModule(),
			MessageVSM.DATA_SYNC_REMOTE_TRANSMITTERS,
			MessageVSM.DATA_SYNC_REMOTE_TRANSMITTERS_DESCRIPTION);
		parents.put(MessageTransmitter.class, defaultParent);
		
		// Parent to all SyncQueues
		defaultParent = new JmxNode(getTree(), this, this.getSubModule(),
			MessageVSM.DATA_SYNC_QUEUES,
			MessageVSM.DATA_SYNC_QUEUES_DESCRIPTION);
		parents.put(SyncQueue.class, defaultParent);

		/*
		 * Setting up the OperationEnablementRules.
		 */
		initOperationEnablementRules();

		/*
		 * Loop through MBean types and create JmxNodes.
		 */
		DsfJmxRegistry jmxRegistry = getJmxRegistry();
		for (Class<?> clazz : mbeanClasses) {
			Class<AdminConsoleMBeanIntf> adminMbeanClass = (Class<AdminConsoleMBeanIntf>)clazz;
			Set<ObjectName> objNames = sortObjectNames(jmxRegistry
				.lookupByType(adminMbeanClass), mbeanNameOverrides);

			AbstractTreeNode parent = this;
			boolean firstTime = true;
			// Each type gets at most one grouping parent, and only once it has at least one MBean.
			// With two or more MBeans, or a type listed in parents, nodes go under that parent; a
			// single MBean of any other type sits directly under this node.
			for (ObjectName obj : objNames) {
				/*
				 * If there is more than one node for the same type, or
				 * overrides exists for this type put multiple types under a
				 * non-leaf JmxNode parent.
				 */
				if (firstTime
					&& (objNames.size() > 1 || parents.containsKey(clazz))) {
					/*
					 * Only the first time are we going to create a parent Node.
					 * Additionally this occurs inside the loop because we only
					 * want to "create" the parent if children exist. Otherwise
					 * if objNames were empty the createChildren method would
					 * return a node that has a child that will never be a leaf.
					 * Resulting in a node being made that could NEVER become a
					 * leaf node.
					 */
					parent = parents.get(clazz);
					// Types with more than one MBean but no entry in parents get a parent created
					// on the spot, named by the class's simple name. It is stored so later MBeans
					// of the same type reuse it.
					if (parent == null) {
						parent = new JmxNode(getTree(), this,
							getSubModule(), new Message(clazz.getSimpleName()), null);

						parents.put(clazz, parent);
					}

					// A parent taken from parents is added to children only once, even if several
					// types share it.
					if (!children.contains(parent) && parent != this) {
						children.add(parent);
					}

					firstTime = false;
				}

				// One MBean whose name or info can't be read is skipped. The rest of the tree is
				// still built.
				try {
					// Name of the current MBean
					String name = nameOverrides.get(clazz);
					if (name == null) {
						name = getBeanName(jmxRegistry.getMBeanServer(), obj);
					}

					// The override lookup uses the raw MBean name. Example: an MBean named "ECM"
					// shows the translated CONTRACT_MANAGEMENT text.
					if (mbeanNameOverrides.containsKey(name)) {
						// Names are Messages, covert to String for display
						name = mbeanNameOverrides.get(name)
							.getTranslatedText();
					}

					JmxNode node = new JmxNode(getTree(), parent, getSubModule(),
						obj, new Message(name));

					if (persistentMBeans.contains(clazz)) {
						node.setPersistent(true);
					}

					node.setMBeanServer(jmxRegistry.getMBeanServer());

					// Designate naming factory and enablement rules for the new
					// node.
					MBeanNamingFactory namingFactory = namingFactoryMap
						.get(clazz);
					Map<MBeanOperationInfo, OperationEnablementRule> enablmentRuleMapping = enablementRuleMap
						.get(clazz);

					node.setNamingFactory(namingFactory);
					node.setOppEnablementRules(enablmentRuleMapping);

					/*
					 * If children are added to this directly as opposed to
					 * adding them to a non-leaf parent we need to add the child
					 * to the list. Otherwise we can call addChild which calls
					 * isLeaf causing createChildren to be called.
					 */
					if (this == parent) {
						children.add(node);
					} else {
						parent.addChild(node);
					}
				} catch (Throwable t) {
					// TODO: Log Error
					t.printStackTrace();
				}
			}
		}

		// Sort the children by name.
		Collections.sort(children, new Comparator<AbstractTreeNode>() {
			// Null nodes sort first. Two non-null nodes are ordered by translated text, so the
			// order follows the current locale.
			@Override
			public int compare(AbstractTreeNode object1, AbstractTreeNode object2) {
				if (object1 == null || object2 == null) {
					return (object1 == null) ? -1 : 1;
				}

				Message o1Name = object1.getName();
				Message o2Name = object2.getName();

				return o1Name.getTranslatedText().compareTo(
					o2Name.getTranslatedText());
			}
		});

		return children;
	}

	/**
	 * Resolves a display name for an MBean, in this order: the 'Name' attribute, the "name" key
	 * property, the "Name" key property, then the canonical ObjectName. A found name is cached per
	 * ObjectName for the life of this node, so a later rename of the MBean is not picked up.
	 */
	private String getBeanName(MBeanServer server, ObjectName name)
		throws IntrospectionException, InstanceNotFoundException,
		ReflectionException, AttributeNotFoundException, MBeanException {
		String beanName = mbeanNameCache.get(name);

		if (beanName == null) {
			/*
			 * Most mbeans have an attribute declared as 'Name' go with this
			 * attribute first, it is most likely the true 'Name'. Since JMX has
			 * no true API to declare the name as otherwise impossible.
			 */
			MBeanAttributeInfo[] attributesInfo = server
				.getMBeanInfo(name).getAttributes();
			if (attributesInfo != null) {
				for (MBeanAttributeInfo info : attributesInfo) {
					if ("Name".equals(info.getName())) {
						// This cast assumes the 'Name' attribute is a String. Any other type
						// throws ClassCastException.
						beanName = (String)server.getAttribute(
							name, "Name");
						// A null 'Name' attribute is not cached. It falls through to the
						// key-property lookups below.
						if (beanName != null) {
							mbeanNameCache.put(name, beanName);
						}
						break;
					}
				}
			}
			
			// If there was no 'Name' that could be found.
			if(beanName == null) {
				/*
				 * First, try getting a name.
				 */
				beanName = name.getKeyPropertyList().get("name");
				if (beanName != null) {
					mbeanNameCache.put(name, beanName);
				}
				if (beanName == null) {
					/*
					 * Second, try getting a (Name) name.
					 */
					beanName = name.getKeyPropertyList().get("Name");
					if (beanName != null) {
						mbeanNameCache.put(name, beanName);
					}
		
					/*
					 * Third, user the canonical name.
					 */
					if (beanName == null) {
						// The canonical name is never null, so this last fallback always gives a
						// result.
						beanName = name.getCanonicalName();
						mbeanNameCache.put(name, beanName);
					}
				}
			}
		}

		return beanName;
	}

	/**
	 * Initialize the rules of enablements for the various operations.
	 */
	private void initOperationEnablementRules() {
		if (!enablementRuleMapInitalized) {
			// The transmitter rules may be null when no MessageTransmitter MBean is registered.
			// That null is stored and marks the map as initialised, so the rules are not looked up
			// again even if transmitters appear later.
			Map<MBeanOperationInfo, OperationEnablementRule> transmitterEnablementRules = getMessageTransmitterOppRules();
			enablementRuleMap
				.put(MessageTransmitter.class, transmitterEnablementRules);
			enablementRuleMap
				.put(
					LocalMessageTransmitter.class,
					transmitterEnablementRules);

			enablementRuleMapInitalized = true;
		}
	}

	/*
	 * Return a TreeSet of JmxNames based on the name of their MBeans.
	 */
	private Set<ObjectName> sortObjectNames(Set<ObjectName> unsorted,
		final Map<String, Message> mbeanNameOverrides) {
		Set<ObjectName> sorted = new TreeSet<ObjectName>(
			new Comparator<ObjectName>() {
				// This captures the server when the comparator is created, so every comparison in
				// one sort uses the same registry.
				private final MBeanServer mbeanServer = getJmxRegistry()
					.getMBeanServer();

				@Override
				public int compare(ObjectName object1, ObjectName object2) {
					// TODO: Allow sort to be plugable.//Useful for loading
					// default order.
					if (object1 == null) {
						return object2 == null ? 0 : -1;
					} else if (object2 == null) {
						return 1;
					}
					
					try {
						String o1Name = getBeanName(mbeanServer, object1);
						String o2Name = getBeanName(mbeanServer, object2);

						// Null names compare as empty strings, so they sort before any non-empty
						// name.
						o1Name = (o1Name == null ? "" : o1Name);
						o2Name = (o2Name == null ? "" : o2Name);

						// Do Name Overrides
						if (mbeanNameOverrides.containsKey(o1Name)) {
							o1Name = mbeanNameOverrides.get(o1Name)
								.getTranslatedText();
						}
						if (mbeanNameOverrides.containsKey(o2Name)) {
							o2Name = mbeanNameOverrides.get(o2Name)
								.getTranslatedText();
						}

						// Default Comparison
						return o1Name.compareTo(o2Name);
					} catch(Exception e) {
						// A failed name lookup aborts the whole sort. The caller's catch covers
						// only node creation, so this propagates out of createChildren.
						throw new RMRuntimeException(e);
					}
				}
			});

		// Now add objects in random order but sort will be alphabetical.
		sorted.addAll(unsorted);

		return sorted;
	}

	/**
	 * This method should be called once and cached to provide an
	 * MBeanNamingFactory to various MBeans in the JMX Tree.
	 */
	private static MBeanNamingFactory getMessageTransmitterNamingFactory() {
		return new MBeanNamingFactoryBase() {
			{
				attributeNames.put("AutoRestart",
					MessageVSM.DSF_JMX_MESSAGE_TRANSMITTER_ATTRIBUTE_AUTORESTART);
				attributeNames
					.put(
						"ClientNodeStickiness",
						MessageVSM.DSF_JMX_MESSAGE_TRANSMITTER_ATTRIBUTE_CLIENT_NODE_STICKINESS);
				attributeNames
					.put(
						"CompressionThreshold",
						MessageVSM.DSF_JMX_MESSAGE_TRANSMITTER_ATTRIBUTE_COMPRESSION_THRESHOLD);
				attributeNames.put("CountFailed",
					MessageVSM.DSF_JMX_MESSAGE_TRANSMITTER_ATTRIBUTE_FAILED_SYNC_COUNT);
				attributeNames
					.put(
						"CountPendingResponses",
						MessageVSM.DSF_JMX_MESSAGE_TRANSMITTER_ATTRIBUTE_PENDING_RESPONSES_COUNT);
				attributeNames.put("CountSynced",
					MessageVSM.DSF_JMX_MESSAGE_TRANSMITTER_ATTRIBUTE_SYNCED_COUNT);
				attributeNames
					.put(
						"CountUnknown",
						MessageVSM.DSF_JMX_MESSAGE_TRANSMITTER_ATTRIBUTE_UNKNOWN_STATUS_COUNT);
				attributeNames.put("Destination",
					MessageVSM.DSF_JMX_MESSAGE_TRANSMITTER_ATTRIBUTE_DESTINATION);
				attributeNames.put("DoCompress",
					MessageVSM.DSF_JMX_MESSAGE_TRANSMITTER_ATTRIBUTE_DO_COMPRESS);
				attributeNames
					.put(
						"DoDtoPrefetch",
						MessageVSM.DSF_JMX_MESSAGE_TRANSMITTER_ATTRIBUTE_DO_DTO_PREFETCH);
				attributeNames
					.put(
						"DoLogMessages",
						MessageVSM.DSF_JMX_MESSAGE_TRANSMITTER_ATTRIBUTE_DO_LOG_MESSAGES);
				attributeNames.put("MaxSyncErrors",
					MessageVSM.DSF_JMX_MESSAGE_TRANSMITTER_ATTRIBUTE_MAX_SYNC_ERRORS);
				attributeNames
					.put(
						"MaxTransientErrors",
						MessageVSM.DSF_JMX_MESSAGE_TRANSMITTER_ATTRIBUTE_MAX_TRANSIENT_ERRORS);
				attributeNames.put("Name", MessageVSM.DSF_JMX_MESSAGE_TRANSMITTER_ATTRIBUTE_NAME);
				attributeNames.put("PauseTime",
					MessageVSM.DSF_JMX_MESSAGE_TRANSMITTER_ATTRIBUTE_PAUSE_TIME);
				attributeNames.put("Paused", MessageVSM.DSF_JMX_MESSAGE_TRANSMITTER_ATTRIBUTE_PAUSED);
				attributeNames.put("Prefetches",
					MessageVSM.DSF_JMX_MESSAGE_TRANSMITTER_ATTRIBUTE_PREFETCHES);
				attributeNames.put("Running", MessageVSM.DSF_JMX_MESSAGE_TRANSMITTER_ATTRIBUTE_RUNNING);
				attributeNames
					.put(
						"ShutdownUnexpected",
						MessageVSM.DSF_JMX_MESSAGE_TRANSMITTER_ATTRIBUTE_SHUTDOWN_UNEXPECTED);

				beanDescription.put(MessageTransmitter.class
					.getCanonicalName(),
					MessageVSM.DSF_JMX_MESSAGE_TRANSMITTER_DESCRIPTION);

				operationNames.put("pause", MessageVSM.DSF_JMX_MESSAGE_TRANSMITTER_PAUSE);
				operationNames.put("ping", MessageVSM.DSF_JMX_MESSAGE_TRANSMITTER_PING);
				operationNames.put("start", MessageVSM.DSF_JMX_MESSAGE_TRANSMITTER_START);
				operationNames.put("stop", MessageVSM.DSF_JMX_MESSAGE_TRANSMITTER_STOP);
				operationNames.put("wakeUp", MessageVSM.DSF_JMX_MESSAGE_TRANSMITTER_WAKEUP);
			}
		};
	}

	/**
	 * This method should be called once and cached to provide an
	 * MBeanNamingFactory to various MBeans in the JMX Tree.
	 */
	private static MBeanNamingFactory getCacheProviderNamingFactory() {
		return new MBeanNamingFactoryBase() {
			{
				attributeNames.put("CacheDeepSize",
					MessageVSM.DSF_JMX_CACHE_PROVIDER_ATTRIBUTE_CACHE_DEEP_SIZE);
				attributeNames.put("CacheSize",
					MessageVSM.DSF_JMX_CACHE_PROVIDER_ATTRIBUTE_CACHE_SIZE);
				attributeNames.put("Enabled",
					MessageVSM.DSF_JMX_CACHE_PROVIDER_ATTRIBUTE_CACHE_ENABLED);
				attributeNames
					.put(
						"Evictions",
						MessageVSM.DSF_JMX_CACHE_PROVIDER_ATTRIBUTE_CACHE_EVICTIONS);
				attributeNames
					.put(
						"HitRatio",
						MessageVSM.DSF_JMX_CACHE_PROVIDER_ATTRIBUTE_CACHE_HIT_RATIO);
				attributeNames.put("Hits",
					MessageVSM.DSF_JMX_CACHE_PROVIDER_ATTRIBUTE_CACHE_HITS);
				attributeNames
					.put(
						"MaxSecondLevelSize",
						MessageVSM.DSF_JMX_CACHE_PROVIDER_ATTRIBUTE_CACHE_MAX_L2_SIZE);
				attributeNames.put("MaxSize",
					MessageVSM.DSF_JMX_CACHE_PROVIDER_ATTRIBUTE_CACHE_MAX_SIZE);
				attributeNames.put("Misses",
					MessageVSM.DSF_JMX_CACHE_PROVIDER_ATTRIBUTE_CACHE_MISSES);
				attributeNames.put("Name", MessageVSM.DSF_JMX_CACHE_PROVIDER_ATTRIBUTE_CACHE_NAME);
				attributeNames.put("TimeToLive",
					MessageVSM.DSF_JMX_CACHE_PROVIDER_ATTRIBUTE_CACHE_TTL);

				beanDescription.put(LruDtoCacheProvider.class
					.getCanonicalName(),
					MessageVSM.DSF_JMX_CACHE_PROVIDER_DESCRIPTION);

				operationNames.put("clear", MessageVSM.DSF_JMX_CACHE_PROVIDER_CLEAR);
				operationNames.put("disable", MessageVSM.DSF_JMX_CACHE_PROVIDER_DISABLE);
				operationNames.put("enable", MessageVSM.DSF_JMX_CACHE_PROVIDER_ENABLE);
			}
		};
	}

	/**
	 * This method should be called once and cached to provide an
	 * MBeanNamingFactory to various MBeans in the JMX Tree.
	 */
	private static MBeanNamingFactory getSynchronizationRecoveryServiceNamingFactory() {
		return new MBeanNamingFactoryBase() {
			{
				attributeNames
					.put(
						"OldestFailedSyncRequests",
						MessageVSM.DSF_JMX_RECOVERY_SERVICE_ATTRIBUTE_OLDEST_FAILED_SYNCS);
				groupNames
					.put(
						"getOldestFailedSyncRequests",
						MessageVSM.DSF_JMX_SYNC_RECOVERY_SERVICE_GET_OLDEST_FAILED);
				groupNames
					.put(
						"getRangeFailedSyncRequests",
						MessageVSM.DSF_JMX_SYNC_RECOVERY_SERVICE_GET_RANGE_FAILED);
				groupNames.put("recover",
					MessageVSM.DSF_JMX_SYNC_RECOVERY_SERVICE_RECOVER);
				groupNames
					.put(
						"resyncClient",
						MessageVSM.DSF_JMX_SYNC_RECOVERY_SERVICE_RESYNC_CLIENT);

				beanDescription
					.put(
						SynchronizationRecoveryService.class.getCanonicalName(),
						MessageVSM.DSF_JMX_RECOVERY_SERVICE_DESCRIPTION);

				operationNames
					.put(
						"recoverAll",
						MessageVSM.DSF_JMX_SYNC_RECOVERY_SERVICE_RECOVER_ALL_CLIENTS);
				operationNames
					.put(
						"resync_ECM",
						MessageVSM.DSF_JMX_SYNC_RECOVERY_SERVICE_RESYNC_CONTRACTS);
				operationNames
					.put(
						"resync_Spend",
						MessageVSM.DSF_JMX_SYNC_RECOVERY_SERVICE_RESYNC_SPEND);
				operationNames
					.put(
						"resync_ESP",
						MessageVSM.DSF_JMX_SYNC_RECOVERY_SERVICE_RESYNC_SOURCING);
				operationNames
					.put(
						"resync_srm-app",
						MessageVSM.DSF_JMX_SYNC_RECOVERY_SERVICE_RESYNC_SLM);
			}
		};
	}

	/**
	 * This method should be called once and cached to provide an
	 * MBeanNamingFactory to various MBeans in the JMX Tree.
	 */
	private static MBeanNamingFactory getSyncQueueNamingFactory() {
		return new MBeanNamingFactoryBase() {
			{
				attributeNames.put("FailedCount",
					MessageVSM.DSF_JMX_SYNC_QUEUE_ATTRIBUTE_FAILED_SYNC_COUNT);
				attributeNames.put("Name", MessageVSM.DSF_JMX_SYNC_QUEUE_ATTRIBUTE_NAME);
				attributeNames.put("PendingCount",
					MessageVSM.DSF_JMX_SYNC_QUEUE_ATTRIBUTE_PENDING_COUNT);
				attributeNames
					.put(
						"RecordFetchSize",
						MessageVSM.DSF_JMX_SYNC_QUEUE_ATTRIBUTE_RECORD_FETCH_SIZE);
				attributeNames
					.put(
						"RunningCount",
						MessageVSM.DSF_JMX_SYNC_QUEUE_ATTRIBUTE_RUNNING_SYNC_COUNT);
				attributeNames.put("Size", MessageVSM.DSF_JMX_SYNC_QUEUE_ATTRIBUTE_SIZE);
				attributeNames.put("SyncedCount",
					MessageVSM.DSF_JMX_SYNC_QUEUE_ATTRIBUTE_SYNCED_COUNT);
				attributeNames
					.put(
						"UnknownCount",
						MessageVSM.DSF_JMX_SYNC_QUEUE_ATTRIBUTE_UNKNOWN_STATUS_COUNT);

				beanDescription.put(SyncQueue.class.getCanonicalName(),
					MessageVSM.DSF_JMX_QUEUE_DESCRIPTION);
			}
		};
	}

	/**
	 * This method should be called once and cached to provide an
	 * MBeanNamingFactory to various MBeans in the JMX Tree.
	 */
	private static MBeanNamingFactory getSyncConfigNamingFactory() {
		return new MBeanNamingFactoryBase() {
			{
				// Config attributes are keyed by property-style names, not bean-style names.
				attributeNames
					.put(
						"com.ibm.melnenix.dsf.audit.table.purge.age",
						MessageVSM.DSF_JMX_CONFIG_ATTRIBUTE_AUDIT_PURGE);
				attributeNames
					.put(
						"com.ibm.melnenix.dsf.audit.table.purge.age.units",
						MessageVSM.DSF_JMX_CONFIG_ATTRIBUTE_AUDIT_PURGE_UNITS);
				attributeNames
					.put(
						"com.ibm.melnenix.dsf.audit.table.purge.enabled",
						MessageVSM.DSF_JMX_CONFIG_ATTRIBUTE_AUDIT_PURGE_ENABLE);

				beanDescription.put(SyncServerConfigMBean.class
					.getCanonicalName(),
					MessageVSM.DSF_JMX_SERVER_CONFIG_DESCRIPTION);

				valueLabels
					.put(
						AuditTablePurgeTimeUnit.DAY,
						MessageVSM.DSF_JMX_CONFIG_ATTRIBUTE_AUDIT_PURGE_UNIT_DAYS);
				valueLabels
					.put(
						AuditTablePurgeTimeUnit.WEEK,
						MessageVSM.DSF_JMX_CONFIG_ATTRIBUTE_AUDIT_PURGE_UNIT_WEEKS);
				valueLabels
					.put(
						AuditTablePurgeTimeUnit.MONTH,
						MessageVSM.DSF_JMX_CONFIG_ATTRIBUTE_AUDIT_PURGE_UNIT_MONTHS);
				valueLabels
					.put(
						AuditTablePurgeTimeUnit.YEAR,
						MessageVSM.DSF_JMX_CONFIG_ATTRIBUTE_AUDIT_PURGE_UNIT_YEARS);
			}
		};
	}

	/**
	 * This method should be called once and cached to provide an
	 * MBeanNamingFactory to various MBeans in the JMX Tree.
	 */
	private static MBeanNamingFactory getDtoMonitorNamingFactory() {
		return new MBeanNamingFactoryBase() {
			{
				attributeNames
					.put(
						"DtoAccessStats",
						MessageVSM.DSF_JMX_DTO_MONITOR_ATTRIBUTE_ACCESS_STATS);
				attributeNames.put("Name",
					MessageVSM.DSF_JMX_DTO_MONITOR_ATTRIBUTE_NAME);

				beanDescription.put(DtoMonitor.class.getCanonicalName(),
					MessageVSM.DSF_JMX_DTO_MONITOR_DESCRIPTION);
			}
		};
	}

	/**
	 * These translations map strings form the MBeanOperationInfo to
	 * MessageVSMs.
	 * 
	 * The current implementation assumes that the name/description from the
	 * mbeanInfo do NOT change for a given class.
	 */
	private abstract static class MBeanNamingFactoryBase implements MBeanNamingFactory {
		protected final Map<String, Message> attributeNames = new HashMap<String, Message>();
		protected final Map<String, Message> groupNames = new HashMap<String, Message>();
		protected final Map<String, Message> operationNames = new HashMap<String, Message>();
		protected final Map<Object, Message> valueLabels = new HashMap<Object, Message>();
		protected final Map<Object, Message> beanDescription = new HashMap<Object, Message>();

		/**
		 * Attribute, operation and group labels fall back to the raw JMX name when no translation
		 * is mapped.
		 */
		@Override
		public Message getMessage(MBeanAttributeInfo attribInfo) {
			return getMessage(attribInfo.getName(), attributeNames);
		}

		/**
		 * Any operation that takes parameters is labelled with the generic execute message,
		 * whatever its name. operationNames only applies to parameterless operations.
		 */
		@Override
		public Message getMessage(MBeanOperationInfo oppInfo) {
			/*
			 * Assumption: Any method with a signature is designed to be
			 * executed and gathered input from the user.
			 */
			MBeanParameterInfo[] signature = oppInfo.getSignature();
			if (signature != null && signature.length > 0) {
				// operation takes parameters
				return MessageVSM.DSF_JMX_EXECUTE;
			}

			// operation takes no parameters
			return getMessage(oppInfo.getName(), operationNames);
		}

		@Override
		public Message getGroupMessage(MBeanOperationInfo oppInfo) {
			return getMessage(oppInfo.getName(), groupNames);
		}

		@Override
		public Message getValueLabel(Object o) {
			Message m = valueLabels.get(o);
			return (m != null) ? m : new Message(o.toString());
		}

		private Message getMessage(String raw, Map<String, Message> map) {
			Message m = map.get(raw);
			return (m != null) ? m : new Message(raw);
		}

		@Override
		public String getMBeanDescription(String className) {
			Message descriptionMsg = beanDescription.get(className);
			if (descriptionMsg == null) {
				String description = className.substring(className
					.lastIndexOf('.') + 1);
				descriptionMsg = new Message(description);
			}

			return descriptionMsg.getTranslatedText();
		}

		@Override
		public String getMBeanDescription(MBeanInfo beanInfo) {
			Message descriptionMsg = beanDescription.get(beanInfo);
			if (descriptionMsg == null) {
				descriptionMsg = beanDescription.get(beanInfo.getClassName());
			}

			if (descriptionMsg == null) {
				String description = beanInfo.getDescription();

				if (description == null) {
					/*
					 * Nothing was set on the object, so name is determined
					 * based on class name.
					 */
					description = beanInfo.getClassName();
					description = description.substring(description
						.lastIndexOf('.') + 1);
				}

				descriptionMsg = new Message(description);
			}

			return descriptionMsg.getTranslatedText();
		}
	}

	/**
	 * Gather common JMX Methods that can be done based on enablement rules.
	 * 
	 * The OperationInfo is used purely to map the rule to a method. However
	 * there is no special checking done to ensure that the rule applies to the
	 * correct method. So it is important to ensure correct rules are mapped to
	 * the appropriate rules.
	 */
	private Map<MBeanOperationInfo, OperationEnablementRule> getMessageTransmitterOppRules() {
		// Returns null, not an empty map, when no MessageTransmitter MBean is registered.
		Map<MBeanOperationInfo, OperationEnablementRule> ruleMapping = null;
		Set<ObjectName> objNames = getJmxRegistry().lookupByType(
			MessageTransmitter.class);
		final MBeanServer mbeanServer = getJmxRegistry().getMBeanServer();

		if (!objNames.isEmpty()) {
			// Assume first one, because all should have same methods.
			ObjectName objName = objNames.iterator().next();
			ruleMapping = new HashMap<MBeanOperationInfo, OperationEnablementRule>();

			try {
				MBeanInfo info = mbeanServer.getMBeanInfo(objName);
				MBeanOperationInfo[] opps = info.getOperations();
				for (MBeanOperationInfo oppInfo : opps) {
					String name = oppInfo.getName();
					OperationEnablementRule rule = null;

					// Operation names are matched case-insensitively. Example: "wakeUp" matches
					// "wakeup".
					String lowerMethodName = name.toLowerCase();
					if ("stop".equals(lowerMethodName)) {
						rule = new OperationEnablementRule() {
							@Override
							public boolean isEnabled(ObjectName objName) {
								try {
									// Each rule reads live attributes every time it is checked. If
									// an attribute is missing or not a Boolean, the check throws
									// RMRuntimeException instead of returning false.
									return (Boolean)mbeanServer
										.getAttribute(objName, "Running");
								} catch(Exception e) {
									throw new RMRuntimeException(e);
								}
							}
						};
					} else if ("start".equals(lowerMethodName)) {
						rule = new OperationEnablementRule() {
							@Override
							public boolean isEnabled(ObjectName objName) {
								try {
									boolean isRunning = (Boolean)mbeanServer
										.getAttribute(objName, "Running");
									return !isRunning;
								} catch(Exception e) {
									throw new RMRuntimeException(e);
								}
							}
						};
					} else if ("pause".equals(lowerMethodName)) {
						rule = new OperationEnablementRule() {
							@Override
							public boolean isEnabled(ObjectName objName) {
								try {
									boolean isPaused = (Boolean) mbeanServer
										.getAttribute(objName, "Paused");
									boolean isRunning = (Boolean) mbeanServer
											.getAttribute(objName, "Running");
									// Pause is offered only while running and not paused.
									// Non-short-circuit & is used here, but both values are
									// already read.
									return isRunning & !isPaused;
								} catch (Exception e) {
									throw new RMRuntimeException(e);
								}
							}
						};
					} else if ("wakeup".equals(lowerMethodName)) {
						rule = new OperationEnablementRule() {
							@Override
							public boolean isEnabled(ObjectName objName) {
								try {
									return (Boolean) mbeanServer
											.getAttribute(objName, "Paused");
								} catch (Exception e) {
									throw new RMRuntimeException(e);
								}
							}
						};
					}

					if (rule != null) {
						ruleMapping.put(oppInfo, rule);
					}
				}
			} catch (IntrospectionException e) {
				// TODO: Error Handling
				throw new RMRuntimeException(e);
			} catch (InstanceNotFoundException e) {
				// TODO: Error Handling
				throw new RMRuntimeException(e);
			} catch (ReflectionException e) {
				// TODO: Error Handling
				throw new RMRuntimeException(e);
			}
		}

		return ruleMapping;
	}
}
