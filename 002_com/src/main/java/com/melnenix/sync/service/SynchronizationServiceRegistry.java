/*
 * Maps each DTO class to its synchronization service and keeps the sync server told of every
 * service. register keys a service by its builder's entity type, replacing any earlier service for
 * that class, and adds it to the current server. setSyncServer adds all known services to the new
 * server. retrieve starts the server on the first successful lookup.
 */
package com.melnenix.sync.service;

import com.melnenix.sync.common.SynchronizationServiceRuntimeException;
import com.melnenix.sync.server.SyncServer;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The synchronization services of an application by the DTO class they send (the Spring bean
 * "serviceRegistry"). The sync server is started when the first service is looked up.
 */
public class SynchronizationServiceRegistry {

	private final Map<Class<?>, SynchronizationService<?>> services = new ConcurrentHashMap<Class<?>, SynchronizationService<?>>();
	/**
	 * Created eagerly so that register works before any server is injected; a later setSyncServer
	 * replaces it.
	 */
	private SyncServer syncServer = new SyncServer();

	public SyncServer getSyncServer() {
		return syncServer;
	}

	public void setSyncServer(SyncServer syncServer) {
		this.syncServer = syncServer;
		for (SynchronizationService<?> s : services.values()) {
			syncServer.addService(s);
		}
	}

	public void setServices(List<SynchronizationService<?>> serviceList) {
		for (SynchronizationService<?> s : serviceList) {
			register(s);
		}
	}

	public void register(SynchronizationService<?> service) {
		services.put(service.getDtoBuilder().getEntityType(), service);
		syncServer.addService(service);
	}

	/**
	 * The service that synchronizes DTOs of the class.
	 *
	 * @throws SynchronizationServiceRuntimeException when no service sends that class
	 */
	public SynchronizationService<?> retrieve(Class<?> dtoClass) {
		SynchronizationService<?> service = services.get(dtoClass);
		if (service == null) {
			throw new SynchronizationServiceRuntimeException("No synchronization service for " + dtoClass.getName());
		}
		if (!syncServer.isStarted()) {
			syncServer.start();
		}
		return service;
	}
}
