/*
 * Looks up the generator for a type name in one shared concurrent map. A SimpleIdentifierGenerator
 * is built only on the first request for a name, so all callers in all threads share that one
 * instance.
 */
package com.jalvolio.app.mdm.util;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The identifier generators of the master record types, by type name (the simple class name, for
 * example "Supplier"): each draws from the sequence of that name and formats the number with the
 * configured prefix and length (see {@link SimpleIdentifierGenerator}). One generator is made per
 * type and then reused.
 */
public final class IdentifierGeneratorManager {

	private static final Map<String, IdentifierGenerator> s_generators = new ConcurrentHashMap<String, IdentifierGenerator>();

	private IdentifierGeneratorManager() {
	}

	public static IdentifierGenerator getIdentifierGenerator(String typeName) {
		IdentifierGenerator generator = s_generators.get(typeName);
		if (generator == null) {
			// This is double-checked creation. The lock and the second lookup stop two threads
			// that both missed from each building and storing a generator for the same name.
			synchronized (s_generators) {
				generator = s_generators.get(typeName);
				if (generator == null) {
					generator = new SimpleIdentifierGenerator(typeName);
					s_generators.put(typeName, generator);
				}
			}
		}
		return generator;
	}
}
