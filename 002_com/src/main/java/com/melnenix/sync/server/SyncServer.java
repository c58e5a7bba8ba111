package com.melnenix.sync.server;

import com.melnenix.sync.common.SyncAction;
import com.melnenix.sync.common.SynchronizationServiceRuntimeException;
import com.melnenix.sync.server.cache.DsfTransactionSynchronizationRegistry;
import com.melnenix.sync.server.cache.LruDtoCacheProvider;
import com.melnenix.sync.server.config.SyncServerConfig;
import com.melnenix.sync.server.dataAccess.ClientConfigDao;
import com.melnenix.sync.server.monitor.DtoMonitor;
import com.melnenix.sync.server.monitor.jmx.SyncRecordTableView;
import com.melnenix.sync.server.monitor.jmx.registry.DsfJmxRegistry;
import com.melnenix.sync.service.SynchronizationRecoveryService;
import com.melnenix.sync.service.SynchronizationService;

import java.lang.management.ManagementFactory;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

import javax.management.JMException;
import javax.management.MBeanServer;
import javax.management.ObjectName;

import org.apache.log4j.Logger;

/**
 * The sync server of an application: for each client (see {@link ClientConfigDao}) a sync queue
 * and a transmitter that sends the DTOs of the queued entities to it. The synchronization
 * services queue an entity for every client that takes its DTO class (or for the one client named
 * as channel). Its parts are registered as MBeans under {@value DsfJmxRegistry#DOMAIN} for the
 * monitor.
 */
public class SyncServer implements ClientConfigDao.Listener, AbstractMessageTransmitter.DtoSource, SyncRecordTableView.RecordSource {

	private static final Logger s_log = Logger.getLogger(SyncServer.class.getName());

	private String name = "VSM";
	private ClientConfigDao clientConfigDao = new ClientConfigDao();
	private DsfTransactionSynchronizationRegistry transactionSynchronizationRegistry;
	private MBeanServer mbeanServer = ManagementFactory.getPlatformMBeanServer();
	private long purgeIntervalMillis = 3600000L;

	private final Map<String, SynchronizationService<?>> services = new ConcurrentHashMap<String, SynchronizationService<?>>();
	private final Map<String, SyncQueue> queues = new ConcurrentHashMap<String, SyncQueue>();
	private final Map<String, AbstractMessageTransmitter> transmitters = new ConcurrentHashMap<String, AbstractMessageTransmitter>();
	private final Map<String, ClientConfig> clients = new ConcurrentHashMap<String, ClientConfig>();
	private final AtomicLong recordIds = new AtomicLong();
	private LruDtoCacheProvider cache;
	private DtoMonitor dtoMonitor;
	private SyncServerConfig config;
	private boolean started;
	private Timer purgeTimer;

	public String getName() {
		return name;
	}

	/** The id of this application as the source of the DTOs it sends. */
	public void setName(String name) {
		this.name = name;
	}

	public ClientConfigDao getClientConfigDao() {
		return clientConfigDao;
	}

	public void setClientConfigDao(ClientConfigDao clientConfigDao) {
		this.clientConfigDao = clientConfigDao;
	}

	public DsfTransactionSynchronizationRegistry getTransactionSynchronizationRegistry() {
		return transactionSynchronizationRegistry;
	}

	public void setTransactionSynchronizationRegistry(DsfTransactionSynchronizationRegistry registry) {
		this.transactionSynchronizationRegistry = registry;
	}

	public void setMBeanServer(MBeanServer mbeanServer) {
		this.mbeanServer = mbeanServer;
	}

	public void setPurgeIntervalMillis(long purgeIntervalMillis) {
		this.purgeIntervalMillis = purgeIntervalMillis;
	}

	public void addService(SynchronizationService<?> service) {
		services.put(service.getDtoTypeName(), service);
		service.setSyncServer(this);
	}

	public List<SynchronizationService<?>> getServices() {
		return new ArrayList<SynchronizationService<?>>(services.values());
	}

	public synchronized boolean isStarted() {
		return started;
	}

	/**
	 * Registers the MBeans, starts a transmitter for each known client and the purge of old
	 * records. Clients that configure themselves later get theirs when they do.
	 */
	public synchronized void start() {
		if (started) {
			return;
		}
		cache = new LruDtoCacheProvider(name);
		dtoMonitor = new DtoMonitor(name);
		config = new SyncServerConfig(name);
		register(cache, "LruDtoCacheProvider", name);
		register(dtoMonitor, "DtoMonitor", name);
		register(config, "SyncServerConfig", name);
		register(new SyncRecordTableView(name, this), "SyncRecordTableView", name);
		register(new SynchronizationRecoveryService(name, this), "SynchronizationRecoveryService", name);
		started = true;
		clientConfigDao.addListener(this);
		for (ClientConfig c : clientConfigDao.findAll()) {
			clientConfigSaved(c);
		}
		purgeTimer = new Timer("dsf-purge-" + name, true);
		purgeTimer.schedule(new TimerTask() {
			@Override
			public void run() {
				purge();
			}
		}, purgeIntervalMillis, purgeIntervalMillis);
		s_log.info("Sync server " + name + " started with " + services.size() + " services");
	}

	/** Stops the transmitters and the purge, and unregisters the MBeans. */
	public synchronized void stop() {
		if (!started) {
			return;
		}
		for (AbstractMessageTransmitter t : transmitters.values()) {
			t.stop();
		}
		purgeTimer.cancel();
		try {
			for (ObjectName n : mbeanServer.queryNames(new ObjectName(DsfJmxRegistry.DOMAIN + ":server=" + value(name) + ",*"), null)) {
				mbeanServer.unregisterMBean(n);
			}
		} catch (JMException e) {
			s_log.warn("Could not unregister the MBeans of sync server " + name, e);
		}
		started = false;
	}

	/**
	 * A client configured itself, or was configured: it gets a queue and a transmitter the first
	 * time; a later config of the same client replaces its transmitter.
	 */
	@Override
	public synchronized void clientConfigSaved(ClientConfig c) {
		if (!started) {
			return;
		}
		String clientId = c.getClientId();
		SyncQueue queue = queues.get(clientId);
		if (queue == null) {
			queue = new SyncQueue(clientId);
			queues.put(clientId, queue);
			register(queue, "SyncQueue", clientId);
		}
		clients.put(clientId, c);
		AbstractMessageTransmitter old = transmitters.remove(clientId);
		if (old != null) {
			old.stop();
			unregister("MessageTransmitter", clientId);
		}
		AbstractMessageTransmitter t = c.isLocal() ? new LocalMessageTransmitter(clientId, queue, this, clientId)
			: new MessageTransmitter(clientId, queue, this, c.getUri());
		transmitters.put(clientId, t);
		register(t, "MessageTransmitter", clientId);
		t.start();
		s_log.info("Sync server " + name + " sends to " + c);
	}

	/**
	 * Queues the entity for each client that takes its DTO class, or for the client named by the
	 * channel only.
	 *
	 * @return the number of clients it was queued for
	 */
	public int enqueue(String dtoType, String id, String channel, SyncAction action) {
		if (!isStarted()) {
			throw new SynchronizationServiceRuntimeException("Sync server " + name + " is not started");
		}
		if (cache != null) {
			cache.removeByPrefix(dtoType + "#" + id + "#");
		}
		int n = 0;
		for (ClientConfig c : clients.values()) {
			if ((channel == null || channel.equals(c.getClientId())) && c.accepts(dtoType)) {
				SyncRecord r = new SyncRecord(recordIds.incrementAndGet(), dtoType, id, name, c.getClientId(), action);
				queues.get(c.getClientId()).add(r);
				n++;
			}
		}
		if (n == 0) {
			s_log.debug("No client takes " + dtoType + " #" + id + (channel == null ? "" : " on channel " + channel));
		}
		return n;
	}

	/** Builds (or takes from the cache) the DTO of a record, with its client's parameters. */
	@Override
	public Object buildDto(SyncRecord record) throws Exception {
		SynchronizationService<?> service = services.get(record.getEntityType());
		if (service == null) {
			throw new IllegalStateException("No synchronization service for " + record.getEntityType());
		}
		ClientConfig client = clients.get(record.getTargetClient());
		Map<String, String> params = (client == null || client.getDtoBuilderClientConfig() == null)
			? java.util.Collections.<String, String>emptyMap()
			: client.getDtoBuilderClientConfig().getParameters(record.getEntityType());
		String key = record.getEntityType() + "#" + record.getEntityId() + "#" + params.hashCode();
		Object dto = cache.get(key);
		if (dto == null) {
			long t0 = System.currentTimeMillis();
			boolean failed = true;
			try {
				dto = service.getDtoBuilder().getDTO(record.getEntityId(), params);
				failed = false;
			} finally {
				dtoMonitor.recordBuild(record.getEntityType(), System.currentTimeMillis() - t0, failed);
			}
			cache.put(key, dto);
		}
		return dto;
	}

	@Override
	public List<SyncRecord> getRecords() {
		List<SyncRecord> all = new ArrayList<SyncRecord>();
		for (SyncQueue q : queues.values()) {
			all.addAll(q.getRecords());
		}
		return all;
	}

	public SyncQueue getQueue(String clientId) {
		return queues.get(clientId);
	}

	public List<String> getClientIds() {
		return new ArrayList<String>(clients.keySet());
	}

	/** Wakes the transmitter of a client, so it sends its pending records now. */
	public void wakeUp(String clientId) {
		AbstractMessageTransmitter t = transmitters.get(clientId);
		if (t != null) {
			t.wakeUp();
		}
	}

	/** Drops the finished records older than the configured age. */
	public void purge() {
		if (config == null || !config.isPurgeEnabled()) {
			return;
		}
		Date before = new Date(System.currentTimeMillis() - config.getPurgeAgeMillis());
		for (SyncQueue q : queues.values()) {
			int n = q.purge(before);
			if (n > 0) {
				s_log.info("Purged " + n + " sync records of " + q.getName());
			}
		}
	}

	private void register(Object mbean, String type, String mbeanName) {
		try {
			ObjectName on = objectName(type, mbeanName);
			if (mbeanServer.isRegistered(on)) {
				mbeanServer.unregisterMBean(on);
			}
			mbeanServer.registerMBean(mbean, on);
		} catch (JMException e) {
			s_log.warn("Could not register the " + type + " MBean " + mbeanName, e);
		}
	}

	private void unregister(String type, String mbeanName) {
		try {
			ObjectName on = objectName(type, mbeanName);
			if (mbeanServer.isRegistered(on)) {
				mbeanServer.unregisterMBean(on);
			}
		} catch (JMException e) {
			s_log.warn("Could not unregister the " + type + " MBean " + mbeanName, e);
		}
	}

	/** A key property value, quoted only when it has characters that need it. */
	private static String value(String s) {
		for (char c : ",=:\"*?\n".toCharArray()) {
			if (s.indexOf(c) >= 0) {
				return ObjectName.quote(s);
			}
		}
		return s;
	}

	private ObjectName objectName(String type, String mbeanName) throws JMException {
		return new ObjectName(DsfJmxRegistry.DOMAIN + ":server=" + value(name) + ",type=" + type
			+ ",name=" + value(mbeanName));
	}
}
