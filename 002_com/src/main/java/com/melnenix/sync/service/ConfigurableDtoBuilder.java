/*
 * Contract the synchronization service uses to turn an entity id into a DTO and to name the DTO
 * class that services are keyed and sent under.
 */
package com.melnenix.sync.service;

import java.util.Map;

/**
 * Builds the DTO of one entity for the sync server, optionally with parameters that a client
 * gave in its {@link com.melnenix.sync.common.DtoBuilderClientConfig}.
 */
public interface ConfigurableDtoBuilder<T> {

	T getDTO(String id);

	T getDTO(String id, Map<String, String> params);

	Class<T> getEntityType();
}
