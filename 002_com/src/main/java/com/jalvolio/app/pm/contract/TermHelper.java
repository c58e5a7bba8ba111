/*
 * Keeps two static lookups between the Contract definition's custom attributes and the contract
 * term names configured on them: attribute to term, and term to all its attributes. The public
 * getters load the maps once, lazily, and return read-only views. refresh rebuilds them and can
 * push the current term list into the contract sync client configuration taken from the Spring web
 * application context. Loading is synchronized, but the getters read the shared Hashtables outside
 * that lock.
 */
package com.jalvolio.app.pm.contract;

import com.melnenix.sync.common.DtoBuilderClientConfig;
import com.melnenix.sync.common.config.HttpSyncClientConfig;
import com.ibm.emptoris.contracts.sync.dto.ContractDTO;
import com.ibm.emptoris.contracts.sync.dto.SyncRequestParams;
import com.jalvolio.app.mdm.datasyncclient.config.ContractsClientConfigurator;
import com.jalvolio.app.mdm.datasyncclient.config.HttpSyncClientConfigFactory;
import com.jalvolio.config.Configurable;
import com.jalvolio.config.ConfigurableProperty;
import com.jalvolio.log.Logger;
import com.jalvolio.metadata.Attribute;
import com.jalvolio.metadata.BusinessObjectDefinition;
import com.jalvolio.model.pm.Contract;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.springframework.context.ApplicationContext;
import org.springframework.web.context.ContextLoader;

public class TermHelper {
	private static final Logger LOG = Logger.getLogger(TermHelper.class);

	/**
	 * A non-null value doubles as the "already loaded" flag for init; while the property lookup
	 * returns null, every call retries.
	 */
	private static ConfigurableProperty	CONTRACT_TERM_PROPERTY = null;
	private static Map<String,String> ATTRIBUTE_TERM_NAME_MAP = new Hashtable<String, String>();
	private static Map<String, List<String>> TERM_ATTRIBUTE_NAMES_MAP = new Hashtable<String, List<String>>();

	/**
	 * Rebuilds both maps only when not yet loaded or when refresh is set. Example: custom
	 * attributes A1 and A2 both configured with term T give {A1:T, A2:T} and {T:[A1, A2]}.
	 * Attributes that are not custom or have no term are skipped. Any failure, including a custom
	 * attribute that is not Configurable, is logged and swallowed, which can leave the maps partly
	 * filled.
	 */
	private static synchronized void init(boolean refresh) {
		if (CONTRACT_TERM_PROPERTY != null && !refresh) {
			return;
		}
		try {
			CONTRACT_TERM_PROPERTY = ConfigurableProperty.getProperty("attribute", "contractTerm");
			if(CONTRACT_TERM_PROPERTY != null) {

				// init map
				ATTRIBUTE_TERM_NAME_MAP.clear();
				TERM_ATTRIBUTE_NAMES_MAP.clear();

				BusinessObjectDefinition bod = Contract.DEFINITION;
				List<Attribute> attributes = bod.getAttributes();
				for(Attribute attribute: attributes) {
					if(!attribute.isCustom()) {
						continue;
					}

					String attributeName = attribute.getName();
					String termName = (String)((Configurable)attribute).getValue(CONTRACT_TERM_PROPERTY);
					if(termName != null) {
						LOG.info(attributeName + " <==> " + termName);
						ATTRIBUTE_TERM_NAME_MAP.put(attributeName, termName);

						// nested list
						List<String> termAttributes = TERM_ATTRIBUTE_NAMES_MAP.get(termName);
						if(termAttributes == null) {
							termAttributes = new ArrayList<String>();
							TERM_ATTRIBUTE_NAMES_MAP.put(termName, termAttributes);
						}
						termAttributes.add(attributeName);
					}
				}
			}
		} catch(Throwable e) {
			LOG.error("Failed to load CONTRACT_TERM_PROPERTY",e);
		}
	}

	public static Map<String, String> getAttributeTermNameMap() {
		init(false);
		// The view reads through to the live map, so a later refresh shows up in maps already
		// handed out.
		return Collections.unmodifiableMap(ATTRIBUTE_TERM_NAME_MAP);
	}

	/**
	 * Copies the outer map and wraps each attribute list read-only, so callers cannot change the
	 * helper's lists or its key set.
	 */
	public static Map<String, List<String>> getTermAttributeNamesMap() {
		init(false);

		//clone
		Map<String,List<String>> termAttributeNamesMap = new Hashtable<String, List<String>>();
		for(String termName : TERM_ATTRIBUTE_NAMES_MAP.keySet()) {
			List<String> termAttributes = TERM_ATTRIBUTE_NAMES_MAP.get(termName);
			// immutability
			termAttributeNamesMap.put(termName, Collections.unmodifiableList(termAttributes));
		}

		// return immutable instance
		return Collections.unmodifiableMap(termAttributeNamesMap);
	}

	/**
	 * Always reloads the maps; the sync client is rebuilt only when asked.
	 */
	public static void refresh(boolean reinitializeSync) {
		init(true);
		if(reinitializeSync) {
			reinitializeContractSyncClient();
		}
	}

	/**
	 * Does nothing when no term is mapped, leaving the sync configuration untouched. Otherwise it
	 * rewrites only the ContractDTO entry and copies every other DTO entry unchanged.
	 */
	private static void reinitializeContractSyncClient() {
		Map<String,List<String>> termAttributeNamesMap = getTermAttributeNamesMap();
		if(termAttributeNamesMap.size()==0) {
			return;
		}

		ApplicationContext applicationContext = ContextLoader.getCurrentWebApplicationContext();
		HttpSyncClientConfigFactory httpSyncClientConfigFactory = applicationContext.getBean("contractClientConfigFactory", HttpSyncClientConfigFactory.class);

		// get
		HttpSyncClientConfig httpSyncClientConfig = httpSyncClientConfigFactory.getClientConfig();
		DtoBuilderClientConfig dtoBuilderClientConfig = httpSyncClientConfig.getDtoBuilderClientConfig();

		// clone
		Map<String,Map<String,String>> oldConfig = dtoBuilderClientConfig.getConfiguration();
		Map<String,Map<String,String>> newConfig = new HashMap<String, Map<String,String>>();
		Set<Map.Entry<String,Map<String,String>>> entries = oldConfig.entrySet();

		for(Map.Entry<String,Map<String,String>> entry : entries) {
			String dto = entry.getKey();
			Map<String,String> oldSubConfig = entry.getValue();

			if(!ContractDTO.class.getName().equals(dto)) {
				// no changes
				newConfig.put(dto, oldSubConfig);
				continue;
			}

			// case: ContractDTO
			Map<String,String> newSubConfig = new HashMap<String, String>();
			{
				Set<Map.Entry<String, String>> subEntries = oldSubConfig.entrySet();
				for(Map.Entry<String, String> subEntry : subEntries) {
					String key = subEntry.getKey();
					// replace any existing getTermsData and selectedTerm configuration with the known list
					String selectedTermPrefix = SyncRequestParams.selectedTerm.name();
					// Matches the enum name "selectedTerm" followed only by digits, so
					// "selectedTerm3" is dropped while "selectedTermX" is kept.
					boolean isSelectedTermKey = key != null && key.startsWith(selectedTermPrefix) && key.substring(selectedTermPrefix.length()).matches("\\d+");
					if(!SyncRequestParams.getTermsData.name().equals(key) && !isSelectedTermKey) {
						String value = subEntry.getValue();
						newSubConfig.put(key, value);
					}
				}
			}

			// replace getTermsData configuration with the known list
			newSubConfig.put(SyncRequestParams.getTermsData.name(), "true");
			{
				int offset = 0;
				// Numbers terms from 0 in the map's iteration order, e.g. two terms give
				// selectedTerm0 and selectedTerm1; that order is not defined for a Hashtable.
				for(String termName : termAttributeNamesMap.keySet()) {
					newSubConfig.put(SyncRequestParams.selectedTerm.name() + offset, termName);
					offset++;
				}
			}
			newConfig.put(dto, Collections.unmodifiableMap(newSubConfig));
		}

		// set configuration
		dtoBuilderClientConfig.setConfiguration(Collections.unmodifiableMap(newConfig));

		// set configuration
		httpSyncClientConfig.setDtoBuilderClientConfig(dtoBuilderClientConfig);

		// refresh (reload) client configurator
		ContractsClientConfigurator contractsClientConfigurator = applicationContext.getBean("contractsClientConfigurator", ContractsClientConfigurator.class);
		// The updated config is handed to the configurator as its only entry, and the force flag
		// is set before doConfigure runs.
		contractsClientConfigurator.setConfiguration(Collections.singleton(httpSyncClientConfig));
		contractsClientConfigurator.setForceReconfigure(true);
		contractsClientConfigurator.doConfigure();

	}

}
