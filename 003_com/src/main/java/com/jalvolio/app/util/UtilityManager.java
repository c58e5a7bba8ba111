/*
 * Keeps a single registry of utility definitions per module reference, held in two maps. Base
 * utilities are registered in code; custom ones are loaded on demand from Implementation records
 * for the module whose implemented interface contains utility, ignoring case.
 * createUtilitySubModule merges both lists for a module, keeps only the definitions that pass the
 * permission check, and returns a submodule, or null when none remain. The custom map works as a
 * cache that reset empties, so the next request reloads it from the database, while base
 * registrations are kept.
 */
package com.jalvolio.app.util;

import com.jalvolio.i18n.Message;
import com.jalvolio.log.Logger;
import com.jalvolio.model.Implementation;
import com.jalvolio.ui.module.Module;
import com.jalvolio.ui.module.ModuleWithSubModules;
import com.jalvolio.ui.module.SubModule;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UtilityManager {
	private static final Logger s_log = Logger.getLogger(UtilityManager.class.getName());

	private static final UtilityManager s_instance = new UtilityManager();

	/**
	 * Filled by registerUtility; getBaseUtilityDefinitions also stores an empty list for any
	 * module reference it has not seen.
	 */
	private Map<String, List<UtilityDefinition>> _baseUtilitiesByModuleRef = new HashMap<String, List<UtilityDefinition>>();

	private Map<String, List<UtilityDefinition>> _customUtilitiesByModuleRef = new HashMap<String, List<UtilityDefinition>>();

	private UtilityManager() {
	}

	public static UtilityManager getInstance() {
		return s_instance;
	}

	public synchronized void registerUtility(Module module, Message title, Class<? extends Utility> utilityClass) {
		List<UtilityDefinition> list = _baseUtilitiesByModuleRef.get(module.getRef());
		if (list == null) {
			list = new ArrayList<UtilityDefinition>();
			_baseUtilitiesByModuleRef.put(module.getRef(), list);
		}
		// Registering the same class twice adds two definitions.
		list.add(new UtilityDefinition(title, utilityClass));
	}

	public SubModule createUtilitySubModule(ModuleWithSubModules module) {
		List<UtilityDefinition> utilityDefinitions = new ArrayList<UtilityDefinition>();

		for (UtilityDefinition def : getBaseUtilityDefinitions(module)) {
			if (isAllowed(def)) {
				utilityDefinitions.add(def);
			}
		}

		for (UtilityDefinition def : getCustomUtilityDefinitions(module)) {
			if (isAllowed(def)) {
				utilityDefinitions.add(def);
			}
		}

		// Null tells the caller that the module gets no utilities submodule.
		if (utilityDefinitions.isEmpty()) {
			return null;
		} else {
			return new UtilitySubModule(module, utilityDefinitions);
		}
	}

	/**
	 * A definition must first pass its own check; only then is the utility created, and if it is
	 * grantable its own isAllowed decides. If creating it throws, the error is logged and the
	 * definition's answer stands.
	 */
	private static boolean isAllowed(UtilityDefinition def) {
		boolean allowed = def.isAllowed();
		if (allowed) {
			// Only spend the time instantiating the class if the definition
			// indicates that it is ok to do so.
			try {
				Utility util = def.newInstance();
				if (util instanceof GrantableUtility) {
					allowed = ((GrantableUtility) util).isAllowed();
				}
			} catch (Throwable t) {
				s_log.error(t);
				// Ignore it.
			}
		}

		return allowed;
	}

	private synchronized List<UtilityDefinition> getCustomUtilityDefinitions(ModuleWithSubModules module) {
		List<UtilityDefinition> utilityDefinitions = _customUtilitiesByModuleRef.get(module.getRef());
		// Loaded once per module reference and cached until reset, an empty result included, so a
		// module with no custom utilities does not query again.
		if (utilityDefinitions == null) {
			utilityDefinitions = new ArrayList<UtilityDefinition>();
			// Now add the customized utilities.
			List<Implementation> implementations = Implementation.select()
					.where(Implementation.MODULE.isEqualTo(module.getRef()).and(
							Implementation.INTERFACE_IMPLEMENTED.containsIgnoreCase("utility"))).execute();
			for (Implementation implementation : implementations) {
				utilityDefinitions.add(new UtilityDefinition(implementation));

			}

			_customUtilitiesByModuleRef.put(module.getRef(), utilityDefinitions);
		}

		return utilityDefinitions;
	}

	/**
	 * Returns the stored list itself, so any change a caller makes to it changes the registry.
	 */
	public synchronized List<UtilityDefinition> getBaseUtilityDefinitions(ModuleWithSubModules module) {
		List<UtilityDefinition> utilityDefinitions = _baseUtilitiesByModuleRef.get(module.getRef());
		if (utilityDefinitions == null) {
			utilityDefinitions = new ArrayList<UtilityDefinition>();
			_baseUtilitiesByModuleRef.put(module.getRef(), utilityDefinitions);
		}
		return utilityDefinitions;
	}

	public synchronized void reset() {
		_customUtilitiesByModuleRef.clear();
	}

	public synchronized List<UtilityDefinition> getAllUtilities() {
		List<UtilityDefinition> allUtilities = new ArrayList<UtilityDefinition>();
		// Custom lists cover only the modules loaded since the last reset.
		allUtilities.addAll(getUtilities(_baseUtilitiesByModuleRef.values()));
		allUtilities.addAll(getUtilities(_customUtilitiesByModuleRef.values()));
		return allUtilities;
	}

	private synchronized List<UtilityDefinition> getUtilities(Collection<List<UtilityDefinition>> utilityList) {
		List<UtilityDefinition> allUtilities = new ArrayList<UtilityDefinition>();
		for (Collection<? extends UtilityDefinition> utilities : utilityList) {
			for (UtilityDefinition utility : utilities) {
				allUtilities.add(utility);
			}
		}
		return allUtilities;
	}

}
